package com.daltevex.treemap.voronoi.smoothing;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.Collections;
import java.util.List;

/**
 * Path2D copy of the given shape, plus the area, vertices and smoothed segments it was built from;
 * these are kept as passed in.
 */
public class SmoothVoronoiCellShape extends Path2D.Float {

    private final Shape shape;

    private final List<Vertex> vertexes;
    private final List<SmoothedSegment> smoothedSegments;


    public double getArea() {
        return area;
    }

    private final double area;

    public SmoothVoronoiCellShape(Shape shape, double area, List<Vertex> vertexes, List<SmoothedSegment> smoothedSegments) {
        // The path geometry is copied from shape here; later changes to shape do not reach this
        // path.
        super(shape);
        this.shape = shape;
        this.area = area;
        this.vertexes = vertexes;
        this.smoothedSegments = smoothedSegments;
    }

    public List<Vertex> getVertexes() {
        return vertexes;
    }

    public List<SmoothedSegment> getSmoothedSegments() {
        return Collections.unmodifiableList(smoothedSegments);
    }


    /**
     * Finds a segment with the given start- and endPoints
     *
     * @param left
     * @param right
     * @return the SmoothedSegment found, or null if it doesn't exist
     */
    public SmoothedSegment getSegment(Vertex left, Vertex right) {

        // Matches in either direction; a segment stored from right to left is returned reversed so
        // its start is always left.
        for (SmoothedSegment smoothedSegment : smoothedSegments) {

            if (smoothedSegment.getStartVertex().equals(left) && smoothedSegment.getEndVertex().equals(right))
                return smoothedSegment;

            if (smoothedSegment.getStartVertex().equals(right) && smoothedSegment.getEndVertex().equals(left))
                return smoothedSegment.reversed();
        }
        // Null when neither orientation matches, including when the list is empty.
        return null;
    }

    @Override
    public String toString() {
        return "A=" + area;
    }
}
