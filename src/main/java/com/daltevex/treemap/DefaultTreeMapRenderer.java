package com.daltevex.treemap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.FutureTask;

/**
 * The view's progressive renderer: lays the model out when needed and paints its nodes pass by
 * pass through the settings' rendering.
 */
public class DefaultTreeMapRenderer implements TreeMapRenderer {

  /**
   * Lays the model out in the view's size when that size or a setting changed since the last
   * complete layout, then fills, outlines and labels each node of each pass. Stops when the task
   * is cancelled. A group's outline is the wider the higher its level, and the part outside the
   * group stays visible, so the group levels show.
   */
  public void paint(Graphics2D g, TreeMapView view, FutureTask task) {
    final TreeMapModel model = view.getModel();
    final TreeMapSettings settings = model.getSettings();
    final Dimension size = view.getSize();
    // A layout runs when it was asked for or when the view size differs from the one the last
    // finished layout used.
    if (view.isLayoutNeeded() || !size.equals(settings.getDimension())) {
      // Cleared first, so that a change made during the layout asks for another one.
      view.setLayoutNeeded(false);
      // A layout that did not finish sets the flag again and leaves the stored size as it was, so
      // the next paint tries again.
      if (!new TreeMapWorker(task).layout(model, new Rectangle2D.Double(0, 0, size.width, size.height))) {
        view.setLayoutNeeded(true);
        return;
      }
      settings.setDimension(size);
    }
    final Rendering rendering = settings.getRendering();
    final int passes = rendering.getPasses(model);
    for (int pass = 0; pass < passes; pass++) {
      for (Object node : rendering.getOrder(view, model.getRoot(), pass)) {
        // A null task is never cancelled, so painting runs to the end.
        if (task != null && task.isCancelled()) {
          return;
        }
        final Shape screenShape = view.getScreenShape(node);
        // Nodes without a shape on screen are skipped.
        if (screenShape == null) {
          continue;
        }
        final Shape shape = rendering.getRenderedShape(view, model, node, screenShape);
        g.setColor(model.getColor(node));
        g.fill(shape);
        g.setColor(Color.darkGray);
        // Leaves get width 1. Groups get 9 - 3 * level, at least 3: level 0 gets 9, level 1 gets
        // 6, and deeper levels get 3.
        g.setStroke(new BasicStroke(model.isLeaf(node) ? 1 : Math.max(3, 9 - 3 * ((TreeMapNode) node).getLevel())));
        g.draw(shape);
        // The background and label are painted after the fill and outline, so they appear on top
        // of them.
        rendering.paintBackground(g, view, node, pass, passes, shape.getBounds(), screenShape);
        rendering.paintLabel(g, view, node, pass, passes, shape.getBounds(), screenShape);
      }
    }
  }
}
