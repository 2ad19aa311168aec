package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of a {@link DefaultTreeMapModel}: a table row (a leaf) or a group of rows sharing a
 * value.
 */
public class DefaultTreeMapNode implements MutableTreeMapNode {
  private final DefaultTreeMapModel model;
  private final DefaultTreeMapNode parent;
  private final List<DefaultTreeMapNode> children = new ArrayList<DefaultTreeMapNode>();
  private final int row;
  private final Object value;
  private final int level;
  private final TreeMapField groupByField;
  private final TreeMapField childrenGroupByField;
  private Shape shape;
  /**
   * -1 means the size is not computed yet, and getSize computes it again whenever size is below 0.
   */
  private double size = -1;

  /**
   * @param row the table row of a leaf, -1 for a group
   * @param value the group's value
   */
  DefaultTreeMapNode(DefaultTreeMapModel model, DefaultTreeMapNode parent, int row, Object value, TreeMapField groupByField, TreeMapField childrenGroupByField) {
    this.model = model;
    this.parent = parent;
    this.row = row;
    this.value = value;
    // The root is level 0 and each child is one below its parent, which sets the stroke width in
    // DefaultTreeMapRenderer.
    this.level = parent == null ? 0 : parent.level + 1;
    this.groupByField = groupByField;
    this.childrenGroupByField = childrenGroupByField;
    if (parent != null) {
      // Creating a node links it into its parent, so a node can never be built without being
      // added.
      parent.children.add(this);
    }
  }

  DefaultTreeMapNode getParent() {
    return parent;
  }

  List<DefaultTreeMapNode> getChildren() {
    return children;
  }

  int getRow() {
    return row;
  }

  /**
   * A leaf's size is its size value through the size field's scale, a group's the sum of its
   * children's sizes.
   */
  public double getSize() {
    // The size is cached until invalidateAggregation, so a change to the table or scale shows only
    // after that call.
    if (size < 0) {
      if (isLeaf()) {
        size = model.getLeafSize(row);
      } else {
        size = 0;
        for (DefaultTreeMapNode child : children) {
          size += child.getSize();
        }
      }
    }
    return size;
  }

  public Shape getShape() {
    return shape;
  }

  public void setShape(Shape shape) {
    this.shape = shape;
  }

  public Rectangle2D getBounds() {
    return shape != null ? shape.getBounds2D() : null;
  }

  public int getLevel() {
    return level;
  }

  public TreeMapField getGroupByField() {
    return groupByField;
  }

  public TreeMapField getChildrenGroupByField() {
    return childrenGroupByField;
  }

  public boolean isLeaf() {
    // Groups and the root are built with row -1, so only table rows are leaves.
    return row >= 0;
  }

  /**
   * The row's value of a leaf; the group's value of a group for the column it was grouped by.
   */
  public Object getAggregateValue(int column) {
    if (isLeaf()) {
      return model.getTableModel().getValueAt(row, column);
    }
    // A group has a value only for the column it was grouped by. Every other column gives null.
    return groupByField != null && groupByField.getIndex() == column ? value : null;
  }

  /**
   * Makes the size be computed again, here and in the parents.
   */
  public void invalidateAggregation() {
    size = -1;
    if (parent != null) {
      // Every parent's sum includes this size, so the cache is cleared up to the root.
      parent.invalidateAggregation();
    }
  }

  @Override
  public String toString() {
    if (parent == null) {
      return "root";
    }
    return isLeaf() ? "row " + row : String.valueOf(value);
  }
}
