package com.daltevex.treemap;

/**
 * Decides which nodes are filtered out.
 */
public interface TreeMapFilter<N> {

  /**
   * The model gives both its filter and its search as this type.
   */
  boolean isFiltered(N node);
}
