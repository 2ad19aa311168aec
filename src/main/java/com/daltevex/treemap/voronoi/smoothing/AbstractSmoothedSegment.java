/*
 * Stores the start vertex, end vertex and line segment that every smoothed segment kind shares,
 * all fixed at construction. The vertices are either read from the line segment in the order a
 * traversal direction gives, or passed in directly when a sub-segment or reversed copy is built.
 */
package com.daltevex.treemap.voronoi.smoothing;

public abstract class AbstractSmoothedSegment implements SmoothedSegment {
    private final Vertex startVertex;
    private final Vertex endVertex;
    private final LineSegment lineSegment;
    
    public AbstractSmoothedSegment(LineSegment lineSegment, SegmentDirection direction) {
        startVertex = lineSegment.getStartVertex(direction);
        endVertex = lineSegment.getEndVertex(direction);
        this.lineSegment = lineSegment;
    }

    public AbstractSmoothedSegment(Vertex startVertex, Vertex endVertex, LineSegment lineSegment) {
        this.startVertex = startVertex;
        this.endVertex = endVertex;
        this.lineSegment = lineSegment;
    }

    public LineSegment getLineSegment() {
        return lineSegment;
    }

    public Vertex getStartVertex() {
        return startVertex;
    }

    public Vertex getEndVertex() {
        return endVertex;
    }
}
