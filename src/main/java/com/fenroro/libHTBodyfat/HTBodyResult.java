/*
 * Holds an algorithm type, a read-info code and a string-keyed result table.
 */
package com.fenroro.libHTBodyfat;

import java.util.Hashtable;

public class HTBodyResult {
    public int algorithmType;
    public int fatScaleReadInfo;
    public Hashtable<String, String> fatScaleReadResult = new Hashtable<>();
}
