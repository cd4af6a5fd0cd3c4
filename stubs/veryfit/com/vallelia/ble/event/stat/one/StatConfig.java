/*
 * Stand-in for the settings of the VeryFit/IDO band SDK's statistics uploader (not in the
 * checkout; AM5Manager fills one in). The names are this stand-in's own; the stand-in uploader
 * sends nothing, so no value is read.
 */
package com.vallelia.ble.event.stat.one;

public class StatConfig {
    public int batchSize;
    public int readTimeout;
    public int connectTimeout;
    public int retryCount;
}
