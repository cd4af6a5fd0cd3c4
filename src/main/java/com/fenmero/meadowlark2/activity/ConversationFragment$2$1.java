package com.fenmero.meadowlark2.activity;

import android.view.View;

import androidx.annotation.Keep;

import com.fenmero.meadowlark2.utility.view.PathPoint;

public class ConversationFragment$2$1 {
    public final View view;

    public ConversationFragment$2$1(ConversationFragment$2 listener, View view) {
        this.view = view;
    }

    @Keep
    public void setPosition(PathPoint pathPoint) {
        this.view.setX(pathPoint.x);
        this.view.setY(pathPoint.y);
    }
}
