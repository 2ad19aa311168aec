/*
 * Exercises DefaultTreeMapModel on a nine-row table grouped by two text columns and sized by a
 * double column. The tests cover node sizes, layout through TreeMapWorker, the debugger's printout
 * and CSV export, cancellation, the uniqueness check on fields, setting field properties by name,
 * and rebuilding the tree when the grouping changes. The area helper measures layout shapes so
 * each group's share of the rectangle can be compared with its size.
 */
package com.daltevex.treemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.treemap.voronoi.VoronoiAlgorithm;
import com.daltevex.treemap.voronoi.debug.Debugger;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultTreeMapModelTest {

  /**
   * Three groups of two to four rows, each split once more; row 4 has a negative size.
   */
  static DefaultTreeMapModel createModel() {
    DefaultTableModel table = new DefaultTableModel(new Object[][]{
        {"A", "a1", 1, 30.0}, {"A", "a1", 2, 10.0}, {"A", "a2", 3, 20.0},
        {"B", "b1", 4, -40.0}, {"B", "b2", 5, 20.0},
        {"C", "c1", 6, 20.0}, {"C", "c1", 7, 20.0}, {"C", "c2", 8, 30.0}, {"C", "c2", 9, 10.0}},
        new Object[]{"group", "subgroup", "id", "size"}) {
      @Override
      public Class<?> getColumnClass(int column) {
        // Only the id column reports Integer and only size reports Double; every other column
        // reports String.
        return column == 2 ? Integer.class : column == 3 ? Double.class : String.class;
      }
    };
    DefaultTreeMapModel model = new DefaultTreeMapModel(table);
    // Grouping by group and then subgroup puts two levels of inner nodes above the rows.
    model.getSettings().setGroupByTreeMapFields(model.getTreeMapField(0), model.getTreeMapField(1));
    model.getSettings().setSizeTreeMapField(model.getTreeMapField(3));
    return model;
  }

  /**
   * Computes a shape's area with the shoelace formula over its outline, flattened to within 0.5
   * units. SEG_CLOSE closes the ring back to the last move-to point, and the absolute value drops
   * the sign that comes from winding direction.
   */
  private static double area(Shape shape) {
    double area = 0;
    double[] c = new double[6];
    double sx = 0, sy = 0, px = 0, py = 0;
    for (PathIterator it = new Area(shape).getPathIterator(null, 0.5); !it.isDone(); it.next()) {
      int type = it.currentSegment(c);
      if (type == PathIterator.SEG_MOVETO) {
        sx = px = c[0];
        sy = py = c[1];
      } else {
        double x = type == PathIterator.SEG_CLOSE ? sx : c[0];
        double y = type == PathIterator.SEG_CLOSE ? sy : c[1];
        area += px * y - x * py;
        px = x;
        py = y;
      }
    }
    return Math.abs(area / 2);
  }

  @Test
  void layoutGivesEveryNodeAShapeAndGroupsTheirShareOfTheArea() {
    DefaultTreeMapModel model = createModel();
    DefaultTreeMapNode root = model.getRoot();
    // A gives 30 + 10 + 20 = 60, B gives |-40| + 20 = 60, and C gives 20 + 20 + 30 + 10 = 80, for
    // 200 in all.
    assertEquals(200, model.getSize(root), 1e-9, "the negative row counts by its magnitude");

    // layout must return true when it runs to the end; the cancelled case below returns false.
    assertTrue(new TreeMapWorker(null).layout(model, new Rectangle(0, 0, 800, 600)));

    for (DefaultTreeMapNode node : model.preorderEnumeration(root)) {
      assertNotNull(node.getShape(), node.toString());
    }
    for (DefaultTreeMapNode group : model.getChildren(root)) {
      // Each group must cover its share of the 800 by 600 rectangle to within 0.05. For example, C
      // needs 80 / 200 = 0.4 of 480000 pixels.
      double share = group.getSize() / 200;
      assertEquals(share, area(group.getShape()) / (800 * 600), 0.05, group.toString());
    }
  }

  @Test
  void debuggerListsEachInnerNodeAfterALayout(@TempDir File dir) throws Exception {
    DefaultTreeMapModel model = createModel();
    new TreeMapWorker(null).layout(model, new Rectangle(0, 0, 300, 200));
    List<String> inner = new ArrayList<String>();
    for (DefaultTreeMapNode node : model.breadthFirstIterator(model.getRoot())) {
      if (!node.isLeaf()) {
        inner.add(node.toString());
      }
    }

    // System.out is redirected to a buffer only around print and is restored in finally, even if
    // print throws.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      Debugger.instance().print();
    } finally {
      System.setOut(out);
    }
    for (String name : inner) {
      // Each inner node's name must appear in the printout with a comma before it and a space
      // after it.
      assertTrue(printed.toString().contains(", " + name + " "), name);
    }
    // split with limit -1 keeps trailing empty parts, so the number of parts minus one equals the
    // number of "Time Elapsed:" entries.
    int entries = printed.toString().split("Time Elapsed:", -1).length - 1;
    File csv = new File(dir, "times");
    // The path is given without an extension and is read back as times.csv. The file must have one
    // line per printed entry plus one more.
    Debugger.instance().exportTimeDataToCsv(csv.getPath());
    assertEquals(entries + 1, Files.readAllLines(new File(dir, "times.csv").toPath()).size());
  }

  @Test
  void cancellingTheTaskStopsTheLayout() {
    DefaultTreeMapModel model = createModel();
    // The task is cancelled before layout starts, so the worker must return false and leave every
    // group without a shape.
    FutureTask<Object> task = new FutureTask<Object>(new Callable<Object>() {
      public Object call() {
        return null;
      }
    });
    task.cancel(false);

    assertFalse(new TreeMapWorker(task).layout(model, new Rectangle(0, 0, 300, 200)));
    for (DefaultTreeMapNode group : model.getChildren(model.getRoot())) {
      assertNull(group.getShape());
    }
  }

  @Test
  void everyValueUniqueTellsAnIdColumnFromAGroupColumn() {
    DefaultTreeMapModel model = createModel();
    // The id column holds 1 to 9 exactly once each, while the group column repeats A, B and C.
    assertTrue(model.getTreeMapField(2).isEveryValueUnique());
    assertFalse(model.getTreeMapField(0).isEveryValueUnique());
  }

  @Test
  void setPropertyReachesTheSetterAndTheListeners() {
    DefaultTreeMapModel model = createModel();
    // The settings stored under the null key are cast so that setProperty and listener
    // registration can be reached.
    AbstractTreeMapFieldSettings settings = (AbstractTreeMapFieldSettings) model.getSettings().getFieldSettings(null);
    final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
    settings.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        events.add(evt);
      }
    });
    Font font = new Font("Serif", Font.BOLD, 20);

    // Setting a property by name must reach the setter and fire exactly one event carrying the new
    // value.
    settings.setProperty("labelingFont", font);

    assertSame(font, settings.getLabelingFont());
    assertEquals(1, events.size());
    assertEquals("labelingFont", events.get(0).getPropertyName());
    assertSame(font, events.get(0).getNewValue());

    // An unknown property name is expected to be reported on System.err without firing an event,
    // so the event count stays at 1.
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setErr(new PrintStream(printed, true));
    try {
      settings.setProperty("noSuchProperty", 1);
    } finally {
      System.setErr(err);
    }
    assertTrue(printed.toString().contains("noSuchProperty"));
    assertEquals(1, events.size());
  }

  @Test
  void aNewGroupingBuildsTheTreeAnew() {
    DefaultTreeMapModel model = createModel();
    DefaultTreeMapNode before = model.getRoot();
    // Regrouping by a single field must build a new root whose groups hold only leaves. The
    // null-key algorithm must still be a VoronoiAlgorithm.
    model.getSettings().setGroupByTreeMapFields(model.getTreeMapField(0));

    DefaultTreeMapNode root = model.getRoot();
    assertTrue(before != root);
    for (DefaultTreeMapNode group : model.getChildren(root)) {
      for (DefaultTreeMapNode child : model.getChildren(group)) {
        assertTrue(child.isLeaf());
      }
    }
    assertTrue(model.getSettings().getFieldSettings(null).getAlgorithm() instanceof VoronoiAlgorithm);
  }
}
