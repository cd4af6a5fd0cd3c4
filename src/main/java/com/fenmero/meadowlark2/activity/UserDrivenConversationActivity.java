/*
 * Displays a conversation passed in through the launching Intent as a vertical RecyclerView list.
 * onCreate inflates the layout, binds the toolbar and list with ButterKnife, and titles the
 * toolbar from the "title" extra. It then builds a UserDrivenConversationAdapter from the "text"
 * and "sections" extras. For two request codes, results of activities it starts are passed back to
 * its own caller and this screen closes. Back navigation adds custom exit transitions.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.UserDrivenConversationAdapter;
import com.fenmero.meadowlark2.utility.GeneralUtils;

import java.util.List;

/**
 * Shows a user-driven conversation in a list.
 */

public class UserDrivenConversationActivity extends MeadowlarkActivity {
  @BindView(R.id.toolbar) public Toolbar toolbar;
  @BindView(R.id.list) public RecyclerView list;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_driven_conversation);
    // ButterKnife can only find the toolbar and list after setContentView has inflated them.
    ButterKnife.bind(this, getWindow().getDecorView());
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      // The "title" extra is capitalized by GeneralUtils before it is shown.
      actionBar.setTitle(GeneralUtils.capitalize(getIntent().getStringExtra("title")));
    }

    //sets up the RecyclerView with the conversation text and sections from the intent.

    list.setHasFixedSize(true);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
    list.setLayoutManager(layoutManager);
    UserDrivenConversationAdapter adapter = new
        UserDrivenConversationAdapter(
            this,
        getIntent().getStringExtra("text"),
        (List) getIntent().getSerializableExtra("sections")
        );
    list.setAdapter(adapter);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // For request code 14, a successful result and its data go to this activity's caller before it
    // finishes with a fade-in and slide-down. For 101, only RESULT_OK is passed on, without data.
    // Non-OK results for either code leave this screen open and never reach super.
    switch (requestCode) {
      case 14:
        if (resultCode == RESULT_OK) {
          setResult(RESULT_OK, data);
          finish();
          overridePendingTransition(R.anim.fade_in, R.anim.slide_down);
        }
        break;
      case 101:
        if (resultCode == RESULT_OK) {
          setResult(RESULT_OK);
          finish();
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Called after super.onBackPressed so the custom animation replaces the default one for the
    // finish it triggers.
    overridePendingTransition(R.anim.fade_in, R.anim.slide_out_exit);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    onBackPressed();
    // Every menu item, not only home, navigates back; returning false reports the item as not
    // consumed.
    return false;
  }

  @Override
  public CharSequence onCreateDescription() {
    return getString(R.string.analytics_user_driven_convo_screen);
  }
}
