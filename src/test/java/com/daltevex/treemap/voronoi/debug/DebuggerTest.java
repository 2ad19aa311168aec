/*
 * Tests the raster debugging helpers: that Debugger saves a raster to a directory and loads it
 * back to the same cell objects, and that Debugger.draw writes an image coloured by cell-name
 * prefixes. raster builds a two-row raster whose first row cycles through the given cells and
 * whose second row alternates the outside marker with nulls, so each test covers real cells, the
 * marker and empty pixels.
 */
package com.daltevex.treemap.voronoi.debug;

import com.daltevex.treemap.voronoi.VoronoiCell;
import com.daltevex.treemap.voronoi.VoronoiOutputRaster;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class DebuggerTest {

  private static VoronoiCell cell(String name) {
    return new VoronoiCell(0.5, new MyMutableTreeMapNode(name, 1), null);
  }

  /** A 5x2 raster: row 0 holds the given cells in turn, row 1 the outside marker and nulls. */
  private static VoronoiOutputRaster raster(Rectangle domain, VoronoiCell... cells) {
    VoronoiOutputRaster raster = new VoronoiOutputRaster();
    raster.setDomain(domain);
    for (int x = 0; x < 5; x++) {
      // Cells repeat by x modulo their count, so with three cells row 0 reads a, b, c, a, b.
      raster.set(domain.x + x, domain.y, cells[x % cells.length]);
      // Even columns get the outside marker; odd columns stay null.
      raster.set(domain.x + x, domain.y + 1, x % 2 == 0 ? VoronoiCell.outsideDomainCell : null);
    }
    return raster;
  }

  @Test
  void saveThenLoadGivesBackTheSameRaster(@TempDir File dir) {
    // A name containing a comma must still map back to its own cell.
    VoronoiCell[] cells = {cell("a"), cell("b, with comma"), cell("c")};
    Rectangle domain = new Rectangle(3, 4, 5, 2);
    VoronoiOutputRaster saved = raster(domain, cells);
    Debugger.instance().save(saved, dir.getPath(), "layout", cells);
    VoronoiOutputRaster loaded = Debugger.instance().load(dir.getPath(), "layout", cells);
    assertEquals(domain, loaded.getDomainBounds());
    for (int x = 3; x < 8; x++) {
      for (int y = 4; y < 6; y++) {
        // assertSame: loading resolves each pixel to the very cell object passed in, and keeps the
        // marker and the nulls.
        assertSame(saved.get(x, y), loaded.get(x, y));
      }
    }
  }

  @Test
  void drawColoursCellsByTheirNamePrefixes(@TempDir File dir) throws Exception {
    VoronoiOutputRaster raster = raster(new Rectangle(5, 2), cell("apple 1"), cell("banana"), cell("cherry"), cell("date"), cell("apple 2"));
    File file = new File(dir, "cells.bmp");
    Debugger.draw(raster, "apple", Color.red, "ban", Color.green, "ch", Color.blue, file);
    BufferedImage image = ImageIO.read(file);
    // "apple 2" matches the prefix "apple"; "date" matches no prefix and is drawn black.
    Color[] row = {Color.red, Color.green, Color.blue, Color.black, Color.red};
    for (int x = 0; x < 5; x++) {
      assertEquals(row[x].getRGB(), image.getRGB(x, 0));
      // In row 1, the outside marker is drawn white and null is drawn black.
      assertEquals((x % 2 == 0 ? Color.white : Color.black).getRGB(), image.getRGB(x, 1));
    }
  }
}
