package com.daltevex.treemap;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Gives the component that paints a field's value of a node.
 */
public interface TreeMapLabelRenderer<N> {

  /**
   * A view uses DefaultTreeMapLabelRenderer until setLabelRenderer replaces it.
   */
  JComponent getTreeMapLabelRendererComponent(TreeMapView view, TreeMapField field, N node, Dimension available);
}
