package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.util.concurrent.FutureTask;

/**
 * Paints a layer of a tree map view.
 */
public interface TreeMapRenderer {

  /**
   * @param task the render task this paint runs in, or null when painting directly
   */
  void paint(Graphics2D g, TreeMapView view, FutureTask task);
}
