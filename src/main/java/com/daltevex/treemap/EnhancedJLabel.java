package com.daltevex.treemap;

import javax.swing.JLabel;

/**
 * A label that can wrap its text.
 */
public class EnhancedJLabel extends JLabel {

  public enum Effect {
    None
  }

  public enum Rendering {
    SingleLine,
    WordWrap
  }
}
