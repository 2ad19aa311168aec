/*
 * Holds which fields group, label, size and colour a tree map, and which serve as its height and
 * background fields. It also holds the rendering and a settings object per field, made on first
 * ask. Every setter except setDimension fires a property change named after its property. Every
 * change that a field's settings report is re-fired here, so one listener on this object, such as
 * the one TreeMapView adds, hears all of them.
 */
package com.daltevex.treemap;

import com.daltevex.treemap.voronoi.VoronoiAlgorithm;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which fields a tree map uses, and the settings of each field. A change of a field setting is
 * reported to this object's listeners too.
 */
public class TreeMapSettings {

  /**
   * Stands for an unset field.
   */
  private static final TreeMapField NO_FIELD = new TreeMapField() {
    public int getIndex() {
      // -1 matches no table column, and isValid reports false.
      return -1;
    }

    public Class getType() {
      return Object.class;
    }

    public boolean isValid() {
      return false;
    }
  };

  /**
   * The layout of every field that sets none of its own, so that one layout spans the tree.
   */
  private final Algorithm algorithm = new VoronoiAlgorithm(0.005, -0.4844, 1, 40, 11, 20, VoronoiAlgorithm.WeightType.AW);
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * HashMap allows a null key, which holds the leaf-level settings; fields are matched by their
   * own equals and hashCode.
   */
  private final Map<TreeMapField, TreeMapFieldSettings> fieldSettings = new HashMap<TreeMapField, TreeMapFieldSettings>();
  /**
   * firePropertyChange(evt) keeps the event's own source and name, and drops the event when its
   * old and new values are equal and non-null.
   */
  private final PropertyChangeListener fieldSettingsListener = new PropertyChangeListener() {
    public void propertyChange(PropertyChangeEvent evt) {
      propertyChangeSupport.firePropertyChange(evt);
    }
  };
  /**
   * Starts as an empty mutable list; after a setter call it is the fixed-size Arrays.asList view
   * of the given array, so adding to or removing from the returned list then throws
   * UnsupportedOperationException.
   */
  private List<TreeMapField> groupByTreeMapFields = new ArrayList<TreeMapField>();
  private List<TreeMapField> labelsTreeMapFields = new ArrayList<TreeMapField>();
  /**
   * The setters store NO_FIELD for null, so these getters never return null.
   */
  private TreeMapField sizeTreeMapField = NO_FIELD;
  private TreeMapField colorTreeMapField = NO_FIELD;
  private TreeMapField heightTreeMapField = NO_FIELD;
  private TreeMapField backgroundTreeMapField = NO_FIELD;
  private Rendering rendering = new DefaultRendering();
  private final double maximumHeight = 0.1;
  /**
   * Null until setDimension is called; that setter fires no event, so it forces no new layout.
   */
  private Dimension dimension;

  /**
   * Returns the settings of the field, made on first ask; null stands for the leaf level.
   */
  public synchronized TreeMapFieldSettings getFieldSettings(TreeMapField field) {
    // Synchronized, so two threads asking for the same field at once share one settings object;
    // getFieldSettings(null) called twice returns the same leaf-level instance.
    TreeMapFieldSettings settings = fieldSettings.get(field);
    if (settings == null) {
      settings = new DefaultTreeMapFieldSettings(algorithm);
      // Registered on creation, so every later change of these settings reaches this object's
      // listeners.
      settings.addPropertyChangeListener(fieldSettingsListener);
      fieldSettings.put(field, settings);
    }
    return settings;
  }

  public List<TreeMapField> getGroupByTreeMapFields() {
    return groupByTreeMapFields;
  }

  public void setGroupByTreeMapFields(TreeMapField... fields) {
    List<TreeMapField> old = groupByTreeMapFields;
    groupByTreeMapFields = Arrays.asList(fields);
    // Arrays.asList lists compare element by element, so setting the same fields again in the same
    // order gives an equal list and fires no event.
    propertyChangeSupport.firePropertyChange("groupByTreeMapFields", old, groupByTreeMapFields);
  }

  public List<TreeMapField> getLabelsTreeMapFields() {
    return labelsTreeMapFields;
  }

  public void setLabelsTreeMapFields(TreeMapField... fields) {
    List<TreeMapField> old = labelsTreeMapFields;
    labelsTreeMapFields = Arrays.asList(fields);
    propertyChangeSupport.firePropertyChange("labelsTreeMapFields", old, labelsTreeMapFields);
  }

  public TreeMapField getSizeTreeMapField() {
    return sizeTreeMapField;
  }

  public void setSizeTreeMapField(TreeMapField field) {
    TreeMapField old = sizeTreeMapField;
    // Example: setSizeTreeMapField(null) while no size field is set stores NO_FIELD again; old
    // equals new, so no event fires.
    sizeTreeMapField = field != null ? field : NO_FIELD;
    propertyChangeSupport.firePropertyChange("sizeTreeMapField", old, sizeTreeMapField);
  }

  public TreeMapField getColorTreeMapField() {
    return colorTreeMapField;
  }

  public void setColorTreeMapField(TreeMapField field) {
    TreeMapField old = colorTreeMapField;
    colorTreeMapField = field != null ? field : NO_FIELD;
    propertyChangeSupport.firePropertyChange("colorTreeMapField", old, colorTreeMapField);
  }

  public TreeMapField getHeightTreeMapField() {
    return heightTreeMapField;
  }

  public void setHeightTreeMapField(TreeMapField field) {
    TreeMapField old = heightTreeMapField;
    heightTreeMapField = field != null ? field : NO_FIELD;
    propertyChangeSupport.firePropertyChange("heightTreeMapField", old, heightTreeMapField);
  }

  public TreeMapField getBackgroundTreeMapField() {
    return backgroundTreeMapField;
  }

  public void setBackgroundTreeMapField(TreeMapField field) {
    TreeMapField old = backgroundTreeMapField;
    backgroundTreeMapField = field != null ? field : NO_FIELD;
    propertyChangeSupport.firePropertyChange("backgroundTreeMapField", old, backgroundTreeMapField);
  }

  public Rendering getRendering() {
    return rendering;
  }

  public void setRendering(Rendering rendering) {
    Rendering old = this.rendering;
    this.rendering = rendering;
    propertyChangeSupport.firePropertyChange("rendering", old, rendering);
  }

  public double getMaximumHeight() {
    return maximumHeight;
  }

  /**
   * The size the map was last laid out in.
   */
  public Dimension getDimension() {
    return dimension;
  }

  public void setDimension(Dimension dimension) {
    this.dimension = dimension;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }
}
