/*
 * Base layout algorithm with defaults: nodes are visited breadth-first from the given node, and
 * the layout start and finish hooks do nothing.
 */
package com.daltevex.treemap;

import java.awt.geom.Rectangle2D;

abstract public class AbstractAlgorithm implements Algorithm {

    public <N> Iterable<N> iterator(final TreeMapModel<N> model, final N node) {
        return model.breadthFirstIterator(node);
    }

    public <N> void startLayout(final Rectangle2D area, final TreeMapModel<N> model, final N node, final TreeMapWorker worker) {
        // do nothing
    }

    public <N> void finishLayout(final Rectangle2D area, final TreeMapModel<N> model, final N node) {
        // do nothing
    }

    /**
     * Adds node sizes over the inclusive range start..end, so start 2 and end 4 add three nodes;
     * start greater than end returns 0.
     */
    protected static final double sum(final TreeMapNode[] nodes, final int start, final int end) {
        double sum = 0;
        for (int i = start; i <= end; i++) {
            sum = sum + nodes[i].getSize();
        }
        return sum;
    }

}
