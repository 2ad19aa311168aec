/*
 * Stores one VoronoiCell per pixel of a layout domain, indexed relative to the top-left corner of
 * the domain's bounding rectangle. setDomain must run before get or set: it sizes or reuses the
 * backing array and marks each pixel as outsideDomainCell when the shape does not contain it, or
 * null otherwise. Writes are serialized through one lock, and get turns out-of-array coordinates
 * into null.
 */
package com.daltevex.treemap.voronoi;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Used to store the data assigned to each valid point of solution.
 */
public class VoronoiOutputRaster {
  private VoronoiCell[][] cellRaster;
  private final Rectangle domainBounds = new Rectangle();
  /**
   * Static, so writes on every raster instance contend for the same monitor.
   */
  private static Object lock = new Object();

  // Builds new raster or reuses existing.
  public void setDomain(Shape domain) {
    final Rectangle bounds = domain.getBounds();
    // An existing array is kept whenever it is at least as large as the new bounds, so it can be
    // bigger than the domain; getWidth and getHeight report the domain, not the array.
    if (cellRaster == null || !fitsDimension(this.cellRaster, bounds.getSize())) {
      cellRaster = new VoronoiCell[bounds.width][bounds.height];
    }
    // This origin is subtracted from every x and y in set and get, e.g. bounds at (10, 20) map
    // pixel (12, 25) to index [2][5].
    domainBounds.setBounds(bounds);

    for (int i = domainBounds.x - 1; i < domainBounds.x + domainBounds.width + 1; i++) {
      for (int j = domainBounds.y - 1; j < domainBounds.y + domainBounds.height + 1; j++) {
        if (!domain.contains(i, j)) {
          set(i, j, VoronoiCell.outsideDomainCell);
        } else {
          set(i, j, null);
        }
      }
    }
  }

  /**
   * Checks if input fits into current array size.
   *
   * @param ca                 Array that should hold size.
   * @param targetDimension    Target dimension to test for.
   * @return <code>true</code> If array size is enough to hold rectangle dimensions.
   */
  private boolean fitsDimension(VoronoiCell[][] ca, Dimension targetDimension) {
    final int width = ca.length;
    // An outer array of length zero counts as height 0.
    final int height = ca.length > 0 ? ca[0].length : 0;
    return width >=  targetDimension.width && height >= targetDimension.height;
  }

  public void getCellRasterSize(Dimension targetDimension) {
    if (targetDimension == null) {
      return;
    }
    final boolean isCellRasterNull = cellRaster == null;
    targetDimension.width = isCellRasterNull ? 0 : cellRaster.length;
    targetDimension.height = isCellRasterNull || cellRaster.length <= 0 ? 0 : cellRaster[0].length;
  }

  public int getWidth() {
    return domainBounds.width;
  }

  public int getHeight() {
    return domainBounds.height;
  }

  public void set(int x, int y, VoronoiCell cellCandidate) {
     synchronized (lock) {
       if (x == 138 && y == 88 && cellCandidate == VoronoiCell.outsideDomainCell) {
         cellRaster = cellRaster;
       }
       if (x == 138 && y == 88 && cellCandidate != VoronoiCell.outsideDomainCell) {
         cellRaster = cellRaster;
       }
       try {
         cellRaster[x - domainBounds.x][y - domainBounds.y] = cellCandidate;
       } catch (Exception e) {
       }
    }
  }

  public VoronoiCell get(int x, int y) {
    try {
      // Callers probing neighbours past the array edge get null here rather than an exception.
      return cellRaster[x - domainBounds.x][y - domainBounds.y];
    } catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }
  }

  public VoronoiCell get(Point2i point) {
    return get(point.x, point.y);
  }

  public Rectangle getDomainBounds() {
    return domainBounds;
  }

  public VoronoiCell[][] getCellRaster() {
    return cellRaster;
  }
}
