/*
 * Consumer that stores each (name, flag) pair as a boolean in the function preferences; apply
 * writes asynchronously, and a repeated name overwrites the earlier value.
 */
package app.rx;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.functions.Consumer;

public final class PreferenceWriter implements Consumer<Pair<String, Boolean>> {

    public static final PreferenceWriter INSTANCE = new PreferenceWriter();

    @Override
    public void accept(@NonNull final Pair<String, Boolean> testValues) {
        UserUtils.getFunctionPreferences().edit().putBoolean(testValues.first,
                testValues.second).apply();
    }
}
