package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A node of a tree map.
 */
public interface TreeMapNode {

  double getSize();

  /**
   * Null until a layout sets it; TreeMapView.getScreenShape then returns null too.
   */
  Shape getShape();

  Rectangle2D getBounds();

  int getLevel();

  /**
   * The field that grouped this node, null for the root and the leaves.
   */
  TreeMapField getGroupByField();

  /**
   * The field that groups this node's children, null when they are leaves.
   */
  TreeMapField getChildrenGroupByField();

  boolean isLeaf();

  Object getAggregateValue(int column);
}
