/*
 * Runs VoronoiAlgorithm.doLayout on rectangles and checks that child shapes get areas in
 * proportion to their node sizes and cover their parent once. layout makes one node per size,
 * named by prefix and index, and passes the sizes' sum. area reads the resulting smooth shape's
 * area, and tiled samples a grid of points. The second test lays out children inside each shape
 * from the first layout, so the algorithm also runs on curved domains.
 */
package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.voronoi.debug.MyMutableTreeMapNode;
import com.daltevex.treemap.voronoi.smoothing.SmoothVoronoiCellShape;
import org.junit.jupiter.api.Test;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VoronoiAlgorithmTest {

  private static MyMutableTreeMapNode[] layout(VoronoiAlgorithm algorithm, Shape shape, MyMutableTreeMapNode parent, String prefix, int... sizes) {
    MyMutableTreeMapNode[] nodes = new MyMutableTreeMapNode[sizes.length];
    double sum = 0;
    for (int i = 0; i < sizes.length; i++) {
      nodes[i] = new MyMutableTreeMapNode(prefix + i, sizes[i]);
      sum += sizes[i];
    }
    // The sum is the total of sizes, for example 60 + 30 + 10 = 100, giving expected shares of
    // 0.6, 0.3 and 0.1.
    algorithm.doLayout(shape, parent, nodes, sum, null);
    return nodes;
  }

  private static double area(MyMutableTreeMapNode node) {
    return ((SmoothVoronoiCellShape) node.getShape()).getArea();
  }

  private static VoronoiAlgorithm algorithm() {
    return new VoronoiAlgorithm(0.005, -0.4844, 1, 40, 11, 20, VoronoiAlgorithm.WeightType.AW);
  }

  @Test
  void rectangleLayoutGivesAreasInTheRatioOfTheSizes() {
    MyMutableTreeMapNode[] nodes = layout(algorithm(), new Rectangle(120, 80), new MyMutableTreeMapNode("root", 1), "n", 60, 30, 10);
    assertTrue(area(nodes[0]) > area(nodes[1]) && area(nodes[1]) > area(nodes[2]));
    // 120 by 80 is 9600; the areas must add up to it within 1e-9, while each share need only be
    // within 0.05.
    assertEquals(9600, area(nodes[0]) + area(nodes[1]) + area(nodes[2]), 1e-9);
    assertEquals(0.6, area(nodes[0]) / 9600, 0.05);
    assertEquals(0.3, area(nodes[1]) / 9600, 0.05);
    assertEquals(0.1, area(nodes[2]) / 9600, 0.05);
  }

  /** Share of grid points in the parent that lie in exactly one child shape. */
  private static double tiled(Shape parent, MyMutableTreeMapNode[] children) {
    Rectangle2D b = parent.getBounds2D();
    int inside = 0, once = 0;
    // Sampling starts 0.3 in and steps 1.5; over 100 that is x = 0.3, 1.8, …, 99.3, so 67 values
    // per axis. Points outside the parent are not counted, and if none lie inside, the ratio is 0
    // / 0, which is NaN.
    for (double x = b.getMinX() + 0.3; x < b.getMaxX(); x += 1.5) {
      for (double y = b.getMinY() + 0.3; y < b.getMaxY(); y += 1.5) {
        if (parent.contains(x, y)) {
          int count = 0;
          for (MyMutableTreeMapNode child : children) {
            count += child.getShape().contains(x, y) ? 1 : 0;
          }
          inside++;
          once += count == 1 ? 1 : 0;
        }
      }
    }
    return (double) once / inside;
  }

  @Test
  void childShapesTileTheirParentAtBothLevels() {
    VoronoiAlgorithm algorithm = algorithm();
    Rectangle rectangle = new Rectangle(100, 100);
    MyMutableTreeMapNode[] upper = layout(algorithm, rectangle, new MyMutableTreeMapNode("root", 1), "u", 3, 1);
    assertTrue(tiled(rectangle, upper) > 0.95);
    for (MyMutableTreeMapNode parent : upper) {
      // The lower names start with the parent node's string form.
      MyMutableTreeMapNode[] lower = layout(algorithm, parent.getShape(), parent, parent + "l", 5, 3, 2);
      assertTrue(tiled(parent.getShape(), lower) > 0.95);
      // The three lower areas must add up to the parent's area within 3% of it.
      assertEquals(area(parent), area(lower[0]) + area(lower[1]) + area(lower[2]), area(parent) * 0.03);
    }
  }
}
