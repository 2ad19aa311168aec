package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.voronoi.smoothing.DoubleSpline;
import com.daltevex.treemap.voronoi.smoothing.LineSegment;
import com.daltevex.treemap.voronoi.smoothing.LineSegmentContainer;
import com.daltevex.treemap.voronoi.smoothing.LinearSegment;
import com.daltevex.treemap.voronoi.smoothing.SegmentDirection;
import com.daltevex.treemap.voronoi.smoothing.SegmentLocation;
import com.daltevex.treemap.voronoi.smoothing.SmoothVoronoiCellShape;
import com.daltevex.treemap.voronoi.smoothing.SmoothedSegment;
import com.daltevex.treemap.voronoi.smoothing.Smoother;
import com.daltevex.treemap.voronoi.smoothing.Vertex;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a Voronoi raster into one shape per cell: traces each cell's pixels into its outline, cuts
 * the outline at the corner vertexes into borders, smooths every border once and joins them.
 */
public class ShapeConverter {

  // Pixel sides in clockwise order (top, right, bottom, left): the direction a side is walked in,
  // its start corner relative to the pixel and the neighbour pixel across it. Corner (i, j) is the
  // top-left corner of pixel (i, j), at (i - 0.5, j - 0.5).
  private static final int[] DX = {1, 0, -1, 0}, DY = {0, 1, 0, -1};
  private static final int[] SX = {0, 1, 1, 0}, SY = {0, 0, 1, 1};
  private static final int[] NX = {0, 1, 0, -1}, NY = {-1, 0, 1, 0};

  /**
   * Traces each cell's pixels into its polygon and sets a SmoothVoronoiCellShape with the cell's
   * pixel count as area on its child. Cells without pixels get no shape.
   */
  public static void getShapeByMarchingSquares(VoronoiCell[] cells, VoronoiOutputRaster raster, List<Vertex> corners, Shape parentShape) {
    Map<VoronoiCell, Integer> index = new IdentityHashMap<VoronoiCell, Integer>();
    List<Map<Long, int[]>> edges = new ArrayList<Map<Long, int[]>>();
    for (int i = 0; i < cells.length; i++) {
      index.put(cells[i], i);
      cells[i].resetCellShapeData();
      edges.add(new LinkedHashMap<Long, int[]>());
    }
    // Recount the pixels, as smoothing the raster moved some, and collect each cell's sides.
    Rectangle b = raster.getDomainBounds();
    for (int y = b.y; y < b.y + b.height; y++) {
      for (int x = b.x; x < b.x + b.width; x++) {
        VoronoiCell c = raster.get(x, y);
        Integer ci = index.get(c);
        if (ci == null) {
          continue;
        }
        c.addPixelForAreaAndCenterOfMassDetermination(x, y);
        for (int d = 0; d < 4; d++) {
          if (raster.get(x + NX[d], y + NY[d]) != c) {
            edges.get(ci).put(key(x + SX[d], y + SY[d], d), new int[]{x, y});
          }
        }
      }
    }
    Map<Integer, LineSegmentContainer> borders = new HashMap<Integer, LineSegmentContainer>();
    for (int i = 0; i < cells.length; i++) {
      if (cells[i].getCurrentArea() > 0) {
        convert(cells[i], i, longestLoop(edges.get(i)), raster, corners, parentShape, cells, index, borders);
      }
    }
  }

  private static long key(int i, int j, int d) {
    return (((i + 1000000L) << 22) + j + 1000000L) * 4 + d;
  }

