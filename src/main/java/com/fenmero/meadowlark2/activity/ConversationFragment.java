/*
 * Runs the chat screen between the user and the bot. It binds the views, fills the conversation
 * list through ConversationAdapter, and turns each node's input into Rx chains. Those chains slide
 * the option buttons out, reveal a text field, and then wait on inputSubject for the first entry
 * that passes validation. onStart and onStop call onResumed and onPaused, which save the pause
 * time in preferences, feed resumedSubject and toggle the adapter's loading item. handleCommand
 * dispatches node commands to Bluetooth, navigation, links, Realm updates and effects. Failures
 * end in onError, which resets the input panel and appends an error node, while the public flags
 * and views are read and changed by the callback classes that receive this fragment.
 */
package com.fenmero.meadowlark2.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.amazonaws.regions.Regions;
import com.google.android.gms.common.internal.Preconditions;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.adapter.ConversationAdapter;
import app.bluetooth.callbacks.PairedDeviceSubscriber;
import app.callbacks.BluetoothConnectErrorHandler;
import app.callbacks.BluetoothConnectSuccessHandler;
import app.callbacks.BluetoothPairAction;
import app.callbacks.BluetoothPairErrorConsumer;
import app.callbacks.BluetoothTransferConsumer;
import app.callbacks.BluetoothTransferErrorHandler;
import app.callbacks.BluetoothTransferErrorHandler2;
import app.callbacks.BluetoothTransferSuccessAction;
import app.callbacks.BusPostClickListener;
import app.callbacks.CompletionValueMapper;
import app.callbacks.ConfirmEventTransaction;
import app.callbacks.ConversationAddedFilter;
import app.callbacks.ConversationCompletionFunction;
import app.callbacks.ConversationFlagResetConsumer;
import app.callbacks.ConversationInputHideCompletable;
import app.callbacks.ConversationInputResetAction;
import app.callbacks.ConversationInputValidator;
import app.callbacks.ConversationKeyboardAction;
import app.callbacks.ConversationLoadConsumer;
import app.callbacks.ConversationLoadingConsumer;
import app.callbacks.ConversationNodeAction;
import app.callbacks.ConversationUnreadPredicate;
import app.callbacks.ConversationVisibleFilter;
import app.callbacks.ErrorLogConsumer;
import app.callbacks.GreetingMessageConsumer;
import app.callbacks.GreetingResourceFunction;
import app.callbacks.HideSuggestionsOnSubscribe;
import app.callbacks.InputResultFunction;
import app.callbacks.InputRevealOnSubscribe;
import app.callbacks.OptionShowAnimationConsumer;
import app.callbacks.OptionsHeightAnimator;
import app.callbacks.OptionsTransitionOnSubscribe;
import app.callbacks.ParticleBurstConsumer;
import app.callbacks.SuggestionAdapterSetup;
import app.callbacks.ValidatedInputPredicate;
import com.fenmero.meadowlark2.controller.BTDeviceController;
import com.fenmero.meadowlark2.controller.ConversationController;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.Conversation;
import com.fenmero.meadowlark2.model.ErrorResponse;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.command.AccessoryCommand;
import com.fenmero.meadowlark2.model.command.AccessoryCommandConnectedStatus;
import com.fenmero.meadowlark2.model.command.AccessoryCommandData;
import com.fenmero.meadowlark2.model.command.AccessoryCommandMeasure;
import com.fenmero.meadowlark2.model.command.AccessoryCommandPair;
import com.fenmero.meadowlark2.model.command.BluetoothStatusCommand;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.model.command.ConfirmSleepCommand;
import com.fenmero.meadowlark2.model.command.NavigateCommand;
import com.fenmero.meadowlark2.model.command.OpenLinkCommand;
import com.fenmero.meadowlark2.model.command.ShowConfettiCommand;
import com.fenmero.meadowlark2.model.command.ShowEventCommand;
import com.fenmero.meadowlark2.model.command.ShowFormCommand;
import com.fenmero.meadowlark2.model.command.ShowReviewRequestCommand;
import com.fenmero.meadowlark2.model.command.ShowStorylineCommand;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.BluetoothUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.SystemUtils;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.misc.KeyboardListener;
import com.fenmero.meadowlark2.utility.misc.Triplet;
import com.fenmero.meadowlark2.utility.view.SmoothLinearLayoutManager;
import com.fenmero.meadowlark2.view.OptionPanelLayout;
import com.fenmero.meadowlark2.view.SuffixEditText;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletableCreate;
import io.reactivex.internal.operators.completable.CompletableEmpty;
import io.reactivex.internal.operators.maybe.MaybeFlatMapCompletable;
import io.reactivex.internal.operators.mixed.CompletableAndThenObservable;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.realm.Realm;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Handles the conversation view between the user and the bot.
 */
