/*
 * Shows a tree of UserDrivenTopic items one level at a time inside a bottom sheet. menuStack holds
 * the visited levels and renderMenu draws the top one, first loading the root list from a saved
 * preference or, failing that, a bundled raw resource, and caching it in
 * UserUtils.userDrivenTopics. Row taps go to MenuItemClickListener; goBack pops a level or
 * collapses the sheet. A chosen topic is sent as a new chat through MainActivity's conversation
 * fragment after the sheet collapses. setBottomSheetBehavior must be called first: until then
 * expand and collapse do nothing and both state queries return false.
 */
package com.fenmero.meadowlark2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import com.amplifyframework.util.Empty;

import app.foodlog.ErrorLogConsumer;
import app.foodlog.MenuItemClickListener;
import app.foodlog.PairResultConsumer;
import app.foodlog.RefreshClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.activity.MainActivity;
import com.fenmero.meadowlark2.larkBasics.LarkImageView;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.UserDrivenAttachment;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.internal.functions.Functions;

import java.io.InputStream;
import java.util.List;
import java.util.Stack;

import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

public class UserDrivenMenu extends NestedScrollView {
    /**
     * Null until setBottomSheetBehavior is called.
     */
    public BottomSheetBehavior<NestedScrollView> bottomSheetBehavior;
    public static final int INITIAL_STATE = 0;
    /**
     * Taken from the constructor context, which must be an Activity or the cast throws.
     */
    public Activity activity;
    @BindView(R.id.bottomSheetContent)
    public LinearLayout bottomSheetContent;

    @BindView(R.id.userDrivenHeader)
    public FrameLayout userDrivenHeader;

    @BindView(R.id.userDrivenTitle)
    public LarkTextView userDrivenTitle;

    @BindView(R.id.userDrivenBackButton)
    public LarkImageView userDrivenBackButton;

    /**
     * The top frame is the level on screen; empty means the root has not been shown since the last
     * collapse.
     */
    public Stack<MenuFrame> menuStack;