  /**
   * Chains the sides into closed loops, turning right where two loops touch, and returns the
   * longest one as rows {corner x, corner y, direction, pixel x, pixel y}.
   */
  private static List<int[]> longestLoop(Map<Long, int[]> edges) {
    List<int[]> best = new ArrayList<int[]>();
    while (!edges.isEmpty()) {
      long k = edges.keySet().iterator().next();
      int d = (int) (k & 3);
      int[] p = edges.get(k);
      List<int[]> loop = new ArrayList<int[]>();
      while (p != null) {
        edges.remove(key(p[0] + SX[d], p[1] + SY[d], d));
        loop.add(new int[]{p[0] + SX[d], p[1] + SY[d], d, p[0], p[1]});
        int ex = p[0] + SX[d] + DX[d], ey = p[1] + SY[d] + DY[d];
        int[] next = null;
        for (int t = 1; t >= -1 && next == null; t--) {
          next = edges.get(key(ex, ey, (d + t + 4) % 4));
          if (next != null) {
            d = (d + t + 4) % 4;
          }
        }
        p = next;
      }
      if (loop.size() > best.size()) {
        best = loop;
      }
    }
    return best;
  }

  /**
   * Sets the polygon of one cell, cuts its loop at the vertexes it passes, smooths the borders
   * and sets the shape; falls back to the polygon when smoothing fails.
   */
  private static void convert(VoronoiCell cell, int ci, List<int[]> loop, VoronoiOutputRaster raster, List<Vertex> corners, Shape parentShape,
                              VoronoiCell[] cells, Map<VoronoiCell, Integer> index, Map<Integer, LineSegmentContainer> borders) {
    int n = loop.size();
    Polygon polygon = new Polygon();
    VoronoiCell[] nb = new VoronoiCell[n];
    for (int k = 0; k < n; k++) {
      int[] e = loop.get(k);
      if (e[2] != loop.get((k + n - 1) % n)[2]) {
        polygon.addPoint(e[0], e[1]);
      }
      VoronoiCell c = raster.get(e[3] + NX[e[2]], e[4] + NY[e[2]]);
      nb[k] = index.containsKey(c) ? c : null;
    }
    cell.setPolygon(polygon);
    // A vertex cuts the loop at the nearest corner of a pixel next to it; a vertex of the parent
    // only where the loop runs along the outside on both sides, so it never splits a border.
    Vertex[] cut = new Vertex[n];
    for (Vertex v : corners != null ? corners : new ArrayList<Vertex>()) {
      boolean own = v.getAdjacentCells().contains(cell);
      int best = -1;
      double bestDistance = Double.MAX_VALUE;
      for (int k = 0; k < n; k++) {
        int[] e = loop.get(k);
        for (int m = k; v.isPixelNextToCorner(e[3], e[4]) && m <= k + 1; m++) {
          int[] c = loop.get(m % n);
          double dx = c[0] - 0.5 - v.getLocation().x, dy = c[1] - 0.5 - v.getLocation().y;
          if ((own || nb[m % n] == null && nb[(m + n - 1) % n] == null) && dx * dx + dy * dy < bestDistance) {
            best = m % n;
            bestDistance = dx * dx + dy * dy;
          }
        }
      }
      if (best >= 0 && cut[best] == null) {
        cut[best] = v;
      }
    }
    List<Integer> ks = new ArrayList<Integer>();
    List<Vertex> vertexes = new ArrayList<Vertex>();
    for (int k = 0; k < n; k++) {
      if (cut[k] != null) {
        ks.add(k);
        vertexes.add(cut[k]);
      }
    }
    Shape shape = null;
    try {
      List<SmoothedSegment> segments = new ArrayList<SmoothedSegment>();
      for (int s = 0; ks.size() > 1 && s < ks.size(); s++) {
        segments.add(smooth(cell, ci, loop, nb, ks.get(s), ks.get((s + 1) % ks.size()), cut, parentShape, cells, index, borders));
      }
      GeneralPath path = Smoother.createGeneralPath(segments);
      Rectangle2D r = path.getBounds2D(), d = raster.getDomainBounds();
      double margin = 2 + Math.max(d.getWidth(), d.getHeight()) / 10;
      d = new Rectangle2D.Double(d.getX() - margin, d.getY() - margin, d.getWidth() + 2 * margin, d.getHeight() + 2 * margin);
      if (!segments.isEmpty() && d.contains(r)) {
        shape = new SmoothVoronoiCellShape(path, cell.getCurrentArea(), vertexes, segments);
      }
    } catch (RuntimeException e) {
      shape = null;
    }
    if (shape == null) {
      // The polygon runs along the pixel edges; moved by half a pixel it lies where the pixels do.
      shape = new SmoothVoronoiCellShape(AffineTransform.getTranslateInstance(-0.5, -0.5).createTransformedShape(polygon), cell.getCurrentArea(), vertexes,
                                         new ArrayList<SmoothedSegment>());
    }
    cell.getChild().setShape(shape);
  }

