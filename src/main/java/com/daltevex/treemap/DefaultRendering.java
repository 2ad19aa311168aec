package com.daltevex.treemap;

/**
 * The rendering a tree map uses unless another is set.
 */
public class DefaultRendering<N> extends AbstractRendering<N> {
}
