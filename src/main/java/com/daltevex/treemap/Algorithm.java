package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A tree map layout: places the children of a node inside the node's shape.
 */
public interface Algorithm {

  /**
   * The order in which the inner nodes below node are laid out.
   */
  <N> Iterable<N> iterator(TreeMapModel<N> model, N node);

  /**
   * Called once before the layout of a whole tree.
   */
  <N> void startLayout(Rectangle2D bounds, TreeMapModel<N> model, N root, TreeMapWorker worker);

  /**
   * Sets the shapes of the children inside shape.
   *
   * @return <code>true</code> if processing should be stopped as early as possible
   */
  boolean doLayout(Shape shape, MutableTreeMapNode node, MutableTreeMapNode[] children, double weight, TreeMapWorker worker);

  /**
   * Called once after the layout of a whole tree.
   */
  <N> void finishLayout(Rectangle2D bounds, TreeMapModel<N> model, N root);
}
