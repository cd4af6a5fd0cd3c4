/*
 * Hosts a FoodLoggingView for one meal. onCreate reads the meal type from the launching intent,
 * titles the toolbar with it and adds the logging view's root layout to the scroll view. When
 * saving from the menu, the view handles the item itself if one of its inputs has focus. Otherwise
 * the activity waits for the view's save to finish and, on success, returns the foods text to the
 * caller as the "food" extra. Results from an activity launched with request code 1 are passed
 * back to the view.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.view.CustomScrollView;
import com.fenmero.meadowlark2.view.FoodLoggingView;

import io.reactivex.Maybe;
import io.reactivex.internal.observers.BlockingMultiObserver;

public class MealActivity extends MeadowlarkActivity {
    public FoodLoggingView foodLoggingView;
    public String mealType;


    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.scrollView) public CustomScrollView scrollView;
    @BindView(R.id.content) public LinearLayout content;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal);

        // Binding against the decor view fills toolbar, scrollView and content, so it must run
        // before the toolbar is installed below.
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_clear);
            // mealType is read only when an action bar exists; otherwise it stays null when passed
            // to FoodLoggingView below.
            mealType = getIntent().getStringExtra("mealType");

            ab.setTitle(getString(R.string.log) + GeneralUtils.capitalize(mealType));
        }

        // The view receives both the scroll view and the content layout, and its rootLayout is
        // attached by setupView.
        foodLoggingView = new FoodLoggingView(this, scrollView, mealType, content);
        setupView(foodLoggingView);



    }

    private void setupView(FoodLoggingView foodLoggingView) {
        // The logging view's root becomes the scroll view's child, so its content scrolls as one
        // block.
        scrollView.addView(foodLoggingView.rootLayout);



    }


    @Override
    public CharSequence onCreateDescription() {

        return getString(R.string.analytics_meal_screen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_save:
            case R.id.action_save_food:
                // While an input is focused, the save item goes to the view and the save flow
                // below is skipped.
                if (foodLoggingView.isInputFocused()) {
                    return foodLoggingView.handleMenuItem(item);
                }
                // Wait synchronously for the save to finish
                Maybe saveResult = foodLoggingView.saveFoods();
                // blockingGet holds the calling thread, here the UI thread, until saveFoods emits
                // or completes, and its value is cast to Boolean.
                BlockingMultiObserver observer = new BlockingMultiObserver<>();
                saveResult.subscribe(observer);
                boolean success = (Boolean) observer.blockingGet();
                // On a failed save the screen stays open, and the menu event is still reported as
                // handled.
                if (!success) {
                    return true;
                }

                // Only after a successful save is the view's text returned to the caller with
                // RESULT_OK.
                String result = foodLoggingView.getFoodsText();
                Intent intent = new Intent();
                intent.putExtra("food", result);
                setResult(RESULT_OK, intent);
                finish();
                return true;
        }
        // Any other menu item is also reported as handled, with no action taken.
        return true;
    }


    public static final int ZERO = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // ZERO + 1 gives request code 1. Results with other codes, or with a result code other
        // than RESULT_OK, are ignored.
        if (requestCode == ZERO + 1) {
            if (resultCode == RESULT_OK) {
                foodLoggingView.handleActivityResult(data);


            }
        }
    }
}
