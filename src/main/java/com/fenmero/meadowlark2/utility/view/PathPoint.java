/*
 * Holds one point of an animated path: a type tag and a position. A type 2 point also carries the
 * two Bezier control points leading into it, which PathEvaluator reads from the end point.
 */
package com.fenmero.meadowlark2.utility.view;

public class PathPoint {
    public final int type;
    public final float x;
    public final float y;
    public float control1X;
    public float control1Y;
    public float control2X;
    public float control2Y;

    public PathPoint(int type, float x, float y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public PathPoint(
            float control1X, float control1Y, float control2X, float control2Y, float x, float y) {
        this.control1X = control1X;
        this.control1Y = control1Y;
        this.control2X = control2X;
        this.control2Y = control2Y;
        this.x = x;
        this.y = y;
        type = 2;
    }
}
