package com.daltevex.treemap;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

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

  private Rendering rendering = Rendering.SingleLine;

  public void setRendering(Rendering rendering) {
    this.rendering = rendering;
  }

  /**
   * In WordWrap, the label's width and the height of its text wrapped to that width; otherwise
   * a JLabel's preferred size.
   */
  @Override
  public Dimension getPreferredSize() {
    // Before the label has a width there is nothing to wrap to, so the JLabel size is used.
    if (rendering != Rendering.WordWrap || getWidth() <= 0) {
      return super.getPreferredSize();
    }
    final Insets insets = getInsets();
    final FontMetrics fm = getFontMetrics(getFont());
    // For example, 3 lines with a font height of 15 and insets of 2 at top and bottom give a
    // height of 49.
    return new Dimension(getWidth(), wrap(fm).size() * fm.getHeight() + insets.top + insets.bottom);
  }

  /**
   * In WordWrap, paints the wrapped lines one below the other.
   */
  @Override
  protected void paintComponent(Graphics g) {
    if (rendering != Rendering.WordWrap) {
      super.paintComponent(g);
      return;
    }
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
    }
    final Insets insets = getInsets();
    final FontMetrics fm = getFontMetrics(getFont());
    final int width = getWidth() - insets.left - insets.right;
    g.setColor(getForeground());
    g.setFont(getFont());
    // y is the baseline, so the first line sits one ascent below the top inset.
    int y = insets.top + fm.getAscent();
    for (String line : wrap(fm)) {
      int x = insets.left;
      if (getHorizontalAlignment() == SwingConstants.CENTER) {
        // Only CENTER moves a line; any other alignment starts at the left inset. A line wider
        // than the space gets a negative offset.
        x += (width - fm.stringWidth(line)) / 2;
      }
      g.drawString(line, x, y);
      y += fm.getHeight();
    }
  }

  /**
   * The text broken at spaces into lines that fit the width inside the insets; a word longer
   * than that width gets a line of its own.
   */
  private List<String> wrap(FontMetrics fm) {
    final Insets insets = getInsets();
    final int width = getWidth() - insets.left - insets.right;
    final List<String> lines = new ArrayList<String>();
    String line = null;
    // The text is trimmed first so that leading spaces give no empty first word. Empty text splits
    // into one empty word and gives one empty line.
    for (String word : (getText() == null ? "" : getText()).trim().split("\\s+")) {
      if (line == null) {
        line = word;
      } else if (fm.stringWidth(line + " " + word) <= width) {
        line = line + " " + word;
      } else {
        lines.add(line);
        line = word;
      }
    }
    // The last line is added after the loop, so the list always holds at least one line.
    lines.add(line);
    return lines;
  }
}
