package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * A component that shows a tree map model.
 */
public class TreeMapView<N> extends JComponent {

  public enum Progressive {
    Disabled,
    Enabled,
    Iterative
  }

  private TreeMapModel<N> model;
  private double zoomFactor = 1;
  private TreeMapLabelRenderer<N> labelRenderer;
  private Map<?, ?> renderingHints;
  private final List<TreeMapRenderer> preRenderers = new ArrayList<TreeMapRenderer>();
  private final List<TreeMapRenderer> progressiveRenderers = new ArrayList<TreeMapRenderer>();
  private final List<TreeMapRenderer> preProgressiveRenderers = new ArrayList<TreeMapRenderer>();
  private final List<TreeMapRenderer> postRenderers = new ArrayList<TreeMapRenderer>();
  private Progressive progressive = Progressive.Enabled;
  private volatile boolean dirty = true;
  private TreeMapToolTip toolTip;
  private TreeMapToolTip selectionToolTip;
  private Rectangle2D rubberBand;
  private boolean showTiming;

  public TreeMapView(TreeMapModel<N> model) {
    this.model = model;
  }

  public TreeMapModel<N> getModel() {
    return model;
  }

  public double getZoomFactor() {
    return zoomFactor;
  }

  public void setZoomFactor(double zoomFactor) {
    this.zoomFactor = zoomFactor;
  }

  public TreeMapLabelRenderer<N> getLabelRenderer() {
    return labelRenderer;
  }

  public void setLabelRenderer(TreeMapLabelRenderer<N> labelRenderer) {
    this.labelRenderer = labelRenderer;
  }

  /**
   * The node's shape scaled by the zoom factor, or null before the layout.
   */
  public Shape getScreenShape(N node) {
    return null;
  }

  public Map<?, ?> getRenderingHints() {
    return renderingHints;
  }

  public void setRenderingHints(Map<?, ?> renderingHints) {
    this.renderingHints = renderingHints;
  }

  public List<TreeMapRenderer> getPreRenderers() {
    return preRenderers;
  }

  public List<TreeMapRenderer> getProgressiveRenderers() {
    return progressiveRenderers;
  }

  public List<TreeMapRenderer> getPreProgressiveRenderers() {
    return preProgressiveRenderers;
  }

  public List<TreeMapRenderer> getPostRenderers() {
    return postRenderers;
  }

  public Progressive getProgressive() {
    return progressive;
  }

  public void setProgressive(Progressive progressive) {
    this.progressive = progressive;
  }

  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public TreeMapToolTip getToolTip() {
    return toolTip;
  }

  public void setToolTip(TreeMapToolTip toolTip) {
    this.toolTip = toolTip;
  }

  public TreeMapToolTip getSelectionToolTip() {
    return selectionToolTip;
  }

  public void setSelectionToolTip(TreeMapToolTip selectionToolTip) {
    this.selectionToolTip = selectionToolTip;
  }

  public Rectangle2D getRubberBand() {
    return rubberBand;
  }

  public void setRubberBand(Rectangle2D rubberBand) {
    this.rubberBand = rubberBand;
  }

  /**
   * The rubber band scaled by the zoom factor.
   */
  public Shape getRubberBandScreen() {
    return AffineTransform.getScaleInstance(zoomFactor, zoomFactor).createTransformedShape(rubberBand);
  }

  public boolean isShowTiming() {
    return showTiming;
  }

  public void setShowTiming(boolean showTiming) {
    this.showTiming = showTiming;
  }
}
