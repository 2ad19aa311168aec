package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.MutableTreeMapNode;

import java.awt.Polygon;

/**
 * One cell of a Voronoi layout: the node it stands for, its site position and weight, and the
 * pixels it won in the last assignment.
 */
public class VoronoiCell {

  /**
   * Marks raster pixels outside the domain.
   */
  public static final VoronoiCell outsideDomainCell = new VoronoiCell(0, null, null);

  private final double desiredNormalizedArea;
  private final MutableTreeMapNode child;
  private final MutableTreeMapNode parent;
  /**
   * Starts at 1, and scale() multiplies it together with the position.
   */
  double weight = 1;
  private final Point2d position = new Point2d();
  private int pixelCount;
  /**
   * The sums are long so that pixel coordinates cannot overflow: a 4000 by 4000 raster sums to
   * about 3.2e10 per axis, far past int range.
   */
  private long sumX;
  private long sumY;
  private double currentNormalizedArea;
  private double errorAbsolute;
  private Polygon polygon;

  public VoronoiCell(double desiredNormalizedArea, MutableTreeMapNode child, MutableTreeMapNode parent) {
    this.desiredNormalizedArea = desiredNormalizedArea;
    this.child = child;
    this.parent = parent;
  }

  public double getWeight() {
    return weight;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  /**
   * Returns the position object itself, so changing the result moves the cell.
   */
  public Point2d getPosition() {
    return position;
  }

  public void setPosition(Point2d p) {
    position.set(p);
  }

  public void setPosition(int x, int y) {
    position.set(x, y);
  }

  /**
   * Forgets the pixels of the last assignment.
   */
  public synchronized void resetCellShapeData() {
    // Only the pixel tallies restart; position, weight and the stored areas are kept.
    pixelCount = 0;
    sumX = 0;
    sumY = 0;
  }

  /**
   * Counts a pixel won by this cell; safe to call from several threads.
   */
  public synchronized void addPixelForAreaAndCenterOfMassDetermination(int x, int y) {
    pixelCount++;
    sumX += x;
    sumY += y;
  }

  /**
   * Number of pixels won in the last assignment.
   */
  public synchronized int getCurrentArea() {
    return pixelCount;
  }

  /**
   * Centroid of the pixels won, or the position when there are none.
   */
  public synchronized Point2d getCenterOfMass() {
    // A cell that won no pixels keeps its place, which also avoids dividing by zero. Both branches
    // return a new point, never the position field.
    if (pixelCount == 0) {
      return new Point2d(position);
    }
    // For example, pixels (1,2) and (3,4) give (2,3).
    return new Point2d((double) sumX / pixelCount, (double) sumY / pixelCount);
  }

  public double getCurrentNormalizedArea() {
    return currentNormalizedArea;
  }

  public void setCurrentNormalizedArea(double currentNormalizedArea) {
    this.currentNormalizedArea = currentNormalizedArea;
  }

  public double getDesiredNormalizedArea() {
    return desiredNormalizedArea;
  }

  public void setErrorAbsolute(double errorAbsolute) {
    this.errorAbsolute = errorAbsolute;
  }

  /**
   * Scales position and weight by factor.
   */
  public void scale(double factor) {
    // Position and weight change by the same factor.
    position.scale(factor);
    weight *= factor;
  }

  public MutableTreeMapNode getChild() {
    return child;
  }

  public Polygon getPolygon() {
    return polygon;
  }

  public void setPolygon(Polygon polygon) {
    this.polygon = polygon;
  }

  @Override
  public String toString() {
    return "VoronoiCell " + child;
  }
}
