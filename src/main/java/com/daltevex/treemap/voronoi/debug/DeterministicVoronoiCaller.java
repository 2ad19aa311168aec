/*
 * Runs the Voronoi treemap layout on a fixed two-level hierarchy with fixed parameters and seed,
 * so every run passes identical inputs. A root holding two groups is laid out in a 400x400
 * rectangle, then each group's five children are laid out inside that group's shape. The second
 * pass reads parent.getShape(), which is only non-null if the first layout has set it through
 * setShape, so the passes must run in this order. Before the second pass, "Lower 1 5" is
 * registered with the shared Debugger as the child to watch.
 */
package com.daltevex.treemap.voronoi.debug;

import com.daltevex.treemap.Algorithm;
import com.daltevex.treemap.voronoi.VoronoiAlgorithm;
import com.daltevex.treemap.voronoi.VoronoiAlgorithm.WeightType;

import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeterministicVoronoiCaller {

    public DeterministicVoronoiCaller() {
        
        double errorThreshold = 0.005;
        double clusterConfig = -0.4844;
        int minIterations = 1;
        int maxIterations = 40;
        int randomSeed = 11;
        int maxRetries = 20;
        WeightType weightType = WeightType.AW;

        Algorithm algorithm = new VoronoiAlgorithm(errorThreshold, clusterConfig, minIterations, maxIterations, randomSeed, maxRetries, weightType);        
        
        MyMutableTreeMapNode root = new MyMutableTreeMapNode("root", 30);
        
        MyMutableTreeMapNode[] group = {
                new MyMutableTreeMapNode("Upper 1", 90),
                new MyMutableTreeMapNode("Upper 2", 30),
                };
        // 90 + 30 = 120.
        double groupSize = computeTotalSize(group);
        // The group's total size is passed separately instead of the root's own 30.
        algorithm.doLayout(new Rectangle(400, 400), root, group, groupSize, null);  

        // Only used to look up each parent's child array inside the loop.
        Map<MyMutableTreeMapNode, MyMutableTreeMapNode[]> parentChildMap = new LinkedHashMap<MyMutableTreeMapNode, MyMutableTreeMapNode[]>(group.length);

        MyMutableTreeMapNode[] children1 = {
                new MyMutableTreeMapNode("Lower 1 1", 90),
                new MyMutableTreeMapNode("Lower 1 2", 30),
                new MyMutableTreeMapNode("Lower 1 3", 70),
                new MyMutableTreeMapNode("Lower 1 4", 40),
                new MyMutableTreeMapNode("Lower 1 5", 10),
                };
        Debugger.instance().setInterestingChild(children1[4]);
        
        MyMutableTreeMapNode[] children2 = {
                new MyMutableTreeMapNode("Lower 2 1", 90),
                new MyMutableTreeMapNode("Lower 2 2", 30),
                new MyMutableTreeMapNode("Lower 2 3", 70),
                new MyMutableTreeMapNode("Lower 2 4", 40),
                new MyMutableTreeMapNode("Lower 2 5", 10),
                };

        parentChildMap.put(group[0], children1);
        parentChildMap.put(group[1], children2);

        for (MyMutableTreeMapNode parent : group) {
            // Each group is laid out with its own child total, e.g. 90+30+70+40+10 = 240 for both
            // child arrays.
            algorithm.doLayout(parent.getShape(), parent, parentChildMap.get(parent), computeTotalSize(parentChildMap.get(parent)), null);            
        }    
        
    }
    
    /**
     * Plain sum of the nodes' sizes; an empty array gives 0.
     */
    private double computeTotalSize(MyMutableTreeMapNode[] children) {

        double size = 0;
        for (MyMutableTreeMapNode child: children) {
            size += child.getSize();
        }
        return size;
    }    

    public static void main(String[] args) {
        new DeterministicVoronoiCaller();
    }
}
