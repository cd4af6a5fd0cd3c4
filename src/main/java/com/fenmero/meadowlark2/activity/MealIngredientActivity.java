/*
 * Edits the ingredients of one food row, passed in the launching intent as a FoodViewModel along
 * with its row number. The ingredients fill a RecyclerView in which a left swipe removes one.
 * removeIngredient drops the matching box foods and appends a "no ingredient" phrase to the food
 * text. It then calls searchIngredients, which sends changed text to ServerInterface.evaluateFood2
 * and hands the reply to MealFoodResponseConsumer on the main thread. The home button writes the
 * final model and the rowToUpdate and rowToDelete flags into resultIntent and finishes. The delete
 * action returns only a deletion request.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.IngredientDataAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.FoodViewModel;
import com.fenmero.meadowlark2.model.IngredientViewModel;
import com.fenmero.meadowlark2.model.RecyclerItemTouchHelper;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.view.ScalingControlView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callbacks.MealEditorActionListener;
import app.callbacks.MealFoodResponseConsumer;
import app.callbacks.MealServingScaleListener;
import app.foodlog.ErrorLogConsumer;

public class MealIngredientActivity extends MeadowlarkActivity implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener{
    @BindView(R.id.ingredients) public RecyclerView ingredientListView;
    @BindView(R.id.search_input_boxFood) public TextInputEditText foodEditText;
    public List<IngredientViewModel> ingredients = new ArrayList<>();
    public IngredientDataAdapter adapter;
    public FoodViewModel foodViewModel;
    /**
     * Index of the edited row in the caller's list, echoed back in every result; it is -1 when the
     * intent has none.
     */
    public int rowNumber;
    /**
     * Text of the last query sent, used to skip repeat searches. It is seeded with the food's
     * original text so unchanged text is never re-sent.
     */
    public String lastSearchedText;
    /**
     * One intent collects extras across removals and is returned on finish, so flags set earlier,
     * such as ingredientsToDelete, are kept.
     */
    public Intent resultIntent = new Intent();

    public boolean foodChanged = false;
    public boolean ingredientsEdited = false;

    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.calorie_text) public LarkTextView calorieText;
    @BindView(R.id.scaling_control_container) public LinearLayout scalingControlContainer;
    public ScalingControlView scalingControlView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingredients);
        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_check_small);


            ab.setTitle(getString(R.string.edit_ingredients_title));
        }

        rowNumber = getIntent().getIntExtra("rowNumber", -1);

        // The next line dereferences the model, so the activity must be started with a
        // "foodViewModel" extra.
        foodViewModel = getIntent().getParcelableExtra("foodViewModel");
        ingredients = foodViewModel.getIngredients();

        // The cast fails with ClassCastException unless getIngredients returns an ArrayList.
        adapter = new IngredientDataAdapter((ArrayList<IngredientViewModel>) ingredients, this);
        ingredientListView.setAdapter(adapter);
        ingredientListView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ingredientListView.setLayoutManager(mLayoutManager);
        adapter.notifyDataSetChanged();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ingredientListView.getContext(),
                mLayoutManager.getOrientation());
        ingredientListView.addItemDecoration(dividerItemDecoration);

        ItemTouchHelper.SimpleCallback itemTouchHelperCallback =
                new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(ingredientListView);

        foodEditText.setOnEditorActionListener(new MealEditorActionListener(this));

        // The field is emptied before appending, so it holds exactly the food string.
        foodEditText.setText("");

        foodEditText.append(foodViewModel.getFoodString());
        lastSearchedText = foodViewModel.getFoodString();
        updateCalorieText(foodViewModel.getCalories());
        // The scaling control starts at the food's serving count, and its changes go to
        // MealServingScaleListener.
        scalingControlView = new ScalingControlView(this, foodViewModel.getServingCount(),getString(R.string.servings));
        scalingControlView.setScalingControlListener(new MealServingScaleListener(this));
        scalingControlContainer.addView(scalingControlView);
    }

    @Override
    public CharSequence onCreateDescription() {

        return getString(R.string.analytics_meal_ingredient_screen);
    }

    public final void searchIngredients() {

        String queryText = foodEditText.getText().toString();
        // Being offline shows a toast and sends nothing. Empty text, or text equal to the last
        // search, also returns without a request. For example, each swipe appends a new phrase, so
        // every removal yields new text and a new request.
        if (!SystemUtils.isNetworkConnected(this)) {
            SystemUtils.showNoInternetToast(this);
            return;
        }

        if (queryText.equals("") || queryText.equals(lastSearchedText)) {
            return;
        }
        // The text is recorded before the request is sent, so a failed request is not repeated for
        // the same text.
        lastSearchedText = queryText;
        // The request runs on the io scheduler, and its result or error is delivered on the main
        // thread, where the consumer may touch views.
        ServerInterface.evaluateFood2(queryText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MealFoodResponseConsumer(this), ErrorLogConsumer.instance);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ingredient_editor, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // An emptied food field marks the row for deletion, but the model is still updated
                // and returned below.
                if (foodEditText.getText().toString().equals("")) {
                    resultIntent.putExtra("rowToDelete", true);
                }

                foodViewModel.setFoodString(foodEditText.getText().toString());

                // A food that is not yet analyzed counts as changed even if no ingredient was
                // touched.
                if (!foodViewModel.isAnalyzed()) {
                    foodChanged = true;
                }


                // Edited ingredients have their serving sizes copied into the model by id. Either
                // that case or a changed food sets rowToUpdate.
                if (ingredientsEdited) {
                    for (int i = 0; i < ingredients.size(); i++) {
                        IngredientViewModel ingredient = ingredients.get(i);
                        foodViewModel.setBoxFoodServingSize(ingredient.getId(), ingredient.getServingSize());
                    }
                    resultIntent.putExtra("rowToUpdate", true);
                } else if (foodChanged) {
                    resultIntent.putExtra("rowToUpdate", true);
                }

                // rowNumber and the updated model are always sent, so the caller can find and
                // replace the row.
                resultIntent.putExtra("rowNumber", rowNumber);
                resultIntent.putExtra("updatedFoodViewModel", foodViewModel);
                setResult(RESULT_OK, resultIntent);
                finish();
                return true;

            case R.id.action_delete_ingredient:
                // The delete action returns only the row number and the delete flag; edits made on
                // this screen are not sent.
                resultIntent.putExtra("rowNumber", rowNumber);
                resultIntent.putExtra("rowToDelete", true);
                setResult(RESULT_OK, resultIntent);
                finish();
                return true;
        }

        return true;
    }

    public void removeIngredient(int position) {

        // Positions past the end of the list are ignored.
        if (position >= ingredients.size()) {
            return;
        }

        IngredientViewModel ingredientToRemove = ingredients.get(position);

        // Box foods are matched to the removed ingredient by name, not by id.
        for (int i = 0; i < foodViewModel.food.boxFoods.size(); i++) {

            if (foodViewModel.food.boxFoods.get(i).name.equals(ingredientToRemove.getName())) {
                foodViewModel.food.boxFoods.remove(i);
            }
        }
        // A fresh FoodViewModel built from the edited food replaces the field. Its original text
        // is taken from the edit field after the removal phrase is appended.
        FoodViewModel reference =  new FoodViewModel(foodViewModel.getFood());
        foodEditText.append(getString(R.string.no_ingredient) + " " + ingredientToRemove.getName());
        reference.food.originalText = foodEditText.getText().toString();
        foodViewModel = reference;

        // This flag tells the caller that an ingredient was removed.
        resultIntent.putExtra("ingredientsToDelete", true);
        adapter.ingredients.remove(position);
        adapter.notifyItemRemoved(position);
        // The changed text is searched so the server can re-evaluate the food without the removed
        // ingredient.
        searchIngredients();
    }

    public final void updateCalorieText(int calories) {

        // The Cal format receives the approximate count from GeneralUtils.formatApproxCount, using
        // the default locale. The content description then copies the shown text for
        // accessibility.
        calorieText.setText(String.format(Locale.getDefault(), getString(R.string.Cal), GeneralUtils.formatApproxCount(calories)));
        calorieText.setContentDescription(calorieText.getText());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only ingredient rows react to swipes.
        if (viewHolder instanceof IngredientDataAdapter.ViewHolder) {

            // Swiping the last remaining ingredient marks the row for deletion and finishes the
            // activity. removeIngredient still runs afterwards on the same item.
            if (adapter.ingredients.size() <= 1) {
                resultIntent.putExtra("rowNumber", rowNumber);
                resultIntent.putExtra("rowToDelete", true);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
            removeIngredient(viewHolder.getAdapterPosition());


        }
    }

}
