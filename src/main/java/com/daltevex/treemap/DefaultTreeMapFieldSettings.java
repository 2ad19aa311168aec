/*
 * Holds the options of one tree map field: layout algorithm, aggregation, scale, nesting,
 * ordering, the look of labels, headers and tooltips, border, format and colour map. Each setter
 * saves the previous value, stores the new one and only then calls firePropertyChange with a fixed
 * property name, the old value and the new value. A listener that reads the getter therefore
 * already sees the new value. The algorithm comes from the constructor. The scale, labelling,
 * label foreground, font, vertical alignment and rendering have field defaults, and every other
 * value starts as null, zero or false until it is set.
 */
package com.daltevex.treemap;

import com.daltevex.colormap.MutableColorMap;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;

import javax.swing.SwingConstants;

/**
 * Field settings that store each value and report its change under the name that
 * {@link AbstractTreeMapFieldSettings#setProperty} uses.
 */
public class DefaultTreeMapFieldSettings extends AbstractTreeMapFieldSettings {
  /**
   * Given by the constructor and returned by getAlgorithm; the Algorithm places the children of
   * each node inside the node's shape.
   */
  private Algorithm algorithm;
  /**
   * Starts null, as do nesting and ordering below.
   */
  private Aggregation aggregation;
  /**
   * Starts as an AbsScale; when these are the size field's settings,
   * DefaultTreeMapModel.getLeafSize calls transform on it with each row's value and the column's
   * minimum and maximum.
   */
  private Scale scale = new AbsScale();
  private Nesting nesting;
  private Ordering ordering;
  /**
   * Starts as a new DefaultLabeling for every settings object, so no two settings share one.
   */
  private Labeling labeling = new DefaultLabeling();
  /**
   * Labels start black, in a plain 12-point SansSerif font.
   */
  private Color labelingForeground = Color.black;
  private Color labelingEffectColor;
  private Font labelingFont = new Font("SansSerif", Font.PLAIN, 12);
  private EnhancedJLabel.Effect labelingEffect;
  /**
   * Starts at 0, which equals SwingConstants.CENTER, so labels start centred both ways, matching
   * the vertical default below.
   */
  private int labelingHorizontalAlignment;
  private int labelingVerticalAlignment = SwingConstants.CENTER;
  /**
   * WordWrap makes EnhancedJLabel break the text at spaces to fit the label's width; SingleLine
   * keeps the plain JLabel drawing.
   */
  private EnhancedJLabel.Rendering labelingRendering = EnhancedJLabel.Rendering.SingleLine;
  /**
   * Starts at 0; the other minimum count and both opacities also start at 0.
   */
  private int labelingMinimumCharactersToDisplay;
  private float labelingEffectOpacity;
  /**
   * Header and tooltip values have no field defaults: object values start null, and the header
   * alignments start at 0, which is SwingConstants.CENTER.
   */
  private Color headerForeground;
  private Color headerEffectColor;
  private Color headerBackground;
  private Font headerFont;
  private EnhancedJLabel.Effect headerEffect;
  private int headerHorizontalAlignment;
  private int headerVerticalAlignment;
  private EnhancedJLabel.Rendering headerRendering;
  private int headerMinimumCharactersToDisplay;
  private float headerEffectOpacity;
  private Color tooltipForeground;
  private Font tooltipFont;
  private EnhancedJLabel.Rendering tooltipRendering;
  /**
   * The border colour starts null and the thickness at 0.0; format starts null and
   * showTooltipLabel false.
   */
  private Color borderColor;
  private double borderThickness;
  private Format format;
  private boolean showTooltipLabel;
  /**
   * Starts null until setColorMap stores one.
   */
  private MutableColorMap colorMap;

  /**
   * @param algorithm the layout of the nodes grouped by this field
   */
  public DefaultTreeMapFieldSettings(Algorithm algorithm) {
    // Only the algorithm is taken here; every other value keeps its field default.
    this.algorithm = algorithm;
  }

  public Algorithm getAlgorithm() {
    return algorithm;
  }

  public void setAlgorithm(Algorithm algorithm) {
    // Read before the assignment so the event can carry both the previous and the new algorithm.
    Algorithm old = this.algorithm;
    this.algorithm = algorithm;
    // Fired after the field is written, so a listener calling getAlgorithm already gets the new
    // value.
    firePropertyChange("algorithm", old, algorithm);
  }

