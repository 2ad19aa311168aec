/*
 * A plain mutable point with public int coordinates and identity equality.
 */
package com.daltevex.treemap.voronoi;

/**
 * Mutable point with int coordinates.
 */
public class Point2i {
  public int x;
  public int y;

  public Point2i() {
  }

  public Point2i(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void set(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
