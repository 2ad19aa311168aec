package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.AbstractAlgorithm;
import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.TreeMapModel;
import com.daltevex.treemap.TreeMapWorker;
import com.daltevex.treemap.voronoi.debug.Debugger;
import com.daltevex.treemap.voronoi.smoothing.CornerDetector;
import com.daltevex.treemap.voronoi.smoothing.SmoothVoronoiCellShape;
import com.daltevex.treemap.voronoi.smoothing.Vertex;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Voronoi treemap layout. Cells are placed in the parent shape and their positions and weights are
 * adjusted iteratively on a pixel raster until the cell areas match the node sizes.
 */
public class VoronoiAlgorithm extends AbstractAlgorithm {

  public enum WeightType {
    AW,
    PW
  }

  protected double delta;
  /**
   * defines the maximum error for convergence
   */
  private final double errorThreshold;
  /**
   * minimum number of iterations to run
   */
  private final int minIterations;
  /**
   * determines the abort condition - else we might run forever.
   */
  private final int maxIterations;

  /**
   * the times the algorithm automatically restarts in case some cell areas are 0.
   */
  private final int maxRetries;
  /**
   * the used random seed
   */
  private final int randomSeed;
  private double maxError = 0;  // signed error of the worst cell in the last iteration
  private VoronoiRandom random;
  private final VoronoiOutputRaster raster = new VoronoiOutputRaster();
  private final int pixelLimit = 1000000;
  /**
   * used and required to estimate the left-over layout time
   */
  private final Map<MutableTreeMapNode, Integer> nodeCellOffsets = new LinkedHashMap<MutableTreeMapNode, Integer>();
  private final double maxArea = Double.MAX_VALUE;
  private final WeightType weightType; // Used to define how weighting should be done during the distance function
  private final int threadCount;
  private final ExecutorService executor;
  private final MovingAverager averager = new MovingAverager(10);
  private final List<Future<Object>> futures = new ArrayList<Future<Object>>();
  private long startTime = 0;
  private int totalPixels;
  private int processedPixels = 0;

  /**
   * Builds a fresh executor per instance, and no shown code shuts it down. threadCount is at least
   * 1, so the row split in assignCellsToPixels never divides by zero.
   */
  public VoronoiAlgorithm(double errorThreshold, double clusterConfig, int minIterations, int maxIterations, int randomSeed, int maxRetries, final WeightType weightType) {
    super();
    this.errorThreshold = errorThreshold;
    this.delta = clusterConfig;
    this.minIterations = minIterations;
    this.maxIterations = maxIterations;
    this.maxRetries = maxRetries;
    this.randomSeed = randomSeed;
    this.weightType = weightType;
    threadCount = Math.max(Runtime.getRuntime().availableProcessors(), 1);
    executor = Executors.newCachedThreadPool();
    // The seeded, precomputed sequence is reset at every startLayout, so the same seed and input
    // reproduce the same seed positions.
    this.random = new PrecomputedRandom(randomSeed, 10000);
  }

