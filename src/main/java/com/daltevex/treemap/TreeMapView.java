/*
 * A Swing component that shows a tree map model and leaves its painting to the UI delegate that
 * UIManager supplies under "TreeMapUI". It keeps the state that the delegate and the renderers
 * read: zoom factor, label renderer, four renderer lists, progressive mode, tool tips, rubber
 * band, and two volatile flags, dirty and layoutNeeded. Any property change of the model's
 * settings sets both flags and repaints. Clearing the flags is left to callers of their setters.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A component that shows a tree map model.
 */
public class TreeMapView<N> extends JComponent {

  private static final String uiClassID = "TreeMapUI";

  static {
    // Runs once when the class loads, before any view is built, so that UIManager.getUI in
    // updateUI finds the delegate class for this ID.
    UIManager.put(uiClassID, "com.daltevex.plaf.basic.BasicTreeMapUI");
  }

  public enum Progressive {
    Disabled,
    Enabled,
    Iterative
  }

  private TreeMapModel<N> model;
  /**
   * At 1, screen shapes equal layout shapes; changing the zoom neither repaints nor marks the view
   * dirty.
   */
  private double zoomFactor = 1;
  private TreeMapLabelRenderer<N> labelRenderer;
  private Map<?, ?> renderingHints;
  /**
   * These lists are final and handed out live by their getters, so renderers are added to them
   * directly; only the progressive list starts with an entry.
   */
  private final List<TreeMapRenderer> preRenderers = new ArrayList<TreeMapRenderer>();
  private final List<TreeMapRenderer> progressiveRenderers = new ArrayList<TreeMapRenderer>();
  private final List<TreeMapRenderer> preProgressiveRenderers = new ArrayList<TreeMapRenderer>();
  private final List<TreeMapRenderer> postRenderers = new ArrayList<TreeMapRenderer>();
  private Progressive progressive = Progressive.Enabled;
  /**
   * Volatile, so a write on one thread is seen at once by any other thread that reads it.
   */
  private volatile boolean dirty = true;
  private TreeMapToolTip toolTip;
  private TreeMapToolTip selectionToolTip;
  private Rectangle2D rubberBand;
  private boolean showTiming;
  private volatile boolean layoutNeeded = true;

  /**
   * Shows the model with a DefaultTreeMapRenderer and a DefaultTreeMapLabelRenderer; a change of
   * the model's settings marks the view dirty, forces a new layout and repaints it.
   */
  public TreeMapView(TreeMapModel<N> model) {
    this.model = model;
    progressiveRenderers.add(new DefaultTreeMapRenderer());
    labelRenderer = new DefaultTreeMapLabelRenderer<N>();
    model.getSettings().addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // layoutNeeded is set before dirty and the repaint, so a paint triggered by this change
        // sees both flags.
        layoutNeeded = true;
        setDirty(true);
        repaint();
      }
    });
    // Called last, so the delegate is installed on a view whose model, renderer and label renderer
    // are already set.
    updateUI();
  }

  /**
   * Sets the UI delegate that the UIManager gives for this view.
   */
  @Override
  public void updateUI() {
    setUI(UIManager.getUI(this));
  }

  @Override
  public String getUIClassID() {
    return uiClassID;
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
    // Nodes must implement TreeMapNode; any other node type throws ClassCastException here.
    final Shape shape = ((TreeMapNode) node).getShape();
    if (shape == null) {
      return null;
    }
    // Example: a zoom of 1.5 turns rectangle (1, 1, 3, 3) into (1.5, 1.5, 4.5, 4.5). Its integer
    // bounds are (1, 1, 5, 5), since getBounds floors the minimum and ceils the maximum.
    final Shape screenShape = AffineTransform.getScaleInstance(zoomFactor, zoomFactor).createTransformedShape(shape);
    // A rectangle stays a Rectangle, which the rendering lifts by the height field.
    return shape instanceof Rectangle2D ? screenShape.getBounds() : screenShape;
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

  /**
   * Whether the settings changed since the last complete layout.
   */
  public boolean isLayoutNeeded() {
    return layoutNeeded;
  }

  public void setLayoutNeeded(boolean layoutNeeded) {
    this.layoutNeeded = layoutNeeded;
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
    // AffineTransform.createTransformedShape returns null for null, so this is null while no
    // rubber band is set.
    return AffineTransform.getScaleInstance(zoomFactor, zoomFactor).createTransformedShape(rubberBand);
  }

  public boolean isShowTiming() {
    return showTiming;
  }

  public void setShowTiming(boolean showTiming) {
    this.showTiming = showTiming;
  }
}
