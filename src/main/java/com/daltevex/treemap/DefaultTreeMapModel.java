/*
 * Turns the rows of a Swing TableModel into a tree map tree and answers the view's questions about
 * it: children, parents, sizes, colours and cell values. getRoot groups the rows level by level by
 * the settings' group-by fields. It keeps the tree until the settings report a change of grouping,
 * size field or scale, and node sizes are summed lazily from getLeafSize. Leaf sizes and colours
 * rely on per-field caches of numeric ranges and distinct values, each filled by one scan of all
 * rows on the first request.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Tree map model over a table: each row is a leaf, grouped into nodes by the settings' group-by
 * fields in turn, groups in the order their values first appear.
 */
public class DefaultTreeMapModel implements TreeMapModel<DefaultTreeMapNode> {

  /**
   * The colour of nodes without a colour value.
   */
  private static final Color PLAIN_COLOR = new Color(0x8CB4DC);
  /**
   * Ends of the numeric colour ramp: the column minimum gets LOW_COLOR and the maximum gets
   * HIGH_COLOR.
   */
  private static final Color LOW_COLOR = new Color(0x3060C0);
  private static final Color HIGH_COLOR = new Color(0xE04030);

  /**
   * Marks no node as filtered; both filter and search start with it.
   */
  private static final TreeMapFilter<DefaultTreeMapNode> NO_FILTER = new TreeMapFilter<DefaultTreeMapNode>() {
    public boolean isFiltered(DefaultTreeMapNode node) {
      return false;
    }
  };

  private final TableModel tableModel;
  private final TreeMapSettings settings = new TreeMapSettings();
  private final List<DefaultTreeMapField> fields = new ArrayList<DefaultTreeMapField>();
  /**
   * Both caches are filled on a field's first lookup and reused afterwards; keys are field
   * objects, and getTreeMapField hands out one object per column.
   */
  private final Map<TreeMapField, Double[]> numericRanges = new HashMap<TreeMapField, Double[]>();
  private final Map<TreeMapField, List<Object>> distinctValues = new HashMap<TreeMapField, List<Object>>();
  private DefaultTreeMapNode root;
  private TreeMapFilter<DefaultTreeMapNode> filter = NO_FILTER;
  private TreeMapFilter<DefaultTreeMapNode> search = NO_FILTER;

