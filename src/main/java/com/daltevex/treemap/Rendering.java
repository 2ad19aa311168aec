package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * How the nodes of a tree map are painted, in one or more passes.
 */
public interface Rendering<N> {

  /**
   * The number of passes; each pass index goes to getOrder, paintBackground and paintLabel.
   */
  int getPasses(TreeMapModel<N> model);

  Iterable<N> getOrder(TreeMapView<N> view, N node, int pass);

  Shape getRenderedShape(TreeMapView<N> view, TreeMapModel<N> model, N node, Shape screenShape);

  void paintBackground(Graphics2D graphics, TreeMapView<N> view, N node, int pass, int pathLength, Rectangle r, Shape screenShape);

  void paintLabel(Graphics2D graphics, TreeMapView<N> view, N node, int pass, int pathLength, Rectangle r, Shape screenShape);
}
