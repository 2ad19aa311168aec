package com.daltevex.treemap.voronoi.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.treemap.voronoi.VoronoiCell;
import com.daltevex.treemap.voronoi.smoothing.SmoothVoronoiCellShape;

import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class DeterministicVoronoiCallerTest {

  @Test
  void theDebugRunLaysTheSmallestLowerNodeOutInsideTheSquare() {
    // The constructor runs the whole debug layout; its results are read back through the Debugger.
    new DeterministicVoronoiCaller();

    SmoothVoronoiCellShape shape = (SmoothVoronoiCellShape) Debugger.instance().getInterestingChild().getShape();
    // Bounds may spill one pixel past the 400 by 400 square; the expected area below works out to
    // 5000 in exact integer steps, with half of that as tolerance.
    assertTrue(new Rectangle2D.Double(-1, -1, 402, 402).contains(shape.getBounds2D()));
    // "Lower 1 5" is 10 of its parent's 240, and its parent 90 of the square's 120
    assertEquals(400 * 400 * 90 / 120 * 10 / 240, shape.getArea(), 400 * 400 * 90 / 120 * 10 / 240 * 0.5);
    // the worst cell of the last layout, "Upper 2"'s children, is near its share of their 240
    VoronoiCell worst = Debugger.instance().getMaxErrorCell();
    // Normalised areas are compared, so the tolerance is a share, not pixels.
    assertEquals(worst.getDesiredNormalizedArea(), worst.getCurrentNormalizedArea(), 0.05);
  }
}
