package com.daltevex.treemap;

/**
 * Gives the order in which nodes are painted.
 */
public interface NodeRenderer<N> {

  Iterable<N> getOrder(TreeMapView<N> view, N node, int pixel);
}
