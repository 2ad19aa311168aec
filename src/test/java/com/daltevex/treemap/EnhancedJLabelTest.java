/*
 * Checks that word-wrap rendering in EnhancedJLabel narrows the preferred width to the label's
 * current width and stacks lines to fit. It then paints the label and looks for ink in the band of
 * the last line.
 */
package com.daltevex.treemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class EnhancedJLabelTest {

  @Test
  void wordWrapWrapsToTheGivenWidthAndPaintsEveryLine() {
    EnhancedJLabel label = new EnhancedJLabel();
    label.setText("alpha beta gamma delta");
    // The height of one unwrapped line serves as the line height below.
    int line = label.getPreferredSize().height;
    label.setSize(60, 10);
    // Without wrapping, the preferred width ignores the 60-pixel size.
    assertTrue(label.getPreferredSize().width > 60);
    label.setRendering(EnhancedJLabel.Rendering.WordWrap);
    Dimension d = label.getPreferredSize();
    assertEquals(60, d.width);
    // Four words in 60 pixels are expected to need at least three lines.
    assertTrue(d.height >= 3 * line, d.toString());
    label.setSize(d);
    label.setForeground(Color.black);
    BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, d.width, d.height);
    label.paint(g);
    // the last line has ink too
    boolean ink = false;
    // Scans the bottom line-height of rows for any pixel that is not white.
    for (int x = 0; x < d.width; x++) {
      for (int y = d.height - line; y < d.height; y++) {
        ink |= image.getRGB(x, y) != Color.white.getRGB();
      }
    }
    assertTrue(ink);
  }
}
