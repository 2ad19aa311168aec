/*
 * Holds an ordered list of integer pixel points stored as doubles, plus start and end vertices and
 * a straightness flag that callers set. The direction-taking vertex getters swap the two ends for
 * Reverse traversal.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.Vector2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineSegment {
    private final List<Point2d> points = new ArrayList<Point2d>();
    private Vertex startVertex = null;
    private Vertex endVertex = null;
    private boolean straight = false;

    public void addPoint(int x, int y) {
        points.add(new Point2d(x, y));
    }

    public List<Point2d> getPoints() {
        // A read-only view, so later addPoint or insertPointsAtStart calls show through it.
        return Collections.unmodifiableList(points);
    }

    public void insertPointsAtStart(List<Point2d> points) {
        // Prepends the given points in their own order, before all existing points.
        this.points.addAll(0, points);
    }

    @Override
    public String toString() {
        return "LineSegment{" +
                " start: " + startVertex +
                " end: " + endVertex +
                ", N points=" + points.size() +
                '}';
    }

    public void setStartVertex(Vertex v1) {
        this.startVertex = v1;
    }

    public Vertex getStartVertex() {
        return startVertex;
    }

    public void setEndVertex(Vertex v2) {
        this.endVertex = v2;
    }

    public Vertex getEndVertex() {
        return endVertex;
    }

    private final Vector2d scratchVector1 = new Vector2d();
    private final Vector2d scratchVector2 = new Vector2d();
    private final Vector2d scratchVector3 = new Vector2d();


    public Vertex getStartVertex(SegmentDirection direction) {
        return direction == SegmentDirection.Forward ? startVertex : endVertex;
    }

    public Vertex getEndVertex(SegmentDirection direction) {
        return direction == SegmentDirection.Forward ? endVertex : startVertex;
    }

    public void setStraight(boolean straight) {
        this.straight = straight;
    }

    public boolean isStraight() {
        return straight;
    }
}
