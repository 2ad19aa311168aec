/*
 * Checks that PrecomputedRandom gives the same values as java.util.Random with its seed, wraps to
 * its first value after its count, and restarts on reset, and that MovingAverager averages only
 * its last values.
 */
package com.daltevex.treemap.voronoi;

import org.junit.jupiter.api.Test;

import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;

class VoronoiSupportTest {

  @Test
  void precomputedRandomRepeatsItsSeededSequenceAfterResetAndAtItsEnd() {
    PrecomputedRandom random = new PrecomputedRandom(7, 3);
    Random expected = new Random(7);
    double[] first = new double[3];
    for (int i = 0; i < 3; i++) {
      first[i] = random.nextDouble();
      assertEquals(expected.nextDouble(), first[i]);
    }
    // After three values, the fourth call wraps to the first.
    assertEquals(first[0], random.nextDouble());
    random.reset();
    for (int i = 0; i < 3; i++) {
      assertEquals(first[i], random.nextDouble());
    }
  }

  @Test
  void movingAveragerAveragesOnlyItsWindow() {
    MovingAverager averager = new MovingAverager(3);
    averager.add(1);
    averager.add(2);
    // With two values added, the average is 3 / 2, not a division by the window size.
    assertEquals(1.5, averager.getAverage(), 1e-12);
    averager.add(3);
    averager.add(10);
    // The window holds 2, 3 and 10, giving 15 / 3 = 5; the 1 has dropped out.
    assertEquals(5, averager.getAverage(), 1e-12);
  }
}
