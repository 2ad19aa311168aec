/*
 * Paints treemap nodes: it chooses how many passes to run and the order of nodes in each pass,
 * shifts leaf rectangles up and left in proportion to a height field, and paints each leaf's
 * background (an image, an icon or a scaled text label) and its label. paintBackground and
 * paintLabel both draw through getRenderedShape, so both use the same shifted shape as their clip.
 * Both paint a node only on the pass numbered pathLength - 1. The image view and icon label are
 * static, so every instance shares them, and each paint sets its value again before drawing.
 */
package com.daltevex.treemap;

import com.daltevex.utils.TypeUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Abstract rendering.
 *
 */
abstract class AbstractRendering<N> implements Rendering<N> {
  /**
   * A label color whose ColorHelper.diff from the node's background is at most this value has its
   * brightness pushed away from the background in adjustLabelColor.
   */
  protected static final float COLOR_SIMILARITY_THRESHOLD = .5f;
  /**
   * Lets the reused Swing components below paint straight into the given Graphics without
   * belonging to a visible component hierarchy.
   */
  private final CellRendererPane rendererPane = new CellRendererPane();
  /**
   * Images are drawn at half opacity, and the panel is non-opaque so the node's fill shows around
   * and through the image.
   */
  private final static BufferedImageView imageView = new BufferedImageView();
  static {
    imageView.setAlpha(.5f);
    imageView.setOpaque(false);
  }
  private final static JLabel iconLabel = new JLabel();
  static {
    iconLabel.setHorizontalAlignment(JLabel.CENTER);
  }

  /**
   * Returns 2 when the height field is valid and numeric or temporal, otherwise 1. This is the
   * same condition under which getRenderedShape offsets leaves, so the extra pass exists only when
   * shapes are raised.
   */
  public int getPasses(final TreeMapModel<N> model) {
    final TreeMapField heightTreeMapField = model.getSettings().getHeightTreeMapField();
    if (heightTreeMapField.isValid() && (TypeUtils.isNumericType(heightTreeMapField.getType()) || TypeUtils.isTemporalType(heightTreeMapField.getType()))) {
      return 2;
    } else {
      return 1;
    }
  }

  /**
   * Pass 0 returns the whole subtree in preorder. Any later pass returns only the leaves, sorted
   * so that the leaves nearest the top-left are painted first.
   */
  public Iterable<N> getOrder(final TreeMapView<N> view, final N node, final int pass) {
    switch (pass) {
      case 0 : {
        // pre-order traversal
        return view.getModel().preorderEnumeration(node);
      }
      default : {
        final List<N> list = new ArrayList<N>();
        for (N n : view.getModel().preorderEnumeration(node)) {
          if (view.getModel().isLeaf(n)) {
            list.add(n);
          }
        }
        // The sort key is the center x divided by the width plus the center y divided by the
        // height. For example, on a 200x100 dimension a center at (100,50) scores 0.5+0.5=1.0, and
        // one at (20,80) scores 0.1+0.8=0.9, so the second is painted first. Leaves with no screen
        // shape sort before every leaf that has one.
        Collections.sort(list, new Comparator<N>() {
          public int compare(final N o1, final N o2) {
            final Shape shape1 = view.getScreenShape(o1);
            final Shape shape2 = view.getScreenShape(o2);
            if (shape1 == null) {
              if (shape2 == null) {
                return 0;
              } else {
                return -1;
              }
            } else {
              if (shape2 == null) {
                return 1;
              } else {
                final Dimension dimension = view.getModel().getSettings().getDimension();
                if (dimension != null) {
                  final double width = dimension.getWidth();
                  final double height = dimension.getHeight();
                  final double d1 = shape1.getBounds2D().getCenterX() / width + shape1.getBounds2D().getCenterY() / height;
                  final double d2 = shape2.getBounds2D().getCenterX() / width + shape2.getBounds2D().getCenterY() / height;
                  return Double.compare(d1, d2);
                } else {
                  // With no dimension set, the raw pixel sums of the center coordinates are
                  // compared instead.
                  return Double.compare(shape1.getBounds2D().getCenterX() + shape1.getBounds2D().getCenterY(), shape2.getBounds2D().getCenterX() + shape2.getBounds2D().getCenterY());
                }
              }
            }
          }
        });

        return list;
      }
    }
  }