  public DefaultTreeMapModel(TableModel tableModel) {
    this.tableModel = tableModel;
    // One field per column is created once, so field i always stands for column i.
    for (int i = 0; i < tableModel.getColumnCount(); i++) {
      fields.add(new DefaultTreeMapField(this, i));
    }
    // a change of the grouping or the sizes builds the tree anew on the next getRoot
    settings.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if (name.equals("groupByTreeMapFields") || name.equals("sizeTreeMapField") || name.equals("scale")) {
          // Locks the model, the same monitor getRoot holds, so a reset cannot land in the middle
          // of a build.
          synchronized (DefaultTreeMapModel.this) {
            root = null;
          }
        }
      }
    });
  }

  public TableModel getTableModel() {
    return tableModel;
  }

  /**
   * The field of a table column.
   */
  public DefaultTreeMapField getTreeMapField(int column) {
    return fields.get(column);
  }

  public TreeMapSettings getSettings() {
    return settings;
  }

  /**
   * Builds the tree from the table when the settings changed it.
   */
  public synchronized DefaultTreeMapNode getRoot() {
    if (root == null) {
      List<TreeMapField> groupBy = settings.getGroupByTreeMapFields();
      // The root has row -1, so it is not a leaf and holds no value; with no grouping, each row
      // becomes a direct child of the root.
      root = new DefaultTreeMapNode(this, null, -1, null, null, groupBy.isEmpty() ? null : groupBy.get(0));
      // For each parent node, a map from group value to group node, so rows with equal values land
      // in one group; a null value forms its own group like any other key.
      Map<DefaultTreeMapNode, Map<Object, DefaultTreeMapNode>> groups = new HashMap<DefaultTreeMapNode, Map<Object, DefaultTreeMapNode>>();
      for (int row = 0; row < tableModel.getRowCount(); row++) {
        DefaultTreeMapNode parent = root;
        for (int level = 0; level < groupBy.size(); level++) {
          Map<Object, DefaultTreeMapNode> children = groups.get(parent);
          if (children == null) {
            children = new LinkedHashMap<Object, DefaultTreeMapNode>();
            groups.put(parent, children);
          }
          // Example with group-by Region then City: rows (East, A), (West, B), (East, A) give East
          // with A holding rows 0 and 2, and West with B holding row 1.
          Object value = tableModel.getValueAt(row, groupBy.get(level).getIndex());
          DefaultTreeMapNode group = children.get(value);
          if (group == null) {
            group = new DefaultTreeMapNode(this, parent, -1, value, groupBy.get(level), level + 1 < groupBy.size() ? groupBy.get(level + 1) : null);
            children.put(value, group);
          }
          parent = group;
        }
        // The node adds itself to the parent's children, one level below the last group.
        new DefaultTreeMapNode(this, parent, row, null, null, null);
      }
    }
    return root;
  }

  /**
   * The row's size value through the size field's scale, 1 without a size field.
   */
  double getLeafSize(int row) {
    TreeMapField sizeField = settings.getSizeTreeMapField();
    // With no valid size field every leaf counts as 1, so a group's size is its row count.
    if (!sizeField.isValid()) {
      return 1;
    }
    Double min = getNumericMin(sizeField);
    Double max = getNumericMax(sizeField);
    Double value = toDouble(tableModel.getValueAt(row, sizeField.getIndex()));
    // A null or non-numeric value gives size 0, so that row adds nothing to its groups' sums.
    if (value == null) {
      return 0;
    }
    return settings.getFieldSettings(sizeField).getScale().transform(value, min, max);
  }

  public Iterable<DefaultTreeMapNode> getChildren(DefaultTreeMapNode node) {
    return node.getChildren();
  }

  public DefaultTreeMapNode getParent(DefaultTreeMapNode node) {
    return node.getParent();
  }

  public boolean isLeaf(DefaultTreeMapNode node) {
    return node.isLeaf();
  }

  public Iterable<DefaultTreeMapNode> breadthFirstIterator(DefaultTreeMapNode node) {
    // Builds the whole list at once by draining a queue, so nodes come level by level, each level
    // in child order.
    List<DefaultTreeMapNode> result = new ArrayList<DefaultTreeMapNode>();
    LinkedList<DefaultTreeMapNode> queue = new LinkedList<DefaultTreeMapNode>();
    queue.add(node);
    while (!queue.isEmpty()) {
      DefaultTreeMapNode n = queue.removeFirst();
      result.add(n);
      queue.addAll(n.getChildren());
    }
    return result;
  }

  public Iterable<DefaultTreeMapNode> preorderEnumeration(DefaultTreeMapNode node) {
    List<DefaultTreeMapNode> result = new ArrayList<DefaultTreeMapNode>();
    addPreorder(node, result);
    return result;
  }

  private void addPreorder(DefaultTreeMapNode node, List<DefaultTreeMapNode> result) {
    result.add(node);
    for (DefaultTreeMapNode child : node.getChildren()) {
      addPreorder(child, result);
    }
  }

  /**
   * Cached in the node after the first call; a rebuilt tree starts with fresh nodes and fresh
   * sizes.
   */
  public double getSize(DefaultTreeMapNode node) {
    return node.getSize();
  }

  /**
   * A numeric colour value gives a colour between two ends by its place between the column's
   * minimum and maximum, any other value one colour per distinct value; no value the plain colour.
   */
  public Color getColor(DefaultTreeMapNode node) {
    TreeMapField colorField = settings.getColorTreeMapField();
    // A group has a value only for the column it was grouped by, so a group not grouped by the
    // colour field gets PLAIN_COLOR.
    Object value = colorField.isValid() ? getValueAt(node, colorField.getIndex()) : null;
    if (value == null) {
      return PLAIN_COLOR;
    }
    Double d = toDouble(value);
    if (d != null) {
      double min = getNumericMin(colorField);
      double max = getNumericMax(colorField);
      // Example: min 10, max 30 and value 25 give t = 0.75, so each channel moves three quarters
      // of the way from LOW_COLOR to HIGH_COLOR, cut to an int; if all numbers are equal, t is
      // 0.5.
      float t = max > min ? (float) ((d - min) / (max - min)) : 0.5f;
      return new Color((int) (LOW_COLOR.getRed() + t * (HIGH_COLOR.getRed() - LOW_COLOR.getRed())),
                       (int) (LOW_COLOR.getGreen() + t * (HIGH_COLOR.getGreen() - LOW_COLOR.getGreen())),
                       (int) (LOW_COLOR.getBlue() + t * (HIGH_COLOR.getBlue() - LOW_COLOR.getBlue())));
    }
    List<Object> values = getDistinctValues(colorField);
    // The hue is the value's index divided by the count: with four distinct values, the third gets
    // hue 0.5; saturation and brightness are fixed.
    return Color.getHSBColor((float) values.indexOf(value) / values.size(), 0.45f, 0.9f);
  }

  private synchronized List<Object> getDistinctValues(TreeMapField field) {
    List<Object> values = distinctValues.get(field);
    if (values == null) {
      // Keeps first-appearance order, so a value's hue stays the same across calls; null counts as
      // one value.
      Set<Object> seen = new LinkedHashSet<Object>();
      for (int row = 0; row < tableModel.getRowCount(); row++) {
        seen.add(tableModel.getValueAt(row, field.getIndex()));
      }
      values = new ArrayList<Object>(seen);
      distinctValues.put(field, values);
    }
    return values;
  }

  public Object getValueAt(DefaultTreeMapNode node, int column) {
    return node.getAggregateValue(column);
  }

  public TreeMapField getGroupByField(DefaultTreeMapNode node) {
    return node.getGroupByField();
  }

  public TreeMapField getChildrenGroupByField(DefaultTreeMapNode node) {
    return node.getChildrenGroupByField();
  }

  /**
   * The least number or date of the column, null when it holds none.
   */
  public Double getNumericMin(TreeMapField field) {
    return getNumericRange(field)[0];
  }

  /**
   * The greatest number or date of the column, null when it holds none.
   */
  public Double getNumericMax(TreeMapField field) {
    return getNumericRange(field)[1];
  }

  private synchronized Double[] getNumericRange(TreeMapField field) {
    Double[] range = numericRanges.get(field);
    if (range == null) {
      // Both ends stay null when no row holds a Number or Date, as with an empty table.
      range = new Double[2];
      for (int row = 0; row < tableModel.getRowCount(); row++) {
        Double d = toDouble(tableModel.getValueAt(row, field.getIndex()));
        if (d != null && (range[0] == null || d < range[0])) {
          range[0] = d;
        }
        if (d != null && (range[1] == null || d > range[1])) {
          range[1] = d;
        }
      }
      numericRanges.put(field, range);
    }
    return range;
  }

  private static Double toDouble(Object value) {
    if (value instanceof Number) {
      return ((Number) value).doubleValue();
    } else if (value instanceof Date) {
      // Dates count as milliseconds since the epoch, so a date column's range is in those units.
      return (double) ((Date) value).getTime();
    }
    return null;
  }

  public boolean isEveryValueUnique(TreeMapField field) {
    Set<Object> seen = new HashSet<Object>();
    for (int row = 0; row < tableModel.getRowCount(); row++) {
      // Stops at the first repeat; two null cells count as a repeat, and an empty table gives
      // true.
      if (!seen.add(tableModel.getValueAt(row, field.getIndex()))) {
        return false;
      }
    }
    return true;
  }

  public TreeMapFilter<DefaultTreeMapNode> getFilter() {
    return filter;
  }

  public void setFilter(TreeMapFilter<DefaultTreeMapNode> filter) {
    // Stored as is, with no event and no rebuild of the tree.
    this.filter = filter;
  }

  public TreeMapFilter<DefaultTreeMapNode> getSearch() {
    return search;
  }

  public void setSearch(TreeMapFilter<DefaultTreeMapNode> search) {
    this.search = search;
  }
}
