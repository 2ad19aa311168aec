/*
 * Exposes the tree behind a tree map: its structure, node sizes, colours and values, grouping
 * fields, per-field numeric ranges, and the filter and search.
 */
package com.daltevex.treemap;

import java.awt.Color;

/**
 * The tree shown by a tree map.
 */
public interface TreeMapModel<N> {

  TreeMapSettings getSettings();

  N getRoot();

  Iterable<N> getChildren(N node);

  N getParent(N node);

  boolean isLeaf(N node);

  Iterable<N> breadthFirstIterator(N node);

  Iterable<N> preorderEnumeration(N node);

  double getSize(N node);

  Color getColor(N node);

  Object getValueAt(N node, int column);

  TreeMapField getGroupByField(N node);

  /**
   * TreeMapWorker hands the result to TreeMapSettings.getFieldSettings, where null selects the
   * leaf-level settings.
   */
  TreeMapField getChildrenGroupByField(N node);

  Double getNumericMin(TreeMapField field);

  Double getNumericMax(TreeMapField field);

  boolean isEveryValueUnique(TreeMapField field);

  TreeMapFilter<N> getFilter();

  TreeMapFilter<N> getSearch();
}
