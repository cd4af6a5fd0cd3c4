/*
 * Passes the tapped item's position to the adapter's listener through onMissionSelected. The
 * position is fixed when the listener is created, so a row bound to another position needs a new
 * listener.
 */
package app.listeners;

import android.view.View;

import com.fenmero.meadowlark2.adapter.MissionsOverviewAdapter;

public final class MissionOverviewClickListener implements View.OnClickListener {
    public final MissionsOverviewAdapter adapter;
    public final int position;

    public MissionOverviewClickListener(MissionsOverviewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.listener.onMissionSelected(position);
    }
}
