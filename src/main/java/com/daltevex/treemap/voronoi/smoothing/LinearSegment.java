/*
 * A straight smoothed segment between its two vertices: drawing adds a line to the end vertex,
 * reversing swaps the vertices, and a sub-segment is a new straight segment between the two
 * locations' vertices. Nearest-location queries compute the squared distance from a vertex to the
 * segment using three scratch vectors kept in fields and overwritten on every call.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.Vector2d;

import java.awt.geom.GeneralPath;

public class LinearSegment extends AbstractSmoothedSegment {
    
    private final Vector2d edgeVector = new Vector2d();
    private final Vector2d pointVector = new Vector2d();
    private final Vector2d endVector = new Vector2d();

    public LinearSegment(LineSegment lineSegment, SegmentDirection direction) {
        super(lineSegment, direction);
    }

    public LinearSegment(Vertex v1, Vertex v2, LineSegment lineSegment) {
        super(v1, v2, lineSegment);
    }

    /**
     * Assumes the path's current point is already at the start vertex; on an empty GeneralPath
     * lineTo throws IllegalPathStateException.
     */
    public void addToGeneralPath(GeneralPath generalPath) {
        Point2d p2 = getEndVertex().getLocation();
        generalPath.lineTo(p2.x, p2.y);
    }

    @Override
    public SmoothedSegment reversed() {
        return new LinearSegment(getEndVertex(), getStartVertex(), getLineSegment());
    }

    @Override
    public SegmentLocation getNearestSegmentLocation(Vertex v) {
        Vertex segmentStart = getStartVertex();
        Vertex segmentEnd = getEndVertex();

        // Dot <= 0 means the point projects before the start, dot >= |edge|^2 past the end,
        // otherwise onto the segment, where d = |pv|^2 - dot^2 / |edge|^2. E.g. for (0,0) to (4,0)
        // and point (2,3): dot 8, |edge|^2 16, d = 13 - 4 = 9. A zero-length segment gives dot 0,
        // taking the first branch and avoiding division by zero.
        edgeVector.sub(segmentEnd.getLocation(), segmentStart.getLocation());
        pointVector.sub(v.getLocation(), segmentStart.getLocation());
        double dot = edgeVector.dot(pointVector);
        double d;
        if (dot <= 0) {
            d = pointVector.dot(pointVector);
        } else {
            double dot2 = edgeVector.dot(edgeVector);
            if (dot >= dot2) {
                endVector.sub(v.getLocation(), segmentEnd.getLocation());
                d = endVector.dot(endVector);
            } else {
                d = pointVector.dot(pointVector) - dot * dot / dot2;
            }
        }
        return new StraightLocation(this, d, v);
        
    }

    @Override
    public SmoothedSegment getSubSegment(SegmentLocation locA, SegmentLocation locB) {
        return new LinearSegment(locA.getVertex(), locB.getVertex(), getLineSegment());
    }
}