  /**
   * Called when the tree map needs to be computed.
   * Not thread-safe.
   *
   * @param bounds the bounds to layout the root node
   * @param model  the tree map model
   * @param root   the root node to be layouted
   */
  @Override
  public <N> void startLayout(Rectangle2D bounds, TreeMapModel<N> model, N root, TreeMapWorker worker) {
    this.random.reset();
    final Map<N, Integer> nodes = new LinkedHashMap<N, Integer>();
    final Map<N, Integer> estimatedCells = new LinkedHashMap<N, Integer>();
    final Map<N, Double> nodeAggregatedValues = new HashMap<N, Double>();

    nodeCellOffsets.clear();

    // first, we calculate the estimated execution count, then to be approximately "correct" we weight the execution per algorithm w.r.t. their node count
    final int area = (int) (bounds.getWidth() * bounds.getHeight());
    // area is already an int, so this min never lowers it. The cast above truncates products
    // beyond the int range.
    int bmax = Math.min(area, Integer.MAX_VALUE);
    nodes.put(root, area);

    int estimatedCellCount = 0;
    double nodeAggregatedValue = 0;
    for (N n : model.getChildren(root)) {
      double size = model.getSize(n);
      nodeAggregatedValue += size;
      estimatedCellCount++;
    }
    nodeAggregatedValues.put(root, nodeAggregatedValue);
    // root estimation: child count times available pixels
    estimatedCellCount *= bmax;
    estimatedCells.put(root, estimatedCellCount);

    final Iterable<N> nit = model.getSettings().getFieldSettings(model.getChildrenGroupByField(root)).getAlgorithm().iterator(model, root);
    for (N node : nit) {
      if (node != root && !model.isLeaf(node)) {
        int childCount = 0;
        double childrenAggregatedValue = 0;
        for (N n : model.getChildren(node)) {
          double size = model.getSize(n);
          childrenAggregatedValue += size;
          childCount++;
        }
        nodeAggregatedValues.put(node, childrenAggregatedValue);

        N p = model.getParent(node);
        // Relies on the iterator visiting a parent before its children, because nodes.get(p) on an
        // unvisited parent throws on unboxing null.
        final int pmax = nodes.get(p);
        final double parentAggregatedValue = nodeAggregatedValues.get(p);

        // A child's pixel budget is its parent's share in proportion to size. Parent 10000 pixels,
        // aggregate 50, node size 10 gives 2000.
        bmax = (int) (pmax * model.getSize(node) / parentAggregatedValue);
        nodes.put(node, bmax);
        // The product of bmax and childCount is in int, so a large budget times many children can
        // overflow.
        int estimation = (int) Math.min((long) bmax, Integer.MAX_VALUE) * childCount;
        estimatedCellCount += estimation;
        estimatedCells.put(node, estimation);
      }
    }

    int sum = 0;
    // Insertion order makes each offset the estimate still remaining after that node. With
    // estimates 40000, 2000 and 500 the offsets are 2500, 500 and 0.
    for (N node : estimatedCells.keySet()) {
      int cells = estimatedCells.get(node);
      sum += cells;
      final int iCellOffset = estimatedCellCount - sum;
      nodeCellOffsets.put((MutableTreeMapNode) node, iCellOffset);
    }

    final Debugger debugger = Debugger.instance();
    debugger.setEstimatedPixelCells(estimatedCellCount);

    totalPixels = estimatedCellCount;
    startTime = System.currentTimeMillis();
    processedPixels = 0;
    debugger.clearErrorValues();
  }

  /**
   * Called to layout the children of a node, one sub call per node.
   *
   * @param shape  the shape of the parent
   * @param node   the parent node
   * @param nodes  the children to be layouted
   * @param weight the absolute sum of all weights found
   * @return <code>true</code> if processing should be stopped as early as possible
   */
  public boolean doLayout(Shape shape, MutableTreeMapNode node, MutableTreeMapNode[] nodes, double weight, TreeMapWorker worker) {
    long nodeRuntimeStart = System.currentTimeMillis(); //In milliseconds

    List<VoronoiCell> cellList = new ArrayList<VoronoiCell>();
    for (MutableTreeMapNode child : nodes) {
      // weight is the children's summed size. A child of size zero (or a negative ratio) gets no
      // cell, so cells can be shorter than nodes.
      final double size = child.getSize() / weight;
      if (size > 0) {
        cellList.add(new VoronoiCell(size, child, node));
      }
    }
    final VoronoiCell[] cells = cellList.toArray(new VoronoiCell[cellList.size()]);
    final boolean isRoot = "root".equals(node.toString());
    final boolean drawSomeSimpleFig = isRoot ||
                                      node.toString() != null &&
                                      (node.toString().startsWith("logic") || node.toString().startsWith("impl") ||
                                       node.toString().startsWith("SimpleCase") || node.toString().startsWith("25"));

    // Tests nodes, not the filtered cells. With two children where one has zero size, the full run
    // still happens with a single cell.
    if (nodes.length > 1) {
      final VoronoiOutputRaster r = run(shape, cells, worker, node);
      // A null raster means cancelled or an unsupported shape. The method then returns without
      // setting child shapes and still reports "continue".
      if (r == null) {
        return false;
      }
      smoothRaster(r);
      // Detect the corners of the computed cells.
      List<Vertex> corners = CornerDetector.detect(r, shape);
      // If the parent has cell corner information that should be merged with newly discovered corners.
      if (corners != null && shape instanceof SmoothVoronoiCellShape) {
        List<Vertex> existingVertexes = ((SmoothVoronoiCellShape) shape).getVertexes();
        if (existingVertexes != null) {
          for (Vertex vertex : existingVertexes) {
            // We do not want to merge vertexes for boundary corners
            corners.add(new Vertex(vertex, !vertex.isRectangleCorner()));
          }
        }
      }

      ShapeConverter.getShapeByMarchingSquares(cells, r, corners, shape);
    } else {
      // A single child takes the parent's shape unchanged, without running the raster layout.
      nodes[0].setShape(node.getShape());
    }

    for (VoronoiCell cell : cells) {
      if (cell.getCurrentArea() == 0) {
        Debugger.instance().incZeroAreaCellsCount();
      }
    }

    // Scaled to 99 so this progress never reports completion by itself.
    if (worker != null) {
      worker.setProgress((int) (computeProgress(shape, node, nodeRuntimeStart, cells) * 99));
    }
    return false;
  }

