/*
 * Tests smoothed segments on one fixed cubic curve. It checks that getSubSegment between two
 * nearest-location lookups gives the part of the curve between those points. It also checks that a
 * SmoothVoronoiCellShape asked for a segment in reverse gives one starting at the asked vertex. at
 * evaluates the curve with Smoother.getBezierLocation, vertex places a Vertex there, and curve
 * reads back the single cubic that a segment adds to a path.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;
import org.junit.jupiter.api.Test;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class SmoothedSegmentTest {

  /** Sampled at 283 parameters k / 282, as its bounds are 100 by 100. */
  private static final CubicCurve2D CURVE = new CubicCurve2D.Double(0, 0, 0, 100, 100, 100, 100, 0);

  private static Point2d at(double t) {
    Point2d p = new Point2d();
    Smoother.getBezierLocation(CURVE, t, p);
    return p;
  }

  private static Vertex vertex(double t) {
    return new Vertex(at(t).x, at(t).y, true);
  }

  /** The segment's one cubic curve, as it adds itself to a path. */
  private static CubicCurve2D curve(SmoothedSegment segment) {
    GeneralPath path = new GeneralPath();
    segment.addToGeneralPath(path);
    double[] p = new double[6], c = new double[6];
    PathIterator it = path.getPathIterator(null);
    // The first path entry supplies the start point; the next must be a cubic, whose three points
    // complete the curve.
    it.currentSegment(p);
    it.next();
    assertEquals(PathIterator.SEG_CUBICTO, it.currentSegment(c));
    return new CubicCurve2D.Double(p[0], p[1], c[0], c[1], c[2], c[3], c[4], c[5]);
  }

  @Test
  void subSegmentIsTheCurveBetweenTheTwoLocations() {
    // The midpoint parameter is (70 + 200) / 2 / 282 = 135 / 282, so the sub-curve's t = 0.5
    // should land at at(135 / 282).
    Vertex a = vertex(70 / 282d), b = vertex(200 / 282d);
    // far is a second curve along y = 0; the DoubleSpline's sub-segment must still match CURVE.
    CubicCurve2D far = new CubicCurve2D.Double(100, 0, 130, 0, 160, 0, 200, 0);
    SmoothedSegment[] segments = {new SingleSpline(CURVE, vertex(0), vertex(1), null), new DoubleSpline(CURVE, far, vertex(0), vertex(1), null)};
    for (SmoothedSegment segment : segments) {
      Point2d middle = new Point2d();
      // The locations are passed b first, then a, and the sub-curve's middle must still match
      // within 1e-3.
      Smoother.getBezierLocation(curve(segment.getSubSegment(segment.getNearestSegmentLocation(b), segment.getNearestSegmentLocation(a))), 0.5, middle);
      assertEquals(at(135 / 282d).x, middle.x, 1e-3);
      assertEquals(at(135 / 282d).y, middle.y, 1e-3);
    }
  }

  @Test
  void segmentFoundBackwardsStartsAtTheAskedVertex() {
    Vertex start = vertex(0), end = vertex(1);
    SmoothVoronoiCellShape shape = new SmoothVoronoiCellShape(CURVE, 1, Arrays.asList(start, end), Arrays.<SmoothedSegment>asList(new SingleSpline(CURVE, start, end, null)));
    SmoothedSegment back = shape.getSegment(end, start);
    assertSame(end, back.getStartVertex());
    assertSame(start, back.getEndVertex());
    // The reversed curve starts at CURVE's end point (100, 0).
    assertEquals(CURVE.getP2(), curve(back).getP1());
    // vertexes at one location are one in a hash set, as they are equal
    assertEquals(1, new HashSet<Vertex>(Arrays.asList(start, vertex(0))).size());
  }
}
