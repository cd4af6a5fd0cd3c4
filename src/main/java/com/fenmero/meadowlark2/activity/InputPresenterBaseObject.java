/*
 * Supplies a default Input.InputPresenter that holds only the owning Activity and a format flag.
 * The text-input getters and the Single-returning prompts return null, the UI callbacks do
 * nothing, errors are logged through Timber at debug level and the hidden button is never shown. A
 * subclass can override just the callbacks it needs.
 */
package com.fenmero.meadowlark2.activity;

import android.app.Activity;
import android.view.View;

import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.view.SuffixEditText;

import io.reactivex.Single;
import io.reactivex.functions.Predicate;

import java.util.List;

import timber.log.Timber;

public class InputPresenterBaseObject implements Input.InputPresenter {

    public Activity activity;
    /**
     * Reported by getWillFormatInputResult. It starts false and, being public, can only be changed
     * from outside.
     */
    public boolean willFormatInputResult;

    public InputPresenterBaseObject(Activity activity) {

        this.activity = activity;
        willFormatInputResult = false;
    }


    @Override
    public Activity getActivity() {

        return this.activity;
    }

    @Override
    public SuffixEditText getTextInput() {
        return null;
    }
    @Override
    public SuffixEditText getSecondaryTextInput() {
        return null;
    }

    @Override
    public void showErrorMessage(int errorNumber) {}
    @Override
    public void startMainActivity() {}

    @Override
    public Single<String> getTextInput(Predicate<String> checker, boolean preventSave) { return null; }
    @Override
    public Single<String> getAutoCompleteTextInput(List<String> autoCompleteArray, Predicate<String> checker) { return null;}

    @Override
    public boolean getWillFormatInputResult() { return willFormatInputResult; }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged; the presenter does not recover or show anything.
        Timber.d(e);
    }

    @Override
    public boolean shouldShowHiddenButton() {
        return false;
    }

    @Override
    public void handleChoiceClick(Conversation.Node node, View button) {}
}