  /**
   * Called when the tree map is completely finished.
   *
   * @param bounds the bounds to layout the root node
   * @param model  the tree map model
   * @param root   the root node to be layouted
   */
  @Override
  public <N> void finishLayout(Rectangle2D bounds, TreeMapModel<N> model, N root) {
    final double actualAlgorithmRuntime = millisToSeconds(System.currentTimeMillis() - startTime);
    Debugger debugger = Debugger.instance();
    debugger.setActualPixelCells(processedPixels);
    debugger.setTotalAlgorithmDuration(actualAlgorithmRuntime);
  }

  private double computeProgress(Shape shape, MutableTreeMapNode node, long nodeRuntimeStart, VoronoiCell[] cells) {
    // returns the %-wise progress of our algorithm and pushes the timing data to the debugger
    long nodeRuntimeFinish = System.currentTimeMillis(); //In milliseconds
    final double nodeRuntimeSeconds = millisToSeconds(nodeRuntimeFinish - nodeRuntimeStart);
    final double totalRuntimeSeconds = millisToSeconds(nodeRuntimeFinish - startTime);
    final Double area = computeArea(shape);
    final double limArea = Math.min(area, maxArea);
    final int pixelArea = (int) limArea;
    // Counts pixels times cell count, the same unit as the estimates built in startLayout.
    int cellPixelCount = pixelArea * cells.length;
    processedPixels += cellPixelCount;
    // When the elapsed time is 0 ms this is Infinity or NaN, and the averager receives that value.
    final double cellPixelPerSecond = processedPixels / totalRuntimeSeconds;
    averager.add(cellPixelPerSecond);
    // Unboxing throws if the node was not registered in startLayout. Only non-leaf nodes reached
    // by the iterator, plus the root, are registered.
    final int cellOffset = this.nodeCellOffsets.get(node);
    final double averagePixelPerSecond = averager.getAverage();
    final double progress = (double) processedPixels / totalPixels;
    final Debugger.DataEntry data = new Debugger.DataEntry(node.toString(), totalRuntimeSeconds,
                                                           progress,
                                                           totalRuntimeSeconds / progress - totalRuntimeSeconds,
                                                           cellPixelCount, pixelArea, cells.length, nodeRuntimeSeconds);
    Debugger.instance().add(data, false);
    return progress;
  }

  /**
   * Reassigns every pixel that shares its cell with none of its four neighbours to the neighbours'
   * majority cell. This removes isolated pixels before contour tracing.
   */
  private void smoothRaster(final VoronoiOutputRaster r) {
    final Rectangle domainBounds = r.getDomainBounds();
    final Collection<VoronoiCell> cc = new ArrayList<VoronoiCell>(4);
    final Map<VoronoiCell, Integer> counter = new HashMap<VoronoiCell, Integer>();
    // Runs in place in column order, so a pixel can already see corrected values for its left and
    // upper neighbours.
    for (int i = domainBounds.x; i < domainBounds.x + domainBounds.width; i++) {
      for (int j = domainBounds.y; j < domainBounds.y + domainBounds.height; j++) {
        VoronoiCell c = r.get(i, j);
        VoronoiCell nc = r.get(i, j - 1);
        VoronoiCell sc = r.get(i, j + 1);
        // The names are swapped: ec holds the left neighbour (i - 1) and wc the right one.
        // Out-of-raster reads give null, which can count as a neighbour.
        VoronoiCell ec = r.get(i - 1, j);
        VoronoiCell wc = r.get(i + 1, j);
        // If pixel has same cell assigned as at least one neighbour everything is all right.
        cc.clear();
        Collections.addAll(cc, nc, sc, ec, wc);
        boolean hasSameNeighborCell = false;
        for (VoronoiCell vc : cc) {
          if (c == vc) {
            hasSameNeighborCell = true;
            break;
          }
        }
        if (!hasSameNeighborCell) {
          counter.clear();
          for (VoronoiCell vc : cc) {
            // If cell not in map set count to one. If it is present correct it by one.
            if (counter.containsKey(vc)) {
              int count = counter.get(vc);
              count++;
              counter.put(vc, count);
            } else {
              counter.put(vc, 1);
            }
          }
          // Search the most common cell in counter (default to ec if counter empty).
          VoronoiCell mostCommonCell = ec;
          int max = 0;
          for (VoronoiCell vc : counter.keySet()) {
            Integer count = counter.get(vc);
            // On a tie, HashMap iteration order decides which cell wins.
            if (count > max) {
              max = count;
              mostCommonCell = vc;
            }
          }
          r.set(i, j, mostCommonCell);
        }
      }
    }
  }

