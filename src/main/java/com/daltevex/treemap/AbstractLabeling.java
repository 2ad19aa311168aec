/*
 * Paints a leaf node's label fields inside its rectangle. Fields are grouped by their vertical
 * alignment setting into top, center and bottom bands, which are stacked downward from a top
 * offset. Each band goes through paintLabels twice: first with a null renderer pane, which only
 * measures height, and then with the shared pane, which draws at the chosen position. When no
 * effect colour is set and the label colour is too close to the node colour, the label colour's
 * brightness is shifted. Header spacing and the top and left space default to zero and can be
 * overridden.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.SwingConstants;

abstract class AbstractLabeling<N> implements Labeling<N> {

    /**
     * Fraction of the zoom growth applied to font size: with zoom factor 4, sqrt gives 2, so the
     * size scales by 1 + (2 - 1) * 0.15 = 1.15.
     */
    protected static final float SHARE_OF_ZOOM_FACTOR = 0.15f;

    /**
     * Color difference between label color and node color at or below which the label color is adjusted for contrast.
     */
    protected final static float COLOR_SIMILARITY_THRESHOLD = 0.5f;

    /**
     * Shared pane through which label components are drawn; passing null to paintLabels instead
     * measures without drawing.
     */
    private final CellRendererPane labelRendererPane = new CellRendererPane();

    public int getTopSpace(final TreeMapModel<N> model) {
        return 0;
    }

    public int getLeftSpace(final TreeMapModel<N> model) {
        return 0;
    }

    /**
     * Returns without painting when the model's filter or search hides the node. y tracks the next
     * free row, so each later band is pushed below the earlier ones even when the rectangle is too
     * short for its preferred position.
     */
    public void paintLeaf(final Graphics2D g, final Rectangle r, final N node, final TreeMapView view) {
        final TreeMapModel model = view.getModel();
        if (model.getFilter().isFiltered(node) || model.getSearch().isFiltered(node)) {
            return;
        }

        final List<TreeMapField> labelFields = model.getSettings().getLabelsTreeMapFields();

        if (labelFields != null && !labelFields.isEmpty()) {
            // Labels start below any header space a subclass reserves; the default is 0.
            int top = r.y + Math.round(getTopHeaderSpacing(node, view, model));

            int y = top;
            final List<TreeMapField> topFields = getFieldsByAlignment(model, labelFields, SwingConstants.TOP);
            if (topFields != null) {
                y += paintLabels(g, r, node, view, model, topFields, labelRendererPane, y);
            }

            final List<TreeMapField> centerFields = getFieldsByAlignment(model, labelFields, SwingConstants.CENTER);
            if (centerFields != null) {
                // Measure-only pass with a null pane. Centering example: a 100-pixel-high
                // rectangle with 20 pixels of labels targets top + 40, which is used only if it
                // lies below the top band.
                int centerHeight = paintLabels(g, r, node, view, model, centerFields, null, top);
                int v = top + (r.height - centerHeight) / 2;
                if (v > y) {
                    y = v;
                }
                paintLabels(g, r, node, view, model, centerFields, labelRendererPane, y);
                y += centerHeight;
            }

            final List<TreeMapField> bottomFields = getFieldsByAlignment(model, labelFields, SwingConstants.BOTTOM);
            if (bottomFields != null) {
                int bottomHeight = paintLabels(g, r, node, view, model, bottomFields, null, top);
                // The bottom band aims to end at the rectangle's bottom: height 100 with 30 pixels
                // of labels starts at top + 70, unless earlier bands already reach lower.
                int v = top + (r.height - bottomHeight);
                if (v > y) {
                    y = v;
                }
                paintLabels(g, r, node, view, model, bottomFields, labelRendererPane, y);
                y += bottomHeight;
            }
        }
    }

    /**
     * Collects the fields whose vertical alignment setting equals alignment, in list order;
     * returns null rather than an empty list when none match, and callers treat null as no band.
     */
    private List<TreeMapField> getFieldsByAlignment(final TreeMapModel model, final List<TreeMapField> labelFields, final int alignment) {
        List<TreeMapField> fields = null;
        for (final TreeMapField field : labelFields) {
            if (model.getSettings().getFieldSettings(field).getLabelingVerticalAlignment() == alignment) {
                if (fields == null) {
                    fields = new ArrayList<TreeMapField>();
                }
                fields.add(field);
            }
        }
        return fields;
    }

    public Color getHeaderBackground(final N node, final TreeMapModel model) {
        return model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderBackground();
    }

    /**
     * Returns the total height of the labels laid out from y. A field is skipped when the node is
     * not a leaf, the field is invalid, the foreground is null, the rectangle is 4 pixels wide or
     * less, or the font is taller than the rectangle. The loop stops at the first label whose
     * preferred height would pass the rectangle's bottom, so any later fields are dropped.
     */
    private int paintLabels(final Graphics2D g, final Rectangle r, final N node, final TreeMapView view, final TreeMapModel model, final List<TreeMapField> fields, final CellRendererPane cellRendererPane, int y) {
        int paintedHeight = 0;
        for (TreeMapField field : fields) {
            if (!model.isLeaf(node) || !field.isValid()) continue;

            Color backgroundColor = model.getSettings().getFieldSettings(field).getLabelingEffectColor();
            Color foregroundColor = model.getSettings().getFieldSettings(field).getLabelingForeground();
            Color nodeColor = model.getColor(node);

            if (foregroundColor == null)
                continue;

            // Contrast is adjusted only when no effect background is painted behind the label.
            if (backgroundColor == null && nodeColor != null) {
                foregroundColor = adjustLabelColor(foregroundColor, nodeColor);
            }

            final Font originalFont = model.getSettings().getFieldSettings(field).getLabelingFont();
            if (originalFont.getSize() <= r.height && r.width > 4) {
                // Zoom scales the font by a damped square root; at zoom 1 the size is unchanged,
                // so the original font is reused.
                final float zoomedFontSize = originalFont.getSize2D() * (1f + ((float) Math.sqrt(view.getZoomFactor()) - 1f) * SHARE_OF_ZOOM_FACTOR);
                final Font font = zoomedFontSize != originalFont.getSize2D() ? originalFont.deriveFont(zoomedFontSize) : originalFont;
                if (font.getSize() > r.height) {
                    continue;
                }
                final TreeMapLabelRenderer renderer = view.getLabelRenderer();
                final Component renderComponent = renderer.getTreeMapLabelRendererComponent(view, field, node, new Dimension(r.width, r.height));
                renderComponent.setFont(font);
                renderComponent.setForeground(foregroundColor);
                renderComponent.setBackground(backgroundColor);

                Dimension d = renderComponent.getPreferredSize();
                if (y + d.height > r.y + r.height) {
                    break;
                }

                Rectangle rendererBounds = new Rectangle(r.x, y, r.width, d.height);
                if (cellRendererPane != null) {
                    cellRendererPane.paintComponent(g, renderComponent, view, rendererBounds);
                }
                paintedHeight += d.height;
                y += d.height;
            }
        }

        return paintedHeight;
    }

    /**
     * When the difference from the node colour is at or below the threshold, builds a brighter and
     * a darker variant, each shifted by the shortfall and clamped to 0..1 brightness. It keeps
     * whichever variant has the larger luminance gap to the node colour, and a tie picks the
     * darker one. Example: a difference of 0.2 shifts brightness by 0.3 in each direction.
     */
    protected Color adjustLabelColor(Color foregroundColor, Color nodeColor) {
        float colorSimilarity = ColorHelper.diff(foregroundColor, nodeColor);
        if (colorSimilarity <= COLOR_SIMILARITY_THRESHOLD) {
            final double currentBrightness = ColorHelper.brightness(foregroundColor);
            final Color brighter = ColorHelper.replaceBrightness(foregroundColor, Math.min(1.0, currentBrightness + (COLOR_SIMILARITY_THRESHOLD - colorSimilarity)));
            final Color darker = ColorHelper.replaceBrightness(foregroundColor, Math.max(0.0, currentBrightness - (COLOR_SIMILARITY_THRESHOLD - colorSimilarity)));
            final float nodeBrightness = ColorHelper.luminance(nodeColor);
            final float brighterBrightness = ColorHelper.luminance(brighter);
            final float darkerBrightness = ColorHelper.luminance(darker);

            if (Math.abs(brighterBrightness - nodeBrightness) > Math.abs(darkerBrightness - nodeBrightness)) {
                foregroundColor = brighter;
            } else {
                foregroundColor = darker;
            }
        }
        return foregroundColor;
    }

    /**
     * Hook for reserving header height above the labels; the default reserves none.
     */
    protected float getTopHeaderSpacing(final N node, final TreeMapView view, final TreeMapModel model) {
        return 0;
    }
}
