/*
 * Connects MissionsActivity's bound fields to its views and dimension. ButterKnife.bind in
 * MissionsActivity.onCreate resolves to this class by name and calls this constructor with the
 * decor view. Each view is found by id under that view and cast to its field type, and a required
 * view that is absent or of another type makes the binding fail.
 */
package com.fenmero.meadowlark2.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.fenmero.meadowlark2.R;

public class MissionsActivity_ViewBinding implements Unbinder {
    public MissionsActivity_ViewBinding(MissionsActivity target, View boundList) {
        FrameLayout rootContainer = Utils.castView(Utils.findRequiredView(boundList, android.R.id.content, "field 'content'"),
                android.R.id.content, "field 'content'", FrameLayout.class);
        target.appBar = Utils.castView(Utils.findRequiredView(
                boundList, R.id.app_bar, "field 'appBar'"),
                R.id.app_bar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = Utils.castView(Utils.findRequiredView(
                boundList, R.id.toolbar, "field 'toolbar'"),
                R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.missionsView = Utils.castView(Utils.findRequiredView(
                boundList, R.id.list_missions, "field 'missionsView'"),
                R.id.list_missions, "field 'missionsView'", RecyclerView.class);
        target.currentMissionView = Utils.castView(Utils.findRequiredView(
                boundList, R.id.list_current_mission, "field 'currentMissionView'"),
                R.id.list_current_mission, "field 'currentMissionView'", RecyclerView.class);

        // getDimension returns pixels, and onOffsetChanged divides the app bar offset by this
        // value.
        target.missionLabelsFadeOffset = boundList.getContext().getResources()
                .getDimension(R.dimen.mission_labels_fade_offset);
    }

    @Override
    public void unbind() {
    }

}
