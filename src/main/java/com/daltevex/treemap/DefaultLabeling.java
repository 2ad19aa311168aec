package com.daltevex.treemap;

/**
 * The labelling a field uses unless another is set.
 */
public class DefaultLabeling<N> extends AbstractLabeling<N> {
}
