package com.daltevex.treemap.voronoi.smoothing;

/**
 * Whether a segment is used in the direction it was stored or against it.
 */
public enum SegmentDirection {
    Forward,
    /**
     * Reverse runs from the stored end vertex to the stored start vertex.
     */
    Reverse
}
