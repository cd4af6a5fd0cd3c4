/*
 * Shows the friend-selection screen for referrals. Of its views, only the toolbar is wired up
 * here: onCreate sets the layout, binds the toolbar and installs it as the action bar with an up
 * button and a title.
 */
package com.fenmero.meadowlark2.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;

public class ReferralContactListActivity extends MeadowlarkActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_contact_list);
        // Has to follow setContentView so that the toolbar is present in the decor view when it is
        // looked up.
        ButterKnife.bind(this, this.getWindow().getDecorView());

        setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.select_friends);
        }
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_referral_contact_list_screen);
    }
}
