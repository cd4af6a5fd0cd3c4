/*
 * Shows the user's missions as a horizontal strip of all missions above a vertical list detailing
 * the current one, both read from the shared UserUtils.missionsOverview. onCreate binds the views,
 * registers this activity for app bar offset changes, fills the toolbar label and both lists, then
 * scrolls the strip to the current mission. As the app bar collapses, onOffsetChanged fades the
 * strip out. Going back, by the back key or any menu item, ends with a slide-out animation.
 */
package com.fenmero.meadowlark2.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.MissionDetailAdapter;
import com.fenmero.meadowlark2.adapter.MissionsAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.view.CenterLayoutManager;
import com.fenmero.meadowlark2.view.OverlapDecoration;

import app.callbacks.MissionsPageClickListener;

public class MissionsActivity extends MeadowlarkActivity
        implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.app_bar)
    public AppBarLayout appBar;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * Pixel distance over which the missions strip fades, read from the dimension resource by the
     * view binding.
     */
    @BindDimen(R.dimen.mission_labels_fade_offset)
    public float missionLabelsFadeOffset;
    @BindView(R.id.list_missions)
    public RecyclerView missionsView;
    @BindView(R.id.list_current_mission)
    public RecyclerView currentMissionView;
    /**
     * Set in onCreate from the overview; missionCount is 0 when the overview has no mission list.
     */
    public int currentIndex = 0;
    public int missionCount = 0;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 with the app bar fully expanded and grows negative as it collapses, so
        // alpha falls linearly from 1. For example, with a fade offset of 100 px, an offset of -50
        // gives 0.5 and -100 gives 0.
        missionsView.setAlpha((verticalOffset  / missionLabelsFadeOffset) + 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing transition uses the slide-out animations instead of
        // the default.
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missions);
        // Must follow setContentView, since the binding looks the views up under the window's
        // decor view.
        ButterKnife.bind(this, getWindow().getDecorView());
        appBar.addOnOffsetChangedListener(this);
        ViewCompat.setElevation(appBar, getResources()
                .getDimension(R.dimen.elevation_medium));
        setSupportActionBar(toolbar);
        LarkTextView missionLabel = null;
        ActionBar actionBar = getSupportActionBar();
        // The mission label is looked up, given a MissionsPageClickListener and given its text
        // only when the support action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
            missionLabel = (LarkTextView)
                    toolbar.findViewById(R.id.mission_name);
            missionLabel.setOnClickListener(new MissionsPageClickListener(this));
        }
        MissionsOverview missionsOverview = UserUtils.missionsOverview;
        if (missionLabel != null) {
            missionLabel.setText(missionsOverview.getCurrentProgramAndMission());
        }
        missionsView.setLayoutManager(new CenterLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        MissionsAdapter missionsAdapter = new MissionsAdapter(this,
                missionsOverview.getMissions(), missionsOverview.getCurrentIndex());
        missionsView.setAdapter(missionsAdapter);
        OverlapDecoration overlapDecoration = new OverlapDecoration(-45, -45);
        missionsView.addItemDecoration(overlapDecoration);

        currentMissionView.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false));
        MissionsOverview.Mission currentMission = missionsOverview.getCurrentMission();
        MissionDetailAdapter currentMissionAdapter = new MissionDetailAdapter(this,
                missionsOverview.getCurrentIndex(), currentMission);
        currentMissionView.setAdapter(currentMissionAdapter);

        this.currentIndex = missionsOverview.getCurrentIndex();
        this.missionCount = missionsOverview.getMissions() != null ?
                missionsOverview.getMissions().size() : 0;
        // Scrolls only for an index inside the mission list, so a missing list or an out-of-range
        // index leaves the strip at its start.
        if (this.currentIndex < this.missionCount) {
            missionsView.smoothScrollToPosition(this.currentIndex);
        }
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_missions_screen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onBackPressed();
        return true;
    }

}