  /**
   * Leaves with a usable height value have their rectangle moved up and left by -zoom *
   * maximumHeight * min(width, height) * factor, where factor = |(value - min) / (max - min)|. For
   * example, zoom 1, maximum height 0.05, a 400x300 dimension and factor 0.5 give -7.5, which the
   * int cast truncates to -7. Every other case, including non-Rectangle shapes and null value, min
   * or max, returns screenShape unchanged.
   */
  public Shape getRenderedShape(final TreeMapView<N> view, final TreeMapModel<N> model, final N node, final Shape screenShape) {
    if (model.isLeaf(node)) {
      final TreeMapField heightTreeMapField = model.getSettings().getHeightTreeMapField();
      if (heightTreeMapField.isValid() && (TypeUtils.isNumericType(heightTreeMapField.getType()) || TypeUtils.isTemporalType(heightTreeMapField.getType()))) {
        final Double min = model.getNumericMin(heightTreeMapField);
        final Double max = model.getNumericMax(heightTreeMapField);
        final Object value = model.getValueAt(node, heightTreeMapField.getIndex());
        if (value != null && max != null && min != null) {
          // A value that is neither a Number nor a Date counts as 0. A Date uses its epoch
          // milliseconds.
          double d = 0;
          if (value instanceof Number) {
            d = ((Number) value).doubleValue();
          } else if (value instanceof Date) {
            d = ((Date) value).getTime();
          }
          final double interval = max - min;
          final double factor = Math.abs((d - min) / interval);
          if (screenShape instanceof Rectangle) {
            // The rectangle is cloned, so translating it leaves the view's own screen shape
            // untouched.
            final Rectangle s = (Rectangle) ((Rectangle) screenShape).clone();
            final int offset = (int) (-view.getZoomFactor() * view.getModel().getSettings().getMaximumHeight() * Math.min(model.getSettings().getDimension().getWidth(), model.getSettings().getDimension().getHeight()) * factor);
            s.translate(offset, offset);
            return s;
          }
        }
      }
    }

    return screenShape;
  }

