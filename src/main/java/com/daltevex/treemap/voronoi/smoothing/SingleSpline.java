/*
 * Wraps one cubic Bezier curve as a smoothed segment between two vertices. Nearest-location
 * queries go through Smoother against samples of the curve that are built on first use and cached.
 * getSubSegment cuts the curve between two curve locations into a new SingleSpline.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.util.Map;

public class SingleSpline extends AbstractSmoothedSegment {

    private final CubicCurve2D curve;
    private Map<Double, Point2d> samples;

    public SingleSpline(CubicCurve2D curve, Vertex startVertex, Vertex endVertex, LineSegment lineSegment) {
        super(startVertex, endVertex, lineSegment);
        this.curve = curve;
    }

    public void addToGeneralPath(GeneralPath generalPath) {        
        // With connect true, a non-empty path gets a line from its current point to the curve
        // start, while on an empty path the curve's initial moveTo is kept.
        generalPath.append(curve, true);
    }

    /**
     * Control points are flipped, and so are the start and end vertices.
     */
    @Override
    public SmoothedSegment reversed() {
        final CubicCurve2D newCurve = Smoother.newCubicCurve2D(curve.getClass());
        newCurve.setCurve(curve.getP2(), curve.getCtrlP2(), curve.getCtrlP1(), curve.getP1());
        return new SingleSpline(newCurve, getEndVertex(), getStartVertex(), getLineSegment());
    }

    private Map<Double, Point2d> getSamples() {
        if (samples == null) {
            samples = Smoother.createSamples(curve);
        }
        return samples;
    }

    @Override
    public SegmentLocation getNearestSegmentLocation(Vertex v) {
        return Smoother.getNearestCurveLocation(v, curve, getSamples(), this);
    }

    @Override
    public SmoothedSegment getSubSegment(SegmentLocation a, SegmentLocation b) {
        // Returns null unless both locations are CurveLocations. The location nearer P1 fixes the
        // first cut, and the other is mapped onto that piece for the second. The result is
        // reversed only when b was the nearer one, matching the a-then-b vertex order given to it.
        if (a instanceof CurveLocation && b instanceof CurveLocation) {
            CurveLocation curveLocA = (CurveLocation) a;
            CurveLocation curveLocB = (CurveLocation) b;
            CurveLocation closer = Smoother.getTheOneCloserToP1(curveLocA, curveLocB, curve);
            boolean swap = closer != curveLocA;
            CurveLocation first = swap ? curveLocA : curveLocB;
            CubicCurve2D newCurve = Smoother.getSubCurveToP2(closer, curve);
            newCurve = Smoother.getSubCurveFromP1(Smoother.getLocationOnSubCurveToP2(first, closer), newCurve);
            if (swap) {
                Smoother.reverse(newCurve);
            }
            return new SingleSpline(newCurve, a.getVertex(), b.getVertex(), getLineSegment());
        } else {
            return null;
        }
    }
}
