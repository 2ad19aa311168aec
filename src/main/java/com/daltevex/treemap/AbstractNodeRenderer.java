/*
 * Base node renderer whose default paint order is a preorder walk of the model from the given
 * node.
 */
package com.daltevex.treemap;

abstract class AbstractNodeRenderer<N> implements NodeRenderer<N> {

    public Iterable<N> getOrder(final TreeMapView<N> view, final N node, final int pixel) {
        return view.getModel().preorderEnumeration(node);
    }

}