  public void paintBackground(final Graphics2D graphics, final TreeMapView<N> view, final N node, final int pass, final int pathLength, final Rectangle r, final Shape screenShape) {
    if (pass == pathLength - 1) {
      final TreeMapModel<N> model = view.getModel();
      final Shape s = getRenderedShape(view, model, node, screenShape);
      final Rectangle bounds = s.getBounds();
      // The caller's clip is saved here and restored at the end, so that clipping to this node
      // does not confine later painting.
      final Shape clipShape = graphics.getClip();
      graphics.clip(s);
      final TreeMapField backgroundTreeMapField = model.getSettings().getBackgroundTreeMapField();
      // Backgrounds are painted only for leaves whose shifted bounds are larger than 1 pixel in
      // both directions.
      if (model.isLeaf(node) && backgroundTreeMapField.isValid() && bounds.width > 1 && bounds.height > 1) {
        // The declared type of the background field picks the renderer: a BufferedImage is scaled
        // to fit, an Icon is centered, and any other type becomes a text label.
        if (BufferedImage.class.isAssignableFrom(backgroundTreeMapField.getType())) {
          imageView.setImage((BufferedImage) model.getValueAt(node, backgroundTreeMapField.getIndex()));
          rendererPane.paintComponent(graphics, imageView, view, bounds);
        } else if (Icon.class.isAssignableFrom(backgroundTreeMapField.getType())) {
          iconLabel.setIcon((Icon) model.getValueAt(node, backgroundTreeMapField.getIndex()));
          iconLabel.setText(null);
          rendererPane.paintComponent(graphics, iconLabel, view, bounds);
        } else {
          final Font preferredFont = view.getModel().getSettings().getFieldSettings(backgroundTreeMapField).getLabelingFont();
          // Text is tried only when the bounds are wider than 5 pixels and at least as tall as the
          // base font size.
          if (bounds.width > 5 && bounds.height >= preferredFont.getSize2D()) {
            JComponent rendererComponent = view.getLabelRenderer().getTreeMapLabelRendererComponent(view, backgroundTreeMapField, node, new Dimension(bounds.width, bounds.height));
            Color effectColor = model.getSettings().getFieldSettings(backgroundTreeMapField).getLabelingEffectColor();
            float adjust = 1;
            Color foreground = model.getSettings().getFieldSettings(backgroundTreeMapField).getLabelingForeground();

            Color backgroundColor = model.getColor(node);
            // The foreground is adjusted against the node's color only when no effect color is
            // set.
            if (foreground != null && effectColor == null && backgroundColor != null) {
              foreground = adjustLabelColor(foreground, backgroundColor);
            }

            rendererComponent.setFont(preferredFont);
            rendererComponent.setForeground(foreground);
            rendererComponent.setBackground(effectColor);
            Dimension labelPreferredSize = rendererComponent.getPreferredSize();
            // scaleFactor is the ratio between the shape and the label at base size, taken on the
            // tighter axis. For example, bounds of 200x40 and a preferred size of 100x20 give
            // min(2, 2) = 2, so a 12pt base font becomes 24pt.
            float scaleFactor = Math.min((float) s.getBounds().getWidth() / (float) labelPreferredSize.getWidth(), (float) s.getBounds().getHeight() / (float) labelPreferredSize.getHeight());
            float widthFactor = adjust * scaleFactor;
            float fontSize = preferredFont.getSize2D() * widthFactor;
            // When the rendering is not WordWrap, the font never shrinks below its base size. Only
            // WordWrap labels can shrink.
            if (view.getModel().getSettings().getFieldSettings(backgroundTreeMapField).getLabelingRendering() != EnhancedJLabel.Rendering.WordWrap) {
              fontSize = Math.max(preferredFont.getSize2D(), preferredFont.getSize2D() * widthFactor);
            }

            // A label that would need a font below a quarter of the base size is not painted at
            // all. Non-WordWrap labels always pass this test.
            if (fontSize >= preferredFont.getSize2D() / 4f) {
              rendererComponent.setFont(preferredFont.deriveFont(fontSize));
              if (view.getModel().getSettings().getFieldSettings(backgroundTreeMapField).getLabelingRendering() != EnhancedJLabel.Rendering.WordWrap) {
                rendererComponent.setFont(scaleFontToFit(bounds, preferredFont, rendererComponent, fontSize));
              }
              // The label is measured again because its font may have changed since the first
              // measurement.
              labelPreferredSize = rendererComponent.getPreferredSize();

              // For alignments other than TOP, CENTER and BOTTOM, y stays 0. CENTER and BOTTOM
              // fall back to the top edge when the label is taller than the bounds.
              int y = 0;
              switch (model.getSettings().getFieldSettings(backgroundTreeMapField).getLabelingVerticalAlignment()) {
                case SwingConstants.TOP: {
                  y = bounds.y;
                  break;
                }
                case SwingConstants.CENTER: {
                  if (bounds.height > labelPreferredSize.height) {
                    y = bounds.y + ((bounds.height - labelPreferredSize.height) / 2);
                  } else {
                    y = bounds.y;
                  }
                  break;
                }
                case SwingConstants.BOTTOM: {
                  if (bounds.height > labelPreferredSize.height) {
                    y = bounds.y + (bounds.height - labelPreferredSize.height);
                  } else {
                    y = bounds.y;
                  }
                  break;
                }
              }

              // A non-WordWrap label is painted at least as wide as the bounds. A WordWrap label
              // keeps its own preferred width.
              int width;
              if (view.getModel().getSettings().getFieldSettings(backgroundTreeMapField).getLabelingRendering() != EnhancedJLabel.Rendering.WordWrap) {
                width = Math.max(bounds.width, labelPreferredSize.width);
              } else {
                width = labelPreferredSize.width;
              }
              rendererPane.paintComponent(graphics, rendererComponent, view, bounds.x, y, width, labelPreferredSize.height);
            }
          }
        }
      }
      graphics.setClip(clipShape);
    }
  }

