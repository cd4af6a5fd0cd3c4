/*
 * Drives a meal-logging panel inflated from food_logging_layout. The user types a food, submitFood
 * turns it into a FoodViewModel plus a table row, and analyzeFood sends it to the server, whose
 * reply FoodResponseConsumer applies to that row. foodModels and the ingredient table stay
 * index-aligned, with each row's id equal to its index, and handleActivityResult keeps this true
 * when a row is edited or removed elsewhere. initViews, run from both constructors, fills the
 * table from an existing Event's meal record and fetches history suggestions. saveFoods folds
 * edited serving sizes into the models and returns a Maybe for the save.
 */
package com.fenmero.meadowlark2.view;

import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.foodlog.ErrorLogConsumer;
import app.foodlog.FoodResponseConsumer;
import app.foodlog.FoodSearchFocusListener;
import app.foodlog.IngredientButtonClickListener;
import app.foodlog.MealSaveSubscriber;
import app.foodlog.SearchEditorActionListener;
import app.foodlog.ServingChangeListener;
import app.foodlog.SuggestionsConsumer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.textfield.TextInputLayout;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.Food;
import com.fenmero.meadowlark2.model.FoodViewModel;
import com.fenmero.meadowlark2.model.IngredientViewModel;
import com.fenmero.meadowlark2.model.SuggestionsResponse;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.model.requests.SuggestByHistoryRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.maybe.MaybeCreate;
import io.reactivex.internal.operators.single.SingleError;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class FoodLoggingView {
    public Activity activity;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Null when built with the first constructor; initViews only preloads a meal when it is set.
     */
    public Event event;
    public String subType;
    public AutoCompleteTextView foodInput;
    public LinearLayout rowContainer;
    public TableLayout ingredientTable;
    public LinearLayout suggestionsLayout;
    public TableLayout suggestionTable;
    /**
     * hintText and actionButton are null with the first constructor, so every use checks them
     * first.
     */
    public LarkButton actionButton;
    public LarkTextView hintText;
    public TextInputLayout inputLayout;
    public ImageView clearIcon;
    public CustomScrollView scrollView;
    /**
     * Entry n matches the n-th child of ingredientTable, whose id is also n. Any change to one
     * must be mirrored in the other.
     */
    public List<FoodViewModel> foodModels = new ArrayList<>();
    public LinearLayout parentLayout;
    public LinearLayout container;
    public LinearLayout rootLayout;
    public LinearLayout attachmentContainer;
    /**
     * Holds the event's meal-chart attachment; it is hidden once foods are added, replaced or
     * removed.
     */
    public LinearLayout attachmentPanel;
    public View footerView;

    /**
     * No event: the table starts empty, and hintText, actionButton and coordinatorLayout stay
     * null.
     */
    public FoodLoggingView(Activity activity, CustomScrollView scrollView,
                           String subType, LinearLayout container) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.subType = subType;
        this.container = container;
        initViews();
    }

    /**
     * Takes the subtype from the event so the suggestions request matches it. initViews also
     * reloads the event's saved foods and meal chart.
     */
    public FoodLoggingView(Event event, Activity activity, CustomScrollView scrollView,
                           LinearLayout parentLayout, LarkButton actionButton, LarkTextView hint,
                           CoordinatorLayout coordinatorLayout) {
        this.event = event;
        this.activity = activity;
        this.scrollView = scrollView;
        this.parentLayout = parentLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.actionButton = actionButton;
        this.hintText = hint;
        this.subType = event.getSubType();
        initViews();
    }

    /**
     * Inflates and binds a row and wires its data area to IngredientButtonClickListener. A
     * rowNumber of 0 or more inserts the row at that index with that id, without renumbering later
     * rows. -1 appends it with id equal to the current child count, so with three rows the new one
     * gets id 3.
     */
    public final TableRow addRow(FoodViewModel foodModel, int rowNumber) {
        TableRow tableRow = (TableRow) LayoutInflater.from(this.activity).inflate(R.layout.ingredient_item, null);
        RelativeLayout relativeLayout = tableRow.findViewById(R.id.ingredient_data);
        relativeLayout.setOnClickListener(new IngredientButtonClickListener(this, foodModel, tableRow));
        bindRow(tableRow, foodModel);
        if (rowNumber >= 0) {
            tableRow.setId(rowNumber);
            this.ingredientTable.addView(tableRow, rowNumber);
        } else {
            tableRow.setId(this.ingredientTable.getChildCount());
            this.ingredientTable.addView(tableRow);
        }
        // The container shows as soon as the table holds a row.
        if (this.ingredientTable.getChildCount() > 0) {
            this.rowContainer.setVisibility(View.VISIBLE);
        } else {
            this.rowContainer.setVisibility(View.GONE);
        }
        return tableRow;
    }

    /**
     * Starts the model with a serving count of 1. The row is appended before the model, so both
     * land at the same index.
     */
    public final void addFood(String food) {
        Food newFood = new Food(food, null, null, 1.0f, null);
        FoodViewModel newFoodModel = new FoodViewModel(newFood);
        TableRow newRow = addRow(newFoodModel, -1);
        this.foodModels.add(newFoodModel);
        // The input is cleared before the server call, so the next food can be typed while this
        // one is analyzed.
        resetInput();
        analyzeFood(newFoodModel, newRow);
    }

    public final void submitFood() {
        // The text is trimmed, so input of only spaces counts as empty and just resets the field.
        String currentText = this.foodInput.getText().toString().trim();
        if (!currentText.equals("")) {
            addFood(currentText);
            this.attachmentPanel.setVisibility(View.GONE);
        } else resetInput();
        // Brings back the hint and action button that the text watcher hid while typing.
        if (this.hintText != null) this.hintText.setVisibility(View.VISIBLE);
        if (this.actionButton != null) this.actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the request on the io scheduler and delivers the reply on the main thread, where
     * FoodResponseConsumer updates the given model and row; errors go to ErrorLogConsumer.
     * Offline, only a toast is shown and the row stays as bound.
     */
    public final void analyzeFood(FoodViewModel newFood, TableRow newRow) {
        if (SystemUtils.isNetworkConnected(this.activity)) {
            ServerInterface.evaluateFood2(newFood.getFoodString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FoodResponseConsumer(this, newFood, newRow),
                            ErrorLogConsumer.instance);
        } else {
            SystemUtils.showNoInternetToast(this.activity);
        }
    }

    /**
     * Joins the food strings with newlines and no trailing newline, so eggs and toast come out on
     * two lines. No foods gives an empty string.
     */
    public String getFoodsText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int x = 0; x < this.foodModels.size(); x++) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(foodModels.get(x).getFoodString());
        }
        return stringBuilder.toString();
    }

    /**
     * Applies the result from the row editor. A delete removes the row and its model. An
     * ingredient delete or an update replaces both at the same index and sends the new model for
     * analysis. A rowNumber below 0 does nothing.
     */
    public void handleActivityResult(Intent data) {
        FoodViewModel updatedFoodViewModel =
                data.getParcelableExtra("updatedFoodViewModel");
        boolean ingredientsToDelete =
                data.getBooleanExtra("ingredientsToDelete", false);
        boolean rowToUpdate =
                data.getBooleanExtra("rowToUpdate", false);
        boolean rowToDelete =
                data.getBooleanExtra("rowToDelete", false);
        int rowNumber =
                data.getIntExtra("rowNumber", -1);
        int x;
        if (rowToDelete && rowNumber >= 0) {
            if (rowNumber < this.ingredientTable.getChildCount()) {
                // Ids of rows after the deleted one move down first, keeping id equal to index.
                // Deleting row 1 of ids 0 to 3 renumbers 2 and 3 to 1 and 2, then removes row 1.
                for (x = 0; x < this.ingredientTable.getChildCount(); ++x) {
                    if (x > rowNumber) this.ingredientTable.getChildAt(x).setId(x - 1);
                }
                this.ingredientTable.removeViewAt(rowNumber);
            }
            // With the last row gone, the table is hidden and the hint reverts to the empty-meal
            // text.
            if (this.ingredientTable.getChildCount() == 0) {
                this.rowContainer.setVisibility(View.GONE);
                resetInput();
            }
            if (rowNumber < this.foodModels.size()) {
                this.foodModels.remove(rowNumber);
            }
            this.attachmentPanel.setVisibility(View.GONE);
        } else if ((ingredientsToDelete || rowToUpdate) && rowNumber >= 0) {
            // Here rowNumber must name an existing row and updatedFoodViewModel must be present.
            // The new row takes the old one's index and id.
            this.ingredientTable.removeViewAt(rowNumber);
            TableRow newRow = addRow(updatedFoodViewModel, rowNumber);
            analyzeFood(updatedFoodViewModel, newRow);
            if (rowNumber < foodModels.size()) foodModels.remove(rowNumber);
            foodModels.add(rowNumber, updatedFoodViewModel);
            attachmentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Before saving, each model flagged updateServingSize copies every ingredient's serving size
     * into itself by ingredient id.
     */
    public Maybe<Boolean> saveFoods() {
        for (int n = 0; n < this.foodModels.size(); n++) {
            FoodViewModel foodModel = this.foodModels.get(n);
            if (foodModel.updateServingSize) {
                for (int x = 0; x < foodModel.getIngredients().size(); x++) {
                    IngredientViewModel ingredient = (IngredientViewModel) foodModel.getIngredients().get(x);
                    foodModel.setBoxFoodServingSize(ingredient.getId(), ingredient.getServingSize());
                }
            }
        }
        MealSaveSubscriber subscriber = new MealSaveSubscriber(this);
        // MaybeCreate runs MealSaveSubscriber once per subscription, so nothing is saved until a
        // caller subscribes.
        return new MaybeCreate<>(subscriber);
    }

    public boolean isInputFocused() {
        return this.foodInput.isFocused();
    }

    /**
     * Confirm submits what was typed. Home clears the text first, so submitFood only resets the
     * field and restores the hint and button. Other items return false so the caller can handle
     * them.
     */
    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.confirm:
                submitFood();
                return true;
            case android.R.id.home:
                this.foodInput.setText("");
                submitFood();
                return true;
            default:
                return false;
        }
    }

    /**
     * Hides the keyboard only when the input has focus, then clears the text and focus. The hint
     * and clear icon follow the table: with no rows the first-food hint shows and the icon is
     * hidden, otherwise the other-food hint and the icon show.
     */
    public final void resetInput() {
        if (this.foodInput.hasFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    this.foodInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        this.foodInput.setText("");
        this.foodInput.clearFocus();
        this.inputLayout.clearFocus();
        if (this.ingredientTable.getChildCount() == 0) {
            this.inputLayout.setHint(this.activity.getString(R.string.meal_logging_hint));
            this.clearIcon.setVisibility(View.GONE);
        } else {
            this.inputLayout.setHint(this.activity.getString(R.string.meal_logging_hint_other));
            this.clearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one of three states. A model not yet analyzed shows only the typed text. An analyzed
     * model with an empty ingredient list shows its summary text. Any other shows calories and a
     * serving control, including an analyzed model whose ingredient list is null.
     */
    public final void bindRow(TableRow row, FoodViewModel foodModel) {
        boolean isUnknownFood = !foodModel.isAnalyzed();
        boolean isSuggestedFood = foodModel.getIngredients() != null &&
                foodModel.getIngredients().size() == 0;
        RelativeLayout boxItemLayout = row.findViewById(R.id.box_item_layout);
        LarkTextView unknownFoodTextView = row.findViewById(R.id.unknown_food_text);
        if (isUnknownFood) {
            unknownFoodTextView.setVisibility(View.GONE);
            boxItemLayout.setVisibility(View.GONE);
        } else if (isSuggestedFood) {
            unknownFoodTextView.setVisibility(View.VISIBLE);
            unknownFoodTextView.setText(foodModel.getSummaryText());
            boxItemLayout.setVisibility(View.GONE);
        } else {
            unknownFoodTextView.setVisibility(View.GONE);
            boxItemLayout.setVisibility(View.VISIBLE);
            LarkTextView servingSizeCount = row.findViewById(R.id.serving_size_count);
            // R.string.Cal is a format string, filled here with the approximate calorie count.
            servingSizeCount.setText(String.format(
                    Locale.getDefault(),
                    this.activity.getString(R.string.Cal),
                    GeneralUtils.formatApproxCount(foodModel.getCalories())));

            LinearLayout scalingLayout = row.findViewById(R.id.box_scaling);
            ScalingControlView scalingControlView = new ScalingControlView(
                    this.activity, foodModel.getServingCount(),
                    this.activity.getString(R.string.servings));
            // The listener gets the calorie view so a serving change can update it in place.
            scalingControlView.setScalingControlListener(
                    new ServingChangeListener(this, foodModel, servingSizeCount));
            scalingLayout.addView(scalingControlView);
        }
        String foodResponse = foodModel.getFoodString();
        LarkTextView food = row.findViewById(R.id.typed_text);
        food.setText(foodResponse);
    }

    /**
     * Must run before any other method, since it sets every view field they use; both constructors
     * call it last.
     */
    public final void initViews() {
        this.rootLayout = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.food_logging_layout, null);
        this.foodInput = this.rootLayout.findViewById(R.id.food_input);
        // Done action with a plain text type, so the keyboard's action key reaches
        // SearchEditorActionListener instead of adding a line.
        this.foodInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.foodInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        this.inputLayout = this.rootLayout.findViewById(R.id.text_input_layout);
        this.rowContainer = this.rootLayout.findViewById(R.id.ingredient_table_layout);
        this.ingredientTable = this.rootLayout.findViewById(R.id.ingredient_table);
        this.suggestionsLayout = this.rootLayout.findViewById(R.id.suggestions_layout);
        this.suggestionTable = this.rootLayout.findViewById(R.id.suggestion_table);
        this.footerView = this.rootLayout.findViewById(R.id.footer_container);
        this.clearIcon = this.rootLayout.findViewById(R.id.clear_icon);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same drawable.
        this.clearIcon.getDrawable()
                .mutate()
                .setColorFilter(this.activity.getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_IN);
        this.clearIcon.setVisibility(View.GONE);
        this.attachmentContainer = this.rootLayout.findViewById(R.id.attachment_container);
        this.attachmentPanel = this.rootLayout.findViewById(R.id.attachment_panel);
        // Only with an event: show its meal chart if it yields a view, then rebuild the rows from
        // the saved meal record.
        if (this.event != null) {
            Attachment mealChartAttachment = this.event.getMealChart();
            if (mealChartAttachment != null) {
                View attachmentView = mealChartAttachment.getViewInConversation(this.activity);
                if (attachmentView != null) {
                    this.attachmentContainer.addView(attachmentView);
                    this.attachmentPanel.setVisibility(View.VISIBLE);
                }
            }
            String mealJson = this.event.getMealRecord();
            List<Food> foods;
            ObjectMapper mapper = new ObjectMapper(null, null, null);
            if (mealJson != null && mealJson.length() > 0) {
                try {
                    // The record is a JSON array of Food. Each entry becomes a model and an
                    // appended row, in array order. A parse failure is logged and leaves the table
                    // empty.
                    foods = Arrays.asList(mapper.readValue(mealJson, Food[].class));
                    if (foods.size() > 0) {
                        this.clearIcon.setVisibility(View.VISIBLE);
                        this.inputLayout.setHint(this.activity.getString(R.string.meal_logging_hint_other));
                    }
                    for (int n = 0; n < foods.size(); n++) {
                        FoodViewModel newFoodModel = new FoodViewModel(foods.get(n));
                        this.foodModels.add(newFoodModel);
                        addRow(newFoodModel, -1);
                    }
                } catch (IOException e) {
                    Timber.d(e);
                }
            }
        }
        // Cleared before the request, so old suggestions never mix with the reply that
        // SuggestionsConsumer receives.
        this.suggestionTable.removeAllViews();
        if (SystemUtils.isNetworkConnected(this.activity)) {
            Single<SuggestionsResponse> suggestionsObservable;
            String larkToken = UserUtils.getLarkToken();
            String currentSubType = this.subType;
            // Without a token, no request is sent and an AuthenticatorException goes straight to
            // ErrorLogConsumer. Offline, nothing is fetched and the table stays empty.
            if (larkToken != null) {
                suggestionsObservable = ServerInterface.getServerInterface().suggestByHistory(
                        new SuggestByHistoryRequest("", currentSubType));
            } else {
                AuthenticatorException exception = new AuthenticatorException(
                        "Access token is missing.");
                suggestionsObservable = Single.error(exception);
            }
            suggestionsObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SuggestionsConsumer(this),
                            ErrorLogConsumer.instance);
        }
        this.foodInput.setFocusableInTouchMode(true);
        // Set after preloading, so the hint reflects whether saved rows were added.
        this.inputLayout.setHint(this.activity.getString(this.ingredientTable.getChildCount() == 0 ? R.string.meal_logging_hint : R.string.meal_logging_hint_other));
        this.foodInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        this.foodInput.setOnFocusChangeListener(new FoodSearchFocusListener(this));
        this.foodInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text hides the suggestions, hint and action button. Clearing the text shows
                // suggestions again only if some were loaded; the hint and button come back
                // through submitFood.
                if (!FoodLoggingView.this.foodInput.getText().toString().equals("")) {
                    FoodLoggingView.this.suggestionsLayout.setVisibility(View.GONE);
                    if (FoodLoggingView.this.hintText != null) {
                        FoodLoggingView.this.hintText.setVisibility(View.GONE);
                    }
                    if (FoodLoggingView.this.actionButton != null) {
                        FoodLoggingView.this.actionButton.setVisibility(View.GONE);
                    }
                } else if (FoodLoggingView.this.suggestionTable.getChildCount() > 0) {
                    FoodLoggingView.this.suggestionsLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
