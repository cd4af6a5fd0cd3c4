/*
 * Stand-in for the HT body-fat library's input record com.fenroro.libHTBodyfat.HTBodyBasicInfo (the
 * library is not in the checkout and not served): the values BodyFatMeasurer hands in.
 */
package com.fenroro.libHTBodyfat;

public class HTBodyBasicInfo {
    public final int sex;
    public final int height;
    public final double weight;
    public final int age;
    public final int impedance;

    public HTBodyBasicInfo(int sex, int height, double weight, int age, int impedance) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.impedance = impedance;
    }
}
