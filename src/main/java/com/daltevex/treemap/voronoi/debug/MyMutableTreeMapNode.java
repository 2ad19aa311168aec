/*
 * Minimal mutable tree-map node for debug layouts, holding a name, size, colour and shape. The
 * name is returned by toString, which Debugger uses for colouring and for its name maps. The level
 * is always 0 and the node is never a leaf. It has no grouping fields or aggregate values. Its
 * shape stays null until setShape is called, and getBounds then returns the shape's integer
 * bounds.
 */
package com.daltevex.treemap.voronoi.debug;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.TreeMapField;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MyMutableTreeMapNode implements MutableTreeMapNode {

    private Shape shape;
    private Color color;

    public void setSize(double size) {
        this.size = size;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    private double size;
    private final String name;

    /**
     * Takes the size as an int and stores it as a double; setSize can later replace it with a
     * fractional value.
     */
    public MyMutableTreeMapNode(String name, int size) {
        this.name = name;
        this.size = size;
    }

    @Override
    public void invalidateAggregation() {
        
    }

    @Override
    public double getSize() {
        return size;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public Rectangle2D getBounds() {
        // Returns null until a shape has been set; otherwise the enclosing integer rectangle of
        // the shape.
        if(shape != null) {
            return shape.getBounds();
        }
        return null;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public TreeMapField getGroupByField() {
        return null;
    }

    @Override
    public TreeMapField getChildrenGroupByField() {
        return null;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public Object getAggregateValue(int aggregateValue) {
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

}