public class ConversationFragment extends RxFragment implements TextView.OnEditorActionListener, Input.InputPresenter {

    public static final int defaultValue = 0;
    /**
     * Two minutes expressed in seconds (120), so it can be compared with the seconds elapsed since
     * the last pause in onResumed; a longer gap sets refreshPending.
     */
    public static final long resumeTimeout = TimeUnit.MINUTES.toSeconds(2);

    /**
     * Takes the user's answer and emits the next node; handleCommand uses it to answer a Bluetooth
     * status query on the user's behalf.
     */
    public final ConversationController conversationController = new ConversationController();
    /**
     * Each text sent from the keyboard action is pushed here. The text-input methods subscribe
     * only after their reveal animation completes, and a PublishSubject does not replay, so text
     * sent before then is not seen.
     */
    public final Subject<String> inputSubject = PublishSubject.create();
    /**
     * Starts as true so the greeting countdown and the loading consumer see a resumed state on
     * first subscription; onPaused pushes false.
     */
    public final Subject<Boolean> resumedSubject = BehaviorSubject.createDefault(Boolean.TRUE);

    @BindView(R.id.conversationInputBackground)
    public ImageView inputBackground;
    @BindView(R.id.conversationOptions)
    public OptionPanelLayout options;
    @BindView(R.id.conversationInput)
    public SuffixEditText textInput;
    @BindView(R.id.conversationSecondaryInput)
    public SuffixEditText textInputSecondary;
    @BindView(R.id.conversationInputContainer)
    public LinearLayout inputContainer;
    @BindView(R.id.conversationInputSuggestions)
    public RecyclerView autocompleteSuggestions;
    @BindView(R.id.conversationList)
    public RecyclerView list;
    @BindView(R.id.conversationContent)
    public CoordinatorLayout content;
    @BindView(R.id.conversationOptionsContainer)
    public FrameLayout optionsContainer;
    @BindView(R.id.userDrivenMenuButton)
    public LarkTextView userDrivenMenuButton;

    @BindDimen(R.dimen.conversation_input_translation)
    public float inputContainerTranslation;

    public LinearLayoutManager layoutManager;
    public ConversationAdapter adapter;
    public KeyboardListener keyboardListener;
    public InputMethodManager inputMethodManager;

    /**
     * resumed is set by onResumed and cleared by onPaused, following the same state that
     * resumedSubject carries.
     */
    public boolean enabled = true,
                    resumed = true;

    /**
     * Holds the list's bottom padding as inflated from the layout, read once in onCreateView.
     */
    public int listBottomPadding = 0;
    /**
     * Computed in setMenuButtonVisible as the activity margin plus the menu button's measured
     * width plus its end margin, then used as the options panel's right padding.
     */
    public int optionsEndPadding = 0;

    /**
     * Blocks a second choice click while one is being handled; resetInputState clears it, and
     * handleChoiceClick also schedules a reset after 500 ms.
     */
    public boolean choiceInProgress = false;

    public Disposable disposable;

    /**
     * Set on first launch and when the app returns after more than resumeTimeout.
     */
    public boolean refreshPending;

    /**
     * Set when back leaves the focused text input; updateInputState then closes the input.
     */
    public boolean inputDismissed;
    /**
     * Whether the soft keyboard was last set hidden.
     */
    public boolean keyboardHidden;

    /**
     * Resumes only when the main activity has no bottom sheet or the sheet is collapsed. The host
     * is cast to MainActivity, so any other host throws a ClassCastException.
     */
    @Override
    public void onStart() {
        super.onStart();

        boolean userDrivenMenuCollapsed = ((MainActivity)getActivity()).bottomSheet == null || ((MainActivity)getActivity()).bottomSheet.isCollapsed();
        if (userDrivenMenuCollapsed) {
            onResumed();
        }
    }

