/*
 * Declares the options of one grouping level of a tree map: its layout algorithm and scale, and
 * how its labels, headers, tool tips and borders look. TreeMapSettings makes one of these per
 * grouping field, using null for the leaf level. It re-fires any property change these settings
 * report to its own listeners, and in TreeMapView those listeners force a new layout and a
 * repaint.
 */
package com.daltevex.treemap;

import com.daltevex.colormap.MutableColorMap;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.text.Format;

/**
 * How the nodes grouped by one field, or the leaves, are laid out, labelled and painted.
 */
public interface TreeMapFieldSettings {

  /**
   * TreeMapWorker reads this from the settings of the field that groups a node's children. It uses
   * the result to lay those children out, and to start and finish each distinct algorithm once per
   * layout.
   */
  Algorithm getAlgorithm();

  void setAlgorithm(Algorithm algorithm);

  void setAggregation(Aggregation aggregation);

  Scale getScale();

  void setScale(Scale scale);

  void setNesting(Nesting nesting);

  void setOrdering(Ordering ordering);

  Labeling getLabeling();

  void setLabeling(Labeling labeling);

  Color getLabelingForeground();

  void setLabelingForeground(Color color);

  Color getLabelingEffectColor();

  void setLabelingEffectColor(Color color);

  Font getLabelingFont();

  void setLabelingFont(Font font);

  void setLabelingEffect(EnhancedJLabel.Effect effect);

  void setLabelingHorizontalAlignment(int alignment);

  int getLabelingVerticalAlignment();

  void setLabelingVerticalAlignment(int alignment);

  EnhancedJLabel.Rendering getLabelingRendering();

  void setLabelingRendering(EnhancedJLabel.Rendering rendering);

  void setLabelingMinimumCharactersToDisplay(int count);

  void setLabelingEffectOpacity(float opacity);

  void setHeaderForeground(Color color);

  void setHeaderEffectColor(Color color);

  Color getHeaderBackground();

  void setHeaderBackground(Color color);

  void setHeaderFont(Font font);

  void setHeaderEffect(EnhancedJLabel.Effect effect);

  void setHeaderHorizontalAlignment(int alignment);

  void setHeaderVerticalAlignment(int alignment);

  void setHeaderRendering(EnhancedJLabel.Rendering rendering);

  void setHeaderMinimumCharactersToDisplay(int count);

  void setHeaderEffectOpacity(float opacity);

  void setTooltipForeground(Color color);

  void setTooltipFont(Font font);

  void setTooltipRendering(EnhancedJLabel.Rendering rendering);

  void setBorderColor(Color color);

  void setBorderThickness(double thickness);

  void setFormat(Format format);

  void setShowTooltipLabel(boolean show);

  void setColorMap(MutableColorMap colorMap);

  /**
   * TreeMapSettings.getFieldSettings adds one forwarding listener here when it creates the
   * settings.
   */
  void addPropertyChangeListener(PropertyChangeListener listener);
}