  /**
   * Smooths the border from the loop's side `from` to side `to`: along the outside it follows a
   * smooth parent or is straight, between two cells it is kept once and smoothed as DoubleSpline.
   */
  private static SmoothedSegment smooth(VoronoiCell cell, int ci, List<int[]> loop, VoronoiCell[] nb, int from, int to, Vertex[] cut, Shape parentShape,
                                        VoronoiCell[] cells, Map<VoronoiCell, Integer> index, Map<Integer, LineSegmentContainer> borders) {
    int n = loop.size();
    LineSegment line = new LineSegment();
    line.setStartVertex(cut[from]);
    line.setEndVertex(cut[to]);
    Map<VoronoiCell, Integer> count = new HashMap<VoronoiCell, Integer>();
    VoronoiCell neighbour = null;
    boolean sameX = true, sameY = true;
    int[] last = null;
    for (int k = from; k == from || k % n != to; k++) {
      int[] e = loop.get(k % n);
      if (last == null || last[3] != e[3] || last[4] != e[4]) {
        line.addPoint(e[3], e[4]);
        sameX &= last == null || last[3] == e[3];
        sameY &= last == null || last[4] == e[4];
        last = e;
      }
      Integer c = count.get(nb[k % n]);
      count.put(nb[k % n], c == null ? 1 : c + 1);
      if (count.get(nb[k % n]) > (count.containsKey(neighbour) ? count.get(neighbour) : 0)) {
        neighbour = nb[k % n];
      }
    }
    if (neighbour == null) {
      SmoothedSegment s = parentShape instanceof SmoothVoronoiCellShape ? followParent((SmoothVoronoiCellShape) parentShape, cut[from], cut[to]) : null;
      if (s != null) {
        return s;
      }
      line.setStraight(sameX || sameY);
      return line.isStraight() ? new LinearSegment(line, SegmentDirection.Forward) : new DoubleSpline(line, SegmentDirection.Forward);
    }
    int ni = index.get(neighbour);
    Integer pair = Math.min(ci, ni) * cells.length + Math.max(ci, ni);
    if (!borders.containsKey(pair)) {
      borders.put(pair, new LineSegmentContainer());
    }
    SegmentDirection direction = borders.get(pair).addIfNotContained(line);
    return new DoubleSpline(borders.get(pair).getReference(line), direction);
  }

  /**
   * Returns the part of the parent's segment between the two vertexes, or null when no segment
   * of the parent runs within two pixels of both.
   */
  private static SmoothedSegment followParent(SmoothVoronoiCellShape parent, Vertex a, Vertex b) {
    SmoothedSegment best = parent.getSegment(a, b);
    SegmentLocation la = best == null ? null : best.getNearestSegmentLocation(a), lb = best == null ? null : best.getNearestSegmentLocation(b);
    for (SmoothedSegment s : best == null ? parent.getSmoothedSegments() : new ArrayList<SmoothedSegment>()) {
      try {
        SegmentLocation sa = s.getNearestSegmentLocation(a), sb = s.getNearestSegmentLocation(b);
        if (la == null || Math.max(sa.getMinSquaredDistance(), sb.getMinSquaredDistance()) < Math.max(la.getMinSquaredDistance(), lb.getMinSquaredDistance())) {
          best = s;
          la = sa;
          lb = sb;
        }
      } catch (RuntimeException e) {
        // a degenerate parent segment cannot be followed
      }
    }
    return la == null || Math.max(la.getMinSquaredDistance(), lb.getMinSquaredDistance()) > 4 ? null : best.getSubSegment(la, lb);
  }
}
