package com.daltevex.colormap;

/**
 * A colour map that a field setting holds.
 */
public interface MutableColorMap {
}
