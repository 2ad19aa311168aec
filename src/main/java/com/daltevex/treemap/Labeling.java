package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints the labels of a node.
 */
public interface Labeling<N> {

  /**
   * Paints the labels of one leaf node within the rectangle r of the view.
   */
  void paintLeaf(Graphics2D g, Rectangle r, N node, TreeMapView view);
}
