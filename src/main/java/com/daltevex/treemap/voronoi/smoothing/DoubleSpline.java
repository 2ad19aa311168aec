/*
 * Smooths a line segment into two cubic Bezier curves joined at a connecting point taken from the
 * middle of the segment's points. The first constructor fits both curves through start vertex,
 * connecting point and end vertex with getCurveControlPoints and solveTridiagonal. The second
 * constructor wraps curves already cut from another DoubleSpline. Nearest-location queries sample
 * each half lazily through Smoother and keep the closer result, and getSubSegment uses two such
 * locations to cut either one SingleSpline or a new DoubleSpline.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public class DoubleSpline extends AbstractSmoothedSegment {
    private final CubicCurve2D.Double startCurve;
    private final CubicCurve2D.Double endCurve;
    private Map<Double, Point2d> startSamples;
    private Map<Double, Point2d> endSamples;
    /**
     * Equal to the start curve's end point, and in the first constructor also to the end curve's
     * start point, which the exact comparisons in connectsAtP1 and connectsAtP2 rely on.
     */
    private Point2d connectingPoint;


    public DoubleSpline(LineSegment lineSegment, SegmentDirection direction) {
        super(lineSegment, direction);
        startCurve = new CubicCurve2D.Double();
        endCurve = new CubicCurve2D.Double();
        Point2d[] startCtrlPoints = new Point2d[2];
        Point2d[] endCtrlPoints = new Point2d[2];
        List<Point2d> points = lineSegment.getPoints();
        // Uses the point at index size / 2, e.g. index 2 of 5 points; an empty point list makes
        // get throw IndexOutOfBoundsException.
        connectingPoint = points.get(points.size() / 2);
        Point2d p1 = getStartVertex().getLocation();
        Point2d p2 = getEndVertex().getLocation();
        getCurveControlPoints(new Point2d[]{p1, connectingPoint, p2}, startCtrlPoints, endCtrlPoints);
        startCurve.setCurve(p1.x, p1.y, startCtrlPoints[0].x, startCtrlPoints[0].y, endCtrlPoints[0].x, endCtrlPoints[0].y, connectingPoint.x, connectingPoint.y);
        endCurve.setCurve(connectingPoint.x, connectingPoint.y, startCtrlPoints[1].x, startCtrlPoints[1].y, endCtrlPoints[1].x, endCtrlPoints[1].y, p2.x, p2.y);
    }

    public DoubleSpline(CubicCurve2D startCurve, CubicCurve2D endCurve, Vertex v1, Vertex v2, LineSegment lineSegment) {
        super(v1, v2, lineSegment);
        this.startCurve = new CubicCurve2D.Double();
        this.endCurve = new CubicCurve2D.Double();
        this.startCurve.setCurve(startCurve);
        this.endCurve.setCurve(endCurve);
        Point2D p2 = this.startCurve.getP2();
        connectingPoint = new Point2d(p2.getX(), p2.getY());
    }

    public Point2d getConnectingPoint() {
        return connectingPoint;
    }

    public CubicCurve2D getStartCurve() {
        return startCurve;
    }

    private CubicCurve2D getEndCurve() {
        return endCurve;
    }

    private Map<Double, Point2d> getStartSamples(CubicCurve2D startCurve) {
        // Filled on the first call from the curve passed then and reused afterwards; callers pass
        // this object's own start curve.
        if (startSamples == null) {
            startSamples = Smoother.createSamples(startCurve);
        }
        return startSamples;
    }

    private Map<Double, Point2d> getEndSamples(CubicCurve2D endCurve) {
        if (endSamples == null) {
            endSamples = Smoother.createSamples(endCurve);
        }
        return endSamples;
    }

    @Override
    public SegmentLocation getNearestSegmentLocation(Vertex v) {
        CubicCurve2D startCurve = getStartCurve();
        CubicCurve2D endCurve = getEndCurve();
        Map<Double, Point2d> startSamples = getStartSamples(startCurve);
        Map<Double, Point2d> endSamples = getEndSamples(endCurve);
        CurveLocation startResult = Smoother.getNearestCurveLocation(v, startCurve, startSamples, this);
        CurveLocation endResult = Smoother.getNearestCurveLocation(v, endCurve, endSamples, this);
        // Ties in squared distance go to the end curve.
        return startResult.getMinSquaredDistance() < endResult.getMinSquaredDistance() ? startResult : endResult;
    }

    @Override
    public SmoothedSegment getSubSegment(SegmentLocation locA, SegmentLocation locB) {
        CurveLocation curveLocA = (CurveLocation) locA;
        CurveLocation curveLocB = (CurveLocation) locB;
        CubicCurve2D curveA = curveLocA.getCurve();
        CubicCurve2D curveB = curveLocB.getCurve();
        boolean sameCurve = curveA == curveB;
        // Both locations lie on the same half, so one SingleSpline is cut between them. It is
        // reversed only when locB was the location nearer P1, matching the locA-then-locB vertex
        // order given to the result.
        if (sameCurve) {
            CurveLocation closer = getCloserLocation(curveLocA, curveLocB, curveA);
            boolean swap = closer != curveLocA;
            CurveLocation first = swap ? curveLocA : curveLocB;
            CubicCurve2D subCurve = Smoother.getSubCurveToP2(closer, curveA);
            subCurve = Smoother.getSubCurveFromP1(Smoother.getLocationOnSubCurveToP2(first, closer), subCurve);
            if (swap) Smoother.reverse(subCurve);
            return new SingleSpline(subCurve, locA.getVertex(), locB.getVertex(), getLineSegment());
        } else {
            CubicCurve2D startSubCurve = getSubCurveToConnectingPoint(curveLocA);
            CubicCurve2D endSubCurve = getSubCurveFromConnectingPoint(curveLocB);
            return new DoubleSpline(startSubCurve, endSubCurve, locA.getVertex(), locB.getVertex(), getLineSegment());
        }
    }

    private CubicCurve2D getSubCurveToConnectingPoint(CurveLocation locA) {
        CubicCurve2D curveA = locA.getCurve();
        // If the curve does not end at the connecting point, the piece from P1 is reversed so that
        // the returned piece still ends there.
        if (connectsAtP2(curveA)) {
            return Smoother.getSubCurveToP2(locA, curveA);
        } else {
            CubicCurve2D subCurveFromP1 = Smoother.getSubCurveFromP1(locA, curveA);
            Smoother.reverse(subCurveFromP1);
            return subCurveFromP1;
        }
    }

    public CubicCurve2D getSubCurveFromConnectingPoint(CurveLocation locA) {
        CubicCurve2D curveA = locA.getCurve();
        if (connectsAtP1(curveA)) {
            return Smoother.getSubCurveFromP1(locA, curveA);
        } else {
            CubicCurve2D subCurveToP2 = Smoother.getSubCurveToP2(locA, curveA);
            Smoother.reverse(subCurveToP2);
            return subCurveToP2;
        }
    }

    private boolean connectsAtP1(CubicCurve2D curve) {
        if (connectingPoint.x == curve.getX1() && connectingPoint.y == curve.getY1()) {
            return true;
        } else {
            return false;
        }

    }

    private boolean connectsAtP2(CubicCurve2D curveA) {
        if (connectingPoint.x == curveA.getX2() && connectingPoint.y == curveA.getY2()) {
            return true;
        } else {
            return false;
        }
    }

    private static CurveLocation getCloserLocation(CurveLocation curveLocA, CurveLocation curveLocB, CubicCurve2D curve) {
        Point2d pA = curveLocA.getNearestSample().getValue();
        Point2d pB = curveLocB.getNearestSample().getValue();
        Point2D cP1 = curve.getP1();
        // Compares squared distances from P1 to each location's nearest sample point; a tie
        // returns curveLocB.
        return cP1.distanceSq(pA.x, pA.y) < cP1.distanceSq(pB.x, pB.y) ? curveLocA : curveLocB;
    }

    public void addCurveToGeneralPath(GeneralPath path, SegmentDirection direction) {
    }

    /**
     * The first control points come from a tridiagonal system solved separately for x and y. Each
     * second control point mirrors the next first control point about their shared knot, except
     * the last, which averages the final knot with the last first control point. E.g. x-knots 0,
     * 3, 6 give right-hand side [6, 15], solution [1, 4] and second controls [2, 5], so the curves
     * run 0, 1, 2, 3 and 3, 4, 5, 6. Output arrays need knots.length - 1 entries; null knots leave
     * them untouched.
     */
    public void getCurveControlPoints(Point2d[] knots, Point2d[] firstControlPoints,
                                       Point2d[] secondControlPoints) {
        if (knots == null) return;
        int n = knots.length - 1;
        double[] rhs = new double[n];
        //Calculate first Bezier control points
        //Right hand side vector
        for (int i = 1; i < n - 1; i++) rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
        rhs[0] = knots[0].x + 2 * knots[1].x;
        rhs[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2.0;
        // Get first control points X-values
        double[] x = solveTridiagonal(rhs);
        // Set right hand side Y values
        for (int i = 1; i < n - 1; i++) rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
        rhs[0] = knots[0].y + 2 * knots[1].y;
        rhs[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2.0;
        // Get first control points Y-values
        double[] y = solveTridiagonal(rhs);
        // Fill output arrays.
        for (int i = 0; i < n; i++) {
            // First control point
            firstControlPoints[i] = new Point2d(x[i], y[i]);
            // Second control point
            if (i < n - 1)
                secondControlPoints[i] = new Point2d(2 * knots[i + 1].x - x[i + 1], 2 * knots[i + 1].y - y[i + 1]);
            else
                secondControlPoints[i] = new Point2d((knots[n].x + x[n - 1]) / 2, (knots[n].y + y[n - 1]) / 2);

        }
    }

    /**
     * Forward elimination then back substitution for a matrix with 2 as the first diagonal entry,
     * 4 inside, 3.5 last and 1 off the diagonal. E.g. rhs [6, 15]: 6 / 2 = 3, then b = 3.5 - 0.5 =
     * 3 and (15 - 3) / 3 = 4, then 3 - 0.5 * 4 = 1, giving [1, 4].
     */
    private double[] solveTridiagonal(double[] rhs) {
        int n = rhs.length;
        double[] solution = new double[n];
        double[] temp = new double[n];
        double b = 2.0;
        solution[0] = rhs[0] / b;
        for (int i = 1; i < n; i++) {
            temp[i] = 1 / b;
            b = (i < n - 1 ? 4.0 : 3.5) - temp[i];
            solution[i] = (rhs[i] - solution[i - 1]) / b;
        }
        for (int i = 1; i < n; i++) solution[n - i - 1] -= temp[n - i] * solution[n - i];
        return solution;
    }

    public void addToGeneralPath(GeneralPath generalPath) {
        Point2d p1 = getStartVertex().getLocation();
        CubicCurve2D startCurve = getStartCurve();
        CubicCurve2D endCurve = getEndCurve();
        // moveTo is issued only for an empty path; otherwise appending with connect true joins
        // each curve to the current point with a line.
        if (generalPath.getCurrentPoint() == null) {
            generalPath.moveTo(p1.x, p1.y);
        }
        generalPath.append(startCurve, true);
        generalPath.append(endCurve, true);
    }

    @Override
    public SmoothedSegment reversed() {
        // Reversal is not supported for this segment type.
        return null;
    }


}
