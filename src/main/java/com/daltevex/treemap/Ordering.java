package com.daltevex.treemap;

/**
 * A field setting value.
 */
public interface Ordering {
}