  /**
   * Measures the label's content size (insets removed) at fontSize, then scales fontSize by
   * available/preferred on the tighter axis, never going below fontSize. For example, fontSize 10,
   * content 50x12 and available 150x24 give min(30, 20) = 20. The component is left at fontSize,
   * and the caller applies the returned font.
   */
  public static Font scaleFontToFit(Rectangle bounds, Font baseFont, JComponent labelComponent, float fontSize) {
    labelComponent.setFont(baseFont.deriveFont(fontSize));
    Insets insets = labelComponent.getInsets();
    double preferredWidth = labelComponent.getPreferredSize().getWidth() - insets.left - insets.right;
    double preferredHeight = labelComponent.getPreferredSize().getHeight() - insets.top - insets.bottom;
    float availableWidth = bounds.width - insets.left - insets.right;
    float availableHeight = bounds.height - insets.top - insets.bottom;
    return baseFont.deriveFont(Math.max(fontSize, Math.min(availableWidth * fontSize / (float) preferredWidth, availableHeight * fontSize
      / (float) preferredHeight)));
  }

  /**
   * Painting is delegated to the Labeling of the node's group-by field. A shape that is not a
   * Rectangle2D gets the central half of its bounds instead: bounds (0,0,100,80) give
   * (25,20,50,40).
   */
  public void paintLabel(final Graphics2D graphics, final TreeMapView<N> view, final N node, final int pass, final int pathLength, final Rectangle r, final Shape screenShape) {
    if (pass == pathLength - 1) {
      final TreeMapModel<N> model = view.getModel();
      final Shape s = getRenderedShape(view, model, node, screenShape);
      final Rectangle bounds = s.getBounds();
      final Shape clipShape = graphics.getClip();
      graphics.clip(s);
      if (s instanceof Rectangle2D) {
        model.getSettings().getFieldSettings(model.getGroupByField(node)).getLabeling().paintLeaf(graphics, bounds, node, view);
      } else {
        final Rectangle lr = new Rectangle(bounds.x + bounds.width / 2 / 2, bounds.y + bounds.height / 2 / 2, bounds.width / 2, bounds.height / 2);
        model.getSettings().getFieldSettings(model.getGroupByField(node)).getLabeling().paintLeaf(graphics, lr, node, view);
      }
      graphics.setClip(clipShape);
    }
  }

  /**
   * A panel that draws its image scaled to fit, keeping the aspect ratio, centered, with the given
   * alpha composite.
   */
  private static class BufferedImageView extends JPanel {
    private BufferedImage image;
    private float alpha = 1;

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      if (image != null) {
        final Graphics2D g2 = (Graphics2D) g;
        final Dimension size = getSize();
        // For example, a 200x100 panel and a 400x400 image give min(0.5, 0.25) = 0.25, so the
        // image is drawn at 100x100 with its left edge at x = 50.
        final double factor = Math.min(size.getWidth() / image.getWidth(this), size.getHeight() / image.getHeight(this));
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        int width = (int) (image.getWidth(this) * factor);
        int height = (int) (image.getHeight(this) * factor);
        g2.drawImage(image, (size.width - width) / 2, (size.height - height) / 2, width, height, this);
      }
    }

    public void setImage(BufferedImage image) {
      this.image = image;
    }

    public void setAlpha(float alpha) {
      this.alpha = alpha;
    }
  }

  /**
   * When the two colors differ by at most the threshold, builds a lighter and a darker variant
   * shifted by the shortfall, with brightness clamped to 0..1. It keeps whichever variant's
   * luminance is further from the background's, and the darker one on a tie. For example, diff 0.2
   * and brightness 0.6 give candidates at 0.9 and 0.3.
   */
  protected Color adjustLabelColor(Color labelColor, Color backgroundColor) {
    float diff = ColorHelper.diff(labelColor, backgroundColor);
    if (diff <= COLOR_SIMILARITY_THRESHOLD) {
      double brightness = ColorHelper.brightness(labelColor);
      Color adjusted1 = ColorHelper.replaceBrightness(labelColor, Math.min(1d, brightness + (COLOR_SIMILARITY_THRESHOLD - diff)));
      Color adjusted2 = ColorHelper.replaceBrightness(labelColor, Math.max(0d, brightness - (COLOR_SIMILARITY_THRESHOLD - diff)));
      float backgroundLuminance = ColorHelper.luminance(backgroundColor);
      if (Math.abs(ColorHelper.luminance(adjusted1) - backgroundLuminance) > Math.abs(ColorHelper.luminance(adjusted2) - backgroundLuminance)) {
        labelColor = adjusted1;
      } else {
        labelColor = adjusted2;
      }
    }
    return labelColor;
  }

}
