/*
 * Tests food logging under Robolectric. It covers the MealActivity that an autoCompletionFood
 * input opens from the conversation, MealIngredientActivity for editing one food, FoodViewModel's
 * calorie arithmetic and ScalingControlView's steps, and Meals2ChunkActivity's list of a day's
 * meals with their assessment. Events are inserted into Realm through store(), which records each
 * uuid in stored so that forgetEvents() deletes them after the test. Screens started for result
 * are built from the intent their launcher recorded, and their result is passed back by hand.
 * parcelled() round-trips intents that cross screens, and layOut() gives a RecyclerView its child
 * views before they are read.
 */
package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Food;
import com.fenmero.meadowlark2.model.FoodViewModel;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.Conversations;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.LocalBackend;
import com.fenmero.meadowlark2.testing.Screens;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.view.FoodLoggingView;
import com.fenmero.meadowlark2.view.ScalingControlView;

import io.reactivex.observers.TestObserver;
import io.realm.Realm;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The food log: logging a meal for the conversation, editing a food, and the day's meals with their
 * assessment, from the "+" menu and from an assessment; foods are analysed by the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodLogTest {
    /**
     * Uuids of the events this test stored. forgetEvents deletes them after the test so that later
     * tests do not see them in Realm.
     */
    private final List<String> stored = new ArrayList<>();

    @After
    public void forgetEvents() {
        Realm realm = Realm.getDefaultInstance();
        // All deletions run in one transaction. An event that is already gone is skipped, because
        // findFirst returns null for it.
        realm.executeTransaction(r -> {
            for (String uuid : stored) {
                Event event = r.where(Event.class).equalTo("uuid", uuid).findFirst();
                if (event != null) event.deleteFromRealm();
            }
        });
        realm.close();
    }

    /** Stores an event as the server sends it (background task JSON) and returns it. */
    private Event store(String json) throws Exception {
        Event event = ServerInterface.getObjectMapper().readValue(json, Event.class);
        Realm realm = Realm.getDefaultInstance();
        // Writes in its own transaction and closes the instance before any screen reads the event.
        realm.executeTransaction(r -> r.insertOrUpdate(event));
        realm.close();
        // Recorded here so that forgetEvents removes it after the test.
        stored.add(event.getUuid());
        return event;
    }

    /** The intent as another activity receives it: written to a parcel and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so that createFromParcel reads what writeToParcel just wrote.
        // recycle below returns the Parcel once the copy has been read.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static void layOut(RecyclerView list) {
        // Measures the list at exactly 480 by 4000 pixels and lays it out. Without this the
        // RecyclerView creates no child views for getChildAt or findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private static long todayAt(int hour) {
        // Epoch seconds, the unit of the events' st and et fields, for the given hour after the
        // start of today in the default zone. For example, todayAt(19) is 19:00 today.
        return LocalDate.now().toDateTimeAtStartOfDay().plusHours(hour).getMillis() / 1000;
    }

    private static long yesterdayAt(int hour) {
        // Same as todayAt, but for yesterday. yesterdayAt(24) is 24 hours after yesterday's start,
        // and the tests use one second less as the day's end.
        return LocalDate.now().minusDays(1).toDateTimeAtStartOfDay().plusHours(hour).getMillis() / 1000;
    }

    @Test
    public void loggingAMealAnalysesEachFoodAndAnswersTheConversation() throws Exception {
        ConversationFragment conversation = Conversations.open();
        // meal logging on, as the server's settings turn it on
        SignedInUser.serverSetting("internal_useNewFoodLogging", true);
        // The same lunch input is shown twice: first to log a meal, then to check that the logged
        // meal comes back as a history suggestion.
        String lunch = "{\"type\":\"autoCompletionFood\",\"mealType\":\"lunch\"}";
        TestObserver<InputResult> answer = Conversations.input(conversation, lunch).test();
        // Captures the intent the conversation started for result, so the test can build
        // MealActivity from it and later answer the input with its result.
        Launches meal = Launches.forResult(conversation.getActivity());
        MealActivity activity = Robolectric.buildActivity(MealActivity.class, meal.intent).setup().get();
        // The title is the log string followed by the capitalised meal type, so lunch gives Lunch.
        assertEquals(activity.getString(R.string.log) + "Lunch", activity.getSupportActionBar().getTitle().toString());
        FoodLoggingView view = activity.foodLoggingView;

        view.foodInput.setText("2 eggs and toast");
        // The keyboard Done action submits the typed text as one food, clears the field and adds a
        // row to ingredientTable.
        view.foodInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", view.foodInput.getText().toString());
        TableRow row = (TableRow) view.ingredientTable.getChildAt(0);
        // row was fetched before the analysis finished, so the checks below show that the same row
        // is updated in place.
        SignedInUser.await(() -> view.foodModels.get(0).isAnalyzed());
        // The analysed food shows its calories and a serving control set to the server's count
        assertEquals(View.VISIBLE, row.findViewById(R.id.box_item_layout).getVisibility());
        // The serving control is the first child of the row's box_scaling group.
        ScalingControlView servings = (ScalingControlView) ((ViewGroup) row.findViewById(R.id.box_scaling)).getChildAt(0);
        assertEquals("2.0 servings", servings.valueText.getText().toString());
        assertEquals(2, view.foodModels.get(0).getIngredients().size());

        Shadows.shadowOf(activity).clickMenuItem(R.id.action_save);
        // meal.answer delivers the saved screen's result code and intent to the conversation. The
        // input then answers with the typed text as serverInput.
        meal.answer(Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
        assertEquals("2 eggs and toast", answer.values().get(0).serverInput);

        // The next meal suggests it from history; a tap logs it
        TestObserver<InputResult> left = Conversations.input(conversation, lunch).test();
        Launches nextMeal = Launches.forResult(conversation.getActivity());
        MealActivity next = Robolectric.buildActivity(MealActivity.class, nextMeal.intent).setup().get();
        FoodLoggingView nextView = next.foodLoggingView;
        // A meal with no food is not saved
        Shadows.shadowOf(next).clickMenuItem(R.id.action_save);
        assertFalse(next.isFinishing());
        // Waits for the history lookup to fill suggestionTable with the meal logged above.
        SignedInUser.await(() -> nextView.suggestionTable.getChildCount() > 0);
        assertEquals(View.VISIBLE, nextView.suggestionsLayout.getVisibility());
        View suggestion = nextView.suggestionTable.getChildAt(0);
        assertEquals("2 eggs and toast", ((TextView) suggestion.findViewById(R.id.history_text)).getText().toString());
        // Tapping the suggestion enters its text as the meal's food and hides the suggestions.
        suggestion.performClick();
        assertEquals("2 eggs and toast", nextView.getFoodsText());
        assertEquals(View.GONE, nextView.suggestionsLayout.getVisibility());
        // Leaving the screen unsaved ends the input with no answer
        nextMeal.answer(Activity.RESULT_CANCELED, null);
        // A cancelled screen completes the input's result with no value rather than with an error.
        left.assertComplete().assertNoValues();
    }

    @Test
    public void aFoodTypedOfflineIsNotAnalysedAndTheUserIsTold() throws Exception {
        ConversationFragment conversation = Conversations.open();
        SignedInUser.serverSetting("internal_useNewFoodLogging", true);
        Conversations.input(conversation, "{\"type\":\"autoCompletionFood\",\"mealType\":\"lunch\"}").test();
        MealActivity activity = Robolectric.buildActivity(MealActivity.class, Launches.forResult(conversation.getActivity()).intent).setup().get();
        // Setting the active network info to null makes the device look offline before the food is
        // submitted.
        Shadows.shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.foodLoggingView.foodInput.setText("toast");
        activity.foodLoggingView.foodInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.no_internet_ingredient_view), ShadowToast.getTextOfLatestToast());
        // Offline, the food is still added to foodModels but stays unanalysed, and the
        // no_internet_ingredient_view toast is shown.
        assertFalse(activity.foodLoggingView.foodModels.get(0).isAnalyzed());
    }

    @Test
    public void editingAFoodScalesItRemovesIngredientsAndUpdatesOrDeletesItsRow() throws Exception {
        // This test builds MealActivity directly from an intent with a mealType extra, so it
        // starts LocalBackend and signs in itself rather than opening a conversation.
        LocalBackend.start();
        SignedInUser.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MealActivity.class).putExtra("mealType", "dinner");
        MealActivity meal = Robolectric.buildActivity(MealActivity.class, intent).setup().get();
        FoodLoggingView view = meal.foodLoggingView;
        view.addFood("rice and beans");
        SignedInUser.await(() -> view.foodModels.get(0).isAnalyzed());

        // Tapping the row opens its ingredients
        view.ingredientTable.getChildAt(0).findViewById(R.id.ingredient_data).performClick();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(meal).getNextStartedActivityForResult();
        assertEquals(1, edit.requestCode);
        // The row starts MealIngredientActivity for result with request code 1 and its own index
        // as rowNumber. The same code 1 returns results to onActivityResult below.
        assertEquals(0, edit.intent.getIntExtra("rowNumber", -1));
        // The parcelled copy makes the food's extras arrive as they would after a real launch.
        MealIngredientActivity ingredients = Robolectric.buildActivity(MealIngredientActivity.class, parcelled(edit.intent)).setup().get();
        assertEquals("rice and beans", ingredients.foodEditText.getText().toString());
        assertEquals(2, ingredients.adapter.getItemCount());
        ingredients.scalingControlView.increaseButton.performClick();
        // By the step rule checked in the calorie test, a count of 1.0 rises by 0.5 to 1.5.
        assertEquals(1.5f, ingredients.foodViewModel.getServingCount(), 0f);

        // Swiping an ingredient away edits the food text and has it analysed again
        RecyclerView list = ingredients.ingredientListView;
        // The list is laid out at 480 by 1600 so that each ingredient row has a view holder to
        // pass to onSwiped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // The test does not rely on the order of the two ingredients, so it looks up the index of
        // beans.
        int beans = "beans".equals(ingredients.ingredients.get(0).getName()) ? 0 : 1;
        // Calls onSwiped directly, as ItemTouchHelper would after a left swipe on that position.
        ingredients.onSwiped(list.findViewHolderForAdapterPosition(beans), ItemTouchHelper.LEFT, beans);
        // The removal is written into the food text as an added no clause, and that new text is
        // what gets analysed again.
        assertEquals("rice and beans, no beans", ingredients.foodEditText.getText().toString());
        // Waits for foodChanged before reading the list that the new analysis produced, which
        // holds only rice.
        SignedInUser.await(() -> ingredients.foodChanged);
        assertEquals(1, ingredients.adapter.getItemCount());
        assertEquals("rice", ingredients.adapter.ingredients.get(0).getName());

        Shadows.shadowOf(ingredients).clickMenuItem(android.R.id.home);
        Intent result = parcelled(Shadows.shadowOf(ingredients).getResultIntent());
        // Pressing Up returns a result rather than dropping the edits. After a scale and a removed
        // ingredient, both rowToUpdate and ingredientsToDelete are set.
        assertTrue(result.getBooleanExtra("rowToUpdate", false));
        assertTrue(result.getBooleanExtra("ingredientsToDelete", false));
        // Delivers the result by hand with request code 1, the code the row used to start the
        // screen.
        meal.onActivityResult(1, Activity.RESULT_OK, result);
        assertEquals("rice and beans, no beans", view.getFoodsText());
        assertEquals(1, view.ingredientTable.getChildCount());
        // analysed again, the row shows one serving control
        Food beforeAnalysis = view.foodModels.get(0).getFood();
        // Compares by reference: the row's Food object is replaced when the new analysis arrives.
        SignedInUser.await(() -> view.foodModels.get(0).getFood() != beforeAnalysis);
        assertEquals(1, ((ViewGroup) view.ingredientTable.getChildAt(0).findViewById(R.id.box_scaling)).getChildCount());

        // Deleting the food removes its row
        view.ingredientTable.getChildAt(0).findViewById(R.id.ingredient_data).performClick();
        MealIngredientActivity again = Robolectric.buildActivity(MealIngredientActivity.class,
                parcelled(Shadows.shadowOf(meal).getNextStartedActivityForResult().intent)).setup().get();
        // The delete menu item returns a result that removes the food from the meal, leaving no
        // text and no rows.
        Shadows.shadowOf(again).clickMenuItem(R.id.action_delete_ingredient);
        meal.onActivityResult(1, Activity.RESULT_OK, Shadows.shadowOf(again).getResultIntent());
        assertEquals("", view.getFoodsText());
        assertEquals(0, view.ingredientTable.getChildCount());
    }

    @Test
    public void foodCaloriesAddUpItsBoxesAndScaleWithServings() throws Exception {
        // Toast (60 g at 2.5 kcal/g, with 10 g butter at 7 kcal/g inside) and another 40 g of toast, for 2 servings
        Food food = ServerInterface.getObjectMapper().readValue("{\"originalText\":\"2 toast\",\"servingCount\":2,\"boxFoods\":["
                + "{\"boxId\":1,\"foodId\":10,\"servingSize\":60,\"name\":\"toast\",\"ingredients\":[{\"boxId\":2}],\"nutrientsPerGram\":{\"Energy (kcal)\":2.5}},"
                + "{\"boxId\":2,\"foodId\":11,\"servingSize\":10,\"name\":\"butter\",\"ingredients\":[],\"nutrientsPerGram\":{\"Energy (kcal)\":7}},"
                + "{\"boxId\":3,\"foodId\":10,\"servingSize\":40,\"name\":\"toast\",\"ingredients\":[],\"nutrientsPerGram\":{\"Energy (kcal)\":2.5}}],"
                + "\"foodData\":[{\"id\":10,\"serving_size_grams\":50}],\"ingredientBoxIdsToDisplay\":[1,3]}", Food.class);
        // Built straight from the parsed Food with no backend call, and it already counts as
        // analysed.
        FoodViewModel model = new FoodViewModel(food);
        assertTrue(model.isAnalyzed());
        // Boxes of the same name are one ingredient: 150 + 70 + 100 kcal in 100 g, 2 servings of 50 g
        assertEquals(1, model.getIngredients().size());
        assertEquals(320, model.getCalories());
        // The 100g weight is the sum of the two displayed boxes, 60 + 40, without the butter box
        // nested in box 1.
        assertEquals("2.0 servings \u2022 100g", model.getIngredients().get(0).detailDescription());
        model.setServingCount(3);
        // Calories scale against the original count of 2: 320 × 3 / 2 = 480.
        assertEquals(480, model.getCalories());
        // The serving control steps by 0.1 below 1, by 0.5 up to 3, then by 1
        ScalingControlView control = new ScalingControlView(RuntimeEnvironment.getApplication(), 0.8f, "%s servings");
        float[] steps = {0.9f, 1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f};
        // Seven clicks from 0.8: by 0.1 to 0.9 and 1.0, by 0.5 to 1.5, 2.0, 2.5 and 3.0, then by 1
        // to 4.0.
        for (float step : steps) {
            control.increaseButton.performClick();
            assertEquals(step, control.servingSize, 0.001f);
        }
        // The label shows the value with one decimal place.
        assertEquals("4.0 servings", control.valueText.getText().toString());
    }

    @Test
    public void dayMealsShowTheAssessmentAndMealsAndDoneReturns101() throws Exception {
        // Yesterday's bounds in epoch seconds become the assessment's st and et, so it spans the
        // whole day.
        long dayStart = yesterdayAt(0);
        long dayEnd = yesterdayAt(24) - 1;
        // Three meal2 events: a snack at 7, breakfast at 8 with two lines in n, and lunch at 12.
        // Lunch differs from the others in ps 0, and its row shows the failure text.
        store("{\"uuid\":\"meal-b\",\"e\":\"meal2\",\"t\":\"breakfast\",\"st\":" + yesterdayAt(8) + ",\"et\":" + yesterdayAt(8)
                + ",\"n\":\"oatmeal\\nbanana\",\"ps\":2}");
        store("{\"uuid\":\"snack-7\",\"e\":\"meal2\",\"t\":\"snack\",\"st\":" + yesterdayAt(7) + ",\"et\":" + yesterdayAt(7)
                + ",\"n\":\"coffee\",\"ps\":2}");
        store("{\"uuid\":\"meal-l\",\"e\":\"meal2\",\"t\":\"lunch\",\"st\":" + yesterdayAt(12) + ",\"et\":" + yesterdayAt(12)
                + ",\"n\":\"soup\",\"ps\":0}");
        Event assessment = store("{\"uuid\":\"assess\",\"e\":\"dayMealsAssessment\",\"st\":" + dayStart + ",\"et\":" + dayEnd
                + ",\"title\":\"Great day\",\"subtitle\":\"Mostly plants\",\"isInProgress\":true,\"badgeHighlights\":[0],"
                + "\"goals\":[{\"text\":\"Eat a vegetable at dinner\"}],"
                + "\"scoring\":{\"badgeColor\":\"green\",\"overallScore\":3,\"scoresByRating\":[{\"text\":\"Fruit\",\"score\":2,\"outOf\":3}]}}");

        // The assessment attachment opens yesterday read-only
        Intent intent = Input.EditEvent.getIntentForEventType(RuntimeEnvironment.getApplication(), assessment);
        Meals2ChunkActivity activity = Robolectric.buildActivity(Meals2ChunkActivity.class, intent).setup().get();
        RecyclerView list = activity.list;
        // Without a layout pass, getChildAt on the list returns nothing.
        layOut(list);

        // Assessment first, then the snack before breakfast, breakfast, lunch, an empty dinner slot and the snack slot
        assertEquals(6, activity.adapter.getItemCount());
        MealsAssessmentView card = (MealsAssessmentView) list.getChildAt(0);
        assertEquals("Great day", card.titleView.getText().toString());
        // The badge shows 1, matching the single entry in badgeHighlights.
        assertEquals("1", card.highlightsBadge.getText().toString());
        assertEquals(activity.getString(R.string.try_to), card.goalsLabel.getText().toString());
        // The goal and the score draw their text
        TextView goal = card.goalsLayout.getChildAt(0).findViewById(R.id.text);
        assertEquals("Eat a vegetable at dinner", goal.getText().toString());
        // A width above zero shows that the text view was measured and laid out, not just given
        // text.
        assertTrue(goal.getWidth() > 0);
        TextView score = card.scoresLayout.getChildAt(0).findViewById(R.id.text);
        assertEquals("Fruit", score.getText().toString());
        assertTrue(score.getWidth() > 0);
        String snack = ((TextView) list.getChildAt(1).findViewById(R.id.mealDescription)).getText().toString();
        // trim drops whitespace around the description.
        assertEquals("\u2022 Coffee", snack.trim());
        String breakfast = ((TextView) list.getChildAt(2).findViewById(R.id.mealDescription)).getText().toString();
        // Each line gets a bullet, but only the description's first letter is capitalised, so
        // banana stays lower case.
        assertEquals("\u2022 Oatmeal\n\u2022 banana", breakfast.trim());
        String lunch = ((TextView) list.getChildAt(3).findViewById(R.id.mealDescription)).getText().toString();
        // The description is passed as the assertion message, so a failure shows what the row
        // actually holds.
        assertTrue(lunch, lunch.contains("Failed to process your meal."));
        // Read-only: the empty dinner slot is hidden and a meal does not open the editor
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.mealItem).getVisibility());
        list.getChildAt(2).findViewById(R.id.mealItem).performClick();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Done is sent through onOptionsItemSelected with a RoboMenuItem, so no menu needs
        // inflating. It sets result code 101 and finishes the screen.
        assertEquals(101, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dayMealsShowAnAssessmentWithNoScoring() throws Exception {
        // The assessment has no scoring, subtitle or badgeHighlights, and an empty goals list, yet
        // its card still shows the title.
        Event assessment = store("{\"uuid\":\"assess-unscored\",\"e\":\"dayMealsAssessment\",\"st\":" + yesterdayAt(0)
                + ",\"et\":" + (yesterdayAt(24) - 1) + ",\"title\":\"Early days\",\"isInProgress\":true,\"goals\":[]}");
        Intent intent = Input.EditEvent.getIntentForEventType(RuntimeEnvironment.getApplication(), assessment);
        Meals2ChunkActivity activity = Robolectric.buildActivity(Meals2ChunkActivity.class, intent).setup().get();
        RecyclerView list = activity.list;
        layOut(list);
        assertEquals("Early days", ((MealsAssessmentView) list.getChildAt(0)).titleView.getText().toString());
    }

    @Test
    public void theMealTopicOfThePlusMenuOffersTodaysEmptySlotsToTheEditorAndShowsNewMeals() throws Exception {
        ConversationFragment conversation = Conversations.open();
        MainActivity main = (MainActivity) conversation.getActivity();
        // The menu button opens the bottom sheet, where Log and then A meal are picked by their
        // visible text.
        conversation.userDrivenMenuButton.performClick();
        SignedInUser.await(() -> main.bottomSheet.isShowing());
        Screens.click(main, "Log");
        Screens.click(main, "A meal");
        Meals2ChunkActivity activity = Robolectric.buildActivity(Meals2ChunkActivity.class, Launches.forResult(main).intent).setup().get();
        RecyclerView list = activity.list;
        layOut(list);
        // Four rows for today. The clicks and itemTypes checks below rely on position 2 being the
        // dinner slot.
        assertEquals(4, activity.adapter.getItemCount());

        // The empty dinner slot opens the editor for today's dinner
        list.getChildAt(2).findViewById(R.id.mealItem).performClick();
        Intent editor = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EventEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the slot's meal type as sub_type and today's LocalDate as the date
        // extra.
        assertEquals("dinner", editor.getStringExtra("sub_type"));
        assertEquals(LocalDate.now(), editor.getSerializableExtra("date"));

        // The saved dinner shows in its slot
        store("{\"uuid\":\"meal-d\",\"e\":\"meal2\",\"t\":\"dinner\",\"st\":" + todayAt(19) + ",\"et\":" + todayAt(19)
                + ",\"n\":\"rice\",\"ps\":2}");
        // Runs queued main-looper work so that the list can pick up the stored dinner before the
        // checks.
        ShadowLooper.idleMainLooper();
        // The dinner slot keeps its type at position 2 and now holds an item.
        assertEquals("dinner", activity.adapter.itemTypes.get(2));
        assertNotNull(activity.adapter.items.get(2));
    }
}
