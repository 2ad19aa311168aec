/*
 * Collects diagnostics for a Voronoi treemap run in one shared instance and turns them into
 * console reports, files and windows. Timing snapshots come in through add, error values through
 * addError, and setters record pixel-cell counts and the total run time. print and
 * exportTimeDataToCsv compare each snapshot's remaining-time estimate with the remaining time
 * derived from that total, so setTotalAlgorithmDuration has to be called before them. The static
 * methods showCellOutlines and draw render cells and vertices to a Swing window or a BMP image.
 * save and load round-trip a cell raster through a colour-coded BMP plus a text name map, matching
 * cells by their child's toString.
 */
package com.daltevex.treemap.voronoi.debug;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.VoronoiCell;
import com.daltevex.treemap.voronoi.VoronoiOutputRaster;
import com.daltevex.treemap.voronoi.smoothing.Vertex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Debugger {

    /**
     * Created lazily by instance() and returned on every later call, so all callers share one set
     * of counters, entries and errors.
     */
    private static Debugger sharedInstance;
    /**
     * Only read by toString, which compares it against actualPixelCells.
     */
    private int estimatedPixelCells;
    private int actualPixelCells;
    /**
     * Time of the whole run, used as the reference point from which every snapshot's actual
     * remaining time is computed.
     */
    private double totalAlgorithmDuration;
    

    private Debugger() {
    }

    /**
     * Snapshots in the order add was called; print and the export walk them in that order.
     */
    private List<DataEntry> entries = new ArrayList<Debugger.DataEntry>();

    /**
     * Constructs the instance on the first call and hands back that same object afterwards;
     * nothing ever resets it.
     */
    public static Debugger instance() {
        if(sharedInstance == null) {
            sharedInstance = new Debugger();
        }
        return sharedInstance;
    }


    public void setEstimatedPixelCells(int estimatedPixelCells) {
        this.estimatedPixelCells = estimatedPixelCells;
    }


    public void setActualPixelCells(int actualPixelCells) {
        this.actualPixelCells = actualPixelCells;
    }

    /**
     * Prints the pixel-cell summary from toString, then one line per snapshot. Example: total 10,
     * snapshot duration 4 and estimated remaining 5 give actual remaining 6, absolute deviation
     * 5-6 = -1 and relative deviation 100*6/5-100 = 20%.
     */
    public void print() {
        System.out.println(this);
        System.out.printf("Total Time: %.1f%n", totalAlgorithmDuration);
        for(DataEntry entry : entries) {
            // Actual remaining time is measured back from the recorded total, so it is only
            // meaningful once setTotalAlgorithmDuration has run.
            double remainingActualTime = totalAlgorithmDuration-entry.duration;
            double remainingTimeEstimation = entry.remainingTimeEstimation;
            System.out.printf("Time Elapsed: %3.1f/%3.1f, Est. Progress: %2.1f, Remaining: Est. %3.1f, Actual. %3.1f, Deviation: Abs. %2.1f, Rel. %.1f%% , nCells = %d, nPixels = %d, nPixelCells = %d, layout duration %.1f, %s %n", //
                    entry.duration, 
                    totalAlgorithmDuration, 
                    100d*entry.estimatedProgress,
                    remainingTimeEstimation,
                    remainingActualTime,
                    remainingTimeEstimation-remainingActualTime,                    
                    100d*remainingActualTime/remainingTimeEstimation -100,
                    entry.getnCells(),
                    entry.getnPixels(),
                    entry.getPixelCells(),
                    entry.getLayoutDuration(),
                    entry.name);
        }
    }

    @Override
    public String toString() {
        // Relative deviation of the estimate, e.g. 110 estimated against 100 actual gives
        // 100*110/100-100 = 10.0%. The division is in doubles, so an actual count of zero yields
        // Infinity or NaN rather than an exception.
        return String.format("Estimated PixelCells=%d, Actual PixelCells=%d, Deviation %.1f%% }", 
                estimatedPixelCells, 
                actualPixelCells, 
                100d*estimatedPixelCells/actualPixelCells-100);
    }

    
    /**
     * Always stores the entry; the flag only controls whether a one-line progress message is
     * printed right away, with estimatedProgress scaled from a fraction to percent.
     */
    public void add(DataEntry entry, boolean print) {
        entries.add(entry);
        if(print) {
            System.out.printf("%s: Time Elapsed: %3.1f, Est. Progress: %2.1f%%, Remaining: Est. %.1f %n", //
                    entry.name,
                    entry.duration, 
                    100d*entry.estimatedProgress,
                    entry.remainingTimeEstimation); 
        }
    }

    
    /**
     * Immutable snapshot of one moment in the run: elapsed time, progress fraction, remaining-time
     * estimate, cell and pixel counts and the layout time.
     */
    public static class DataEntry {

        /**
         * The constructor takes pixelCells, nPixels, nCells in that order, while the reports print
         * them as nCells, nPixels, nPixelCells.
         */
        public DataEntry(String name, double duration, double estimatedProgressDone, double remainingTimeEstimation, int pixelCells, int nPixels, int nCells, double layoutDuration) {
            this.name = name;
            this.duration = duration;
            this.estimatedProgress = estimatedProgressDone;
            this.remainingTimeEstimation = remainingTimeEstimation;
            this.pixelCells = pixelCells;
            this.nPixels = nPixels;
            this.nCells = nCells;
            this.layoutDuration = layoutDuration;
        }
        private final String name;
        private final double duration;
        /**
         * Fraction of the work done; the reports multiply it by 100 to show a percentage.
         */
        private final double estimatedProgress;
        private final double remainingTimeEstimation;
        private final int pixelCells;
        private final int nPixels;

        public double getLayoutDuration() {
            return layoutDuration;
        }
        private final int nCells;

        private final double layoutDuration;
        public double getDuration() {
            return duration;
        }

        public double getEstimatedProgress() {
            return estimatedProgress;
        }

        public double getRemainingTimeEstimation() {
            return remainingTimeEstimation;
        }

        public int getPixelCells() {
            return pixelCells;
        }

        public int getnPixels() {
            return nPixels;
        }

        public int getnCells() {
            return nCells;
        }
    }
    
    
    public void setTotalAlgorithmDuration(double totalDuration) {
        this.totalAlgorithmDuration = totalDuration;
    }
    
    /**
     * Writes the same per-snapshot figures as print, one row per entry. A missing ".csv" suffix is
     * appended. If the file cannot be opened the stack trace is printed and nothing is written.
     */
    public void exportTimeDataToCsv(String filename) {
        try {
            if(filename.endsWith(".csv") == false) {
                filename= filename + ".csv";
            }
            PrintWriter out = new PrintWriter(new File(filename));

            // The header goes through printf, so "%%" comes out as a single percent sign and "%n"
            // as the platform line break.
            String header = "Time Elapsed: , Total, Est. Progress, Remaining: Est., Actual., Deviation: Abs. , Rel. %% , nCells, nPixels, nPixelCells, Layout Duration %n";
            // Every comma becomes a tab, so header and rows are tab-separated even though the file
            // ends in ".csv".
            header = header.replace(",", "\t");
            out.printf(header);
            for(DataEntry entry : entries) {
                double remainingActualTime = totalAlgorithmDuration-entry.duration;
                double remainingTimeEstimation = entry.remainingTimeEstimation;
                // %e writes the doubles in scientific notation, keeping full magnitude instead of
                // the rounding used by print.
                String line = "%e,%e,%e,%e,%e,%e,%e,%d,%d,%d,%e%n";
                line = line.replace(",", "\t");
                out.printf(line, 
                        entry.duration, 
                        totalAlgorithmDuration, 
                        100d*entry.estimatedProgress,
                        remainingTimeEstimation,
                        remainingActualTime,
                        remainingTimeEstimation-remainingActualTime,                    
                        100d*remainingActualTime/remainingTimeEstimation -100,
                        entry.getnCells(),
                        entry.getnPixels(),
                        entry.getPixelCells(),
                        entry.getLayoutDuration()
                        );
            }
            
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counter driven from outside: setZeroAreaCellsCount resets or seeds it and
     * incZeroAreaCellsCount adds one per cell.
     */
    private int zeroAreaCellsCount = 0;

    public void setZeroAreaCellsCount(int zeroAreaCellsCount) {
        this.zeroAreaCellsCount = zeroAreaCellsCount;
    }
    
    public void incZeroAreaCellsCount() {
        zeroAreaCellsCount++;
    }
    
    public int getZeroAreaCellsCount() {
        return zeroAreaCellsCount;
    }
    
    /**
     * Raw error samples; maxError and rmsError are recomputed from this list on every read.
     */
    private List<Double> errors = new ArrayList<Double>();

    public void addError(double error) {
        errors.add(error);
    }

    private double maxError = 0d;
    private double rmsError = 0d;
    /**
     * Error values are fractions printed as percentages. The line ends without a line break.
     */
    public void printErrors() {
        updateErrorStatistics();
        System.out.printf("RMS error %.1f%%, max %.1f%% with %d values", rmsError*100, maxError*100, errors.size());
    }
    
    public double getRms() {
        updateErrorStatistics();
        return rmsError;
    }

    /**
     * Recomputes both statistics from scratch. Example: errors 0.03 and 0.04 give max 0.04 and RMS
     * sqrt((0.0009+0.0016)/2) ≈ 0.0354. With an empty list, 0/0 makes the RMS NaN. Because the
     * maximum starts at 0, negative errors never become the max.
     */
    private void updateErrorStatistics() {
        double sum = 0;
        maxError = 0d;
        for (Double error : errors) {
            maxError = Math.max(error, maxError);
            sum += error*error;
        }
        rmsError = Math.sqrt(sum/errors.size());
    }

    public void clearErrorValues() {
        errors.clear();
    }

    public double getMaxError() {
        updateErrorStatistics();
        return maxError;
    }

    /**
     * Stored only for callers to read back; nothing here uses it.
     */
    private VoronoiCell maxErrorCell;

    public void setMaxErrorCell(VoronoiCell maxErrorCell) {
        this.maxErrorCell = maxErrorCell;        
    }
    public VoronoiCell getMaxErrorCell() {
        return maxErrorCell;
    }
    
    /**
     * Grows by one per opened window so each new frame is placed 20 pixels further down and right.
     */
    private static int windowOffset = 0;
    /**
     * Opens an 800x800 window showing every cell's polygon in black and its child's shape in blue,
     * with optional labels and vertex markers. Moving the mouse shows the cell and vertex under
     * the pointer in the label below. Closing any of these windows exits the whole JVM.
     */
    public static void showCellOutlines(final List<Vertex> vertices, final VoronoiCell[] cells, MutableTreeMapNode mutableTreeMapNode, final boolean drawName, final String colorName) {
        JPanel contentPanel = new JPanel(new BorderLayout());
        final JLabel jLabel = new JLabel();

        int borderOffset = 7;
        JPanel jPanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;
                // Everything is drawn shifted by the border, so the mouse handler subtracts the
                // same offset to get back to cell coordinates.
                g2d.translate(borderOffset, borderOffset);
                for (VoronoiCell voronoiCell : cells) {
                    Rectangle bounds = null;


                    Shape shape = voronoiCell.getChild().getShape();


                    Polygon polygon = voronoiCell.getPolygon();
                    if(polygon != null) {
                        bounds = polygon.getBounds();
                        g2d.setColor(Color.black);
                        g2d.draw(polygon);
                    }


                    if(shape != null) {
                        // When both exist, the shape's bounds replace the polygon's, so the label
                        // is centred on the shape.
                        bounds = shape.getBounds();
                        try {
                            // Cells whose child name starts with colorName are filled green before
                            // the blue outline is drawn. Any exception from the name or the fill
                            // is swallowed, so the outline is still drawn.
                            if(colorName != null && voronoiCell.getChild().toString().startsWith(colorName)) {
                                g2d.setColor(Color.green);
                                g2d.fill(shape);
                            }
                        } catch(Exception e)    {
                        }
                        g2d.setColor(Color.blue);
                        g2d.draw(shape);
                    }

                    if(drawName && bounds != null) {
                        String name = voronoiCell.getChild().toString();
                        g2d.drawString(name != null? name : "No Name", (float)bounds.getCenterX(), (float)bounds.getCenterY());
                    }
                }
                if(vertices != null) {
                    for (Vertex v : vertices) {
                        // Green marks vertices touching the parent spline and red all others; each
                        // gets a 7-pixel circle and a cross with 3-pixel arms.
                        if(v.isTouchingParentSpline()) {
                            g2d.setColor(Color.green);
                        } else {
                            g2d.setColor(Color.red);
                        }
                        Point2d location = v.getLocation();

                        Shape vertexShape = createVertexShape(location, 7);
                        g2d.draw(vertexShape);
                        g2d.drawLine((int)location.x-3, (int)location.y, (int)location.x+3, (int)location.y);
                        g2d.drawLine((int)location.x, (int)location.y-3, (int)location.x, (int)location.y+3);
                    }
                }
            }
        };

        final Point mousePos = new Point();
        jPanel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mousePos.setLocation(e.getPoint());
                mousePos.translate(-borderOffset, -borderOffset);

                StringBuilder sb = new StringBuilder(mousePos.toString());

                // Polygon bounds are checked first as a cheap filter. Only the first polygon that
                // contains the point is reported.
                for (VoronoiCell voronoiCell : cells) {
                    Shape shape = voronoiCell.getPolygon();
                    if(shape != null && shape.getBounds().contains(mousePos)) {
                        if(shape.contains(mousePos)) {
                            sb.append(' ');                            
                            sb.append(voronoiCell.getChild().toString());                                
                            break;
                        }
                    }
                }
                // Unlike the cell loop there is no break, so every vertex whose circle's bounding
                // box covers the pointer is listed.
                if(vertices != null) {
                    for (Vertex v : vertices) {
                        Shape vertexShape = createVertexShape(v.getLocation(), 7);
                        if(vertexShape.getBounds().contains(mousePos)) {
                            sb.append(" Vertex ");
                            sb.append(v.getId());
                            sb.append(' ');
                            sb.append(v.getLocation());
                        }
                    }
                }

                jLabel.setText(sb.toString());

            }
        });

        contentPanel.add(jPanel, BorderLayout.CENTER);
        contentPanel.add(jLabel, BorderLayout.SOUTH);

        int offset = windowOffset++ * 20;
        JFrame f = new JFrame("Voronoi Debug Spline Fit View" +  ": "+ mutableTreeMapNode);
        f.setSize(800,800);
        f.setLocation(offset, offset);
        f.getContentPane().add( contentPanel );
        f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        f.setVisible( true );
    }

    /**
     * Circle of diameter size centred on the truncated location. Example: location (10.6, 20.2)
     * with size 7 gives 7/2 = 3, so the box starts at (7, 17) and spans 7 pixels.
     */
    private static Shape createVertexShape(Point2d location, int size) {

        return new Ellipse2D.Float((int)location.x-size/2, (int)location.y-size/2, size, size);
    }
    
    private MutableTreeMapNode interestingChild;
    
    public void setInterestingChild(MutableTreeMapNode child) {
        this.interestingChild = child;        
    }
    
    public MutableTreeMapNode getInterestingChild() {
        return interestingChild;
    }

    /**
     * Shared static buffer that getCellRasterSize fills in each draw call, so concurrent draws
     * would overwrite each other's size.
     */
    private static final Dimension cellRasterSize = new Dimension();
    /**
     * Paints one pixel per raster entry, indexed raster[x][y]. Outside-domain cells are white.
     * Other cells take the colour of the first prefix their child name starts with, checked A,
     * then B, then C. Null cells, null names and non-matching names are black. The image is only
     * written when outputFile is non-null.
     */
    public static void draw(VoronoiOutputRaster cellRaster, String colorA, Color colorAColor, String colorB, Color colorBColor, String colorC, Color colorCColor, File outputFile) {
        VoronoiCell[][] raster = cellRaster.getCellRaster();
        cellRaster.getCellRasterSize(cellRasterSize);
        BufferedImage bf = new BufferedImage(cellRasterSize.width, cellRasterSize.height, BufferedImage.TYPE_3BYTE_BGR);

        
        for(int y = 0; y < cellRasterSize.height; y++) {
            for(int x = 0; x < cellRasterSize.width; x++) {
                
                VoronoiCell c = raster[x][y];
                Color colorToUse;
                if(c == VoronoiCell.outsideDomainCell) {
                    colorToUse = Color.white;
                } else if(c != null && c.getChild()!= null && c.getChild().toString() != null) {
                    if(c.getChild().toString().startsWith(colorA)) {
                        colorToUse = colorAColor;                        
                    } else if(c.getChild().toString().startsWith(colorB)) {
                        colorToUse = colorBColor;
                    } else if(c.getChild().toString().startsWith(colorC)) {
                        colorToUse = colorCColor;
                    } else { 
                        colorToUse = Color.black;
                    }
                } else {
                    colorToUse = Color.black;
                }
                bf.setRGB(x, y, colorToUse.getRGB());
            }
        }

        if(outputFile != null) {
            try {
                ImageIO.write(bf, "bmp", outputFile);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    private final String namemapExtension = ".namemap";
    private final String bmpExtension = ".bmp";
    
    /**
     * Writes two files: a name map with one "name, code" line per cell plus a DomainBounds line,
     * and a BMP covering the domain bounds. Each pixel's RGB value is the cell's code: 0 for null,
     * 1 for outside the domain, 2 onward for children. A duplicate child name overwrites the
     * earlier code, so both cells share the later one.
     */
    public void save(VoronoiOutputRaster cellRaster, String folderPath, String filename, VoronoiCell[] cells) {
        try {
            Map<String,Integer> childNamesAndCodes = new HashMap<String,Integer>(cells.length);
            int colorIndex = 2; //make sure we don't start at 0 or 1 so we don't ever have to worry about confusions with special colors 
            for (VoronoiCell c : cells) {
                childNamesAndCodes.put(c.getChild().toString(), colorIndex++);
            }
            
            //save name map
            String namemapFilePath = namemapPath(folderPath, filename);
            PrintWriter outputStream = new PrintWriter(new File(namemapFilePath));
            for(Map.Entry<String, Integer> e : childNamesAndCodes.entrySet()) {
                outputStream.println(e.getKey() + ", " + e.getValue());
            }
            Rectangle bounds = cellRaster.getDomainBounds();
            // Written through Rectangle's toString, which yields the
            // "[x=..,y=..,width=..,height=..]" form that load parses back.
            outputStream.println("DomainBounds = " + bounds);
            //close name map
            outputStream.close();

            BufferedImage image = new BufferedImage(bounds.width,bounds.height, BufferedImage.TYPE_3BYTE_BGR);


            //save color coded Bitmap
            for(int x = 0; x < bounds.width; x++) {
                for(int y = 0; y < bounds.height; y++) {

                    // Image pixel (x, y) maps to raster point (bounds.x+x, bounds.y+y); load
                    // applies the same offset in reverse.
                    VoronoiCell c = cellRaster.get(bounds.x+x, bounds.y+y);
                    boolean isNullCell = c == null;
                    int code;
                    
                    if(isNullCell) {
                        code = 0;
                    } else {
                        
                        boolean isOutsideDomainCell = c == VoronoiCell.outsideDomainCell;
                        if(isOutsideDomainCell) {
                            code = 1;
                        } else {
                            code = childNamesAndCodes.get(c.getChild().toString());
                        }
                    }
                    
                    // The code is stored directly as the RGB integer, so small codes end up in the
                    // low, blue byte of the pixel.
                    image.setRGB(x, y, code);
                }
            }
            
            //and then we write the image
            String bitMapFilePath = bmpPath(folderPath, filename);
            ImageIO.write(image, "bmp", new File(bitMapFilePath));
            
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }        
    }
    
    
    
    /**
     * Rebuilds a raster from the files save writes. Cells are resolved by matching stored names
     * against the toString of the given cells' children, so the same cell set must be passed in.
     * I/O failures print a stack trace and return null.
     */
    public VoronoiOutputRaster load(String folderPath, String filename, VoronoiCell[] cells) {
        try {
            Map<String,VoronoiCell> childNamesAndCells = new HashMap<String,VoronoiCell>(cells.length);
            for (VoronoiCell c : cells) {
                childNamesAndCells.put(c.getChild().toString(), c);
            }
            VoronoiOutputRaster output = new VoronoiOutputRaster();
            Map<Integer,String> colorCodesToNames = new HashMap<Integer,String>(cells.length);
            
            // read name map file
            Rectangle bounds = null;
            BufferedReader br = new BufferedReader(new FileReader(new File(namemapPath(folderPath, filename))));
            String line;
            try {
                while ((line = br.readLine()) != null) {
                    if(line.startsWith("DomainBounds")) {
                        // Takes the text between the brackets, e.g.
                        // "x=0,y=0,width=400,height=400", and reads the four values in that order.
                        String boundsString = line.substring(line.indexOf("[")+1, line.indexOf("]"));
                        String[] boundsStrings = boundsString.split(",");
                        int x = parseBoundValue(boundsStrings[0]);
                        int y = parseBoundValue(boundsStrings[1]);
                        int width = parseBoundValue(boundsStrings[2]);
                        int height = parseBoundValue(boundsStrings[3]);
                        bounds = new Rectangle(x,y,width,height);
                        output.setDomain(bounds);
                    } else { //mapping of color codes to names
                
                        // Splitting at the last comma keeps names that themselves contain commas
                        // intact.
                        int lastCommaIndex = line.lastIndexOf(',');
                        String colorCodeString = line.substring(lastCommaIndex+1).trim();
                        String name = line.substring(0, lastCommaIndex).trim();
                        colorCodesToNames.put(Integer.parseInt(colorCodeString), name);
                    }
                }
            } finally {
                br.close();
            }
            
            // read bitmap file
            BufferedImage bitMap = ImageIO.read(new File(bmpPath(folderPath, filename)));
            
            // for each pixel, get the code, and put the corresponding voronoi object into output
            for(int x = 0; x < bounds.width; x++) {
                for(int y = 0; y < bounds.height; y++) {
                    int colorCode = 0x000FFF & bitMap.getRGB(x, y); //only the lower 12 bits carry the code
                    
                    VoronoiCell c;
                    if(colorCode == 0) {
                        c = null;
                    } else if(colorCode == 1) {
                        c = VoronoiCell.outsideDomainCell;
                    } else {
                        // A code with no name-map entry, or a name with no matching cell, puts
                        // null into the raster.
                        String childName = colorCodesToNames.get(colorCode);
                        c = childNamesAndCells.get(childName);
                    }
                    output.set(x+bounds.x, y+bounds.y, c);
                }
            }

            return output;
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }        
        
        return null;
    }
    
    
    /**
     * Returns the integer after the first "=", e.g. "width=400" gives 400.
     */
    private int parseBoundValue(String eqString) {
        return Integer.parseInt(eqString.substring(eqString.indexOf("=")+1));
    }

    /**
     * Adds a separator only when the folder lacks one, so "out" and "out/" give the same path.
     */
    private String bmpPath(String folderPath, String filename) {
        if(folderPath.endsWith(File.separator) == false ) {
            folderPath += File.separator;
        }
        return folderPath + filename + bmpExtension;
    }

    private String namemapPath(String folderPath, String filename) {
        if(folderPath.endsWith(File.separator) == false ) {
            folderPath += File.separator;
        }
        return folderPath + filename + namemapExtension;
    }

}
