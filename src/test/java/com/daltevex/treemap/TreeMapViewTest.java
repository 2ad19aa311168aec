/*
 * Paints TreeMapView into images and checks the pixels. The tests confirm that all progressive
 * modes give the same picture and that cancelling a render leaves a newer one running. They also
 * show that height, backgrounds, filters, setting changes, tool tip, rubber band and timing appear
 * on screen. Each test calls view to build a fresh six-row model and view. In that view, repaint
 * only counts calls, and the first progressive renderer releases the rendered semaphore so paint
 * can wait for a background render. SLICE replaces the Voronoi layout with rectangles so pixel
 * positions are predictable.
 */
package com.daltevex.treemap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TreeMapViewTest {
  static final int W = 200, H = 150;

  /** Slices a node's bounds among its children, so that leaves are Rectangles. */
  static final Algorithm SLICE = new AbstractAlgorithm() {
    // Children get consecutive bands along the longer side, each sized by its share of weight.
    // Both ends are cut from the running total, so neighbouring bands touch. For example, width
    // 200, weight 60 and sizes 10 and 50 give bands 0 to 33 and 33 to 200.
    public boolean doLayout(Shape shape, MutableTreeMapNode node, MutableTreeMapNode[] children, double weight, TreeMapWorker worker) {
      Rectangle r = shape.getBounds();
      boolean wide = r.width >= r.height;
      double at = 0;
      for (MutableTreeMapNode c : children) {
        int a = (int) (at / weight * (wide ? r.width : r.height));
        at += c.getSize();
        int b = (int) (at / weight * (wide ? r.width : r.height));
        c.setShape(wide ? new Rectangle(r.x + a, r.y, b - a, r.height) : new Rectangle(r.x, r.y + a, r.width, b - a));
      }
      return false;
    }
  };

  /**
   * One permit is released each time a render reaches the progressive renderer added in view.
   */
  final Semaphore rendered = new Semaphore(0);
  /**
   * The field is volatile so the waiting loops see increments made outside the test thread.
   */
  volatile int repaints;
  DefaultTreeMapModel model;
  TreeMapView<DefaultTreeMapNode> view;

  /** Columns: group 1, group 2, size, colour, label, height, icon, image. */
  TreeMapView<DefaultTreeMapNode> view(boolean slice) {
    BufferedImage magenta = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = magenta.createGraphics();
    g.setColor(Color.magenta);
    g.fillRect(0, 0, 8, 8);
    Object[][] rows = new Object[6][];
    for (int i = 0; i < 6; i++) {
      // Rows 0 to 2 fall in group A and rows 3 to 5 in group B. g2 pairs rows into g0, g1 and g2.
      // Size is 10 + 5i, and colour and height both equal i.
      rows[i] = new Object[] {i < 3 ? "A" : "B", "g" + i / 2, 10 + 5 * i, (double) i, "row number " + i, (double) i, new ImageIcon(magenta), magenta};
    }
    model = new DefaultTreeMapModel(new DefaultTableModel(rows, new Object[] {"g1", "g2", "size", "color", "label", "height", "icon", "image"}) {
      public Class<?> getColumnClass(int c) {
        // The column class comes from row 0, so size is Integer, colour and height are Double,
        // icon is ImageIcon and image is BufferedImage.
        return getValueAt(0, c).getClass();
      }
    });
    TreeMapSettings s = model.getSettings();
    s.setGroupByTreeMapFields(model.getTreeMapField(0), model.getTreeMapField(1));
    s.setSizeTreeMapField(model.getTreeMapField(2));
    s.setColorTreeMapField(model.getTreeMapField(3));
    s.setLabelsTreeMapFields(model.getTreeMapField(4));
    s.getFieldSettings(model.getTreeMapField(4)).setLabelingFont(new Font("SansSerif", Font.BOLD, 14));
    if (slice) {
      // Replaces the layout under the null key and under both grouping fields.
      s.getFieldSettings(null).setAlgorithm(SLICE);
      s.getFieldSettings(model.getTreeMapField(0)).setAlgorithm(SLICE);
      s.getFieldSettings(model.getTreeMapField(1)).setAlgorithm(SLICE);
    }
    // repaint only counts calls instead of scheduling a Swing repaint, so the tests can observe
    // it.
    view = new TreeMapView<DefaultTreeMapNode>(model) {
      public void repaint() {
        repaints++;
      }
    };
    view.getProgressiveRenderers().add(new TreeMapRenderer() {
      public void paint(Graphics2D g, TreeMapView v, FutureTask task) {
        rendered.release();
      }
    });
    view.setSize(W, H);
    // The view starts non-progressive, so a single paint draws everything; tests switch modes
    // afterwards.
    view.setProgressive(TreeMapView.Progressive.Disabled);
    return view;
  }

  /** Paints the view into an image; a progressive view is painted again once its render is done. */
  BufferedImage paint() throws InterruptedException {
    BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // Drops permits left over from earlier renders so that tryAcquire waits for the render of this
    // paint.
    rendered.drainPermits();
    view.paint(g);
    // In progressive modes, the first paint starts a background render, and the second paint, made
    // after it finishes, draws the result.
    if (view.getProgressive() != TreeMapView.Progressive.Disabled) {
      assertTrue(rendered.tryAcquire(20, TimeUnit.SECONDS));
      view.paint(g);
    }
    g.dispose();
    return image;
  }

  static int[] pixels(BufferedImage image) {
    return image.getRGB(0, 0, W, H, null, 0, W);
  }

  /**
   * Finds the leaf for a table row by preorder search, or returns null when there is none.
   */
  DefaultTreeMapNode leaf(int row) {
    for (DefaultTreeMapNode n : model.preorderEnumeration(model.getRoot())) {
      if (n.isLeaf() && n.getRow() == row) {
        return n;
      }
    }
    return null;
  }

  @Test
  void progressiveModesPaintTheSameTreeMap() throws Exception {
    view(false);
    BufferedImage image = paint();
    int[] disabled = pixels(image);
    // the leaf is filled with its colour over a good part of its area
    Rectangle r = view.getScreenShape(leaf(5)).getBounds();
    // At least a quarter of leaf 5's bounding box must be filled with its colour.
    assertTrue(count(image, model.getColor(leaf(5))) > r.width * r.height / 4);
    for (TreeMapView.Progressive p : new TreeMapView.Progressive[] {TreeMapView.Progressive.Enabled, TreeMapView.Progressive.Iterative}) {
      view(false).setProgressive(p);
      // Enabled and Iterative must produce images identical pixel for pixel to Disabled.
      assertArrayEquals(disabled, pixels(paint()), p.name());
    }
  }

  @Test
  void aCancelledRenderLeavesTheNewerRenderAndItsTimerAlone() throws Exception {
    // The added renderer blocks on go, which keeps each Iterative render alive until a permit is
    // released.
    view(true).setProgressive(TreeMapView.Progressive.Iterative);
    final Semaphore go = new Semaphore(0);
    final int[] underneath = new int[1];
    view.getProgressiveRenderers().add(new TreeMapRenderer() {
      public void paint(Graphics2D g, TreeMapView v, FutureTask task) {
        go.acquireUninterruptibly();
      }
    });
    view.getPreProgressiveRenderers().add(new TreeMapRenderer() {
      public void paint(Graphics2D g, TreeMapView v, FutureTask task) {
        underneath[0]++;
      }
    });
    Graphics2D g = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB).createGraphics();
    view.paint(g);
    // The first render has released rendered and now waits on go.
    assertTrue(rendered.tryAcquire(20, TimeUnit.SECONDS));
    view.setDirty(true);
    view.paint(g); // cancels the running render
    view.paint(g); // starts the next one behind it
    // The one permit ends the cancelled render. The newer render then releases rendered and blocks
    // on go until the final release.
    go.release(); // the cancelled render ends
    assertTrue(rendered.tryAcquire(20, TimeUnit.SECONDS));
    repaints = 0;
    Thread.sleep(300);
    // Within 300 ms, the newer render's timer must repaint more than twice, showing that the
    // cancelled render did not stop it.
    assertTrue(repaints > 2, "the newer render's timer repaints");
    underneath[0] = 0;
    view.paint(g);
    // A single call of the pre-progressive renderer on this paint shows that the view still treats
    // the newer render as pending.
    assertEquals(1, underneath[0], "the newer render is still pending");
    go.release();
  }

  @Test
  void heightFieldLiftsLeavesInSecondPass() throws Exception {
    view(true).getModel().getSettings().setHeightTreeMapField(model.getTreeMapField(5));
    BufferedImage image = paint();
    // Row 5 has the greatest height: lifted by 0.1 * 150 = 15 pixels up and left.
    Rectangle r = view.getScreenShape(leaf(5)).getBounds();
    // Five pixels left of the leaf's bounds must carry the leaf's colour, while a point near its
    // bottom-right corner must not.
    assertEquals(model.getColor(leaf(5)).getRGB(), image.getRGB(r.x - 5, r.y + 3));
    assertNotEquals(model.getColor(leaf(5)).getRGB(), image.getRGB(r.x + r.width - 5, r.y + r.height - 5));
  }

  @Test
  void iconAndImageBackgroundsAreDrawnInLeaves() throws Exception {
    // Labels are cleared so that no text covers the centre pixel checked below.
    view(true).getModel().getSettings().setLabelsTreeMapFields();
    model.getSettings().setBackgroundTreeMapField(model.getTreeMapField(6));
    BufferedImage image = paint();
    Rectangle r = view.getScreenShape(leaf(0)).getBounds();
    // Column 6 holds ImageIcons of the magenta image, which must show fully at the leaf's centre.
    assertEquals(Color.magenta.getRGB(), image.getRGB((int) r.getCenterX(), (int) r.getCenterY()));
    model.getSettings().setBackgroundTreeMapField(model.getTreeMapField(7));
    Color c = new Color(paint().getRGB((int) r.getCenterX(), (int) r.getCenterY()));
    Color leaf = model.getColor(leaf(0));
    // the image is drawn at half opacity over the leaf's colour
    assertEquals((leaf.getRed() + 255) / 2, c.getRed(), 2);
    // Magenta has red 255 and green 0, so a half blend gives (leaf + 255) / 2 red and leaf / 2
    // green, within 2.
    assertEquals(leaf.getGreen() / 2, c.getGreen(), 2);
  }

  static int count(BufferedImage image, Color color) {
    int n = 0;
    for (int p : pixels(image)) {
      n += p == color.getRGB() ? 1 : 0;
    }
    return n;
  }

  @Test
  void labelsOfFilteredNodesAreNotDrawn() throws Exception {
    view(true).getModel().getSettings().setColorTreeMapField(null);
    // With no colour field, labels are expected to leave black pixels; filtering every leaf must
    // remove all of them.
    assertTrue(count(paint(), Color.black) > 20);
    model.setFilter(new TreeMapFilter<DefaultTreeMapNode>() {
      public boolean isFiltered(DefaultTreeMapNode node) {
        return node.isLeaf();
      }
    });
    assertEquals(0, count(paint(), Color.black));
  }

  @Test
  void fieldSettingChangeRepaintsWithTheChange() throws Exception {
    view(true).setProgressive(TreeMapView.Progressive.Enabled);
    repaints = 0;
    int[] before = pixels(paint());
    // Waits for the render's own repaint so the counter is clean before the setting changes.
    while (repaints == 0) {
      Thread.sleep(5); // the render's own repaint
    }
    repaints = 0;
    // Changing a field setting must mark the view dirty, repaint it at once, and make the next
    // paint differ.
    model.getSettings().getFieldSettings(model.getTreeMapField(4)).setLabelingFont(new Font("Serif", Font.PLAIN, 20));
    assertTrue(view.isDirty());
    assertTrue(repaints > 0);
    assertTrue(!java.util.Arrays.equals(before, pixels(paint())));
  }

  @Test
  void paintedToolTipRubberBandAndTimingAppearWhenSet() throws Exception {
    // Labels are cleared so that only the tool tip, rubber band and timing change pixels.
    view(true).getModel().getSettings().setLabelsTreeMapFields();
    BufferedImage plain = paint();
    TreeMapToolTip tip = new TreeMapToolTip();
    tip.setTipText("tip");
    tip.setPreferredLocation(new Point(120, 10));
    view.setToolTip(tip);
    view.setRubberBand(new Rectangle2D.Double(20, 20, 60, 40));
    view.setShowTiming(true);
    BufferedImage image = paint();
    // The tool tip placed at (120, 10) must change the pixel at (122, 12).
    assertNotEquals(plain.getRGB(122, 12), image.getRGB(122, 12));
    // The rubber band's top edge at y 20 must be drawn black.
    assertEquals(Color.black.getRGB(), image.getRGB(22, 20));
    // Timing text is expected in red somewhere in the bottom 20 rows of the left 100 columns.
    int red = 0;
    for (int x = 0; x < 100; x++) {
      for (int y = H - 20; y < H; y++) {
        red += image.getRGB(x, y) == Color.red.getRGB() ? 1 : 0;
      }
    }
    assertTrue(red > 10);
  }
}
