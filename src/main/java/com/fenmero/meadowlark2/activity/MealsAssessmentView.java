/*
 * Builds a card for one meal assessment event, showing its date, texts, highlights count, score
 * badge and two lists of rows, one for goals and one for scores. The constructor inflates the card
 * layout into this LinearLayout and keeps its child views in the public fields. setViewContent
 * then fills those fields from an Event. Both row lists are built by the static addScores, which
 * turns each score into an inflated row and appends it to a container. Because of that,
 * setViewContent can reach goal row i as child i of goalsLayout afterwards.
 */
package com.fenmero.meadowlark2.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.foodlog.AssessmentToggleListener;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.LarkImage;
import com.fenmero.meadowlark2.model.ScoreCollection;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.view.MealAssessmentListItemView;

import java.util.List;

import app.util.StringHelpers;

import org.joda.time.DateTime;

public class MealsAssessmentView extends LinearLayout {

    public LarkTextView dateView;
    public LarkTextView titleView;
    public LarkTextView subtitleView;
    public LarkTextView highlightsBadge;
    public LarkTextView goalsLabel;
    public LarkTextView mealRecordView;
    public AppCompatImageView scoreIcon;
    public LinearLayout goalsLayout;
    public LinearLayout scoresLayout;

    public MealsAssessmentView(Context context) {
        super(context);
        // The card spans its list's width, so that its goal and score rows have room.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.fragment_meals_assessment, this);

        dateView = (LarkTextView) findViewById(R.id.date);
        titleView = (LarkTextView) findViewById(R.id.title);
        subtitleView = (LarkTextView) findViewById(R.id.subtitle);
        mealRecordView = (LarkTextView) findViewById(R.id.meal_record);
        highlightsBadge = (LarkTextView) findViewById(R.id.badge_score);
        scoreIcon = (AppCompatImageView) findViewById(R.id.score_icon);
        goalsLabel = (LarkTextView) findViewById(R.id.label_goals);
        goalsLayout = (LinearLayout) findViewById(R.id.goals);
        scoresLayout = (LinearLayout) findViewById(R.id.scores);
    }

