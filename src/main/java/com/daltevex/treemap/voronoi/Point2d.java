/*
 * A mutable point with double coordinates and value equality. equals uses Double.compare, so NaN
 * equals NaN and 0.0 differs from -0.0. hashCode works on the same bit patterns, so the two stay
 * consistent. Changing a point that is held in a hash set or map changes its hash.
 */
package com.daltevex.treemap.voronoi;

/**
 * Mutable point with double coordinates. Equal by value.
 */
public class Point2d {
  public double x;
  public double y;

  public Point2d() {
  }

  public Point2d(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Point2d(Point2d p) {
    this(p.x, p.y);
  }

  public void set(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public void set(Point2d p) {
    set(p.x, p.y);
  }

  public void add(Point2d p) {
    x += p.x;
    y += p.y;
  }

  public void sub(Point2d p) {
    x -= p.x;
    y -= p.y;
  }

  public void scale(double s) {
    x *= s;
    y *= s;
  }

  public double distanceSquared(Point2d p) {
    double dx = x - p.x;
    double dy = y - p.y;
    return dx * dx + dy * dy;
  }

  /**
   * Squared distance to the pixel (px, py).
   */
  public double getDistanceSquared(int px, int py) {
    // Example: point (1.5, 2) to pixel (1, 4) gives 0.25 + 4 = 4.25.
    double dx = x - px;
    double dy = y - py;
    return dx * dx + dy * dy;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Point2d)) {
      return false;
    }
    Point2d p = (Point2d) o;
    return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
  }

  @Override
  public int hashCode() {
    long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
    return (int) (bits ^ (bits >>> 32));
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
