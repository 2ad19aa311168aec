package com.daltevex.treemap.voronoi.smoothing;

/**
 * A place on a smoothed segment nearest to a vertex.
 */
public interface SegmentLocation {

    Vertex getVertex();

    /**
     * Squared distance, so compare it against squared values.
     */
    double getMinSquaredDistance();
}
