package com.daltevex.utils;

import java.util.Date;

/**
 * Tells the kind of a column class.
 */
public class TypeUtils {

  /**
   * Subclasses count, so Long is numeric and java.sql.Timestamp is temporal; primitive int.class
   * is neither.
   */
  public static boolean isNumericType(Class type) {
    return Number.class.isAssignableFrom(type);
  }

  public static boolean isTemporalType(Class type) {
    return Date.class.isAssignableFrom(type);
  }
}
