/*
 * Scale that maps each value to its magnitude and ignores the min and max bounds.
 */
package com.daltevex.treemap;

class AbsScale implements Scale {

    public double transform(double d, double min, double max) {
        return Math.abs(d);
    }

    @Override
    public String toString() {
        return "Absolute value";
    }
}
