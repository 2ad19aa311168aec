/*
 * Cubic Bezier helpers for the smoothing step: curves are sampled into ordered parameter-to-point
 * maps, a vertex is matched to its nearest sample, and the curve is split at that sample's
 * parameter by de Casteljau subdivision. getLocationOnSubCurveToP2 re-expresses a second
 * location's parameter on the tail piece, so a curve can be cut twice in order. Evaluation and
 * splitting write into shared static scratch points, so each call reads its results out before
 * returning and calls must not overlap. createGeneralPath then joins smoothed segments into one
 * path.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.Rectangle;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Smoother {

    public static SmoothedSegment createSmoothedSegment(SmoothedSegment parentSegment, SegmentLocation parentSegmentLocation, SegmentLocation neighbourSegmentLocation, Vertex left, Vertex right) {
        try {
            if (parentSegmentLocation instanceof CurveLocation) {
                boolean neighbourIsCurve = neighbourSegmentLocation instanceof CurveLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null for a missing vertex, vertex location or sample map, or an empty map; otherwise
     * a linear scan by squared distance, where the strict comparison keeps the earliest sample on
     * ties.
     */
    public static CurveLocation getNearestCurveLocation(Vertex vertex, CubicCurve2D curve, Map<Double, Point2d> bezierSample, SmoothedSegment parent) {
        if (bezierSample == null || vertex == null || vertex.getLocation() == null || bezierSample.isEmpty())
            return null;

        double minDis;
        Point2d loc = vertex.getLocation();
        Map.Entry<Double, Point2d> firstEntry = bezierSample.entrySet().iterator().next();
        // A single sample needs no scan; its own distance is stored as the minimum.
        if (bezierSample.size() == 1)
            return new CurveLocation(firstEntry, curve, firstEntry.getValue().distanceSquared(loc), parent, vertex);

        minDis = firstEntry.getValue().distanceSquared(loc);
        Map.Entry<Double, Point2d> nearestEntry = firstEntry;
        for (Map.Entry<Double, Point2d> sample : bezierSample.entrySet()) {
            // The first entry already seeded minDis, so it is skipped rather than compared with
            // itself.
            if (sample.equals(firstEntry))
                continue;
            double curVal = sample.getValue().distanceSquared(loc);
            if (curVal < minDis) {
                minDis = curVal;
                nearestEntry = sample;
            }
        }
        return new CurveLocation(nearestEntry, curve, minDis, parent, vertex);
    }

    public static Map<Double, Point2d> createSamples(CubicCurve2D segment) {
        int NUM_BEZIER_SAMPLES = 2;
        // Two samples per unit of the integer bounding box's diagonal, rounded up; for bounds 30
        // by 40 the diagonal is 50, giving 100 samples.
        int linesSize = (int) Math.ceil(NUM_BEZIER_SAMPLES * getDiagonalLength(segment.getBounds()));

        return sample(segment, linesSize);
    }

    public static double getDiagonalLength(Rectangle bounds) {
        return Math.sqrt(bounds.width * bounds.width + bounds.height * bounds.height);
    }

    /**
     * The returned LinkedHashMap keeps keys in ascending parameter order, which the nearest-sample
     * scan and sub-curve splits rely on to pair a parameter with its point.
     */
    public static Map<Double, Point2d> sample(CubicCurve2D curve, int samples) {

        Map<Double, Point2d> bezierLocationsMap = new LinkedHashMap<Double, Point2d>(samples);
        Point2d point = new Point2d();
        for (int cur = 0; cur < samples; cur++) {

            // Parameters are spread evenly over 0..1 with both ends included; for 5 samples the
            // keys are 0, 0.25, 0.5, 0.75, 1. With 1 sample the key is 0/0, which is NaN, and 0
            // samples give an empty map.
            double param = (double) cur / (samples - 1);

            getBezierLocation(curve, param, point);
            // point is a reused buffer, so each entry stores a copy of it.
            bezierLocationsMap.put(param, new Point2d(point));
        }
        return bezierLocationsMap;
    }

    /**
     * De Casteljau evaluation: three linear blends of the control polygon, then two, then one give
     * the curve point at the parameter; at 0.5 this is the midpoint weighting 1/8, 3/8, 3/8, 1/8
     * of the four points.
     */
    public static void getBezierLocation(CubicCurve2D bezier, double parameter, Point2d dest) {
        start.set(bezier.getX1(), bezier.getY1());
        ctrl1.set(bezier.getCtrlX1(), bezier.getCtrlY1());
        ctrl2.set(bezier.getCtrlX2(), bezier.getCtrlY2());
        end.set(bezier.getX2(), bezier.getY2());

        interpolate(parameter, start, ctrl1, mid1);
        interpolate(parameter, ctrl1, ctrl2, mid2);
        interpolate(parameter, ctrl2, end, mid3);

        interpolate(parameter, mid1, mid2, low1);
        interpolate(parameter, mid2, mid3, low2);

        interpolate(parameter, low1, low2, dest);

    }

    public static void reverse(CubicCurve2D segment) {
        // Swapping both end points and both control points keeps the same curve shape but
        // traverses it from the old P2 to the old P1.
        segment.setCurve(segment.getX2(), segment.getY2(), segment.getCtrlX2(), segment.getCtrlY2(), segment.getCtrlX1(), segment.getCtrlY1(), segment.getX1(), segment.getY1());

    }

    /**
     * @param myLocation
     * @param otherLocation
     * @param splineSegment
     * @return the CurveLocation whose nearsetPoint is closer to the startVertex of the splineSegment
     */
    public static CurveLocation getTheOneCloserToP1(CurveLocation myLocation, CurveLocation otherLocation, CubicCurve2D splineSegment) {
        Point2d myClosest = myLocation.getNearestSample().getValue();
        Point2d otherClosest = otherLocation.getNearestSample().getValue();
        Point2D p1 = splineSegment.getP1();
        double myDist = p1.distanceSq(myClosest.x, myClosest.y);
        double otherDist = p1.distanceSq(otherClosest.x, otherClosest.y);
        // On equal distances otherLocation is returned.
        if (myDist < otherDist)
            return myLocation;
        else
            return otherLocation;

    }

    public static SegmentLocation getTheOneCloserToP2(CurveLocation myLocation, CurveLocation otherLocation, CubicCurve2D splineSegment) {
        Point2d myClosest = myLocation.getNearestSample().getValue();
        Point2d otherClosest = otherLocation.getNearestSample().getValue();
        Point2D end = splineSegment.getP2();
        double myDist = end.distanceSq(myClosest.x, myClosest.y);
        double otherDist = end.distanceSq(otherClosest.x, otherClosest.y);
        if (myDist < otherDist)
            return myLocation;
        else
            return otherLocation;
    }

    /**
     * Keeps the first half of a de Casteljau split at the sample's parameter: start, mid1, low1
     * and the sampled point form the piece from P1 up to the location.
     */
    public static CubicCurve2D getSubCurveFromP1(CurveLocation location, CubicCurve2D cubicCurve2D) {
        CubicCurve2D subCurve = newCubicCurve2D(cubicCurve2D.getClass());


        Map.Entry<Double, Point2d> sample = location.getNearestSample();
        Point2d point = sample.getValue();
        double param = sample.getKey();

        start.set(cubicCurve2D.getX1(), cubicCurve2D.getY1());
        ctrl1.set(cubicCurve2D.getCtrlX1(), cubicCurve2D.getCtrlY1());
        ctrl2.set(cubicCurve2D.getCtrlX2(), cubicCurve2D.getCtrlY2());

        interpolate(param, start, ctrl1, mid1);
        // mid2 is needed only to build low1, the second control point of the piece.
        interpolate(param, ctrl1, ctrl2, mid2);

        interpolate(param, mid1, mid2, low1);

        // The sampled point is used as the end point instead of a freshly computed one, so the
        // piece ends exactly where the nearest sample lies.
        subCurve.setCurve(start.x, start.y, mid1.x, mid1.y, low1.x, low1.y, point.x, point.y);
        return subCurve;
    }

    /**
     * Returns the location with its sample's parameter carried onto the curve that
     * getSubCurveToP2 returns for start, so that it can be split there once more.
     */
    public static CurveLocation getLocationOnSubCurveToP2(CurveLocation location, CurveLocation start) {
        double startParam = start.getNearestSample().getKey();
        Map.Entry<Double, Point2d> sample = location.getNearestSample();
        // Maps a parameter on the whole curve onto the tail piece starting at start's parameter s,
        // by (t - s) / (1 - s); with s = 0.4 and t = 0.7 the new parameter is 0.5. When s is 1 or
        // more the tail has no length and 0 is used.
        double param = startParam < 1 ? (sample.getKey() - startParam) / (1 - startParam) : 0;
        // The sample point, curve, distance and vertex are kept; only the parameter changes and no
        // parent segment is set.
        return new CurveLocation(new AbstractMap.SimpleEntry<Double, Point2d>(param, sample.getValue()), location.getCurve(),
                location.getMinSquaredDistance(), null, location.getVertex());
    }

    /**
     * Scratch points shared by getBezierLocation and both sub-curve methods; each call overwrites
     * them.
     */
    private static final Point2d start = new Point2d();
    private static final Point2d ctrl1 = new Point2d();
    private static final Point2d ctrl2 = new Point2d();
    private static final Point2d end = new Point2d();
    private static final Point2d mid1 = new Point2d();
    private static final Point2d mid2 = new Point2d();
    private static final Point2d mid3 = new Point2d();
    private static final Point2d low1 = new Point2d();
    private static final Point2d low2 = new Point2d();


    /**
     * Keeps the second half of the split: the sampled point, low2, mid3 and P2 form the piece from
     * the location to P2, the mirror of getSubCurveFromP1.
     */
    public static CubicCurve2D getSubCurveToP2(CurveLocation location, CubicCurve2D cubicCurve2D) {

        CubicCurve2D subCurve = newCubicCurve2D(cubicCurve2D.getClass());


        Map.Entry<Double, Point2d> sample = location.getNearestSample();
        Point2d point = sample.getValue();
        double param = sample.getKey();

        ctrl1.set(cubicCurve2D.getCtrlX1(), cubicCurve2D.getCtrlY1());
        ctrl2.set(cubicCurve2D.getCtrlX2(), cubicCurve2D.getCtrlY2());

        end.set(cubicCurve2D.getX2(), cubicCurve2D.getY2());

        interpolate(param, ctrl1, ctrl2, mid2);
        interpolate(param, ctrl2, end, mid3);

        interpolate(param, mid2, mid3, low2);

        subCurve.setCurve(point.x, point.y, low2.x, low2.y, mid3.x, mid3.y, end.x, end.y);
        return subCurve;
    }

    private static void interpolate(double pos, Point2d start, Point2d end, Point2d dest) {
        // Computes dest = start + pos * (end - start) in place, with no new object per call.
        dest.set(end);
        dest.sub(start);
        dest.scale(pos);
        dest.add(start);
    }

    /**
     * Only the two nested JDK precisions are recognized, so a sub-curve matches the precision of
     * its source; any other class yields null.
     */
    public static CubicCurve2D newCubicCurve2D(Class<? extends CubicCurve2D> cubicCurve2DClass) {
        if (cubicCurve2DClass.equals(CubicCurve2D.Double.class)) {
            return new CubicCurve2D.Double();
        } else if (cubicCurve2DClass.equals(CubicCurve2D.Float.class)) {
            return new CubicCurve2D.Float();
        } else
            return null;

    }

    public static GeneralPath createGeneralPath(List<SmoothedSegment> smoothedSegments) {
        GeneralPath path = new GeneralPath();
        Iterator<SmoothedSegment> it = smoothedSegments.iterator();
        if (it.hasNext()) {
            SmoothedSegment first = it.next();

            // A freshly built path has no current point, so the path starts with a moveTo at the
            // first segment's start vertex.
            if (path.getCurrentPoint() == null) {
                Point2d point2d = first.getStartVertex().getLocation();
                path.moveTo(point2d.x, point2d.y);
            }

            // Each segment appends itself after the previous one, so the list must be ordered so
            // that every segment starts where the one before it ended. An empty list gives an
            // empty path.
            first.addToGeneralPath(path);
            while (it.hasNext()) {
                SmoothedSegment sSegment = it.next();
                sSegment.addToGeneralPath(path);
            }
        }
        return path;
    }
}