    /**
     * Can be called again on the same card, because each row container is emptied before rows are
     * added, so no rows from an earlier event remain. The date is formatted relative to the
     * event's start time.
     */
    public void setViewContent(Event event) {
        DateTime startDateTime = event.getStartDateTime();
        event.getTimeZone();
        dateView.setText(GeneralUtils.formatRelativeDate(startDateTime));
        titleView.setText(event.getTitle());
        subtitleView.setText(event.getSubtitle());
        mealRecordView.setText(event.getMealRecord());
        // The badge shows the highlight count as text, so three highlights show "3". Its text size
        // is set in pixels straight from the dimension resource, which already holds a pixel
        // value, so the size is not scaled a second time.
        highlightsBadge.setText(String.valueOf(event.getHighlights().size()));
        highlightsBadge.setContentDescription(StringHelpers.newBuilderWith(
                "Badge showing the number ").append(event.getHighlights().size()).toString());
        highlightsBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_size_extra_extra_large));
        // Without scoring, the score icon is left as it was, and further down the scores list ends
        // up empty.
        if (event.getScoring() != null) {
            Attachment.ImageElement badgeIcon = LarkImage.cookieCutterBadgeIcon(event.getScoring()
                    .getBadgeColor());
            Attachment.loadImageElement(badgeIcon, scoreIcon, null, getContext());
        }
        // Populate goals and scores views.
        if (event.getGoals().isEmpty()) {
            goalsLabel.setVisibility(GONE);
            goalsLayout.setVisibility(GONE);
        } else {
            // isInProgress picks the label: true gives the try_to string and false the
            // tomorrow_try_to string. The same prefix is reused below in each goal row's spoken
            // description.
            String prefix = getTryToLabel(getContext(), event.isInProgress());
            goalsLabel.setText(prefix);
            goalsLabel.setVisibility(VISIBLE);
            goalsLayout.setVisibility(VISIBLE);

            goalsLayout.removeAllViews();
            addScores(getContext(), event.getGoals(), goalsLayout);
            // Relies on addScores adding exactly one child per goal, in list order, to the freshly
            // cleared goalsLayout, so child i is the row for goal i. For example, a second goal
            // with the text "Eat fruit" is read out as the prefix, a space, then "Eat fruit".
            for (int i = 0; i < event.getGoals().size(); i++) {
                String text = event.getGoals().get(i).getText();
                View listItem = goalsLayout.getChildAt(i);
                listItem.findViewById(R.id.text).setContentDescription(prefix + " " + text);
            }
        }

        List<ScoreCollection.Score> items = event.getScoring() != null ?
                event.getScoring().getScoresByRating() : null;
        // Cleared even when items is null, so an event without scoring shows no score rows rather
        // than a previous event's rows.
        scoresLayout.removeAllViews();
        addScores(getContext(), items, scoresLayout);
    }

    /**
     * Add the views for the list of items to the view container for the list of items.
     * @param context Any context.
     * @param items The list of items.
     * @param layout The layout where to add the item views.
     */
    public static void addScores(Context context,
                                 List<ScoreCollection.Score> items,
                                 LinearLayout layout) {
        // A null list adds nothing and leaves the layout as it is.
        if (items == null) {
            return;
        }
        // The row placed in layout is the inflated iconLayout, not listItemView itself.
        // listItemView carries the score and is handed to the toggle listener.
        for (ScoreCollection.Score score : items) {
            // Create view.
            MealAssessmentListItemView listItemView = new MealAssessmentListItemView(
                    context, score);
            // Add icon to icon layout
            listItemView.iconLayout = (FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.meal_assessment_list_item, null, false);
            FrameLayout iconContainer = (FrameLayout) listItemView.iconLayout
                    .findViewById(R.id.icon);
            iconContainer.addView(MealAssessmentListItemView.createIconLayout(
                    context, listItemView.score, context.getResources().getDimension(
                            R.dimen.meal_assessment_highlights_icon_width)));
            // Update text
            LarkTextView textView = ((LarkTextView) listItemView.iconLayout
                    .findViewById(R.id.text));
            textView.setText(listItemView.score.getText());
            // Expand button
            Attachment chart = listItemView.score.getChart();
            // Only scores with a chart get an expandable part. The chart view goes into the
            // expanded container, which starts gone, shifted up by 200 px and fully transparent,
            // and a tap on the info box passes control to AssessmentToggleListener. The chart is
            // hidden from accessibility services, and its accessibility label is appended to the
            // row text's description instead, so it is heard together with the text.
            if (chart != null) {
                FrameLayout expandedContainer = (FrameLayout) listItemView.iconLayout
                        .findViewById(R.id.expanded_content);
                View chartView = chart.getViewInConversation(context);
                chartView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                expandedContainer.addView(chartView);
                expandedContainer.setTranslationY(-200);
                expandedContainer.setAlpha(0);
                expandedContainer.setVisibility(GONE);
                ImageView caretView = (ImageView) listItemView.iconLayout
                        .findViewById(R.id.caret);
                Drawable image = LarkImage.fromText("dropDown").get(context);
                caretView.setImageDrawable(image);
                LinearLayout iconBox = (LinearLayout) listItemView.iconLayout
                        .findViewById(R.id.icon_box);
                iconBox.setBackgroundColor(listItemView.getResources().getColor(R.color.background_light));
                ((LinearLayout) listItemView.iconLayout.findViewById(R.id.info_box))
                        .setOnClickListener(new AssessmentToggleListener(listItemView));
                textView.setContentDescription(textView.getText() + " "
                        + chart.getAccessibilityLabel(context));
            }
            layout.addView(listItemView.iconLayout);
        }
    }

    /**
     * Returns the label that prefixes the goals.
     * @param context Any context for retrieving string resources.
     * @param todayOnly Flag that indicates what it should say.
     * @return The desired prefix label string.
     */
    public static String getTryToLabel(Context context, Boolean todayOnly) {
        int tryToLabelResId;
        // todayOnly is unboxed here, so it must not be null.
        if (todayOnly) {
            tryToLabelResId = R.string.try_to;
        } else {
            tryToLabelResId = R.string.tomorrow_try_to;
        }
        return context.getString(tryToLabelResId);
    }

}
