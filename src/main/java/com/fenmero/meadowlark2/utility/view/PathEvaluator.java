/*
 * Interpolates between two PathPoint values for a property animator, and the end point's type
 * picks the curve. Type 2 runs a cubic Bezier, type 1 passes both coordinates to the StringHelpers
 * helper, and any other type jumps straight to the end point. Each call returns a new type-0
 * point.
 */
package com.fenmero.meadowlark2.utility.view;

import android.animation.TypeEvaluator;

import app.util.StringHelpers;

public class PathEvaluator implements TypeEvaluator {
    public static PathEvaluator instance;

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        PathPoint startPoint = (PathPoint) startValue;
        PathPoint endPoint = (PathPoint) endValue;
        final float x;
        final float y;
        if (endPoint.type == 2) {
            // Cubic Bezier from the start point through the end point's control points.
            float t1 = (1.0f - t);
            // t = 0 yields the start point and t = 1 the end point. At t = 0.5 the four weights
            // are 1/8, 3/8, 3/8 and 1/8.
            x = t1 * t1 * t1 * startPoint.x
                    + 3 * t1 * t1 * t * endPoint.control1X
                    + 3 * t1 * t * t * endPoint.control2X
                    + t * t * t * endPoint.x;
            y = t1 * t1 * t1 * startPoint.y
                    + 3 * t1 * t1 * t * endPoint.control1Y
                    + 3 * t1 * t * t * endPoint.control2Y
                    + t * t * t * endPoint.y;
        } else if (endPoint.type == 1) {
            x = StringHelpers.scaleAndOffset(endPoint.x, startPoint.x, t, startPoint.x);
            y = StringHelpers.scaleAndOffset(endPoint.y, startPoint.y, t, startPoint.y);
        } else {
            x = endPoint.x;
            y = endPoint.y;
        }
        return new PathPoint(0, x, y);
    }
}
