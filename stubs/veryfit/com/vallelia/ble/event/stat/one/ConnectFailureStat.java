/*
 * Stand-in for the VeryFit/IDO band SDK's com.vallelia.ble.event.stat.one.ConnectFailureStat (not
 * in the checkout): how often each failure cause occurred during one connect attempt.
 */
package com.vallelia.ble.event.stat.one;

import java.util.HashMap;
import java.util.Map;

public class ConnectFailureStat {
    public final Map<String, Integer> causeCounts = new HashMap<>();
}
