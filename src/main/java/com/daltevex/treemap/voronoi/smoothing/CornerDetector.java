/*
 * Scans a Voronoi output raster for points where three or more cells meet and returns them as
 * vertices. For each pixel of the raster's domain bounds that the target shape contains, detect
 * reads its 3x3 neighbourhood. Each 2x2 block of that neighbourhood with at least three distinct
 * cells becomes a vertex at the block's shared corner, through addCornerVertex and
 * createCornerVertex. When the target is a Rectangle, the four corner pixels of the bounds also
 * yield boundary vertices.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2i;
import com.daltevex.treemap.voronoi.VoronoiCell;
import com.daltevex.treemap.voronoi.VoronoiOutputRaster;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class CornerDetector {
    /**
     * Shared by all calls to detect and reused for every 2x2 block, so its contents hold only
     * until the next collectCells call.
     */
    static final List<VoronoiCell> cellBuffer = new ArrayList<VoronoiCell>(9);

    public static List<Vertex> detect(VoronoiOutputRaster raster, Shape target) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        List<Vertex> corners = new ArrayList<Vertex>(100);

        Point2i n = new Point2i();
        Point2i ne = new Point2i();
        Point2i c = new Point2i();
        Point2i e = new Point2i();
        Point2i s = new Point2i();
        Point2i se = new Point2i();
        Point2i w = new Point2i();
        Point2i sw = new Point2i();
        Point2i nw = new Point2i();

        CellWithLocation n_cwl = new CellWithLocation();
        CellWithLocation ne_cwl = new CellWithLocation();
        CellWithLocation c_cwl = new CellWithLocation();
        CellWithLocation e_cwl = new CellWithLocation();
        CellWithLocation s_cwl = new CellWithLocation();
        CellWithLocation se_cwl = new CellWithLocation();
        CellWithLocation w_cwl = new CellWithLocation();
        CellWithLocation sw_cwl = new CellWithLocation();
        CellWithLocation nw_cwl = new CellWithLocation();


        Rectangle bounds = raster.getDomainBounds();
        // Coordinates start at the domain bounds' origin and cover the raster's width and height;
        // pixels outside the target shape are skipped entirely.
        for (int x = bounds.x; x < bounds.x + width; ++x) {
            for (int y = bounds.y; y < bounds.y + height; ++y) {
                if (target.contains(x, y)) {
                    n.set(x, y - 1);
                    ne.set(x + 1, y - 1);
                    c.set(x, y);
                    e.set(x + 1, y);
                    s.set(x, y + 1);
                    se.set(x + 1, y + 1);
                    w.set(x - 1, y);
                    sw.set(x - 1, y + 1);
                    nw.set(x - 1, y - 1);
                    VoronoiCell nCell = raster.get(n);
                    VoronoiCell neCell = raster.get(ne);
                    VoronoiCell cCell = raster.get(c);
                    VoronoiCell eCell = raster.get(e);
                    VoronoiCell sCell = raster.get(s);
                    VoronoiCell seCell = raster.get(se);
                    VoronoiCell wCell = raster.get(w);
                    VoronoiCell swCell = raster.get(sw);
                    VoronoiCell nwCell = raster.get(nw);

                    n_cwl.set(nCell, n);
                    ne_cwl.set(neCell, ne);
                    c_cwl.set(cCell, c);
                    e_cwl.set(eCell, e);
                    s_cwl.set(sCell, s);
                    se_cwl.set(seCell, se);
                    w_cwl.set(wCell, w);
                    sw_cwl.set(swCell, sw);
                    nw_cwl.set(nwCell, nw);

                    // c - e - s - se
                    addCornerVertex(corners, c_cwl, e_cwl, s_cwl, se_cwl);

                    // The block to the lower right (c, e, s, se) is checked for every pixel. The
                    // blocks above, to the left and to the upper left are checked only when the
                    // north or west neighbour (or both) has no cell or is the outside-domain cell,
                    // as along the domain's top and left edges.
                    boolean hasN = nCell == null || nCell == VoronoiCell.outsideDomainCell;
                    boolean hasW = wCell == null || wCell == VoronoiCell.outsideDomainCell;

                    // n - ne - c - e
                    if (hasN) {
                        addCornerVertex(corners, n_cwl, ne_cwl, c_cwl, e_cwl);
                    }

                    // w  - c  - sw - s
                    if (hasW) {
                        addCornerVertex(corners, w_cwl, c_cwl, sw_cwl, s_cwl);
                    }

                    // nw - n - w - c
                    if (hasN && hasW) {
                        addCornerVertex(corners, nw_cwl, n_cwl, w_cwl, c_cwl);
                    }



                    // Only for a Rectangle target, the pixels at the four corners of the raster's
                    // domain bounds (not of the target) get a vertex half a pixel outward; e.g.
                    // the top-left pixel (bx, by) gives a vertex at (bx - 0.5, by - 0.5).
                    if (target instanceof Rectangle) {
                        boolean isLeftAtTarget = x == bounds.x;
                        boolean isRightAtTarget = x == (bounds.x + width - 1);
                        boolean isTopAtTarget = y == bounds.y;
                        boolean isBottomAtTarget = y == (bounds.y + height - 1);

                        if (isTopAtTarget && isLeftAtTarget) {
                            addBoundaryVertex(corners, c_cwl, -0.5, -0.5);
                        }
                        if (isTopAtTarget && isRightAtTarget) {
                            addBoundaryVertex(corners, c_cwl, 0.5, -0.5);
                        }
                        if (isBottomAtTarget && isLeftAtTarget) {
                            addBoundaryVertex(corners, c_cwl, -0.5, 0.5);
                        }
                        if (isBottomAtTarget && isRightAtTarget) {
                            addBoundaryVertex(corners, c_cwl, 0.5, 0.5);
                        }
                    }
                }
            }
        }
        return corners;
    }

    /**
     * Registers the cell twice: at its own pixel and at the pixel one step toward the offset. The
     * signum turns -0.5 into -1 and 0.5 into 1.
     */
    private static void addBoundaryVertex(List<Vertex> vertices, CellWithLocation cellWithLocation, double offsetX, double offsetY) {
        Point2i location = cellWithLocation.getLocation();
        Vertex v = new Vertex(location.x + offsetX, location.y + offsetY, false, true, false);
        v.addAdjacentCellPixel(cellWithLocation);
        // E.g. pixel (10, 0) with offset (0.5, -0.5) gives a vertex at (10.5, -0.5) and a second
        // entry at pixel (11, -1).
        v.addAdjacentCellPixel(cellWithLocation.getCell(), location.x + (int) Math.signum(offsetX), location.y + (int) Math.signum(offsetY));
        vertices.add(v);
    }

    /**
     * A vertex is emitted only when the block's four cells hold three or four distinct values,
     * compared with equals; e.g. cells A, A, B, C give [A, B, C] and a vertex, while A, B, A, B
     * give two and none. A null cell counts as one of the values.
     */
    private static void addCornerVertex(List<Vertex> corners, CellWithLocation cellA, CellWithLocation cellB, CellWithLocation cellC, CellWithLocation cellD) {
        List<VoronoiCell> cells = collectCells(cellA.getCell(), cellB.getCell(), cellC.getCell(), cellD.getCell(), cellBuffer);
        if (cells.size() >= 3) {
            createCornerVertex(cells, corners, cellA, cellB, cellC, cellD);
        }
    }

    /**
     * In every call from detect the first pixel is the block's top-left, so p + 0.5 is the point
     * shared by all four pixels. The vertex is flagged as outside when any block cell is the
     * outside-domain cell, and it records all four pixels even where cells repeat.
     */
    private static void createCornerVertex(List<VoronoiCell> cells, List<Vertex> corners, CellWithLocation negativeCell, CellWithLocation... positiveCells) {
        boolean outside = touchesOutsideDomain(cells);
        Point2i p = negativeCell.getLocation();
        Vertex v = new Vertex(p.x + 0.5d, p.y + 0.5d, outside);
        v.addAdjacentCellPixel(negativeCell);
        for (CellWithLocation cellWithLocation : positiveCells) {
            v.addAdjacentCellPixel(cellWithLocation);
        }
        corners.add(v);
    }

    /**
     * The first cell is always added and the others only if absent, giving distinct cells in
     * first-seen order; the returned list is the container itself.
     */
    private static List<VoronoiCell> collectCells(VoronoiCell c1, VoronoiCell c2, VoronoiCell c3, VoronoiCell c4, List<VoronoiCell> container) {
        container.clear();
        container.add(c1);
        addIfAbsent(c2, container);
        addIfAbsent(c3, container);
        addIfAbsent(c4, container);
        return container;
    }

    private static boolean touchesOutsideDomain(List<VoronoiCell> cells) {
        for (VoronoiCell cell : cells) {
            if (cell == VoronoiCell.outsideDomainCell) {
                return true;
            }
        }
        return false;
    }

    private static <T> void addIfAbsent(T obj, List<T> container) {
        if (!container.contains(obj)) {
            container.add(obj);
        }
    }
}