  public void setAggregation(Aggregation aggregation) {
    Aggregation old = this.aggregation;
    this.aggregation = aggregation;
    firePropertyChange("aggregation", old, aggregation);
  }

  public Scale getScale() {
    // Returns whatever setScale last stored, null included, since the setters accept any value.
    return scale;
  }

  public void setScale(Scale scale) {
    Scale old = this.scale;
    this.scale = scale;
    // Reported as scale, the same name on which DefaultTreeMapModel drops its tree; that listener
    // is attached to TreeMapSettings, not to this object.
    firePropertyChange("scale", old, scale);
  }

  public void setNesting(Nesting nesting) {
    Nesting old = this.nesting;
    this.nesting = nesting;
    firePropertyChange("nesting", old, nesting);
  }

  public void setOrdering(Ordering ordering) {
    Ordering old = this.ordering;
    this.ordering = ordering;
    firePropertyChange("ordering", old, ordering);
  }

  public Labeling getLabeling() {
    return labeling;
  }

  public void setLabeling(Labeling labeling) {
    Labeling old = this.labeling;
    this.labeling = labeling;
    firePropertyChange("labeling", old, labeling);
  }

  public Color getLabelingForeground() {
    return labelingForeground;
  }

  public void setLabelingForeground(Color labelingForeground) {
    Color old = this.labelingForeground;
    this.labelingForeground = labelingForeground;
    // Each remaining setter follows the same order: remember the old value, assign the new one,
    // then fire under the field's own name.
    firePropertyChange("labelingForeground", old, labelingForeground);
  }

  public Color getLabelingEffectColor() {
    return labelingEffectColor;
  }

  public void setLabelingEffectColor(Color labelingEffectColor) {
    Color old = this.labelingEffectColor;
    this.labelingEffectColor = labelingEffectColor;
    firePropertyChange("labelingEffectColor", old, labelingEffectColor);
  }

  public Font getLabelingFont() {
    return labelingFont;
  }

  public void setLabelingFont(Font labelingFont) {
    Font old = this.labelingFont;
    this.labelingFont = labelingFont;
    firePropertyChange("labelingFont", old, labelingFont);
  }

  public void setLabelingEffect(EnhancedJLabel.Effect labelingEffect) {
    EnhancedJLabel.Effect old = this.labelingEffect;
    this.labelingEffect = labelingEffect;
    // EnhancedJLabel.Effect has the single constant None, so None is the only non-null value this
    // can hold.
    firePropertyChange("labelingEffect", old, labelingEffect);
  }

  public void setLabelingHorizontalAlignment(int labelingHorizontalAlignment) {
    int old = this.labelingHorizontalAlignment;
    this.labelingHorizontalAlignment = labelingHorizontalAlignment;
    firePropertyChange("labelingHorizontalAlignment", old, labelingHorizontalAlignment);
  }

  public int getLabelingVerticalAlignment() {
    return labelingVerticalAlignment;
  }

  public void setLabelingVerticalAlignment(int labelingVerticalAlignment) {
    int old = this.labelingVerticalAlignment;
    this.labelingVerticalAlignment = labelingVerticalAlignment;
    firePropertyChange("labelingVerticalAlignment", old, labelingVerticalAlignment);
  }

  public EnhancedJLabel.Rendering getLabelingRendering() {
    // DefaultTreeMapLabelRenderer reads this each time it fills its shared label.
    return labelingRendering;
  }

  public void setLabelingRendering(EnhancedJLabel.Rendering labelingRendering) {
    EnhancedJLabel.Rendering old = this.labelingRendering;
    this.labelingRendering = labelingRendering;
    firePropertyChange("labelingRendering", old, labelingRendering);
  }

  public void setLabelingMinimumCharactersToDisplay(int labelingMinimumCharactersToDisplay) {
    int old = this.labelingMinimumCharactersToDisplay;
    this.labelingMinimumCharactersToDisplay = labelingMinimumCharactersToDisplay;
    firePropertyChange("labelingMinimumCharactersToDisplay", old, labelingMinimumCharactersToDisplay);
  }

  public void setLabelingEffectOpacity(float labelingEffectOpacity) {
    float old = this.labelingEffectOpacity;
    this.labelingEffectOpacity = labelingEffectOpacity;
    firePropertyChange("labelingEffectOpacity", old, labelingEffectOpacity);
  }

  public void setHeaderForeground(Color headerForeground) {
    Color old = this.headerForeground;
    this.headerForeground = headerForeground;
    firePropertyChange("headerForeground", old, headerForeground);
  }

