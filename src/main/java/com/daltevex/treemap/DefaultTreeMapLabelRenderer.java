package com.daltevex.treemap;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Gives an EnhancedJLabel that shows the field's value of the node in the field's rendering.
 */
public class DefaultTreeMapLabelRenderer<N> implements TreeMapLabelRenderer<N> {
  /**
   * One label is shared by all calls. The returned component only holds the last node's text until
   * the next call.
   */
  private final EnhancedJLabel label = new EnhancedJLabel();

  public DefaultTreeMapLabelRenderer() {
    label.setHorizontalAlignment(SwingConstants.CENTER);
  }

  /**
   * Returns the shared label holding the value, sized to the available space so that word wrap
   * wraps to its width.
   */
  public JComponent getTreeMapLabelRendererComponent(TreeMapView view, TreeMapField field, N node, Dimension available) {
    final Object value = view.getModel().getValueAt(node, field.getIndex());
    // A null value shows as empty text.
    label.setText(value == null ? "" : value.toString());
    label.setRendering(view.getModel().getSettings().getFieldSettings(field).getLabelingRendering());
    // The size is set before the label is returned, so WordWrap wraps to this width in
    // getPreferredSize.
    label.setSize(available);
    return label;
  }
}
