package com.daltevex.treemap.voronoi;

/**
 * Average over the last values added, at most size of them.
 */
public class MovingAverager {
  private final double[] window;
  private int count = 0;
  private int next = 0;

  /**
   * size must be positive: with 0, add fails on the empty window.
   */
  public MovingAverager(int size) {
    window = new double[size];
  }

  public void add(double value) {
    window[next] = value;
    // A ring: with size 3, adding 1, 2, 3, 4 leaves the window {4, 2, 3}, average 3.
    next = (next + 1) % window.length;
    if (count < window.length) {
      count++;
    }
  }

  /**
   * Returns 0 before the first value.
   */
  public double getAverage() {
    if (count == 0) {
      return 0;
    }
    double sum = 0;
    // Until the window is full, the values added sit in slots 0 to count - 1; after that every
    // slot counts.
    for (int i = 0; i < count; i++) {
      sum += window[i];
    }
    return sum / count;
  }
}
