package com.daltevex.treemap;

/**
 * A column of the data behind a tree map.
 */
public interface TreeMapField<N> {

  /**
   * The table column of this field.
   */
  int getIndex();

  /**
   * The class of the column's values.
   */
  Class getType();

  /**
   * TreeMapSettings stores an unset field as one that returns false here and -1 as its index.
   */
  boolean isValid();
}