  private double millisToSeconds(long raw) {
    return raw / 1000.0;
  }

  /**
   * Expects a shape from which we construct the domain and a set of cells that we want to
   * treemap into that domain.
   *
   * @param shape  To be split.
   * @param cells  To be inserted.
   * @param worker
   * @param node
   * @return Raster with cell assigned to each point.
   */
  public VoronoiOutputRaster run(Shape shape, VoronoiCell[] cells, final TreeMapWorker worker, MutableTreeMapNode node) {
    Double area = computeArea(shape);
    if (area == null) {
      return null;
    }

    Rectangle rectangle = new Rectangle(shape.getBounds());
    Shape transShape = shape;
    // maxArea is Double.MAX_VALUE, so downscaling only triggers for an infinite area. A NaN area
    // compares false.
    boolean downscaling = area > maxArea;
    double scaleFactor = 1;
    if (downscaling) {
      scaleFactor = Math.sqrt(maxArea / area);
      transShape = AffineTransform.getScaleInstance(scaleFactor, scaleFactor).createTransformedShape(shape);
      area = maxArea;
    }

    final Rectangle bounds = transShape.getBounds();

    // always reuse given dimensions
    raster.setDomain(transShape);
    // set initial cell positions
    seedCellPositions(cells, transShape, area);
    boolean again = true;
    int iteration = 0;
    int retryNumber = 0;
    boolean firstIteration = true;
    // ecoeff is computed on each retry but never read in this method.
    double ecoeff = delta;
    while (again) {
      if (worker != null && worker.isCancelled()) {
        return null;
      }
      assignCellsToPixels(raster, cells, transShape);
      boolean errorized = true;
      maxError = 0;
      double actualMaxError = 0;
      for (VoronoiCell voronoiCell : cells) {
        if (worker != null && worker.isCancelled()) {
          return null;
        }
        // A zero-area domain gives normalized area 0 to every cell instead of a division by zero.
        double normalizedActualArea = area != 0.0 ? voronoiCell.getCurrentArea() / area : 0;
        voronoiCell.setCurrentNormalizedArea(normalizedActualArea);
        double error = normalizedActualArea - voronoiCell.getDesiredNormalizedArea();
        double absoluteError = Math.abs(error);
        voronoiCell.setErrorAbsolute(absoluteError);
        if (absoluteError >= errorThreshold) {
          errorized = false;
        }
        if (absoluteError > actualMaxError) {
          // Keeps the signed error of the cell with the largest absolute error.
          this.maxError = error;
          actualMaxError = absoluteError;
          Debugger.instance().setMaxErrorCell(voronoiCell);
        }
      }

      adjustCellsToCentroids(cells, transShape);
      for (VoronoiCell cell : cells) {
        adjustWeight(cell);
      }

      iteration++;
      // Stops once all errors are under the threshold after minIterations, or at maxIterations
      // regardless of error.
      if ((errorized && iteration >= minIterations) || iteration >= maxIterations) {
        again = false;
      }
      // A retry happens only when the run ended unconverged and some cell got no pixel. It
      // continues from the current positions and weights, not from fresh seeds.
      if (!again && !errorized && retryNumber < maxRetries) {
        // Check if any cells are drawn with zero width. If yes start again.
        for (VoronoiCell cell : cells) {
          if (cell.getCurrentArea() == 0) {
            again = true;
            iteration = 0;
            retryNumber++;
            // decrease ecoeff for better results in quicker time
            ecoeff = Math.min(ecoeff / 10, -0.4844);
            break;
          }
        }
      }
    }
    if (downscaling) {
      // Scales the cells back up and reassigns pixels at full resolution, so the returned raster
      // matches the original shape.
      raster.setDomain(rectangle);
      for (VoronoiCell voronoiCell : cells) {
        voronoiCell.scale(1.0 / scaleFactor);
      }
      assignCellsToPixels(raster, cells, shape);
    }
    // Returns the shared raster field, so the next run overwrites it. Callers must finish using it
    // first.
    return raster;

  }


