/*
 * Lists the user's missions from UserUtils.missionsOverview and opens MissionActivity for the one
 * the user picks. A program summary is fetched at creation to fill the toolbar, banner and color.
 * It is also stored in programSummary so that onMissionSelected can pass the same details to the
 * detail screen as extras. If a mission is picked before the fetch succeeds, those extras are
 * null. The fetch subscription is disposed in onDestroy.
 */
package com.fenmero.meadowlark2.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.adapter.MissionsOverviewAdapter
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.LarkColor
import com.fenmero.meadowlark2.model.ProgramSummary
import com.fenmero.meadowlark2.server.ServerInterface
import com.fenmero.meadowlark2.utility.UserUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

class MissionsOverviewActivity : MeadowlarkActivity(), MissionsOverviewAdapter.MissionSelectedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_missions_overview)

        val backButton = findViewById<ImageView>(R.id.activity_missions_overview_back_button)!!
        backButton.setOnClickListener {
            finish()
        }

        val missionsOverviewRecyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.activity_missions_overview_recycler_view)!!
        missionsOverviewRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val userMissions = UserUtils.missionsOverview
        val missions = userMissions.missions
        val currentMissionIndex = userMissions.currentIndex
        // The adapter gets the mission list and the current index, and calls back
        // onMissionSelected with the position the user taps.
        missionsOverviewRecyclerView.adapter = MissionsOverviewAdapter(this, missions, currentMissionIndex)

        // Errors are passed to a no-op consumer, so a failed fetch leaves the toolbar unchanged
        // and programSummary null.
        programSummaryDisposable = ServerInterface.fetchProgramSummary().observeOn(AndroidSchedulers.mainThread()).subscribe({ summary ->
            programSummary = summary
            findViewById<LarkTextView>(R.id.toolbar_title)!!.text = summary.name
            findViewById<LarkTextView>(R.id.toolbar_subtitle)!!.text = summary.subName
            // The banner image and the color are each applied only when the summary provides them.
            summary.bannerBackgroundUrl?.let {
                Glide.with(this).load(it).into(findViewById<ImageView>(R.id.selected_mission_mission_summary_image_view)!!)
            }
            summary.themeColor?.let {
                findViewById<ImageView>(R.id.selected_mission_mission_summary_image_view)!!
                        .setBackgroundColor(LarkColor.fromText(it).get(this))
            }
        }, Functions.emptyConsumer())
    }

    /**
     * Stays null until the summary fetch succeeds.
     */
    private var programSummary: ProgramSummary? = null

    private var programSummaryDisposable: Disposable? = null

    override fun onDestroy() {
        // Disposing stops a late summary from touching views after the activity is destroyed.
        programSummaryDisposable?.dispose()
        super.onDestroy()
    }

    override fun onMissionSelected(missionPosition: Int) {
        val intent = Intent(this, MissionActivity::class.java)
        // MissionActivity reads this position as an index into the same
        // UserUtils.missionsOverview.missions list.
        intent.putExtra("missionIndex", missionPosition)
        // Every program extra comes from programSummary and is null while it has not loaded;
        // MissionActivity then skips that field.
        intent.putExtra("programTitle", programSummary?.name)
        intent.putExtra("programSubtitle", programSummary?.subName)
        intent.putExtra("programImage", programSummary?.bannerBackgroundUrl)
        intent.putExtra("programColor", programSummary?.themeColor)
        startActivity(intent)
        // The slide-in animation is reversed by MissionActivity's back handling.
        overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit)
    }

    override fun onCreateDescription(): CharSequence {
        return getString(R.string.analytics_missions_overview_screen)
    }
}
