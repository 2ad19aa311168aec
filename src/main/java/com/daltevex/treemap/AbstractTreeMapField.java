/*
 * Works out, on the first call, whether every value of this field is unique by asking the model,
 * and caches that answer for later calls.
 */
package com.daltevex.treemap;

/**
 * Abstract {@link com.daltevex.treemap.TreeMapField}.
 *
 */
public abstract class AbstractTreeMapField<N> implements TreeMapField<N> {

  private Boolean everyValueUnique = null;

  public boolean isEveryValueUnique() {
    if (everyValueUnique == null) {
      everyValueUnique = getTreeMapModel().isEveryValueUnique(this);
    }
    return everyValueUnique;
  }

  protected abstract TreeMapModel getTreeMapModel();
}