    public UserDrivenMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserDrivenMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        menuStack = new Stack<>();
        activity = (Activity) context;
        // attachToRoot is true so the layout's views become children of this view, which must
        // happen before bind looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_user_driven_menu, this, true);
        // Fills the @BindView fields through UserDrivenMenu_ViewBinding; a missing or mistyped
        // view throws here.
        ButterKnife.bind(this, this);
        userDrivenBackButton.setOnClickListener(new RefreshClickListener(this));
    }

    public final void renderMenu(){
        if(bottomSheetContent != null){
            // Clears the rows of the previously shown level.
            bottomSheetContent.removeAllViews();
        }
        if (menuStack.isEmpty()) {
            // The parsed tree is shared in a static field and parsed only while that field is
            // null.
            if (UserUtils.userDrivenTopics == null) {
                // Read the topic tree from preferences, falling back to the bundled default
                ObjectMapper mapper = ServerInterface.getObjectMapper();
                try {
                    // A missing preference gives null json, which makes readValue throw and lands
                    // in the bundled-resource fallback.
                    String json = UserUtils.getAppPreferences().getString("plus_button_tree", null);
                    UserUtils.userDrivenTopics = mapper.readValue(json,
                            mapper.getTypeFactory().constructCollectionType(List.class, UserDrivenTopic.class));
                } catch (Exception e) {
                    Timber.d(e);
                    try {
                        InputStream stream = LarkApplication.instance.getResources()
                                .openRawResource(R.raw.default_plus_button_tree);
                        UserUtils.userDrivenTopics = mapper.readValue(stream,
                                mapper.getTypeFactory().constructCollectionType(List.class, UserDrivenTopic.class));
                    } catch (Exception e1) {
                        // If the bundled tree also fails to parse, the error is only logged and
                        // the cached tree stays null.
                        Timber.d(e1);
                    }
                }
            }
            // The root frame has no title, so the header is hidden, and back is disabled, so
            // goBack collapses instead of popping.
            menuStack.push(new MenuFrame(null, UserUtils.userDrivenTopics, false));
        }

        MenuFrame currentMenuFrame = menuStack.peek();
        if (currentMenuFrame.title != null) {
            userDrivenTitle.setText(currentMenuFrame.title);
            userDrivenHeader.setVisibility(VISIBLE);
        } else {
            userDrivenHeader.setVisibility(GONE);
        }

        userDrivenBackButton.setVisibility(currentMenuFrame.backEnabled ? VISIBLE : GONE);

        int n = currentMenuFrame.topics.size();
        for (int i = 0; i < n; i++) {
            UserDrivenTopic item = currentMenuFrame.topics.get(i);
            // The next raw item, even an invisible one, is looked at for the header rule below.
            UserDrivenTopic nextItem = i < n - 1 ? currentMenuFrame.topics.get(i + 1) : null;
            // Don't draw items that should not be visible
            if (!item.isVisible()) {
                continue;
            }

            LinearLayout itemContainer = (LinearLayout) activity.getLayoutInflater()
                    .inflate(item.isHeader() ? R.layout.topic_title_item : R.layout.topic_item,
                            bottomSheetContent, false);

            // Don't draw two headers in a row
            if (nextItem != null && nextItem.isHeader() && item.isHeader()) {
                continue;
            }

            if(item.isHeader()) {
                String header = item.getText();
                ((LarkTextView)itemContainer.findViewById(R.id.text)).setText(header.substring(0, 1).toUpperCase() + header.substring(1));
            } else {
                LarkTextView textView = itemContainer.findViewById(R.id.text);
                textView.setText(item.getText());
                itemContainer.findViewById(R.id.pro_text).setVisibility(item.isLocked() ? VISIBLE : GONE);

                // Load the icon if the item has one
                ImageView iconView = itemContainer.findViewById(R.id.icon);
                UserDrivenAttachment attachment = item.getAttachment();
                if(attachment instanceof UserDrivenAttachment.Image) {
                    ((UserDrivenAttachment.Image) attachment).loadInto(iconView);
                } else {
                    iconView.setVisibility(GONE);
                }

                final String text = item.getText();

                // Items without a group show the forward arrow, or the pro label when locked
                if(item.getGroup() == null) {
                    // An ungrouped item whose sections and children Empty.check reports empty
                    // leads nowhere, so its row is skipped and never added.
                    if (Empty.check(item.getSections()) && Empty.check(item.getChildren())) {
                        continue;
                    }
                    // Locked items show the pro label in place of the forward arrow.
                    if(item.isLocked()){
                        itemContainer.findViewById(R.id.pro_text).setVisibility(VISIBLE);
                        itemContainer.findViewById(R.id.forward_button).setVisibility(GONE);
                    }else{
                        itemContainer.findViewById(R.id.forward_button).setVisibility(VISIBLE);
                    }
                }

                if(item.getGroup() != null){
                    // Grouped items never show the forward arrow.
                    itemContainer.findViewById(R.id.forward_button).setVisibility(GONE);
                }

                // The listener gets this menu, the item and its text, and decides what a tap does.
                itemContainer.setOnClickListener(new MenuItemClickListener(this, item, text));
            }

            if (bottomSheetContent != null) {
                bottomSheetContent.addView(itemContainer);
                // Every added row is followed by a separator view of fixed height, inset by the
                // left margin.
                View separator = new View(activity);
                int separatorWidth = getResources().getDimensionPixelSize(R.dimen.ud_menu_separator_width);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorWidth);
                layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.ud_menu_separator_left_margin));
                separator.setLayoutParams(layoutParams);
                // The separator is coloured only between two non-header rows; next to a header or
                // after the last item it keeps no background and is just spacing. For [A, H, B],
                // neither of the separators after A or H is coloured.
                if (!item.isHeader() && i < n - 1) {
                    if (!currentMenuFrame.topics.get(i + 1).isHeader()) {
                        separator.setBackgroundColor(
                                ContextCompat.getColor(activity, R.color.user_driven_menu_separator));
                    }
                }
                bottomSheetContent.addView(separator);
            }
        }
        // Each newly drawn level starts scrolled to its first row.
        setScrollY(0);
    }

    public void collapse() {
        if (bottomSheetBehavior != null) {
            bottomSheetContent.removeAllViews();
            // Clearing the stack makes the next expand reload and show the root level.
            menuStack.clear();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void expand() {
        if (bottomSheetBehavior != null) {
            // Only an empty stack is rendered here, so the sheet otherwise reopens on the level
            // already drawn.
            if(menuStack.isEmpty()){
                renderMenu();
            }
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public final void onTopicSelected(UserDrivenTopic item, final String text, String path, String eventType) {
        if (activity instanceof MainActivity) {
            // Topics are sent only when hosted by MainActivity, and the user-stopped measurement
            // event type is passed on as null while any other type passes unchanged.
            sendTopic(item, text, path, eventType != null && eventType.equals("status.bluetooth.measure.failed.stoppedByUser") ? null : eventType);
        }
    }

    public final void sendTopic(UserDrivenTopic item, String coolText, String path, String eventType) {
        // Explicit text wins; otherwise the item text is wrapped by the feeling_prefix or
        // tell_me_prefix string when the path starts with "AddFeeling" or "TellMe". E.g. item
        // "Tired" with path "AddFeelingMood" becomes feeling_prefix formatted with "Tired".
        String text = coolText != null ? coolText : item.getText();
        if(coolText == null && item.getPath() != null){
            if(item.getPath().startsWith("AddFeeling")){
                text = getResources().getString(R.string.feeling_prefix, text);
            }else if(item.getPath().startsWith("TellMe")){
                text = getResources().getString(R.string.tell_me_prefix, text);
            }
        }
        // Throws ClassCastException unless hosted by MainActivity; onTopicSelected checks this
        // before calling.
        MainActivity activity = (MainActivity)this.activity;
        activity.bottomSheet.collapse();
        final ConversationFragment fragment = MainActivity.conversationFragment;
        // With no conversation fragment nothing is sent and waitForReady is not called, though the
        // sheet has already been collapsed.
        if(fragment != null){
            fragment.startNewChat(text);
            activity.waitForReady(eventType, path);
        }
    }

    public boolean isCollapsed(){
        return bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED;
    }

    public boolean isShowing() {
        // True for any state other than collapsed or hidden, such as expanded, dragging or
        // settling.
        return bottomSheetBehavior != null && !isCollapsed() && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN;
    }

    public void goBack() {
        // The root frame has back disabled, so going back from it collapses the sheet.
        if (!menuStack.isEmpty() && menuStack.peek().backEnabled) {
            menuStack.pop();
            renderMenu();
        } else {
            collapse();
        }
    }

    public final void launchEventEditor(final String text, String path, UserDrivenTopic item) {
        // Opens EventEditorActivity for the single event type in path, with post_changes and
        // animate off; its result goes to PairResultConsumer with this menu, item and text, and
        // errors to ErrorLogConsumer.
        new RxActivityResult.Builder<>(activity)
                .startIntent(new Intent(activity, EventEditorActivity.class)
                        .putExtra("event_types", new String[]{path})
                        .putExtra("post_changes", false)
                        .putExtra("animate", false))
                .subscribe(new PairResultConsumer(this,item,text), ErrorLogConsumer.instance,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    public final void sendWeightScaleTopic(UserDrivenTopic item) {
        // Sends a fixed request text with the group_user_pair_scale path and no event type.
        sendTopic(item, "set up my weight scale", "group_user_pair_scale", null);
    }

    public void setBottomSheetBehavior(BottomSheetBehavior bottomSheetBehavior) {
        this.bottomSheetBehavior = bottomSheetBehavior;
    }

    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        BottomSheetBehavior<NestedScrollView> behavior = bottomSheetBehavior;
        // Needs setBottomSheetBehavior to have been called, since the callback is added to that
        // behavior.
        behavior.addBottomSheetCallback(callback);
    }

    /**
     * One menu level: a null title hides the header, and backEnabled decides whether goBack pops
     * it or collapses the sheet.
     */
    public static class MenuFrame {
        public String title;
        public List<UserDrivenTopic> topics;
        public boolean backEnabled;

        public MenuFrame(String title, List<UserDrivenTopic> topics, boolean backEnabled) {
            this.title = title;
            this.topics = topics;
            this.backEnabled = backEnabled;
        }
    }

}