  public void setHeaderEffectColor(Color headerEffectColor) {
    Color old = this.headerEffectColor;
    this.headerEffectColor = headerEffectColor;
    firePropertyChange("headerEffectColor", old, headerEffectColor);
  }

  public Color getHeaderBackground() {
    // Returns null until setHeaderBackground is called.
    return headerBackground;
  }

  public void setHeaderBackground(Color headerBackground) {
    Color old = this.headerBackground;
    this.headerBackground = headerBackground;
    firePropertyChange("headerBackground", old, headerBackground);
  }

  public void setHeaderFont(Font headerFont) {
    Font old = this.headerFont;
    this.headerFont = headerFont;
    firePropertyChange("headerFont", old, headerFont);
  }

  public void setHeaderEffect(EnhancedJLabel.Effect headerEffect) {
    EnhancedJLabel.Effect old = this.headerEffect;
    this.headerEffect = headerEffect;
    firePropertyChange("headerEffect", old, headerEffect);
  }

  public void setHeaderHorizontalAlignment(int headerHorizontalAlignment) {
    int old = this.headerHorizontalAlignment;
    this.headerHorizontalAlignment = headerHorizontalAlignment;
    firePropertyChange("headerHorizontalAlignment", old, headerHorizontalAlignment);
  }

  public void setHeaderVerticalAlignment(int headerVerticalAlignment) {
    int old = this.headerVerticalAlignment;
    this.headerVerticalAlignment = headerVerticalAlignment;
    firePropertyChange("headerVerticalAlignment", old, headerVerticalAlignment);
  }

  public void setHeaderRendering(EnhancedJLabel.Rendering headerRendering) {
    // Null means no header rendering has been chosen here; EnhancedJLabel itself starts at
    // SingleLine.
    EnhancedJLabel.Rendering old = this.headerRendering;
    this.headerRendering = headerRendering;
    firePropertyChange("headerRendering", old, headerRendering);
  }

  public void setHeaderMinimumCharactersToDisplay(int headerMinimumCharactersToDisplay) {
    int old = this.headerMinimumCharactersToDisplay;
    this.headerMinimumCharactersToDisplay = headerMinimumCharactersToDisplay;
    firePropertyChange("headerMinimumCharactersToDisplay", old, headerMinimumCharactersToDisplay);
  }

  public void setHeaderEffectOpacity(float headerEffectOpacity) {
    float old = this.headerEffectOpacity;
    this.headerEffectOpacity = headerEffectOpacity;
    firePropertyChange("headerEffectOpacity", old, headerEffectOpacity);
  }

  public void setTooltipForeground(Color tooltipForeground) {
    Color old = this.tooltipForeground;
    this.tooltipForeground = tooltipForeground;
    firePropertyChange("tooltipForeground", old, tooltipForeground);
  }

  public void setTooltipFont(Font tooltipFont) {
    Font old = this.tooltipFont;
    this.tooltipFont = tooltipFont;
    firePropertyChange("tooltipFont", old, tooltipFont);
  }

  public void setTooltipRendering(EnhancedJLabel.Rendering tooltipRendering) {
    EnhancedJLabel.Rendering old = this.tooltipRendering;
    this.tooltipRendering = tooltipRendering;
    firePropertyChange("tooltipRendering", old, tooltipRendering);
  }

  public void setBorderColor(Color borderColor) {
    Color old = this.borderColor;
    this.borderColor = borderColor;
    firePropertyChange("borderColor", old, borderColor);
  }

  public void setBorderThickness(double borderThickness) {
    double old = this.borderThickness;
    this.borderThickness = borderThickness;
    firePropertyChange("borderThickness", old, borderThickness);
  }

  public void setFormat(Format format) {
    Format old = this.format;
    this.format = format;
    firePropertyChange("format", old, format);
  }

  public void setShowTooltipLabel(boolean showTooltipLabel) {
    boolean old = this.showTooltipLabel;
    this.showTooltipLabel = showTooltipLabel;
    // Reported under showLabel rather than under the field's name, so a listener must compare
    // against showLabel.
    firePropertyChange("showLabel", old, showTooltipLabel);
  }

  public void setColorMap(MutableColorMap colorMap) {
    MutableColorMap old = this.colorMap;
    this.colorMap = colorMap;
    // Reported as colormap, all lower case, so listeners must match that exact spelling.
    firePropertyChange("colormap", old, colorMap);
  }
}
