/*
 * Builds a five-column table of cities, groups it by continent and then country, sizes the cities
 * by population and colours them by growth. It shows the resulting view in a 600 by 450 frame. All
 * settings are made before the view exists, so no view listener sees them; the new view starts
 * with layoutNeeded true anyway.
 */
package com.daltevex.treemap.example;

import com.daltevex.treemap.DefaultTreeMapModel;
import com.daltevex.treemap.DefaultTreeMapNode;
import com.daltevex.treemap.TreeMapSettings;
import com.daltevex.treemap.TreeMapView;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a Voronoi tree map of a few cities, grouped by continent and country, sized by population
 * and coloured by growth.
 */
public class TreeMapExample {

  /**
   * The columns run continent, country, city, population and growth, matching the indexes passed
   * to getTreeMapField below.
   */
  private static final Object[][] ROWS = {
    {"Europe", "France", "Paris", 2100, 0.2},
    {"Europe", "France", "Lyon", 520, 0.9},
    {"Europe", "France", "Marseille", 870, 0.4},
    {"Europe", "Germany", "Berlin", 3600, 0.6},
    {"Europe", "Germany", "Hamburg", 1800, 0.5},
    {"Europe", "Germany", "Munich", 1500, 1.1},
    {"Europe", "Italy", "Rome", 2800, -0.1},
    {"Europe", "Italy", "Milan", 1400, 0.3},
    {"Asia", "Japan", "Tokyo", 14000, 0.1},
    {"Asia", "Japan", "Osaka", 2700, -0.3},
    {"Asia", "India", "Mumbai", 12400, 1.5},
    {"Asia", "India", "Delhi", 11000, 2.0},
    {"Asia", "India", "Pune", 3100, 2.4},
    {"America", "Brazil", "Sao Paulo", 12300, 0.8},
    {"America", "Brazil", "Rio", 6700, 0.5},
    {"America", "Canada", "Toronto", 2800, 1.2},
    {"America", "Canada", "Montreal", 1700, 0.7},
  };

  /**
   * Builds the table and the tree map over it and shows the view in a frame.
   */
  public static void main(String[] args) {
    // Builds and shows the Swing components on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        final DefaultTableModel table = new DefaultTableModel(ROWS, new Object[] {"Continent", "Country", "City", "Population", "Growth"}) {
          @Override
          public Class<?> getColumnClass(int column) {
            // Takes each column's class from the first row: String for the first three columns,
            // Integer for population and Double for growth. DefaultTableModel on its own would
            // report Object for every column.
            return getValueAt(0, column).getClass();
          }
        };
        final DefaultTreeMapModel model = new DefaultTreeMapModel(table);
        final TreeMapSettings settings = model.getSettings();
        settings.setGroupByTreeMapFields(model.getTreeMapField(0), model.getTreeMapField(1));
        settings.setSizeTreeMapField(model.getTreeMapField(3));
        settings.setColorTreeMapField(model.getTreeMapField(4));
        settings.setLabelsTreeMapFields(model.getTreeMapField(2));

        final TreeMapView<DefaultTreeMapNode> view = new TreeMapView<DefaultTreeMapNode>(model);
        // pack sizes the frame to fit this preferred size.
        view.setPreferredSize(new Dimension(600, 450));
        final JFrame frame = new JFrame("Tree map example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(view);
        frame.pack();
        // Passing null centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
      }
    });
  }
}
