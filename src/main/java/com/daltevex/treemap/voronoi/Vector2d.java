package com.daltevex.treemap.voronoi;

/**
 * Mutable 2D vector.
 */
public class Vector2d {
  public double x;
  public double y;

  /**
   * Sets this vector to a - b.
   */
  public void sub(Point2d a, Point2d b) {
    x = a.x - b.x;
    y = a.y - b.y;
  }

  /**
   * Zero when the vectors are perpendicular, negative when they point apart.
   */
  public double dot(Vector2d v) {
    return x * v.x + y * v.y;
  }
}
