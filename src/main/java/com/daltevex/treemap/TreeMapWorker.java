package com.daltevex.treemap;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;

/**
 * Lays out a whole tree for one render task.
 */
public class TreeMapWorker {
  /**
   * May be null; isCancelled is then always false.
   */
  private final FutureTask task;
  private int progress;

  /**
   * @param task the render task this layout runs in, or null
   */
  public TreeMapWorker(FutureTask task) {
    this.task = task;
  }

  /**
   * Whether the render task was cancelled.
   */
  public boolean isCancelled() {
    return task != null && task.isCancelled();
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  /**
   * Lays out every node of the model inside bounds: each inner node's children inside its shape
   * with the algorithm of the field that groups them, in the order of the root's algorithm.
   *
   * @return <code>true</code> when the layout is complete, <code>false</code> when it was
   *         cancelled
   */
  public <N> boolean layout(TreeMapModel<N> model, Rectangle2D bounds) {
    final N root = model.getRoot();
    // Rounded outward to whole pixels: bounds (0.5, 0.5, 99.2, 50) give the Rectangle (0, 0, 100,
    // 51).
    final Rectangle rootShape = bounds.getBounds();
    ((MutableTreeMapNode) root).setShape(rootShape);
    // A LinkedHashSet keeps each algorithm once, in the breadth-first order of its first use, so
    // one algorithm shared by many fields starts and finishes once.
    final Set<Algorithm> algorithms = new LinkedHashSet<Algorithm>();
    for (N node : model.breadthFirstIterator(root)) {
      if (!model.isLeaf(node)) {
        algorithms.add(getAlgorithm(model, node));
      }
    }
    // Every algorithm starts on the whole root before any node is laid out.
    for (Algorithm algorithm : algorithms) {
      algorithm.startLayout(rootShape, model, root, this);
    }
    // Parents must come before their children in this order: a child gets its shape from its
    // parent's layout, and a node reached without a shape is skipped.
    for (N node : getAlgorithm(model, root).iterator(model, root)) {
      if (isCancelled()) {
        return false;
      }
      final MutableTreeMapNode parent = (MutableTreeMapNode) node;
      if (model.isLeaf(node) || parent.getShape() == null) {
        continue;
      }
      final List<MutableTreeMapNode> children = new ArrayList<MutableTreeMapNode>();
      double weight = 0;
      for (N child : model.getChildren(node)) {
        children.add((MutableTreeMapNode) child);
        // Children of sizes 2, 3 and 5 give a weight of 10.
        weight += model.getSize(child);
      }
      if (children.isEmpty()) {
        continue;
      }
      final MutableTreeMapNode[] nodes = children.toArray(new MutableTreeMapNode[children.size()]);
      // doLayout returns true to stop; the layout then ends at once, without finishLayout.
      if (getAlgorithm(model, node).doLayout(parent.getShape(), parent, nodes, weight, this)) {
        return false;
      }
    }
    // Each algorithm finishes once, after every node is laid out.
    for (Algorithm algorithm : algorithms) {
      algorithm.finishLayout(rootShape, model, root);
    }
    // A cancel during finishLayout still reports the layout as incomplete.
    return !isCancelled();
  }

  private <N> Algorithm getAlgorithm(TreeMapModel<N> model, N node) {
    // Parents of leaves have a null children field and so get the leaf-level settings, made on
    // first ask.
    return model.getSettings().getFieldSettings(model.getChildrenGroupByField(node)).getAlgorithm();
  }
}
