/*
 * Tests that turning a filled raster into smooth cell shapes gives neighbouring cells one shared
 * smoothed border, and that a child's border along a curved parent follows that curve. convert
 * fills the raster, detects corners, adds the vertexes of a smooth domain, and calls
 * ShapeConverter.getShapeByMarchingSquares, which leaves each cell's shape on its node. spline,
 * points and distance then pick the DoubleSpline segment, flatten it and measure how far points
 * lie from a flattened curve. The second test feeds a shape from one conversion back in as the
 * domain of another.
 */
package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.voronoi.debug.MyMutableTreeMapNode;
import com.daltevex.treemap.voronoi.smoothing.AbstractSmoothedSegment;
import com.daltevex.treemap.voronoi.smoothing.CornerDetector;
import com.daltevex.treemap.voronoi.smoothing.DoubleSpline;
import com.daltevex.treemap.voronoi.smoothing.SmoothVoronoiCellShape;
import com.daltevex.treemap.voronoi.smoothing.SmoothedSegment;
import com.daltevex.treemap.voronoi.smoothing.Vertex;
import org.junit.jupiter.api.Test;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShapeConverterTest {

  /**
   * Fills the domain with cell A above a parabola (or left of x = 30) and cell B elsewhere, then
   * converts the raster as VoronoiAlgorithm.doLayout does.
   */
  private static VoronoiCell[] convert(Shape domain, boolean parabola) {
    VoronoiOutputRaster raster = new VoronoiOutputRaster();
    raster.setDomain(domain);
    // Both cells weigh 0.5 and have a node of size 1; shape() later reads the node's shape.
    VoronoiCell[] cells = {new VoronoiCell(0.5, new MyMutableTreeMapNode("A", 1), null), new VoronoiCell(0.5, new MyMutableTreeMapNode("B", 1), null)};
    Rectangle b = domain.getBounds();
    for (int x = b.x; x < b.x + b.width; x++) {
      for (int y = b.y; y < b.y + b.height; y++) {
        // Pixels reading as the outside marker are left as they are.
        if (raster.get(x, y) != VoronoiCell.outsideDomainCell) {
          // Example: at x = 10, (10 - 30)² = 400 and 400 / 40 = 10, so pixels with y < 30 go to
          // cell A; at x = 30 the bound is y < 20. Without the parabola, the split is the line x =
          // 30.
          raster.set(x, y, cells[(parabola ? y < 20 + (x - 30) * (x - 30) / 40 : x < 30) ? 0 : 1]);
        }
      }
    }
    List<Vertex> corners = CornerDetector.detect(raster, domain);
    if (domain instanceof SmoothVoronoiCellShape) {
      for (Vertex v : ((SmoothVoronoiCellShape) domain).getVertexes()) {
        // A smooth domain's own vertexes join the detected corners, each as a new Vertex whose
        // flag is the inverse of its rectangle-corner state.
        corners.add(new Vertex(v, !v.isRectangleCorner()));
      }
    }
    ShapeConverter.getShapeByMarchingSquares(cells, raster, corners, domain);
    return cells;
  }

  private static SmoothVoronoiCellShape shape(VoronoiCell cell) {
    return (SmoothVoronoiCellShape) cell.getChild().getShape();
  }

  private static SmoothedSegment spline(VoronoiCell cell) {
    // Returns the first DoubleSpline, or null when the shape has none.
    for (SmoothedSegment segment : shape(cell).getSmoothedSegments()) {
      if (segment instanceof DoubleSpline) {
        return segment;
      }
    }
    return null;
  }

  /** Points along the segment, at most 0.01 pixel off its curves. */
  private static List<double[]> points(SmoothedSegment segment) {
    GeneralPath path = new GeneralPath();
    // The path is first moved to the start vertex, so the flattened points begin there.
    path.moveTo(segment.getStartVertex().getLocation().x, segment.getStartVertex().getLocation().y);
    segment.addToGeneralPath(path);
    List<double[]> points = new ArrayList<double[]>();
    for (PathIterator it = new FlatteningPathIterator(path.getPathIterator(null), 0.01); !it.isDone(); it.next()) {
      // After flattening, each entry is a move or a line, with its point in the first two of the
      // six slots.
      double[] point = new double[6];
      it.currentSegment(point);
      points.add(point);
    }
    return points;
  }

  private static double distance(double[] point, List<double[]> line) {
    double min = Double.MAX_VALUE;
    // The minimum over every piece of the polyline; with fewer than two points it stays
    // Double.MAX_VALUE.
    for (int i = 1; i < line.size(); i++) {
      min = Math.min(min, Line2D.ptSegDist(line.get(i - 1)[0], line.get(i - 1)[1], line.get(i)[0], line.get(i)[1], point[0], point[1]));
    }
    return min;
  }

  @Test
  void sharedBorderIsSmoothedOnceAndUsedByBothCells() {
    VoronoiCell[] cells = convert(new Rectangle(60, 60), true);
    SmoothedSegment a = spline(cells[0]), b = spline(cells[1]);
    // Both splines wrap the very same line segment and run in opposite directions, since A's start
    // is B's end.
    assertSame(((AbstractSmoothedSegment) a).getLineSegment(), ((AbstractSmoothedSegment) b).getLineSegment());
    assertSame(a.getStartVertex(), b.getEndVertex());
    assertSame(a.getEndVertex(), b.getStartVertex());
    List<double[]> pa = points(a), pb = points(b);
    // Every flattened point of B lies on A's polyline within 1e-6, so the two drawn borders
    // coincide.
    for (double[] p : pb) {
      assertEquals(0, distance(p, pa), 1e-6);
    }
    // the border bends: its middle lies well off the chord between its vertexes
    double[] mid = pa.get(pa.size() / 2), start = pa.get(0), end = pa.get(pa.size() - 1);
    assertTrue(Line2D.ptLineDist(start[0], start[1], end[0], end[1], mid[0], mid[1]) > 5);
    for (VoronoiCell cell : cells) {
      // Both the shape's area and the polygon's area must equal the cell's current area exactly,
      // with no tolerance.
      assertEquals(cell.getCurrentArea(), shape(cell).getArea());
      assertEquals(cell.getCurrentArea(), VoronoiAlgorithm.calculatePolygonArea(cell.getPolygon()));
    }
  }

  @Test
  void borderAlongACurvedParentFollowsTheParentsCurve() {
    // The first conversion splits 60 by 60 along the parabola; cell A's shape then becomes the
    // domain of a second conversion split at x = 30.
    VoronoiCell parent = convert(new Rectangle(60, 60), true)[0];
    AbstractSmoothedSegment curve = (AbstractSmoothedSegment) spline(parent);
    List<double[]> curvePoints = points(curve);
    for (VoronoiCell child : convert(shape(parent), false)) {
      int following = 0;
      for (SmoothedSegment segment : shape(child).getSmoothedSegments()) {
        // Identity comparison finds segments built on the parent curve's own line segment; each
        // child must have exactly one.
        if (((AbstractSmoothedSegment) segment).getLineSegment() == curve.getLineSegment()) {
          following++;
          // the sub-curve starts on the parent's curve, next to the child's vertex
          for (double[] p : points(segment).subList(1, points(segment).size())) {
            assertEquals(0, distance(p, curvePoints), 0.1);
          }
        }
      }
      assertEquals(1, following);
    }
  }
}
