/*
 * Shows a conversation as RecyclerView rows: position i holds nodes.get(i), typed by the node's
 * own type code, and one loading row may follow the last node. addNode, setLoadingItemVisible and
 * setHiddenButtonVisible change the data and send the matching notify calls, and the first two
 * then call autoScroll, which may move to the last position. onBindViewHolder fills lark rows with
 * text, a link or an attachment view, user rows and separators with text, and the loading row with
 * an alpha chosen by loadingHidden.
 */
package com.fenmero.meadowlark2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.ConversationFragment;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.larkBasics.WrapWidthTextView;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.AnimationUtils;
import com.fenmero.meadowlark2.utility.HideOnFadeOutListener;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.chrome.LinkTransformationMethod;

import app.listeners.FeedbackLongClickListener;
import app.listeners.OptionsPollClickListener;
import app.listeners.ScrollToLastRunnable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared Joda-Time short-style time formatter; its pattern follows the locale used when
     * formatting.
     */
    public static final DateTimeFormatter timeFormatter = DateTimeFormat.shortTime();
    /**
     * Filled by ButterKnife.bind in the constructor; onBindViewHolder formats it with the link
     * URL, then the link text.
     */
    @BindString(R.string.url_format) public String urlFormat;

    /**
     * getItemViewType returns a node's getType() unchanged, so node types must use these numbers;
     * it returns LOADING_VIEW_HOLDER itself for the position after the last node.
     */
    private static final int LARK_VIEW_HOLDER = 0;
    private static final int USER_VIEW_HOLDER = 1;
    private static final int LOADING_VIEW_HOLDER = 2;
    private static final int SEPARATOR_VIEW_HOLDER = 4;

    /**
     * List index equals adapter position; the loading row, when present, sits at nodes.size().
     */
    public final List<Conversation.Node> nodes = new ArrayList<>();
    public final RecyclerView recyclerView;
    public final ConversationFragment fragment;
    public final Activity activity;
    public final LayoutInflater inflater;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;

    /**
     * Starts true, so a new adapter reports one item: the loading row.
     */
    public boolean loadingItemVisible = true;
    /**
     * Kept so rows bound later match it; setHiddenButtonVisible only changes rows already on
     * screen.
     */
    public boolean hiddenButtonVisible;
    /**
     * Read only by autoScroll: scrollToEndOnUpdate jumps to the last position and is checked
     * first, while this flag scrolls there smoothly.
     */
    public boolean scrollToStartOnUpdate;
    public boolean scrollToEndOnUpdate;
    /**
     * Keeps the loading row in the list but draws it at alpha 0, so it still takes up space.
     */
    public boolean loadingHidden;

    public static class LarkViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.attachments) public FrameLayout attachments;
        @BindView(R.id.hidden_button) public ImageView hiddenButton;
        @BindView(R.id.lark_text) public WrapWidthTextView larkText;
        @BindView(R.id.avatar) public CircleImageView avatar;

        public LarkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_text_container) public FrameLayout userTextContainer;
        @BindView(R.id.user_text) public WrapWidthTextView userText;

        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bubble) public RelativeLayout bubble;
        @BindView(R.id.icon) public FrameLayout icon;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class SeparatorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text) public LarkTextView text;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public ConversationAdapter(final ConversationFragment fragment, final RecyclerView recyclerView,
                    final LinearLayoutManager layoutManager) {
        this.recyclerView = recyclerView;
        // The only bound member here is urlFormat, so this just loads that string using the list's
        // context.
        ButterKnife.bind(this, recyclerView);

        this.inflater = LayoutInflater.from(recyclerView.getContext());

        // Read once here; getActivity gives null if the fragment is not attached at this point.
        this.activity = fragment.getActivity();
        this.fragment = fragment;

        this.longClickListener = new FeedbackLongClickListener(fragment);
        this.clickListener = new OptionsPollClickListener(this, fragment);

        // Every attached child view posts a check that may scroll the list to its last item.
        recyclerView.addOnChildAttachStateChangeListener(new ScrollToLastAttachListener(this) {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // post runs the runnable later on the view's message queue, not inside the attach
                // callback; it is given this listener, not the adapter.
                view.post(new ScrollToLastRunnable(this, layoutManager, recyclerView));
            }

            @Override
            public void onChildViewDetachedFromWindow(final View view) {
                // Do nothing.
            }
        });
    }

    /**
     * When the loading row was showing it sat at the new node's index, so that slot is reported as
     * changed, not inserted; the row is then inserted again after the node if it should stay. With
     * 3 nodes and the row shown (4 items), adding with true changes 3 and inserts 4, giving 5;
     * with false it only changes 3, giving 4.
     */
    public void addNode(final Conversation.Node node, final boolean loadingItemVisible) {
        nodes.add(node);

        if (this.loadingItemVisible) {
            notifyItemChanged(nodes.size() - 1);
        } else {
            notifyItemInserted(nodes.size() - 1);
        }

        // Stored before the insert so getItemCount already counts the loading row it reports.
        this.loadingItemVisible = loadingItemVisible;

        if (loadingItemVisible) {
            notifyItemInserted(nodes.size());
        }

        autoScroll();

        GeneralUtils.nodeCount++;
    }

    /**
     * Both branches target getItemCount() - 1: the loading row when shown, otherwise the last
     * node. With neither flag set nothing moves.
     */
    public final void autoScroll() {
        if (scrollToEndOnUpdate) {
            recyclerView.scrollToPosition(getItemCount() - 1);
        } else if (scrollToStartOnUpdate) {
            recyclerView.smoothScrollToPosition(getItemCount() - 1);
        }
    }

    /**
     * The equality check keeps insert and remove calls paired; the loading row's position is
     * always nodes.size().
     */
    public void setLoadingItemVisible(final boolean loadingItemVisible) {
        if (this.loadingItemVisible != loadingItemVisible) {
            this.loadingItemVisible = loadingItemVisible;

            if (loadingItemVisible) {
                notifyItemInserted(nodes.size());
            } else {
                notifyItemRemoved(nodes.size());
            }

            autoScroll();
        }
    }

    /**
     * Walks attached children from the last one back and changes only the first LarkViewHolder it
     * meets, then returns whatever state that button was in.
     */
    public void setHiddenButtonVisible(final boolean hiddenButtonVisible) {
        if (this.hiddenButtonVisible == hiddenButtonVisible) {
            return;
        }

        this.hiddenButtonVisible = hiddenButtonVisible;

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // Only the last lark item on screen is updated.
        for (int i = layoutManager.getChildCount() - 1; i >= 0; --i) {
            final RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(layoutManager.getChildAt(i));

            if (holder instanceof LarkViewHolder) {
                final LarkViewHolder larkHolder = (LarkViewHolder) holder;

                if (hiddenButtonVisible) {
                    if (larkHolder.hiddenButton.getVisibility() == View.GONE) {
                        // The listener goes on before the 375 ms fade-in, so the button responds
                        // while fading; a button that is not GONE is left alone.
                        larkHolder.hiddenButton.setOnClickListener(clickListener);
                        AnimationUtils.fadeIn(larkHolder.hiddenButton, 375);
                    }
                } else if (larkHolder.hiddenButton.getVisibility() == View.VISIBLE) {
                    // Clearing the listener first makes taps during the 375 ms fade-out do
                    // nothing; alpha and visibility are reset so the fade starts fully shown, and
                    // HideOnFadeOutListener receives the view for the fade's end.
                    larkHolder.hiddenButton.setOnClickListener(null);

                    final View hiddenButton = larkHolder.hiddenButton;
                    final Interpolator interpolator = AnimationUtils.interpolator;
                    hiddenButton.setAlpha(1.0F);
                    hiddenButton.setVisibility(View.VISIBLE);
                    hiddenButton.animate().alpha(0.0F).setDuration(375)
                            .setListener(new HideOnFadeOutListener(hiddenButton));
                }

                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With 4 nodes: 5 items while the loading row shows, else 4.
        return loadingItemVisible ? nodes.size() + 1 : nodes.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Checked first, since nodes.get(nodes.size()) would throw.
        if (position == nodes.size()) {
            return LOADING_VIEW_HOLDER;
        } else {
            return nodes.get(position).getType();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case LARK_VIEW_HOLDER:
                return new LarkViewHolder(inflater.inflate(R.layout.conversation_node_lark, parent,
                        false));
            case USER_VIEW_HOLDER:
                return new UserViewHolder(
                        inflater.inflate(R.layout.conversation_node_user, parent, false));
            case LOADING_VIEW_HOLDER:
                return new LoadingViewHolder(
                        inflater.inflate(R.layout.conversation_node_loading, parent, false));
            case SEPARATOR_VIEW_HOLDER:
                return new SeparatorViewHolder(
                        inflater.inflate(R.layout.conversation_node_separator, parent, false));

            default:
                Timber.d("Unknown view type: %d", viewType);

                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LarkViewHolder) {
            final LarkViewHolder larkHolder = (LarkViewHolder) holder;

            // Reset because a recycled holder may still have it INVISIBLE from a full-width
            // attachment.
            larkHolder.avatar.setVisibility(View.VISIBLE);

            final Conversation.Node node = nodes.get(position);

            final Attachment attachment = node.getAttachment();
            final boolean isLink = attachment instanceof Attachment.Link;

            // A link is drawn in the text view, not in the attachments container: the movement
            // method lets links in it be tapped, and urlFormat receives the URL and the
            // token-replaced link text.
            if (isLink) {
                final Attachment.Link link = (Attachment.Link) node.getAttachment();
                larkHolder.larkText.setTransformationMethod(LinkTransformationMethod.instance);
                larkHolder.larkText.setMovementMethod(LinkMovementMethod.getInstance());

                ActivityUtils.setLinkText(activity, larkHolder.larkText, String.format(urlFormat, link.getUrl(),
                        UserUtils.replaceTemplateTokens(link.getText())), link);
                larkHolder.larkText.setVisibility(View.VISIBLE);
            } else if (node.getText() != null) {
                larkHolder.larkText.setText(UserUtils.replaceTemplateTokens(node.getText()));
                larkHolder.larkText.setVisibility(View.VISIBLE);
            } else {
                larkHolder.larkText.setVisibility(View.GONE);
            }

            larkHolder.larkText.setOnLongClickListener(longClickListener);

            // Only the adapter's last position gets the button, so a lark row has it only while
            // the loading row is hidden: with 5 nodes and no loading row, position 4 qualifies;
            // with the row shown, the last position is 5.
            if (hiddenButtonVisible && position == getItemCount() - 1) {
                larkHolder.hiddenButton.setVisibility(View.VISIBLE);
                larkHolder.hiddenButton.setOnClickListener(clickListener);
            } else {
                larkHolder.hiddenButton.setVisibility(View.GONE);
                larkHolder.hiddenButton.setOnClickListener(null);
            }

            // Cleared on each bind so a recycled holder never keeps another node's view.
            larkHolder.attachments.removeAllViews();

            if (attachment != null) {
                if (!isLink) {
                    // Full width keeps the avatar's space but hides it, stops the container
                    // clipping its children and removes the hidden button, even if the check above
                    // showed it.
                    if (attachment.useFullWidth()) {
                        larkHolder.avatar.setVisibility(View.INVISIBLE);

                        larkHolder.attachments.setClipChildren(false);
                        larkHolder.hiddenButton.setVisibility(View.GONE);
                        larkHolder.hiddenButton.setOnClickListener(null);
                    } else {
                        larkHolder.avatar.setVisibility(View.VISIBLE);
                    }

                    final Context context = larkHolder.itemView.getContext();
                    final Drawable background = attachment.getBackgroundInConversation(context);
                    final Resources resources = context.getResources();

                    larkHolder.attachments.setBackground(background);
                    // Elevation follows the background: low when one is drawn, none when it is
                    // null.
                    ViewCompat.setElevation(larkHolder.attachments, background != null ?
                            resources.getDimension(R.dimen.elevation_low) :
                            resources.getDimension(R.dimen.elevation_none));

                    final View attachmentsView = attachment.getViewInConversation(context);

                    if (attachmentsView != null) {
                        larkHolder.attachments.addView(attachmentsView);
                        larkHolder.attachments.setVisibility(View.VISIBLE);
                    } else {
                        larkHolder.attachments.setVisibility(View.GONE);
                    }

                    // The handler reads the command again on tap and passes it with a null second
                    // argument; with no command the listener is cleared so a recycled container
                    // does not act for another node.
                    if (attachment.getCommand() != null) {
                        larkHolder.attachments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                fragment.handleCommand(attachment.getCommand(), null);
                            }
                        });
                    } else {
                        larkHolder.attachments.setOnClickListener(null);
                    }
                } else {
                    // The link is already in the text view, so the container stays hidden.
                    larkHolder.attachments.setVisibility(View.GONE);
                }
            } else {
                larkHolder.attachments.setVisibility(View.GONE);
            }

            larkHolder.attachments.setOnLongClickListener(longClickListener);

            // The first lark row bound while overlayView is null claims it; any user row bound
            // later replaces it.
            if (AccessibilityUtils.overlayView == null) {
                AccessibilityUtils.overlayView = larkHolder.itemView;
            }
        } else if (holder instanceof LoadingViewHolder) {
            final LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;

            // loadingHidden is read only here, so a change takes effect when this row is bound
            // again.
            final float alpha = loadingHidden ? 0 : 1;

            loadingHolder.bubble.setAlpha(alpha);
            loadingHolder.icon.setAlpha(alpha);
        } else if (holder instanceof SeparatorViewHolder) {
            ((SeparatorViewHolder) holder).text.setText(nodes.get(position).getText());
        } else if (holder instanceof UserViewHolder) {
            final UserViewHolder userHolder = (UserViewHolder) holder;

            // Every bound user row takes overlayView, whatever it held.
            AccessibilityUtils.overlayView = userHolder.itemView;

            userHolder.userText.setText(UserUtils.replaceTemplateTokens(
                    nodes.get(position).getText()));
            userHolder.userTextContainer.setVisibility(View.VISIBLE);
        }
    }
}
