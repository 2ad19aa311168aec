/*
 * Records where a vertex comes closest to a cubic curve: the nearest sampled point of the curve,
 * keyed by its curve parameter, together with the curve, the squared distance, the smoothed
 * segment and the vertex. All values are set once in the constructor and only read afterwards.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.util.Map;

/**
 * The sample of a curve nearest to a vertex, with its curve parameter as key.
 */
public class CurveLocation implements SegmentLocation {
    private final Map.Entry<Double, Point2d> nearestSample;
    private final CubicCurve2D curve;
    /**
     * The distance is kept squared, which orders candidate samples the same way the true distance
     * would.
     */
    private final double minSquaredDistance;
    private final SmoothedSegment segment;
    private final Vertex vertex;

    public CurveLocation(Map.Entry<Double, Point2d> nearestSample, CubicCurve2D curve, double minSquaredDistance, SmoothedSegment segment, Vertex vertex) {
        this.nearestSample = nearestSample;
        this.curve = curve;
        this.minSquaredDistance = minSquaredDistance;
        this.segment = segment;
        this.vertex = vertex;
    }

    public Map.Entry<Double, Point2d> getNearestSample() {
        return nearestSample;
    }

    public CubicCurve2D getCurve() {
        return curve;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public double getMinSquaredDistance() {
        return minSquaredDistance;
    }
}
