/*
 * Checks the meal input before a save and emits true to continue or false to stop. A false result
 * always comes after an empty-input error message. When the logging view has an event, the entered
 * foods text becomes the event's note, and every food model's food is written to JSON as the
 * event's meal record. Without an event it only checks that some foods text exists. Any subscriber
 * gets exactly one value for each subscription.
 */
package app.foodlog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.view.FoodLoggingView;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public final class MealSaveSubscriber implements MaybeOnSubscribe<Boolean> {
    public final FoodLoggingView loggingView;

    public MealSaveSubscriber(FoodLoggingView loggingView){
        this.loggingView = loggingView;
    }

    @Override
    public void subscribe(MaybeEmitter<Boolean> emitter) {
        // set the event's note from the entered foods
        if ((loggingView).event != null) {
            (loggingView).event.setNote((loggingView).getFoodsText());

            // The note was just set from the foods text, so a null or empty note means nothing was
            // entered.
            if ((loggingView).event.getNote() == null || (loggingView).event.getNote().isEmpty()) {
                ActivityUtils.showMessage((loggingView).coordinatorLayout, (loggingView).activity.getString(R.string.meal_input_empty_error));
                // The return keeps the later onSuccess(true) from running after false.
                emitter.onSuccess(false);
                return;
            } else {
                // The foods keep the same order as foodModels.
                List<Object> foods = new ArrayList<>();
                for (int i = 0; i < (loggingView).foodModels.size(); i++) {
                    foods.add((loggingView).foodModels.get(i).getFood());
                }
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // Example: two models give a JSON array with two elements, in list order.
                    String mealRecord = mapper.writeValueAsString(foods);
                    (loggingView).event.setMealRecord(mealRecord);
                } catch (JsonProcessingException e) {
                    // A serialization failure is only logged; the meal record stays as it was and
                    // the save still goes ahead with true.
                    Timber.d(e);
                }
            }
        } else {
            // don't save if there aren't any foods being eaten
            if ((loggingView).getFoodsText().length() == 0) {
                // Without an event the message is shown on the container view rather than the
                // coordinator layout.
                ActivityUtils.showMessage((loggingView).container, (loggingView).activity.getString(R.string.meal_input_empty_error));
                emitter.onSuccess(false);
                // bail out
                return;
            }
        }

        // Reached only when the input check passed.
        emitter.onSuccess(true);
    }
}
