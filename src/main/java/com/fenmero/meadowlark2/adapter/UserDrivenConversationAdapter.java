/*
 * Flattens a list of topics into (topic, isTitle) pairs and shows each as either a title row or a
 * clickable item row. The constructor builds items once. getItemViewType turns the pair's flag
 * into type 0 or 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder reads
 * the same pair. For item rows, the click listener is chosen in a fixed order: a locked topic
 * opens a purchase, then the input type decides, then the children, then the group. Colors are
 * bound from the activity's decor view in the constructor.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.EventEditorActivity;
import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.larkBasics.LarkButton;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.UserDrivenAttachment;
import com.fenmero.meadowlark2.model.UserDrivenTopic;
import com.fenmero.meadowlark2.utility.BluetoothUtils;

import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import app.listeners.BluetoothTransferResultConsumer;
import app.callbacks.ErrorLogConsumer;
import app.listeners.InputCommitClickListener;
import app.listeners.InputPresenterClickListener;
import app.listeners.InputSubmitClickListener;
import app.listeners.LocalSettingResultClickListener;
import app.listeners.PurchaseClickListener;
import app.listeners.TopicClickListener;
import app.listeners.TopicResultClickListener;
import app.listeners.TopicStartClickListener;

import rx_activity_result2.RxActivityResult;

import timber.log.Timber;

public class UserDrivenConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public UserDrivenConversationAdapter(final Activity activity, final String title, final List<UserDrivenTopic> topics) {
        this.activity = activity;
        ButterKnife.bind(this, activity.getWindow().getDecorView());

        this.title = title;

        // For each topic, a title row is added if it has non-empty text, followed by one item row
        // per child whose isVisible() is true; the flag named childLocked holds that visibility.
        for (final UserDrivenTopic topic : topics) {
            final boolean hasFirst = topic.getText() != null && !topic.getText().isEmpty();
            if (hasFirst) {
                items.add(Pair.create(topic, true));
            }
            boolean hasAny = false;
            if (topic.getChildren() != null) {
                for (final UserDrivenTopic child : topic.getChildren()) {
                    final boolean childLocked = child.isVisible();
                    hasAny = hasAny || childLocked;
                    if (childLocked) {
                        items.add(Pair.create(child, false));
                    }
                }
            }

            // A title with no visible children is dropped again; it is the last entry because
            // nothing was added after it. For example, topic "A" with two invisible children adds
            // A and then removes it, while a topic with empty text and no visible children adds
            // nothing.
            if (hasFirst && !hasAny && !items.isEmpty()) {
                items.remove(items.size() - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        final Pair<UserDrivenTopic,Boolean> item = items.get(position);
        // The Boolean is unboxed; true marks a title row, type 0.
        final boolean isTitle = item.second;
        return isTitle ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Pair<UserDrivenTopic,Boolean> item = items.get(position);
        final UserDrivenTopic topic = item.first;

        if (holder instanceof UserDrivenConversationAdapter.TitleViewHolder) {
            ((UserDrivenConversationAdapter.TitleViewHolder)holder).text.setText(topic.getText());
        } else if (holder instanceof UserDrivenConversationAdapter.ItemViewHolder) {
            final UserDrivenConversationAdapter.ItemViewHolder itemHolder = (UserDrivenConversationAdapter.ItemViewHolder)holder;
            itemHolder.text.setText(topic.getText());

            // Only image attachments set the icon. Any other attachment, or none, clears it, since
            // the holder may still show a previous row's image.
            final UserDrivenAttachment attachment = topic.getAttachment();
            if (attachment instanceof UserDrivenAttachment.Image) {
                final UserDrivenAttachment.Image image = (UserDrivenAttachment.Image)attachment;
                image.loadInto(itemHolder.icon);
            } else {
                itemHolder.icon.setImageDrawable(null);
            }

            // Locked rows dim the text, tint the icon and show the unlock button; unlocked rows
            // undo all three so recycled holders don't keep the locked look.
            final boolean isLocked = topic.isLocked();
            if (isLocked) {
                itemHolder.text.setTextColor(tertiaryText);
                itemHolder.icon.setColorFilter(whiteTransparent);
                itemHolder.unlockButton.setVisibility(View.VISIBLE);
            } else {
                itemHolder.text.setTextColor(secondaryText);
                itemHolder.icon.clearColorFilter();
                itemHolder.unlockButton.setVisibility(View.GONE);
            }

            final Input input = topic.getInput();
            final ArrayList<UserDrivenTopic> children = topic.getChildren();
            // The topic's group is passed to the listeners as the result.
            final String result = topic.getGroup();

            // Clearing first means a row that matches no branch below, such as an input of an
            // unlisted type or a topic with no input, children or group, ends up with no click
            // action rather than a stale one.
            itemHolder.itemView.setOnClickListener(null);
            // Lock state wins over everything else, so a locked topic with an input still opens a
            // purchase.
            if (isLocked) {
                itemHolder.itemView.setOnClickListener(new PurchaseClickListener(this));
            } else if (input != null) {
                if (input instanceof Input.AddEvent) {
                    itemHolder.itemView.setOnClickListener(new TopicClickListener(this, input, topic, result));
                } else if (input instanceof Input.AccessoryMeasure) {
                    itemHolder.itemView.setOnClickListener(new InputSubmitClickListener(this, input, result));
                } else if (input instanceof Input.PairAccessory) {
                    itemHolder.itemView.setOnClickListener(new InputCommitClickListener(this, input, result));
                } else if (input instanceof Input.AccessoryData) {
                    final Input.AccessoryInput accessoryInput = (Input.AccessoryData) input;
                    final String accessoryType = accessoryInput.getSubType();
                    final String accessoryBrand = accessoryInput.getBrand();
                    final String finalText = topic.getFinalText();
                    // The controller is only consulted for a WeightScale subtype, since the &&
                    // short-circuits; a BgMonitor subtype ignores it.
                    final BTDeviceController controller = BluetoothUtils.getDeviceController(accessoryType, accessoryBrand);

                    // A weight scale is presented only when a device is already paired, while a
                    // blood glucose monitor always is. Otherwise a click starts the editor
                    // activity, asking for a weight event without posting changes, and
                    // its result goes to BluetoothTransferResultConsumer.
                    if ((accessoryType.equals("WeightScale") && controller.hasPairedDevice()) ||
                            accessoryType.equals("BgMonitor")) {
                        itemHolder.itemView.setOnClickListener(new InputPresenterClickListener(this, input, result, finalText, accessoryType));
                    } else {
                        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // RxActivityResult starts the editor and emits its result to
                                // BluetoothTransferResultConsumer with the captured group and
                                // input. Errors go to ErrorLogConsumer, while completion and
                                // subscription are ignored.
                                new RxActivityResult.Builder<>(activity)
                                        .startIntent(new Intent(activity, EventEditorActivity.class)
                                                .putExtra("event_types", new String[]{"weight"})
                                                .putExtra("post_changes", false)
                                                .putExtra("animate", false))
                                        .subscribe(new BluetoothTransferResultConsumer(UserDrivenConversationAdapter.this, result, input), ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                            }
                        });
                    }
                } else if (input instanceof Input.LocalSetting) {
                    itemHolder.itemView.setOnClickListener(new LocalSettingResultClickListener(this, input, result, topic));
                }
            } else if (children != null && !children.isEmpty()) {
                // Topics without an input but with children open them through
                // TopicStartClickListener.
                itemHolder.itemView.setOnClickListener(new TopicStartClickListener(this, topic, children));
            } else if (result != null) {
                itemHolder.itemView.setOnClickListener(new TopicResultClickListener(this, result, topic));
                activity.overridePendingTransition(R.anim.slide_in_enter, R.anim.stay);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 0:
                // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
                return new UserDrivenConversationAdapter.TitleViewHolder(LayoutInflater.from(activity).inflate(R.layout.topic_title_item, parent, false));
            case 1:
                return new UserDrivenConversationAdapter.ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.topic_item, parent, false));
        }
        // getItemViewType yields only 0 or 1, so this branch logs and returns null only for a type
        // that comes from elsewhere.
        Timber.d("Unknown view type: %d", viewType);
        return null;
    }

    public final Activity activity;

    public final String title;

    /**
     * Built once in the constructor and indexed directly by adapter position, so it must not
     * change without a matching notify call.
     */
    public final List<Pair<UserDrivenTopic,Boolean>> items = new ArrayList<>();

    // region Injected resources
    @BindColor(android.R.color.secondary_text_light) public int secondaryText;
    /**
     * Text color for locked rows.
     */
    @BindColor(R.color.black_high_transparency) public int tertiaryText;
    /**
     * Tint applied to the icon of locked rows.
     */
    @BindColor(R.color.white_low_transparency) public int whiteTransparent;
    // endregion

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        @SuppressWarnings("NullableProblems") // Butter knife injects text
        @BindView(butterknife.R.id.text) public LarkTextView text;

        public TitleViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds a topic row's icon, label and unlock button; its click listener is set on itemView in
     * onBindViewHolder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @SuppressWarnings("NullableProblems") // Butter knife injects icon
        @BindView(butterknife.R.id.icon) public ImageView icon;
        @SuppressWarnings("NullableProblems") // Butter knife injects text
        @BindView(butterknife.R.id.text) public LarkTextView text;
        @SuppressWarnings("NullableProblems") // Butter knife injects unlockButton
        @BindView(R.id.unlock_button) public LarkButton unlockButton;

        public ItemViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
