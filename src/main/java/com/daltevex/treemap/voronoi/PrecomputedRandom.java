package com.daltevex.treemap.voronoi;

import java.util.Random;

/**
 * Serves a fixed sequence of seeded random numbers in turn, wrapping at its end, so that a layout
 * can be repeated.
 */
public class PrecomputedRandom extends VoronoiRandom {
  private final double[] values;
  private int index = 0;

  /**
   * The same seed and count always give the same values; count must be at least 1, or nextDouble
   * fails.
   */
  public PrecomputedRandom(int seed, int count) {
    Random random = new Random(seed);
    values = new double[count];
    for (int i = 0; i < count; i++) {
      values[i] = random.nextDouble();
    }
  }

  @Override
  public double nextDouble() {
    double value = values[index];
    // With count 3 the values come as v0, v1, v2, v0 and so on.
    index = (index + 1) % values.length;
    return value;
  }

  @Override
  public void reset() {
    // Replays the sequence from its first value, so a layout run again draws the same numbers.
    index = 0;
  }
}