    /**
     * Stopping always counts as a pause, so the pause time is saved even if onResumed was skipped
     * in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();

        onPaused();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);

        // Must come before any view access, because every @BindView field stays null until
        // binding.
        ButterKnife.bind(this, view);

        layoutManager = new SmoothLinearLayoutManager(getContext());

        list.setLayoutManager(layoutManager);
        adapter = new ConversationAdapter(this, list, layoutManager);
        list.setAdapter(adapter);
        list.setHasFixedSize(true);

        // Captures the padding after inflation and before any animation changes it.
        listBottomPadding = list.getPaddingBottom();

        autocompleteSuggestions.setLayoutManager(new LinearLayoutManager(getContext()));
        autocompleteSuggestions.setHasFixedSize(true);

        VerticalOverScrollBounceEffectDecorator overScrollDecorator =
             new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(list));

        inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Defaults to true when the key is missing, then clears it so that every later view
        // creation takes the greeting path.
        boolean isFirstLaunch = UserUtils.getAppPreferences().getBoolean("is_first_launch", true);
        if (isFirstLaunch) {
            UserUtils.setIsFirstLaunch(false);
        }

        if (!isFirstLaunch) {
            DateTimeFormatter simpleFormatter = DateTimeFormat.forPattern("EEEE");

            // Only on a non-first launch, a countdown runs at 500, 5000 and 15000 ms and is driven
            // by resumedSubject. takeWhile ends it once ConversationVisibleFilter fails, and
            // ConversationAddedFilter drops ticks on the main thread when the fragment is not
            // attached. The greeting consumer gets a formatter for the full weekday name, such as
            // "Monday".
            GeneralUtils.createCountdown(resumedSubject, new long[] {500, 5000, 15000}, TimeUnit.MILLISECONDS, 0)
                        .takeWhile(new ConversationVisibleFilter(this))
                        .map(new GreetingResourceFunction(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new ConversationAddedFilter(this))
                        .subscribe(
                            new GreetingMessageConsumer(this, simpleFormatter),
                            e -> onError((Throwable) e),
                            Functions.EMPTY_ACTION,
                            Functions.emptyConsumer()
                        );
        } else {
            // A first launch shows no greeting and marks the conversation for refresh instead.
            refreshPending = true;
        }

        // bindToLifecycle ends this subscription with the matching lifecycle event.
        // ConversationLoadingConsumer sees the initial true and then every later value.
        resumedSubject.compose(bindToLifecycle())
                    .subscribe(
                        new ConversationLoadingConsumer(this),
                        Functions.ON_ERROR_MISSING,
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                    );

        // Tapping the dimmed background cancels text entry: it drops focus, marks a choice in
        // progress, hides the options along with the input content, and then slides the option
        // buttons back in.
        inputBackground.setOnClickListener(v -> {
            textInput.clearFocus();

            choiceInProgress = true;

            resetInputState(true);

            animateOptionsIn();
        });

        // With the new icons, the default button is hidden and the field is pointed at the
        // alternate view, so every later use of userDrivenMenuButton (setMenuButtonVisible
        // included) acts on the alternate button.
        if (UserUtils.shouldShowNewIcons()) {
            userDrivenMenuButton.setVisibility(View.GONE);
            userDrivenMenuButton = view.findViewById(R.id.userDrivenMenuButtonAlt);
        } else {
            Drawable drawable = GeneralUtils.getTintedDrawable(getContext(), R.drawable.ic_plus, getContext().getResources().getColor(R.color.primary));
            userDrivenMenuButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        userDrivenMenuButton.setText("");
        // INVISIBLE rather than GONE keeps the button's layout space for users without full
        // access.
        userDrivenMenuButton.setVisibility(UserUtils.hasFullAccess() ? View.VISIBLE : View.INVISIBLE);
        userDrivenMenuButton.setOnClickListener(BusPostClickListener.INSTANCE);
        userDrivenMenuButton.setContentDescription("Open start a new chat menu");

        return view;
    }

    /**
     * Elapsed time is the current seconds minus the stored pause time, with 0 used when nothing is
     * stored. For example, a pause at 1000 and a resume at 1150 gives 150, which exceeds 120 and
     * sets refreshPending.
     */
    public void onResumed() {
        long timeElapsed = SystemUtils.currentTimeSeconds() - UserUtils.getAppPreferences().getInt("last_pause_time", 0);

        if (timeElapsed > resumeTimeout) {
            refreshPending = true;
        }

        resumed = true;

        ConversationAdapter adapter = this.adapter;
        // Reverses what onPaused did: the loading row sits at position nodes.size(), just after
        // the last node, so only that row is redrawn.
        if (adapter.loadingHidden) {
            adapter.loadingHidden = false;

            // Refresh the trailing item below the nodes
            if (adapter.loadingItemVisible) {
                adapter.notifyItemChanged(adapter.nodes.size());
            }
        }

        // After 500 ms, the conversation is loaded only if ConversationUnreadPredicate accepts.
        Single.timer(500, TimeUnit.MILLISECONDS)
                .filter(new ConversationUnreadPredicate(this))
                .subscribe(
                    new ConversationLoadConsumer(this),
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION
                );

        userDrivenMenuButton.setContentDescription("Open start a new chat menu");
    }

