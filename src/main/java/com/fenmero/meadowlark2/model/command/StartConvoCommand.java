/*
 * Sends a result back to the activity that started this one, then closes it. The result is
 * RESULT_OK with a request_code extra of 16 and the group extra.
 */
package com.fenmero.meadowlark2.model.command;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StartConvoCommand extends Command {

    /**
     * Jackson fills group from the JSON key convoName, not from a key named group.
     */
    @JsonProperty("convoName")
    private String group;

    @Override
    public boolean run(CommandPresenter presenter) {
        // setResult runs before finish so that the caller receives these extras.
        presenter.getActivity().setResult(Activity.RESULT_OK,
                new Intent().putExtra("request_code", 16).putExtra("group", group));
        presenter.getActivity().finish();
        return true;
    }
}
