/*
 * Gives field settings lazy, PropertyChangeSupport-backed listener handling, plus a setter that
 * works by property name. The support object is created only when the first non-null listener is
 * added. Until then, the getters return empty arrays and the fire methods do nothing. setProperty
 * routes a name string to the matching typed setter, casting the value to that setter's type.
 * Every listener and fire method is synchronized on this instance, but setProperty is not.
 */
package com.daltevex.treemap;

import com.daltevex.colormap.MutableColorMap;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.Format;

/**
 * Base class for column settings.
 *
 */
public abstract class AbstractTreeMapFieldSettings implements TreeMapFieldSettings {
  /**
   * Stays null until a listener is first added. It is package-visible, so other classes in the
   * package can reach it directly.
   */
  PropertyChangeSupport propertyChangeSupport;

  /**
   * A null listener is ignored without any error.
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removing a listener before any has been added does nothing.
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (listener == null || propertyChangeSupport == null) {
      return;
    }
    propertyChangeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Never returns null: it returns a new empty array when no listener has ever been added.
   */
  public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
    if (propertyChangeSupport == null) {
      return new PropertyChangeListener[0];
    }
    return propertyChangeSupport.getPropertyChangeListeners();
  }

  /**
   * The same lazy creation as the unnamed variant, but the listener is registered only for events
   * with this property name.
   */
  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
  }

  public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    if (listener == null || propertyChangeSupport == null) {
      return;
    }
    propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
  }

  public synchronized PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
    if (propertyChangeSupport == null) {
      return new PropertyChangeListener[0];
    }
    return propertyChangeSupport.getPropertyChangeListeners(propertyName);
  }

  /**
   * PropertyChangeSupport itself sends no event when the old and new values are equal and
   * non-null.
   */
  protected synchronized void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    if (propertyChangeSupport == null) {
      return;
    }
    propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * The boolean and int overloads pass the primitive values straight to the matching
   * PropertyChangeSupport overloads, which also skip events when the values are equal.
   */
  protected synchronized void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    if (propertyChangeSupport == null) {
      return;
    }
    propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  protected synchronized void firePropertyChange(String propertyName, int oldValue, int newValue) {
    if (propertyChangeSupport == null) {
      return;
    }
    propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * Each value is cast to its setter's parameter type, so a value of the wrong type throws
   * ClassCastException. A null propertyName throws NullPointerException at the first equals call.
   */
  protected void setProperty(String propertyName, Object value) {
    if (propertyName.equals("algorithm")) {
      setAlgorithm((Algorithm) value);
    } else if (propertyName.equals("aggregation")) {
      setAggregation((Aggregation) value);
    } else if (propertyName.equals("scale")) {
      setScale((Scale) value);
    } else if (propertyName.equals("nesting")) {
      setNesting((Nesting) value);
    } else if (propertyName.equals("ordering")) {
      setOrdering((Ordering) value);
    } else if (propertyName.equals("labeling")) {
      setLabeling((Labeling) value);
    } else if (propertyName.equals("labelingForeground")) {
      setLabelingForeground((Color) value);
    } else if (propertyName.equals("labelingEffectColor")) {
      setLabelingEffectColor((Color) value);
    } else if (propertyName.equals("labelingFont")) {
      setLabelingFont((Font) value);
    } else if (propertyName.equals("labelingEffect")) {
      setLabelingEffect((EnhancedJLabel.Effect) value);
    } else if (propertyName.equals("labelingHorizontalAlignment")) {
      setLabelingHorizontalAlignment((Integer) value);
    } else if (propertyName.equals("labelingVerticalAlignment")) {
      setLabelingVerticalAlignment((Integer) value);
    } else if (propertyName.equals("labelingRendering")) {
      setLabelingRendering((EnhancedJLabel.Rendering) value);
    } else if (propertyName.equals("labelingMinimumCharactersToDisplay")) {
      setLabelingMinimumCharactersToDisplay((Integer) value);
    } else if (propertyName.equals("labelingEffectOpacity")) {
      setLabelingEffectOpacity((Float) value);
    } else if (propertyName.equals("headerForeground")) {
      setHeaderForeground((Color) value);
    } else if (propertyName.equals("headerEffectColor")) {
      setHeaderEffectColor((Color) value);
    } else if (propertyName.equals("headerBackground")) {
      setHeaderBackground((Color) value);
    } else if (propertyName.equals("headerFont")) {
      setHeaderFont((Font) value);
    } else if (propertyName.equals("headerEffect")) {
      setHeaderEffect((EnhancedJLabel.Effect) value);
    } else if (propertyName.equals("headerHorizontalAlignment")) {
      setHeaderHorizontalAlignment((Integer) value);
    } else if (propertyName.equals("headerVerticalAlignment")) {
      setHeaderVerticalAlignment((Integer) value);
    } else if (propertyName.equals("headerRendering")) {
      setHeaderRendering((EnhancedJLabel.Rendering) value);
    } else if (propertyName.equals("headerMinimumCharactersToDisplay")) {
      setHeaderMinimumCharactersToDisplay((Integer) value);
    } else if (propertyName.equals("headerEffectOpacity")) {
      setHeaderEffectOpacity((Float) value);
    } else if (propertyName.equals("tooltipForeground")) {
      setTooltipForeground((Color) value);
    } else if (propertyName.equals("tooltipFont")) {
      setTooltipFont((Font) value);
    } else if (propertyName.equals("tooltipRendering")) {
      setTooltipRendering((EnhancedJLabel.Rendering) value);
    } else if (propertyName.equals("borderColor")) {
      setBorderColor((Color) value);
    } else if (propertyName.equals("borderThickness")) {
      setBorderThickness((Double) value);
    } else if (propertyName.equals("format")) {
      setFormat((Format) value);
    } else if (propertyName.equals("showLabel")) {
      // The key "showLabel" is routed to the tooltip-label setter.
      setShowTooltipLabel((Boolean) value);
    } else if (propertyName.equals("colormap")) {
      setColorMap((MutableColorMap) value);
    } else {
      // An unrecognized name is only printed to standard error. No exception is thrown and no
      // setting changes.
      System.err.println("Unknonw property "+propertyName);
    }
  }

}