    public void onPaused() {
        // Stored in seconds as an int, which is the same unit and key that onResumed reads back.
        SharedPreferences.Editor prefsEditor = UserUtils.getAppPreferences().edit();
        prefsEditor.putInt("last_pause_time", SystemUtils.currentTimeSeconds()).apply();

        resumed = false;
        // Listeners on resumedSubject (the greeting countdown and the loading consumer) see the
        // pause through this false value.
        resumedSubject.onNext(false);

        // The adapter may be null if the view was never created, so the check avoids touching it
        // then.
        if (adapter != null && !adapter.loadingHidden) {
            adapter.loadingHidden = true;

            // Refresh the trailing item below the nodes
            if (adapter.loadingItemVisible) {
                adapter.notifyItemChanged(adapter.nodes.size());
            }
        }

        userDrivenMenuButton.setContentDescription("Close start a new chat menu");
    }

    /**
     * Dispatches on the command's runtime type. A null command does nothing, an unknown type is
     * only logged at debug level, and the accessory subtypes are told apart inside the
     * AccessoryCommand branch.
     */
    public void handleCommand(Command command, Conversation.Node node) {
        if (command == null) {
            return;
        }

        // Builds one rectangle drawable sized from dimension resources. zipArray pairs the three
        // colours, the three shape ids and the three rotation ranges by position, so three
        // triplets reach ParticleBurstConsumer.
        if (command instanceof ShowConfettiCommand) {
            int confettiWidth = getResources().getDimensionPixelSize(R.dimen.confetti_width),
                confettiHeight = getResources().getDimensionPixelSize(R.dimen.confetti_height);

            GradientDrawable particleDrawable = new GradientDrawable();
            particleDrawable.setSize(confettiWidth, confettiHeight);
            particleDrawable.setShape(GradientDrawable.RECTANGLE);

            Observable<Integer> colors = Observable.just(
                    R.color.red_A200,
                    R.color.blue_A200,
                    R.color.yellow_A200
            );

            Observable<Integer> shapes = Observable.just(
                    2131296695,
                    2131296693,
                    2131296694
            );

            Observable<Pair<Integer, Integer>> rotations = Observable.just(
                    new Pair<>(0, 90),
                    new Pair<>(0, 180),
                    new Pair<>(90, 180)
            );

            Observable.zipArray(
                            Functions.toFunction(Triplet::new), false,
                            Observable.bufferSize(),
                            colors,
                            shapes,
                            rotations
                    )
                    .subscribe(
                            new ParticleBurstConsumer(this, particleDrawable),
                            ErrorLogConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer()
                    );
        } else if (command instanceof ShowReviewRequestCommand) {
            // Opens the store listing through the market scheme, and falls back to the web page
            // when no activity can handle that scheme.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.fenmero.meadowlark2"));

                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.fenmero.meadowlark2")));
            }
        } else if (command instanceof ConfirmSleepCommand) {
            // try-with-resources closes the Realm instance. The event is looked up by uuid and
            // confirmed in a transaction only when it exists; a missing event is ignored.
            try (Realm realm = Realm.getDefaultInstance()) {
                Event event = realm.where(Event.class)
                        .equalTo("uuid", ((ConfirmSleepCommand)command).getUuid())
                        .findFirst();

                if (event != null) {
                    realm.executeTransaction(new ConfirmEventTransaction(event));
                }
            }
        } else if (command instanceof OpenLinkCommand) {
            Attachment.Link link = ((OpenLinkCommand)command).toAttachment();
            // A link without a channel is reported under "appConvo".
            GeneralUtils.openLink(getActivity(), link, link.getChannel() == null ? "appConvo" : link.getChannel());
        } else if (command instanceof AccessoryCommand) {
            AccessoryCommand accessoryCommand = (AccessoryCommand)command;

            String modelName = accessoryCommand.getSubType(),
                    modelBrand = accessoryCommand.getBrand();

            // Pairing, data sync and measuring each run through BluetoothUtils, with results
            // delivered on the main thread to fixed handler singletons.
            if (command instanceof AccessoryCommandPair) {
                BluetoothUtils.pairDevice(modelName, modelBrand, getActivity(), false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                BluetoothPairAction.INSTANCE,
                                BluetoothPairErrorConsumer.instance
                        );
            } else if (command instanceof AccessoryCommandData) {
                BluetoothUtils.syncData(modelName, modelBrand, getActivity(), false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                BluetoothTransferConsumer.INSTANCE,
                                BluetoothTransferErrorHandler2.INSTANCE
                        );
            } else if (command instanceof AccessoryCommandMeasure) {
                // The hint is shown unless the command asks to hide it.
                BluetoothUtils.measure(modelName, modelBrand, getActivity(), false, !((AccessoryCommandMeasure)command).getHideHint())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(BluetoothTransferSuccessAction.INSTANCE, BluetoothTransferErrorHandler.instance);
            } else if (command instanceof AccessoryCommandConnectedStatus) {
                // Converts the timeout from seconds to milliseconds; for example, 2.5 becomes
                // 2500.
                long timeout = (long) (((AccessoryCommandConnectedStatus)command).getTimeout() * 1000L);

                Timber.i("get connected status %s %s", modelName, modelBrand);

                BTDeviceController controller = BluetoothUtils.getDeviceController(modelName, modelBrand);
                Single<String> operation;
                // With a known controller, the Bluetooth status check runs first and then the
                // paired-device lookup, with the timeout covering the whole chain. With no
                // controller, the result is an immediate error carrying the unsupported-device
                // key. doFinally runs ConversationNodeAction for the node on success, error or
                // timeout.
                if (controller != null) {
                    operation = controller.statusCompletable("status.bluetooth.failed.bluetoothOff")
                            .andThen(new SingleCreate<>(new PairedDeviceSubscriber(controller)))
                            .timeout(timeout, TimeUnit.MILLISECONDS);
                } else {
                    operation = Single.error(new Error("status.bluetooth.unsupportedDevice"));
                }
                operation
                        .doFinally(new ConversationNodeAction(this, node))
                        .subscribe(
                                new BluetoothConnectSuccessHandler(this),
                                new BluetoothConnectErrorHandler(this)
                        );
            }
        } else if (command instanceof BluetoothStatusCommand) {
            // Answers with a status key as if the user had typed it, then advances the
            // conversation when a node is given.
            String status = BluetoothUtils.isBluetoothEnabled() ? "status.bluetooth.on" : "status.bluetooth.off";

            conversationController.setUserInput(status);

            if (node != null) {
                conversationController.emitNextNode(node);
            }
        } else if (command instanceof NavigateCommand) {
            ActivityUtils.navigate(
                    getActivity(),
                    ((NavigateCommand)command).getPageName(),
                    ((NavigateCommand)command).getSubPageName()
            );
        } else if (command instanceof ShowStorylineCommand) {
            ActivityUtils.navigate(getActivity(), "data", "goodThing");
        } else if (command instanceof ShowEventCommand) {
            ShowEventCommand showEventCommand = (ShowEventCommand)command;

            // Only day-meals assessment events open the event editor; other event types are
            // ignored.
            if (showEventCommand.getEvent().getType().equals("dayMealsAssessment")) {
                Intent i = Input.EditEvent.getIntentForEventType(getContext(), showEventCommand.getEvent());

                startActivity(i);
            }
        } else if (command instanceof ShowFormCommand) {
            // The form id is passed as the "formId" extra to FormActivity.
            startActivity(new Intent(getActivity(), FormActivity.class).putExtra("formId", ((ShowFormCommand)command).getFormId()));
        } else {
            Timber.d("Unrecognized command: %s", command.getType());
        }
    }

    /**
     * Adds a chat separator, followed by the given user message if there is one.
     *
     * @param message The message to post
     */
    public void startNewChat(final String message) {
        // Does nothing until the adapter exists. The separator node (kind 4) shows the current
        // time through the adapter's time formatter, and a non-null message follows it as a node
        // of kind 1.
        if (adapter != null) {
            String separatorText = adapter.recyclerView.getContext().getString(
                    R.string.chat_separator_text, ConversationAdapter.timeFormatter.print(LocalTime.now()));

            Conversation.Node newChat = new Conversation.Node(4, separatorText);

            adapter.addNode(newChat, true);

            if (message != null) {
                adapter.addNode(new Conversation.Node(1, message), true);
            }

            resetInputState(false);
        }
    }

    /**
     * Clears the input panel and all nodes before starting MainActivity, so the list is left empty
     * behind it.
     */
    @Override
    public void startMainActivity() {
        resetInputState(false);

        adapter.nodes.clear();
        adapter.notifyDataSetChanged();

        startActivity(new Intent(getActivity(), MainActivity.class));
    }

    @Override
    public boolean shouldShowHiddenButton() {
        return adapter.hiddenButtonVisible;
    }

    @Override
    public void showErrorMessage(int message) {
        ActivityUtils.showMessage(content, message);
    }

    @Override
    public boolean getWillFormatInputResult() {
        // Input results are passed on unformatted.
        return false;
    }

    @Override
    public SuffixEditText getTextInput() {
        return textInput;
    }

    @Override
    public SuffixEditText getSecondaryTextInput() {
        return textInputSecondary;
    }

    /**
     * The options slide out with both background and content hidden, bound until the view is
     * destroyed, and then the input is revealed on the main thread. inputSubject is subscribed
     * only after that preparation completes. The first text that passes ConversationInputValidator
     * is mapped by CompletionValueMapper, and if the subject ends before any valid text arrives,
     * the Single errors.
     */
    @Override
    public Single<String> getTextInput(Predicate<String> validityCheck, boolean showSecondary) {
        Completable prepareInput = animateOptionsOut(-1, true, true)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .andThen(
                    new CompletableCreate(new InputRevealOnSubscribe(this, showSecondary))
                            .subscribeOn(AndroidSchedulers.mainThread())
            );

        // Building CompletableAndThenObservable directly skips the null check that
        // Completable.andThen performs, so it is done here.
        Objects.requireNonNull(inputSubject, "next is null");

        return new CompletableAndThenObservable<>(prepareInput, inputSubject)
            .filter(new ConversationInputValidator(this, validityCheck))
            .firstOrError()
            .flatMap(new CompletionValueMapper(this));
    }

    /**
     * Same flow as getTextInput, except that the content stays shown. The input reveal and the
     * suggestion list setup run together, and the keyboard action runs once both complete.
     */
    @Override
    public Single<String> getAutoCompleteTextInput(List<String> suggestions, Predicate<String> validityCheck) {
        Completable opts = animateOptionsOut(-1, true, false).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));

        Completable revealInput = new CompletableCreate(new InputRevealOnSubscribe(this, false)).subscribeOn(AndroidSchedulers.mainThread())
                    .mergeWith(new CompletableCreate(new SuggestionAdapterSetup(this, suggestions)).subscribeOn(AndroidSchedulers.mainThread()));

        Completable prepareInput = opts.andThen(revealInput)
                    .doOnComplete(new ConversationKeyboardAction(this));

        Objects.requireNonNull(inputSubject, "next is null");

        return new CompletableAndThenObservable<>(prepareInput, inputSubject)
                    .filter(new ValidatedInputPredicate(this, validityCheck))
                    .firstOrError()
                    .flatMap(new ConversationCompletionFunction(this));
    }

    /**
     * Called when a user input button is clicked.
     *
     * @param node the corresponding node
     * @param view the view originating the callback
     */
    @Override
    public void handleChoiceClick(Conversation.Node node, View view) {
        // A click during a choice is ignored. The flag set here is cleared either by the 500 ms
        // timer's consumer or by resetInputState.
        if (choiceInProgress) {
            return;
        }

        choiceInProgress = true;

        Single.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(
                        new ConversationFlagResetConsumer(this),
                        Functions.ON_ERROR_MISSING
                );

        // The current input filters are captured before the input runs and handed to
        // InputResultFunction.
        final InputFilter[] filters = textInput.getFilters(),
                            secondaryFilters = textInputSecondary.getFilters();

        setMenuButtonVisible(false);

        Input input = node.getInput();

        // Only a MoreOptions input keeps the hidden button visible.
        if (!(input instanceof Input.MoreOptions)) {
            adapter.setHiddenButtonVisible(false);
        }

        Maybe result = input.getResult(this)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));

        // Each result becomes a Completable through InputResultFunction. The input panel is reset
        // whether that succeeds, fails or is disposed, and errors go to onError.
        new MaybeFlatMapCompletable<>(result, new InputResultFunction(this, node, filters, secondaryFilters, view))
                .doFinally(new ConversationInputResetAction(this))
                .subscribe(Functions.EMPTY_ACTION, this::onError);
    }

    @Override
    @OnEditorAction(R.id.conversationInput)
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean result;

        // Send, next and done all submit the current text and consume the event; any other action
        // returns false so the system handles it.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                inputSubject.onNext(view.getText().toString());
                result = true;
                break;
            default:
                result = false;
        }

        return result;
    }

    @Override
    public void onError(Throwable err) {
        Regions region = UserUtils.awsRegion;

        // Runs before the attachment check below whenever an activity is present.
        if (UserUtils.getLarkToken() == null && getActivity() != null) {
            ((MainActivity)getActivity()).signOut();
        }

        // The later steps use resources, the context and the adapter, so a detached fragment stops
        // here after logging.
        if (!isAdded()) {
            Timber.d("ConversationFragment is not attached to an Activity.");

            return;
        }

        resetInputState(false);

        String errorMessage;

        boolean isConnected = SystemUtils.isNetworkConnected(getContext());

        // Being offline takes precedence over the error type.
        if (!isConnected) {
            errorMessage = getString(R.string.conversation_error_no_internet);
        } else if (err instanceof HttpException) {
            // For HTTP errors, the body is parsed as an ErrorResponse only to check whether the
            // first error's code is 502, which triggers an auth sign-out. A parse failure is only
            // logged, and the message is the server error in either case.
            try {
                ErrorResponse error = ServerInterface.getObjectMapper()
                        .readValue(((HttpException)err).response().errorBody().byteStream(), ErrorResponse.class);

                if (!error.getErrors().isEmpty() && ((ErrorResponse.Error) error.getErrors().get(0)).getCode() == 502) {
                    SystemUtils.signOutAuth(getContext());
                }
            } catch (IOException e) {
                Timber.d(e);
            }

            errorMessage = getString(R.string.conversation_error_server);
        } else if (err instanceof SocketTimeoutException) {
            errorMessage = getString(R.string.conversation_error_timeout);

            ActivityUtils.trackEvent("SocketTimeoutException", null);
        } else {
            errorMessage = getString(R.string.conversation_error_other);
        }

        // Reports the error with the chosen message, then appends it as a node of kind 0 without
        // the adapter's true flag.
        SystemUtils.reportError(err, errorMessage);

        adapter.addNode(new Conversation.Node(0, errorMessage), false);
    }

    /**
     * reset the state of the input panel to normal
     */
    public final void resetInputState(boolean includeError) {
        // Starts the three hide animations separately without waiting on them, and clears
        // choiceInProgress right away rather than when they finish.
        if (inputBackground != null) {
            inputBackground.setVisibility(View.GONE);
        }

        animateOptionsOut(-1, false, includeError).subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
        animateContentOut().subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);
        hideAutocompleteSuggestions().subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.INSTANCE);

        choiceInProgress = false;
    }

    /**
     * Hiding also closes the soft keyboard over the text input.
     */
    public void setKeyboardHidden(boolean hidden) {
        keyboardHidden = hidden;
        // The soft keyboard is closed only when both the manager and the input exist; showing is
        // not handled here.
        if (hidden && inputMethodManager != null && textInput != null) {
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    /**
     * A dismissed input with the keyboard hidden is closed and the options come back, as a tap on
     * the dimmed background does.
     */
    public void updateInputState() {
        // Acts only once both flags are set, then clears inputDismissed so a repeated call does
        // nothing.
        if (inputDismissed && keyboardHidden) {
            inputDismissed = false;
            choiceInProgress = true;
            resetInputState(true);
            animateOptionsIn();
        }
    }

    // region Animations

    /**
     * Animates the option buttons out; completes right away when no option is showing.
     *
     * @param keepOpenIndex the index of the option the animation is told to spare
     */
    public final Completable animateOptionsOut(final int keepOpenIndex, boolean hideBackground, final boolean hideContent) {
        Completable animation;

        // Nothing is animated when the panel is missing or empty, or when its first child is
        // already moved down (translationY above 0), which means the options are already out.
        if (options == null || options.getChildCount() == 0 || options.getChildAt(0).getTranslationY() > 0) {
            animation = CompletableEmpty.INSTANCE;
        } else {
            animation = new CompletableCreate(new OptionsTransitionOnSubscribe(
                        this,
                        hideContent,
                        hideBackground,
                        keepOpenIndex
                    ))
                    .subscribeOn(AndroidSchedulers.mainThread());
        }

        return animation;
    }

    /**
     * the animation for showing the options buttons
     */
    public final void animateOptionsIn() {

        // Each option is first moved down by the container's height. Ticks then arrive every 100
        // ms starting at once, one per option, so three options tick at 0, 100 and 200 ms.
        // OptionShowAnimationConsumer handles each tick, and OptionsHeightAnimator runs after the
        // last one.
        if (options != null && options.getChildCount() > 0) {
            for (int i = 0; i < options.getChildCount(); i++) {
                options.getChildAt(i).setTranslationY(optionsContainer.getHeight());
            }

            Observable<Long> optionsAnimateIns = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                    .take(options.getChildCount())
                    .observeOn(AndroidSchedulers.mainThread());

            optionsAnimateIns.doOnComplete(
                            new OptionsHeightAnimator(this)
                    )
                    .subscribe(new OptionShowAnimationConsumer(this), this::onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }

    /**
     * Returns a completable that animates the conversation content; completes right away without content.
     */
    public final Completable animateContentOut() {
        return content == null ? CompletableEmpty.INSTANCE
                : new CompletableCreate(new ConversationInputHideCompletable(this)).subscribeOn(AndroidSchedulers.mainThread());
    }

    public final Completable hideAutocompleteSuggestions() {
        // Completes at once when there is no suggestion list or it is already GONE.
        return autocompleteSuggestions == null || autocompleteSuggestions.getVisibility() == View.GONE
                ? CompletableEmpty.INSTANCE
                : new CompletableCreate(new HideSuggestionsOnSubscribe(this)).subscribeOn(AndroidSchedulers.mainThread());
    }

    // endregion

    public void setMenuButtonVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the space is kept. Showing measures the button unconstrained
        // to get its width. For example, a margin of 16, a width of 48 and an end margin of 8 give
        // 72, so the options get 16 on the left, top and bottom and 72 on the right.
        if (userDrivenMenuButton != null) {
            userDrivenMenuButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            if (visible) {
                userDrivenMenuButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)userDrivenMenuButton.getLayoutParams();

                int margin = getActivityMargin(),
                        buttonWidth = userDrivenMenuButton.getMeasuredWidth(),
                        inputEndMargin = margin + buttonWidth;

                optionsEndPadding = inputEndMargin + lp.getMarginEnd();

                if (options != null) {
                    margin = getActivityMargin();
                    options.setPadding(margin, margin, optionsEndPadding, margin);
                }
            }
        }
    }

    public final int getActivityMargin() {
        // The dimension is truncated to whole pixels.
        return (int)getResources().getDimension(R.dimen.activity_margin);
    }

}
