/*
 * Places the wrapped view at each PathPoint by setting its x and y; @Keep keeps code shrinking
 * from removing or renaming setPosition.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;

import androidx.annotation.Keep;

import com.fenmero.meadowlark2.utility.view.PathPoint;

public class OptionPositionSetter {
    public final View view;

    public OptionPositionSetter(UserRowAttachListener listener, View view) {
        this.view = view;
    }

    @Keep
    public void setPosition(PathPoint pathPoint) {
        this.view.setX(pathPoint.x);
        this.view.setY(pathPoint.y);
    }
}
