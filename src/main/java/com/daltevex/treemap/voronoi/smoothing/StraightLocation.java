/*
 * Holds the squared distance from a vertex to a straight segment, fixed at construction and read
 * through the SegmentLocation getters.
 */
package com.daltevex.treemap.voronoi.smoothing;

/**
 * The distance of a vertex to a straight segment.
 */
public class StraightLocation implements SegmentLocation {
    private final LinearSegment segment;
    private final double squaredDistance;
    private final Vertex vertex;

    public StraightLocation(LinearSegment segment, double squaredDistance, Vertex vertex) {
        this.segment = segment;
        this.squaredDistance = squaredDistance;
        this.vertex = vertex;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public double getMinSquaredDistance() {
        return squaredDistance;
    }
}
