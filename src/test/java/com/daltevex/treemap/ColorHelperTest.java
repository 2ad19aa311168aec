/*
 * Checks three things: the colour arithmetic in ColorHelper, how DefaultRendering and
 * DefaultLabeling move a label colour away from its node colour, and how the number of rendering
 * passes depends on the height field's type. The last test reuses
 * DefaultTreeMapModelTest.createModel, whose column 0 is text and column 3 holds doubles.
 */
package com.daltevex.treemap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.utils.TypeUtils;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorHelperTest {

  @Test
  void colourRulesRangeFromZeroToOne() {
    // diff and luminance are expected on a 0 to 1 scale, where identical colours differ by 0 and
    // black and white differ by 1.
    assertEquals(0f, ColorHelper.diff(Color.orange, Color.orange), 1e-6);
    assertEquals(1f, ColorHelper.diff(Color.black, Color.white), 1e-6);
    assertEquals(0f, ColorHelper.luminance(Color.black), 1e-6);
    assertEquals(1f, ColorHelper.luminance(Color.white), 1e-6);
    assertTrue(ColorHelper.luminance(Color.yellow) > ColorHelper.luminance(Color.blue));

    // Replacing red's brightness keeps its hue, so green and blue must stay 0 while brightness
    // drops to about half.
    Color darkRed = ColorHelper.replaceBrightness(Color.red, 0.5);
    assertEquals(0.5, ColorHelper.brightness(darkRed), 0.01);
    assertEquals(0, darkRed.getGreen());
    assertEquals(0, darkRed.getBlue());
  }

  @Test
  void aLabelColourCloseToTheNodeColourIsMovedAwayFromIt() {
    DefaultRendering<Object> rendering = new DefaultRendering<Object>();
    Color node = new Color(40, 40, 40);

    // Grey 60 lies close to grey 40, so the label must end up both further from the node colour
    // and lighter than it.
    Color adjusted = rendering.adjustLabelColor(new Color(60, 60, 60), node);
    assertTrue(ColorHelper.diff(adjusted, node) > ColorHelper.diff(new Color(60, 60, 60), node));
    assertTrue(ColorHelper.luminance(adjusted) > ColorHelper.luminance(node));

    assertSame(Color.white, rendering.adjustLabelColor(Color.white, node), "a far colour is kept");
    // On a white node, a light grey label is expected to be pushed dark, below luminance 0.7.
    Color onLight = new DefaultLabeling<Object>().adjustLabelColor(new Color(220, 220, 220), Color.white);
    assertTrue(ColorHelper.luminance(onLight) < 0.7f, "on a light node the label gets darker");
  }

  @Test
  void numericAndTemporalHeightFieldsAddASecondPass() {
    DefaultTreeMapModel model = DefaultTreeMapModelTest.createModel();
    DefaultRendering<DefaultTreeMapNode> rendering = new DefaultRendering<DefaultTreeMapNode>();
    // With no height field there is one pass, and a String height field still gives one; the
    // Double size field gives two.
    assertEquals(1, rendering.getPasses(model));
    model.getSettings().setHeightTreeMapField(model.getTreeMapField(0));
    assertEquals(1, rendering.getPasses(model), "text has no height");
    model.getSettings().setHeightTreeMapField(model.getTreeMapField(3));
    assertEquals(2, rendering.getPasses(model));

    // Timestamp extends Date, so it counts as temporal; Long is a Number but not a Date.
    assertTrue(TypeUtils.isTemporalType(java.sql.Timestamp.class));
    assertTrue(!TypeUtils.isTemporalType(Long.class) && TypeUtils.isNumericType(Long.class));
  }
}
