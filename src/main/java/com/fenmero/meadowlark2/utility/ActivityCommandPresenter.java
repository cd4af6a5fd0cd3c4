/*
 * Adapts a Context to the command presenter interface so commands can reach the hosting activity;
 * only getActivity returns something, while getView and getValues return null.
 */
package com.fenmero.meadowlark2.utility;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.fenmero.meadowlark2.model.command.Command;

import java.util.List;
import java.util.Map;

/**
 *  Command presenter backed by an activity context; it provides no view or values.
 */
public final class ActivityCommandPresenter implements Command.CommandPresenter {
    public final Context context;

    public ActivityCommandPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewGroup getView() {
        return null;
    }

    @Override
    public Activity getActivity() {
        // Unchecked cast: throws ClassCastException if the constructor was given a non-activity
        // context, such as the application context.
        return (Activity) context;
    }

    @Override
    public Map<String, Object> getValues(List<String> keys) {
        return null;
    }
}
