package com.daltevex.treemap.voronoi.smoothing;

import java.awt.geom.GeneralPath;

/**
 * A smoothed border between two vertexes.
 */
public interface SmoothedSegment {

    /**
     * A later segment on a path must start where this one ends.
     */
    Vertex getStartVertex();

    Vertex getEndVertex();

    /**
     * Appends this segment to the path, which must stand at the start vertex.
     */
    void addToGeneralPath(GeneralPath generalPath);

    /**
     * The same border, running from the end vertex to the start vertex.
     */
    SmoothedSegment reversed();

    /**
     * Returns the place on this segment nearest to the vertex.
     */
    SegmentLocation getNearestSegmentLocation(Vertex v);

    /**
     * Returns the part of this segment between the two locations, running from a to b.
     */
    SmoothedSegment getSubSegment(SegmentLocation a, SegmentLocation b);
}
