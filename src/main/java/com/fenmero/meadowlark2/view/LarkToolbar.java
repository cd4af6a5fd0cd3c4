package com.fenmero.meadowlark2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.MissionsOverview;
import com.fenmero.meadowlark2.model.Program;
import com.fenmero.meadowlark2.model.ProgramSummary;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.util.StringHelpers;

/**
 * Toolbar that inflates view_toolbar into itself and binds its title, subtitle and logo views to
 * the public fields below.
 */
public class LarkToolbar extends Toolbar {

    @BindView(R.id.toolbar_logo) public ImageView toolbarLogo;
    @BindView(R.id.toolbar_title) public RelativeLayout toolbarTitle;
    @BindView(R.id.toolbar_title_button) public LarkTextView titleButton;
    @BindView(R.id.program_sub_name_text) public LarkTextView programSubNameText;

    // Defaults to the toolbarStyle attribute
    public LarkToolbar(Context context, AttributeSet attrs) { this(context, attrs, R.attr.toolbarStyle); }

    // Bring in the xml view
    public LarkToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before binding, because the binding looks these ids up among this
        // view's children and fails if they are absent.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this);
        ButterKnife.bind(this, this);
    }

    /* ----------------------------- INITIALIZATION ----------------------------------- */

    /**
     *  Set the navbar to default state: title and subtitle hidden, title disabled.
     */
    private void setNavbarToDefault(boolean debug) {
        // The subtitle is hidden together with the title, and only once the title view has been
        // bound.
        if (titleButton != null){
            programSubNameText.setVisibility(View.GONE);
            titleButton.setVisibility(View.GONE);
            titleButton.setText("");
        }

        if (toolbarTitle != null){
            toolbarTitle.setEnabled(false);
        }
    }

    /**
     * Set sub program name below the title
     */
    private void setProgramSubNameText(String text) {
        // if subname null or "null"
        if (text == null || text.equals("null")) {
            // remove visibility, make blank
            programSubNameText.setVisibility(View.GONE);
            // Clearing the text matters because updateToolbarTitle reads the subtitle text to
            // decide whether to fall back to the default navbar.
            programSubNameText.setText("");
        } else{
            programSubNameText.setVisibility(View.VISIBLE);
            programSubNameText.setText(text);
        }
    }

    /**
     * Set title button text, falling back to the current program name
     * @param text: title text
     */
    private void setTitleButtonText(String text) {
        if (titleButton != null) {
            titleButton.setVisibility(View.VISIBLE);

            // A null title falls back to the program name of the current missions overview, so
            // that overview must already be set when no name is passed.
            if (text == null) {
                text = UserUtils.missionsOverview.getProgramName();
            }
            // assign to text button
            titleButton.setText(text);
        }
    }

    /* ----------------------------- UPDATE ----------------------------------- */

    /**
     * Overriding this just lets us pass along the click event
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks go to the title area, not the toolbar itself, so they only act while that area is
        // enabled.
        toolbarTitle.setOnClickListener(listener);
    }

    /**
     * Passed along to setNavbarToDefault when the title is reset.
     */
    public boolean showIdInDebug;

    public void setShowIdInDebug(boolean showIdInDebug) {
        this.showIdInDebug = showIdInDebug;
    }

    /**
     * Updates the title button, the subtitle and the title's accessibility description from the
     * current program summary and missions overview.
     *
     * @param isProgramPage true to show the current mission title as subtitle and, for users who are
     *                      not IAP or pilot users, an upgrade message
     */
    public void updateToolbarTitle(boolean isProgramPage) {
        // Before binding there are no views to update.
        if (titleButton == null) {
            return;
        }

        String accessibilityDescription = "";

        ProgramSummary programSummary = UserUtils.programSummary;
        if (programSummary != null) {
            setTitleButtonText(programSummary.getName());
            // Starts as the title text plus a trailing space, so a mission description appended
            // below reads as a separate phrase.
            accessibilityDescription = StringHelpers.newBuilderWith("").append(titleButton.getText()).append(" ").toString();

            MissionsOverview overview = UserUtils.missionsOverview;
            // The mission title is the subtitle only on the program page with a current mission;
            // otherwise the program's own sub name is used.
            if (isProgramPage && overview != null && overview.hasCurrentMission()) {
                setProgramSubNameText(overview.getCurrentMissionNumberTitle());
            } else {
                setProgramSubNameText(programSummary.getSubName());
            }

            // An empty subtitle resets the navbar, which hides the title and clears its text,
            // while the description keeps the title text already captured.
            if (!programSubNameText.getText().equals("")) {
                if (overview != null) {
                    accessibilityDescription = StringHelpers.newBuilderWith(accessibilityDescription)
                            .append(getResources().getString(R.string.view_mission_page_description, overview.getCurrentMissionNumberTitle()))
                            .toString();
                }
            } else {
                // empty then make it default
                setNavbarToDefault(showIdInDebug);
            }
        } else {
            setNavbarToDefault(showIdInDebug);
        }

        // Upgrade To Message
        if (!UserUtils.isIapOrPilotUser() && isProgramPage) {
            Program program = UserUtils.findProgram();
            setProgramSubNameText(getContext().getString(R.string.upgrade_to) + " " + program.getName());
        }

        // Re-enabled on every path, including after setNavbarToDefault disabled it.
        if (toolbarTitle != null) {
            toolbarTitle.setEnabled(true);
        }

        // An empty description leaves the previous content description in place.
        if (!accessibilityDescription.equals("")) {
            titleButton.setContentDescription(accessibilityDescription);
        }
    }
}
