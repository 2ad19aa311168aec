package com.daltevex.treemap;

import java.awt.Point;

import javax.swing.JToolTip;

/**
 * A tool tip of a tree map view. A Painted tool tip is drawn by the view's UI at its preferred
 * location.
 */
public class TreeMapToolTip extends JToolTip {

  public enum ToolTipType {
    Swing,
    Painted
  }

  /**
   * Painted by default, so the view's UI draws the tip at preferredLocation unless the type is set
   * to Swing.
   */
  private ToolTipType type = ToolTipType.Painted;
  /**
   * Null until set.
   */
  private Point preferredLocation;

  public ToolTipType getType() {
    return type;
  }

  public void setType(ToolTipType type) {
    this.type = type;
  }

  public Point getPreferredLocation() {
    return preferredLocation;
  }

  public void setPreferredLocation(Point preferredLocation) {
    this.preferredLocation = preferredLocation;
  }
}