  /**
   * Returns null for shape types not listed here, which makes run abort. Rectangles use integer
   * bounds, so fractional sizes are rounded outward.
   */
  private Double computeArea(Shape shape) {
    final Rectangle bounds = shape.getBounds();
    final Double result;
    if (shape instanceof SmoothVoronoiCellShape) {
      result = ((SmoothVoronoiCellShape) shape).getArea();
    } else if (shape instanceof Rectangle || shape instanceof Rectangle2D) {
      result = bounds.getWidth() * bounds.getHeight();
    } else if (shape instanceof Ellipse2D) {
      result = Math.PI * bounds.getWidth() * bounds.getHeight() / 4.0;
    } else if (shape instanceof Polygon) {
      result = calculatePolygonArea((Polygon) shape);
    } else {
      result = null;
    }
    return result;
  }

  /**
   * We need to adjust the weight such that it fulfills the definition w = w * (1 + (Atgt-Aakt)/Atgt), never going below 1
   */
  private void adjustWeight(VoronoiCell cell) {
    double weight = cell.getWeight();
    double desiredNormalizedArea = cell.getDesiredNormalizedArea();
    // A 0.2 target with a 0.1 actual area doubles the weight, and a 0.3 actual halves it. A zero
    // target would divide by zero, but doLayout never creates such cells.
    weight = weight * (1 + ((desiredNormalizedArea - cell.getCurrentNormalizedArea()) / desiredNormalizedArea));
    if (weight < 1) {
      weight = 1;
    }
    cell.setWeight(weight);
  }

  /**
   * Function to determine distance of a cell to a point.
   *
   * @param cell VoronoiCell for which distances should be determined.
   * @param x    X coord.
   * @param y    Y coord.
   * @return Distance modified according to weight of input cell (weaker / heavier).
   */
  private double computeDistance(VoronoiCell cell, int x, int y) {
    Point2d pos = cell.getPosition();
    double xDiff = pos.x - x;
    double yDiff = pos.y - y;
    double distance = xDiff * xDiff + yDiff * yDiff;
    switch (this.weightType) {
      case PW:
        // PW uses the squared distance minus the weight. AW, the default, uses the Euclidean
        // distance minus the weight. A larger weight makes a cell win more pixels.
        break;
      case AW:
      default:
        distance = Math.sqrt(distance);
        break;
    }
    return distance - cell.getWeight();
  }

