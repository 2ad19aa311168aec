package com.daltevex.treemap;

import java.awt.Shape;

/**
 * A node whose shape is set by the layout.
 */
public interface MutableTreeMapNode extends TreeMapNode {

  /**
   * A node whose shape stays null is skipped by TreeMapWorker, so its children get no layout from
   * it.
   */
  void setShape(Shape shape);

  void invalidateAggregation();
}
