/*
 * Records in the secret preferences that the food migration has run by setting
 * has_performed_food_migration to true; apply() writes the change asynchronously.
 */
package app.rx;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Action;

public final class FoodMigrationFlagSetter implements Action {

    public static final FoodMigrationFlagSetter INSTANCE = new FoodMigrationFlagSetter();

    @Override
    public final void run() {
        UserUtils.getSecretPreferences().edit().putBoolean("has_performed_food_migration", true).apply();
    }
}
