package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.voronoi.smoothing.Vertex;

import java.awt.Shape;
import java.util.List;

/**
 * Turns a Voronoi raster into one shape per cell.
 */
public class ShapeConverter {

  public static void getShapeByMarchingSquares(VoronoiCell[] cells, VoronoiOutputRaster raster, List<Vertex> corners, Shape parentShape) {
  }
}