  /**
   * Assigns to each point from our domain its best cell candidate.
   *
   * @param cells All cells that are candidates.
   * @param shape Our domain.
   */
  private void assignCellsToPixels(final VoronoiOutputRaster raster, final VoronoiCell[] cells, final Shape shape) {
    // Prepare cells:
    for (VoronoiCell cell : cells) {
      cell.resetCellShapeData();
    }

    final Rectangle bounds = shape.getBounds();
    final int h = bounds.height;

    if (bounds.width <= 0 || h <= 0) {
      return;
    }

    // split the rows into one chunk per thread
    final int chosenThreadCount = Math.min(threadCount, h);
    // The last chunk takes the remainder. With h = 10 and 4 threads the rows are 0-2, 2-4, 4-6,
    // 6-10.
    final int threadTaskSize = h / chosenThreadCount;
    futures.clear();
    for (int threadIndex = 0; threadIndex < chosenThreadCount; threadIndex++) {
      final int chunkStart = threadIndex * threadTaskSize;
      final int chunkEnd = (threadIndex < (chosenThreadCount - 1))
                           ? chunkStart + threadTaskSize
                           : h;
      Callable<Object> task = new Callable<Object>() {
        public Object call()
                throws Exception {
          if (cells.length == 0) {
            return null;
          }
          for (int i = bounds.x; i < bounds.x + bounds.width; i++) {
            for (int j = bounds.y + chunkStart; j < bounds.y + chunkEnd; j++) {
              // Points outside of the domain are skipped.
              final VoronoiCell pixelCell = raster.get(i, j);
              // Only pixels marked in setDomain as outside are skipped. Null pixels inside the
              // domain are always reassigned.
              if (pixelCell == VoronoiCell.outsideDomainCell) {
                continue;
              }

              // On an equal distance the lower cell index wins, so the assignment is
              // deterministic.
              VoronoiCell bestCell = cells[0];
              double currentBestDistance = computeDistance(bestCell, i, j);
              if (cells.length > 1) {
                for (int cellj = 1; cellj < cells.length; cellj++) {
                  VoronoiCell candidate = cells[cellj];
                  double currentDistance = computeDistance(candidate, i, j);
                  if (currentDistance < currentBestDistance) {
                    currentBestDistance = currentDistance;
                    bestCell = candidate;
                  }
                }
              }
              // set pixel to best cell
              raster.set(i, j, bestCell);
              // Tell cell about new point
              bestCell.addPixelForAreaAndCenterOfMassDetermination(i, j);
            }
          }
          return null;
        }
      };
      Future<Object> future = executor.submit(task);
      futures.add(future);
    }
    // Waits for all chunks before the cell statistics are read. A failed chunk is only printed and
    // leaves its rows unassigned.
    for (Future<Object> future : futures) {
      try {
        future.get();
      } catch (InterruptedException e) {
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }
  }


  private void adjustCellsToCentroids(VoronoiCell[] cells, Shape shape) {
    // Move cell objects to their determined new center point.
    for (VoronoiCell cell : cells) {
      // Only adjust position to center of mass if calculated center of mass is inside the domain.
      if (cell.getCurrentArea() > 0) {
        Point2d centerOfMassRect = cell.getCenterOfMass();
        // Skipped when the centroid falls outside the shape, which can happen for concave domains.
        if (shape.contains(centerOfMassRect.x, centerOfMassRect.y)) {
          cell.setPosition(centerOfMassRect);
        }
      }
    }
    // Check all cells if they are too close to each other (e.g. due to very small area there -> extreme weight)
    final double overlappingDistanceFactor = 0.1;
    final double minRelevantDistanceSqr = Double.MAX_VALUE;
    double minCompareDistance = minRelevantDistanceSqr;
    for (int ci = 0; ci < cells.length; ci++) {
      for (int cj = ci + 1; cj < cells.length; cj++) {
        VoronoiCell cci = cells[ci];
        VoronoiCell ccj = cells[cj];
        // Squared distance over the summed weights, times 0.1. At distance 2, so 4 squared, with
        // weights 10 and 10 this gives 0.02. Coincident positions give 0 and are ignored.
        double dist = cci.getPosition().distanceSquared(ccj.getPosition()) / (cci.getWeight() + ccj.getWeight()) * overlappingDistanceFactor;
        if (dist < minCompareDistance && dist > 0) {
          minCompareDistance = dist;
        }
      }
    }
    // if cells too close to each other adjust weight until they are not.
    if (minCompareDistance < 1.0) {
      for (VoronoiCell cell : cells) {
        cell.weight = cell.weight * minCompareDistance;
      }
    }
  }

  /**
   * Seeds cell positions in domain. Slow.
   */
  private void seedCellPositions(VoronoiCell[] cells, Shape transShape, double area) {
    final double averageArea = area / cells.length;
    final Rectangle bounds = transShape.getBounds();
    final List<Point2d> positions = new ArrayList<Point2d>();
    // This half average side length is compared against a squared distance below, so the effective
    // spacing is only its square root.
    final int minDistance = (int) (Math.sqrt(averageArea) / 2.0);
    final int maxDistanceRetries = 10000;
    for (VoronoiCell cell : cells) {
      int x, y, retries = 0;
      boolean tooClose;
      do {
        x = (int) (random.nextDouble() * bounds.width + bounds.x);
        y = (int) (random.nextDouble() * bounds.height + bounds.y);
        tooClose = false;
        if (transShape.contains(x, y)) {
          for (Point2d p2d : positions) {
            if (p2d.getDistanceSquared(x, y) < minDistance) {
              tooClose = true;
              break;
            }
          }
        } else {
          tooClose = true;
        }
      }
      while ((retries++ < maxDistanceRetries) && tooClose);
      // Set a fix position
      cell.setPosition(x, y);
      positions.add(new Point2d(x, y));
    }
  }

  public static double calculatePolygonArea(Polygon polygon) {
    double area = 0;                 // Accumulates area in the loop

    for (int i = 0; i < polygon.npoints; i++) {
      int nextI = i + 1;
      if (nextI == polygon.npoints) {
        nextI = 0;   // Loop around to start
      }
      // Shoelace formula in integer coordinates. Large coordinates can overflow the int products
      // before they are added.
      area += polygon.xpoints[i] * polygon.ypoints[nextI] - polygon.xpoints[nextI] * polygon.ypoints[i];
    }
    return Math.abs(area / 2);
  }

  String getName() {
    return "Voronoi";
  }

  @Override
  public String toString() {
    return getName();
  }
}
