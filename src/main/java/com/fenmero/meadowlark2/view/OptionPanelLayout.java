/*
 * Lays out conversation answer options as tappable text views in centred rows that wrap. Callers
 * add one view per Input through addOption, which picks the layout from the Input's type and
 * copies its text, icon and visibility onto the new view.
 */
package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.utility.GeneralUtils;

public class OptionPanelLayout extends FlexboxLayout {

    public LayoutInflater inflater;

    /**
     * Both constructors apply the same centring and wrapping, so a change to one must be repeated
     * in the other.
     */
    public OptionPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setJustifyContent(JustifyContent.CENTER);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void addOption(Input input, boolean isHidden, View.OnClickListener listener) {
        // Inflating with attachToRoot false gives the view layout params from this panel without
        // adding it; the addView at the end adds it once.
        LarkTextView inputOption = input instanceof Input.EndOfConvoButton ?
                (LarkTextView) inflater.inflate(R.layout.conversation_option_end_of_convo, this, false) :
                (LarkTextView) inflater.inflate(R.layout.conversation_option, this, false);

        // A generated id keeps options distinct even though the same layout is inflated many
        // times.
        inputOption.setId(ViewCompat.generateViewId());
        inputOption.setText(input.getText());
        inputOption.setOnClickListener(listener);
        // GONE takes no room in the flex rows, so hidden options leave no gaps.
        inputOption.setVisibility(isHidden ? View.GONE : View.VISIBLE);

        // The icon, tinted white, goes on the left side of the text.
        if (input.getIcon() != null)
            inputOption.setCompoundDrawablesWithIntrinsicBounds(
                    GeneralUtils.getTintedDrawable(getContext(), input.getIcon(), Color.WHITE),
                    null, null, null);

        addView(inputOption);
    }

    public OptionPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setJustifyContent(JustifyContent.CENTER);
        setFlexWrap(FlexWrap.WRAP);
    }
}
