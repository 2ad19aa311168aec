package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2i;
import com.daltevex.treemap.voronoi.VoronoiCell;

/**
 * A raster cell together with the pixel it was read at. The location is copied on set.
 */
public class CellWithLocation {
    private VoronoiCell cell;
    private final Point2i location = new Point2i();

    public void set(VoronoiCell cell, Point2i location) {
        this.cell = cell;
        // Copies the coordinates, so later changes to the caller's point leave this one alone.
        this.location.set(location.x, location.y);
    }

    public VoronoiCell getCell() {
        return cell;
    }

    public Point2i getLocation() {
        return location;
    }
}
