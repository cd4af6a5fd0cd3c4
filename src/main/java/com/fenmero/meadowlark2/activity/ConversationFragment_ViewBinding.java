/*
 * Binds ConversationFragment's views, its editor-action callbacks, a text watcher and one
 * dimension resource. Both text inputs forward editor actions to the fragment's single
 * onEditorAction, so that method must tell them apart by the TextView it receives. Each change to
 * the primary input is pushed to the autocomplete suggestion adapter as a new query. The watcher
 * instance is kept in textInputWatcher.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.AutoCompleteSuggestionAdapter;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.view.OptionPanelLayout;
import com.fenmero.meadowlark2.view.SuffixEditText;

public class ConversationFragment_ViewBinding implements Unbinder {
    /**
     * The same instance that is registered on textInput; it is assigned only in the constructor.
     */
    public TextWatcher textInputWatcher;

    public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
        target.content = Utils.castView(Utils.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'", CoordinatorLayout.class);
        target.list = Utils.castView(Utils.findRequiredView(source, 2131296599, "field 'list'"), 2131296599, "field 'list'", RecyclerView.class);
        target.inputContainer = Utils.castView(Utils.findRequiredView(source, 2131296597, "field 'inputContainer'"), 2131296597, "field 'inputContainer'", LinearLayout.class);
        // A single lookup serves the field and both listeners, so the view is fetched once and
        // then cast separately for the field.
        View view = Utils.findRequiredView(source, 2131296596, "field 'textInput', method 'onEditorAction', and method 'onTextInputChanged'");
        target.textInput = Utils.castView(view, 2131296596, "field 'textInput'", SuffixEditText.class);
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return target.onEditorAction(v, actionId, event);
            }
        });
        textInputWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Pass the current input on to the suggestion list, if it has an adapter
                AutoCompleteSuggestionAdapter adapter = (AutoCompleteSuggestionAdapter) target.autocompleteSuggestions.getAdapter();
                if (adapter != null) {
                    // Reads the whole current text from the field rather than the changed range
                    // passed in, so every update sends the full query. For example, typing 'c'
                    // after 'ab' sends 'abc'.
                    adapter.queryHandler.updateQuery(target.textInput.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        };
        ((TextView) view).addTextChangedListener(textInputWatcher);
        // The secondary input only gets editor-action forwarding and no text watcher, so typing
        // there does not update the suggestions.
        view = Utils.findRequiredView(source, 2131296598, "field 'textInputSecondary' and method 'onEditorAction'");
        target.textInputSecondary = Utils.castView(view, 2131296598, "field 'textInputSecondary'", SuffixEditText.class);
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return target.onEditorAction(v, actionId, event);
            }
        });
        target.optionsContainer = Utils.castView(Utils.findRequiredView(source, 2131296601, "field 'optionsContainer'"), 2131296601, "field 'optionsContainer'", FrameLayout.class);
        target.options = Utils.castView(Utils.findRequiredView(source, 2131296600, "field 'options'"), 2131296600, "field 'options'", OptionPanelLayout.class);
        target.autocompleteSuggestions = Utils.castView(Utils.findRequiredView(source, 2131296363, "field 'autocompleteSuggestions'"), 2131296363, "field 'autocompleteSuggestions'", RecyclerView.class);
        target.inputBackground = Utils.castView(Utils.findRequiredView(source, 2131296849, "field 'inputBackground'"), 2131296849, "field 'inputBackground'", ImageView.class);
        target.userDrivenMenuButton = Utils.castView(Utils.findRequiredView(source, 2131297357, "field 'userDrivenMenuButton'"), 2131297357, "field 'userDrivenMenuButton'", LarkTextView.class);
        // The dimension is read through the source view's context, and getDimension returns it
        // already converted to pixels.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.inputContainerTranslation = res.getDimension(com.fenmero.meadowlark2.R.dimen.input_container_translation);
    }

    @Override
    public void unbind() {
    }
}
