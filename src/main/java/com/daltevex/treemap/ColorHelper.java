package com.daltevex.treemap;

import java.awt.Color;

/**
 * Colour arithmetic for label contrast.
 */
public class ColorHelper {

  /**
   * Distance of the two colours in RGB space, from 0 (same) to 1 (black and white).
   */
  public static float diff(Color a, Color b) {
    // Each channel difference ranges from -255 to 255, so the squared sum stays well within a
    // double.
    double dr = a.getRed() - b.getRed();
    double dg = a.getGreen() - b.getGreen();
    double db = a.getBlue() - b.getBlue();
    // Dividing by the black-to-white distance, sqrt(3 * 255 * 255), which is about 441.7, keeps
    // the result between 0 and 1.
    return (float) (Math.sqrt(dr * dr + dg * dg + db * db) / Math.sqrt(3 * 255 * 255));
  }

  /**
   * The HSB brightness, from 0 to 1.
   */
  public static double brightness(Color c) {
    return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[2];
  }

  /**
   * The same hue and saturation with the given HSB brightness.
   */
  public static Color replaceBrightness(Color c, double brightness) {
    float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
    int rgb = Color.HSBtoRGB(hsb[0], hsb[1], (float) brightness);
    // HSBtoRGB gives an opaque colour, so only its low 24 bits are kept and the source alpha is
    // put back on top.
    return new Color((rgb & 0xFFFFFF) | (c.getAlpha() << 24), true);
  }

  /**
   * The perceived lightness, from 0 to 1.
   */
  public static float luminance(Color c) {
    // The weights sum to 1, so white gives 1 and black gives 0.
    return (0.299f * c.getRed() + 0.587f * c.getGreen() + 0.114f * c.getBlue()) / 255f;
  }
}
