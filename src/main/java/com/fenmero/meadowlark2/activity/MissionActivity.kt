/*
 * Shows the detail of one mission. Toolbar text, banner image and color come from optional intent
 * extras, which MissionsOverviewActivity fills from its program summary. The mission is chosen by
 * index from UserUtils.missionsOverview, and its detail is requested from the server and shown
 * through a MissionDetailAdapter. The subscription is kept so that onDestroy can dispose it, and
 * back navigation plays a slide-out transition.
 */
package com.fenmero.meadowlark2.activity

import android.accounts.AuthenticatorException
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.adapter.MissionDetailAdapter
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.LarkColor
import com.fenmero.meadowlark2.model.MissionsOverview
import com.fenmero.meadowlark2.model.requests.MissionDetailRequest
import com.fenmero.meadowlark2.server.ServerInterface
import com.fenmero.meadowlark2.utility.UserUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

class MissionActivity : MeadowlarkActivity() {
    /**
     * Holds the detail request so that onDestroy can cancel it before the activity goes away.
     */
    private var missionDetailDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selected_mission)
        val appBar = findViewById<AppBarLayout>(R.id.selected_mission_app_bar_layout)!!
        val toolbar = findViewById<Toolbar>(R.id.activity_form_toolbar)!!
        ViewCompat.setElevation(appBar, resources.getDimension(R.dimen.elevation_medium))
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.quantum_ic_arrow_back_grey600_24)
            // The built-in title is blanked because the toolbar's own title and subtitle views
            // show the text.
            title = ""

            // Each extra is applied only when present; the overview screen sends null for these
            // while its program summary has not loaded.
            intent.getStringExtra("programTitle")?.let {
                toolbar.findViewById<LarkTextView>(R.id.toolbar_title)!!.text = it
            }

            intent.getStringExtra("programSubtitle")?.let {
                toolbar.findViewById<LarkTextView>(R.id.toolbar_subtitle)!!.text = it
            }

            intent.getStringExtra("programImage")?.let {
                Glide.with(this@MissionActivity).load(it).into(findViewById<ImageView>(R.id.selected_mission_mission_summary_image_view)!!)
            }

            intent.getStringExtra("programColor")?.let {
                // The color text is turned into a color by LarkColor for this context and set
                // behind the banner image.
                findViewById<ImageView>(R.id.selected_mission_mission_summary_image_view)!!
                        .setBackgroundColor(LarkColor.fromText(it).get(this@MissionActivity))
            }
        }

        val missionsRecyclerView = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.selected_mission_recycler_view)!!
        missionsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val missionsOverview = UserUtils.missionsOverview
        val currentMissionIndex = missionsOverview.currentIndex
        // Without a missionIndex extra the current mission is used; for example, with currentIndex
        // 2 and no extra, the screen shows missions[2]. An index outside the list throws an
        // IndexOutOfBoundsException.
        val selectedMissionIndex = intent.getIntExtra("missionIndex", currentMissionIndex)
        val missionId = missionsOverview.missions[selectedMissionIndex].userMissionId
        // No subscribeOn is applied, so the request runs on whatever scheduler getMissionDetail's
        // Single uses; only the result is moved to the main thread.
        missionDetailDisposable = (if (UserUtils.getLarkToken() == null)
            Single.error<MissionsOverview.Mission>(AuthenticatorException("Access token is missing."))
        else
            ServerInterface.serverInterface().getMissionDetail(MissionDetailRequest(missionId)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The adapter is set only on success; errors, including a missing token, go to
                    // a no-op consumer and leave the list empty.
                    missionsRecyclerView.adapter = MissionDetailAdapter(this@MissionActivity, selectedMissionIndex, it)
                }, Functions.emptyConsumer())
    }

    override fun onDestroy() {
        // Disposing before super stops a late response from setting an adapter on a destroyed
        // activity.
        missionDetailDisposable?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse of the slide-in used when MissionsOverviewActivity opened this screen.
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the home-as-up arrow, acts as back and is reported as
        // handled.
        onBackPressed()
        return true
    }

    override fun onCreateDescription(): CharSequence {
        return getString(R.string.analytics_mission_screen)
    }
}
