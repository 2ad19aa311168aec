/*
 * Keeps one stored LineSegment per pair of end vertices, matching vertex objects by identity in
 * either orientation, so segments built for the same vertex pair map to one instance.
 */
package com.daltevex.treemap.voronoi.smoothing;

import java.util.ArrayList;
import java.util.List;

public class LineSegmentContainer {
    private final List<LineSegment> segments = new ArrayList<LineSegment>();

    /**
     * Adds the segment only when no stored segment has the same two vertices. Returns Reverse when
     * one is stored with the vertices swapped, and Forward both when newly added and when already
     * stored the same way.
     */
    public SegmentDirection addIfNotContained(LineSegment segment) {
        Vertex startVertex = segment.getStartVertex();
        Vertex endVertex = segment.getEndVertex();
        for (LineSegment s : segments) {
            if (s.getStartVertex() == startVertex && s.getEndVertex() == endVertex) {
                return SegmentDirection.Forward;
            } else if (s.getStartVertex() == endVertex && s.getEndVertex() == startVertex) {
                return SegmentDirection.Reverse;
            }
        }
        segments.add(segment);
        return SegmentDirection.Forward;
    }

    public LineSegment getReference(LineSegment segment) {
        // LineSegment does not override equals, so this first looks for the same instance and then
        // falls back to vertex matching; null means no match is stored.
        if (segments.contains(segment)) {
            return segment;
        }
        Vertex startVertex = segment.getStartVertex();
        Vertex endVertex = segment.getEndVertex();
        for (LineSegment s : segments) {
            if (s.getStartVertex() == startVertex && s.getEndVertex() == endVertex) {
                return s;
            } else if (s.getStartVertex() == endVertex && s.getEndVertex() == startVertex) {
                return s;
            }
        }
        return null;
    }
}
