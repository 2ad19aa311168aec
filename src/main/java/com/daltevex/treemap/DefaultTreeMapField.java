/*
 * Exposes one column of the model's table as a tree map field; its type and name are read from the
 * table model on every call.
 */
package com.daltevex.treemap;

/**
 * A column of the table behind a {@link DefaultTreeMapModel}.
 */
public class DefaultTreeMapField extends AbstractTreeMapField<DefaultTreeMapNode> {
  private final DefaultTreeMapModel model;
  private final int index;

  public DefaultTreeMapField(DefaultTreeMapModel model, int index) {
    this.model = model;
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public Class getType() {
    return model.getTableModel().getColumnClass(index);
  }

  /**
   * Every column field reports valid, so the model's size and colour lookups always read its
   * column.
   */
  public boolean isValid() {
    return true;
  }

  @Override
  protected TreeMapModel getTreeMapModel() {
    return model;
  }

  @Override
  public String toString() {
    return model.getTableModel().getColumnName(index);
  }
}
