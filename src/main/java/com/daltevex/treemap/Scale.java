package com.daltevex.treemap;

/**
 * Turns a field value into a node size.
 */
public interface Scale {

  /**
   * min and max give the range that value is scaled against.
   */
  double transform(double value, double min, double max);
}
