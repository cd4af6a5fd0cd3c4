/*
 * Keeps the last body-fat calculation: measure builds the library's input, runs compute, and the
 * getters read that result.
 */
package com.ellelor.communication.manager;

import com.fenroro.libHTBodyfat.HTBodyBasicInfo;
import com.fenroro.libHTBodyfat.HTBodyResultTwoLegs;

public class BodyFatMeasurer {
    private static BodyFatMeasurer instance;
    private HTBodyBasicInfo basicInfo;
    private HTBodyResultTwoLegs result;

    public BodyFatMeasurer() {

    }

    public static BodyFatMeasurer getInstance() {
        if (instance == null) {
            synchronized (BodyFatMeasurer.class) {
                if (instance == null) {
                    instance = new BodyFatMeasurer();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string until measure has run, then the field as text.
     */
    public String getResultOne() {
        String resultOne = "";
        if (result != null) {
            resultOne = result.resultOne + "";
        }
        return resultOne;
    }

    public String getResultTwo() {
        String resultTwo = "";
        if (result != null) {
            resultTwo = result.resultTwo + "";
        }
        return resultTwo;
    }

    public int measure(int gender, int age, int height, double weight, int impedance) {
        // The argument order changes here: measure takes age before height, but the constructor
        // takes height, weight, age.
        basicInfo = new HTBodyBasicInfo(gender, height, weight, age, impedance);
        result = new HTBodyResultTwoLegs();
        // result is kept whatever code compute returns.
        int statusCode = result.compute(basicInfo);
        return statusCode;
    }

}
