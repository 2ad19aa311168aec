package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.Point2i;
import com.daltevex.treemap.voronoi.VoronoiCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Vertex {

    /**
     * Location is final but mutable through getLocation, and equality depends on it.
     */
    private final Point2d location = new Point2d();
    private final List<Point2i> adjacentPixels = new ArrayList<Point2i>(8);
    private final List<VoronoiCell> adjacentCells = new ArrayList<VoronoiCell>(4);
    private final List<MutableTreeMapNode> adjacentNodes = new ArrayList<MutableTreeMapNode>(4);
    /** true if vertex was created from the location of a vertex of a Bezier spline */
    private final boolean touchingParentSpline;
    /** true, if this vertex was created from one of the four corners of the rectangle around a spline or about the leaf */
    private final boolean rectangleCorner;
    private final int serialNumber;
    /**
     * Static counter, not synchronized; it gives each vertex an increasing id in creation order.
     */
    private static int counter = 0;
    private final boolean vertexOfParentSegment;

    public Vertex(double x, double y, boolean touchesParentSpline, boolean isRectangleCorner, boolean vertexOfParentSegment) {
        this.location.x = x;
        this.location.y = y;
        this.serialNumber = counter++;
        if(this.serialNumber == 1244)
            ;
        this.touchingParentSpline = touchesParentSpline;
        this.rectangleCorner = isRectangleCorner;
        this.vertexOfParentSegment = vertexOfParentSegment;
    }

    public Vertex(double x, double y, boolean touchesParentSpline) {
        this(x, y, touchesParentSpline,false, false);
    }

    /**
     * Copies the location and the adjacency lists. The flag sets both touchingParentSpline and
     * vertexOfParentSegment; rectangleCorner is always false.
     */
    public Vertex(Vertex vertex, boolean touchingParentSpline) {
        this(vertex.location.x, vertex.location.y, touchingParentSpline, false, touchingParentSpline);
        this.adjacentPixels.addAll(vertex.adjacentPixels);
        this.adjacentCells.addAll(vertex.adjacentCells);
        this.adjacentNodes.addAll(vertex.adjacentNodes);
    }

    /**
     * The pixel and the cell are added at the same index, so the two lists stay parallel.
     */
    public void addAdjacentCellPixel(VoronoiCell cell, int x, int y) {
        this.adjacentPixels.add(new Point2i(x, y));
        this.adjacentCells.add(cell);
    }

    public void addAdjacentCellPixel(VoronoiCell cell, Point2i location) {
        this.addAdjacentCellPixel(cell, location.x, location.y);
    }

    public void addAdjacentCellPixel(CellWithLocation cellLocation) {
        this.addAdjacentCellPixel(cellLocation.getCell(), cellLocation.getLocation());
    }

    public boolean isPixelNextToCorner(int x, int y) {
        for (Point2i adjacent : adjacentPixels) {
            if (adjacent.x == x && adjacent.y == y)
                return true;
        }
        return false;
    }

    public Point2d getLocation() {
        return this.location;
    }

    public List<VoronoiCell> getAdjacentCells() {
        return Collections.unmodifiableList(adjacentCells);
    }

    public boolean isTouchingParentSpline() {
        return touchingParentSpline;
    }

    public boolean isRectangleCorner() {
        return rectangleCorner;
    }

    public boolean isVertexOfParentSegment() {
        return vertexOfParentSegment;
    }

    @Override
    public String toString() {
        String string = "Vertex ID "+this.serialNumber+"{" +
                "location= (" + location.x +
                "/" + location.y + ")" +
                '}';
        if(touchingParentSpline) {
            string += " (touching parent spline)";
        }
        return string;
    }

    /**
     * Casts truncate toward zero, so 2.9 maps to pixel 2 and -0.5 to pixel 0.
     */
    public boolean isPixelNextToCorner(Point2d point) {
        return this.isPixelNextToCorner((int)point.x, (int)point.y);
    }

    public int getId(){
        return this.serialNumber;
    }

    /**
     * As vertices ar put into sets as adjancent ones, they are unique by their location. That means, if two points have equal locations
     * they are considered to be equal.
     * @param o another instance of a vertex
     * @return true, if the location of both vertices is the same
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        if (!(o instanceof Vertex))
            return false;
        Point2d otherLoc = ((Vertex)o).location;
        return this.location.equals(otherLoc);
    }

    /**
     * Taken from the location, as equals is.
     */
    @Override
    public int hashCode() {
        return location.hashCode();
    }
}
