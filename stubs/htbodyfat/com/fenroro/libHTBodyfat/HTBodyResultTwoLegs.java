/*
 * Stand-in for the HT body-fat library's two-leg calculator
 * com.fenroro.libHTBodyfat.HTBodyResultTwoLegs (the library, a native body-composition algorithm,
 * is not in the checkout and not served). Plain stand-in: the algorithm is not here, so compute
 * reports NOT_COMPUTED and both results stay 0. The names are this stand-in's own; the checkout
 * only shows the library's shrunk ones.
 */
package com.fenroro.libHTBodyfat;

public class HTBodyResultTwoLegs {
    public static final int NOT_COMPUTED = -1;

    public double resultOne;
    public double resultTwo;

    public int compute(HTBodyBasicInfo basicInfo) {
        return NOT_COMPUTED;
    }
}
