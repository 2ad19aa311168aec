package com.daltevex.treemap.voronoi;

/**
 * Source of random numbers for seeding cell positions.
 */
public abstract class VoronoiRandom {

  /**
   * Returns the next value in [0, 1).
   */
  public abstract double nextDouble();

  /**
   * Starts the sequence again.
   */
  public abstract void reset();
}
