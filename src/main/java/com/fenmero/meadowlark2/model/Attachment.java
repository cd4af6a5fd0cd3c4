/*
 * Turns attachment JSON sent by the server into Android views for a conversation or a widget.
 * Jackson reads the "type" property to choose one of the nested subclasses and fills their
 * annotated fields; each subclass then builds a fresh view in getViewInConversation(Context, int).
 * The base class supplies bubble backgrounds, colors, accessibility labels and Rx Singles that
 * build and measure a view on the main thread. Chart subclasses share one layout:
 * Chart.getViewInConversation stacks an optional title frame above whatever getChart returns,
 * sized by the getWidth and getHeight hooks. The static helpers loadImageElement and setText,
 * along with the small data classes at the end (Text, ImageElement, Bar, Point, Line and their
 * kin), are shared by every view builder.
 */
package com.fenmero.meadowlark2.model;

import androidx.core.graphics.drawable.DrawableCompat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.gtomato.android.ui.transformer.LinearViewTransformer;
import com.gtomato.android.ui.widget.CarouselView;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.activity.Meals2ChunkActivity;
import com.fenmero.meadowlark2.activity.MealsAssessmentView;
import com.fenmero.meadowlark2.activity.MissionActivity;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.AccessibilityUtils;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.GeneralUtils;
import com.fenmero.meadowlark2.utility.TopRoundedOutlineProvider;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.chrome.LinkTransformationMethod;
import com.fenmero.meadowlark2.view.BubbleImageView;
import com.fenmero.meadowlark2.view.MealAssessmentListItemView;
import com.fenmero.meadowlark2.view.chart.CumulativeLineChartView;
import com.fenmero.meadowlark2.view.chart.HorizontalBarChartView;
import com.fenmero.meadowlark2.view.chart.TimeSeriesChartView;
import com.fenmero.meadowlark2.view.chart.VerticalBarChartView;
import com.rd.PageIndicatorView;

import app.input.AttachmentViewSizeFunction;
import app.input.ConversationViewMeasurer;
import app.input.ErrorLogConsumer;
import app.input.ImagePreloadConsumer;
import app.input.ImageSizeUpdater;
import app.input.ImageViewInConversationSubscriber;
import app.input.OpenLinkClickListener;
import app.input.SizePairEmitter;
import app.input.WidgetViewMeasurer;

import app.util.StringHelpers;

import comparators.PointTimeComparator;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableDoFinally;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleJust;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.Range;
import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * The "type" property picks the subclass by name. Because visible = true, the same property is
 * also copied into the type field. defaultImpl makes Unknown the fallback subtype, and Unknown
 * renders as an empty View.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = Attachment.Unknown.class)
@JsonSubTypes({
        // Each name must match the server's "type" string exactly. A new subclass needs its own
        // entry here before it can be chosen by name.
        @JsonSubTypes.Type(name = "badge", value = Attachment.Badge.class),
        @JsonSubTypes.Type(name = "bouncedBadge", value = Attachment.BouncedBadge.class),
        @JsonSubTypes.Type(name = "bar", value = Attachment.VerticalBarChart.class),
        @JsonSubTypes.Type(name = "horizontalBar", value = Attachment.HorizontalBarChart.class),
        @JsonSubTypes.Type(name = "circle", value = Attachment.Circle.class),
        @JsonSubTypes.Type(name = "image", value = Attachment.Image.class),
        @JsonSubTypes.Type(name = "carousel", value = Attachment.Carousel.class),
        @JsonSubTypes.Type(name = "link", value = Attachment.Link.class),
        @JsonSubTypes.Type(name = "linkCollection", value = Attachment.LinkCollection.class),
        @JsonSubTypes.Type(name = "icon", value = Attachment.Icon.class),
        @JsonSubTypes.Type(name = "icons", value = Attachment.Icons.class),
        @JsonSubTypes.Type(name = "progress", value = Attachment.ProgressChart.class),
        @JsonSubTypes.Type(name = "timeSeriesLine", value = Attachment.TimeSeriesLineChart.class),
        @JsonSubTypes.Type(name = "timeSeriesPoint", value = Attachment.TimeSeriesPointChart.class),
        @JsonSubTypes.Type(name = "timeSeriesPointPair", value = Attachment.TimeSeriesPointPairChart.class),
        @JsonSubTypes.Type(name = "accumulativeLine", value = Attachment.CumulativeLineChart.class),
        @JsonSubTypes.Type(name = "sleepConfirmation", value = Attachment.SleepConfirmationChart.class),
        @JsonSubTypes.Type(name = "sleep", value = Attachment.SleepChart.class),
        @JsonSubTypes.Type(name = "tabularData", value = Attachment.TabularDataChart.class),
        @JsonSubTypes.Type(name = "bloodPressure", value = Attachment.BloodPressureChart.class),
        @JsonSubTypes.Type(name = "limit", value = Attachment.LimitChart.class),
        @JsonSubTypes.Type(name = "meal", value = Attachment.FoodChart.class),
        @JsonSubTypes.Type(name = "dayMealsAssessment", value = Attachment.DayMealsAssessment.class),
        @JsonSubTypes.Type(name = "segments", value = Attachment.SegmentsChart.class),
        @JsonSubTypes.Type(name = "bloodGlucose", value = Attachment.BloodGlucoseChart.class),
})
public abstract class Attachment implements Serializable {

    // Filled from the same property Jackson uses to choose the subclass, because the type info is
    // declared visible.
    @JsonProperty("type")
    private String type;

    // When this is non-empty, getAccessibilityLabel returns it unchanged and never builds a view.
    @JsonProperty("altText")
    private String altText;

    @JsonProperty("command")
    private Command command;

    // Optional. When null, getBackgroundColorInConversation and getBackgroundColorInWidget fall
    // back to the subclass's getDefaultColor methods.
    @JsonProperty("backgroundColor")
    private LarkColor backgroundColor;

    // True only when the element, its image string, and a non-empty string are all present.
    // Accessibility labels call this before they read the image string.
    public static boolean existsAndNotEmpty(ImageElement imageElement) {
        return imageElement != null && imageElement.image != null && !imageElement.image.isEmpty();
    }

    // The same presence check for Text. Every accessibility label calls it before reading
    // text.text, so a missing or empty Text simply drops that part of the label.
    public static boolean existsAndNotEmpty(Text text) {
        return text != null && text.text != null && !text.text.isEmpty();
    }

    // Measures with UNSPECIFIED specs on both axes, so the reported size is what the view wants
    // with no parent limit. It then emits the (width, height) pair once. A null emitter makes this
    // a no-op, so builders that only need the view can pass null.
    public static void getMeasuredViewSize(View view, SingleEmitter<Pair<Integer, Integer>> emitter) {
        if (emitter != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            emitter.onSuccess(new Pair<>(view.getMeasuredWidth(), view.getMeasuredHeight()));
        }
    }

    // Shows an image element in imageView. A string containing "http" is loaded through Glide with
    // a cross-fade; any other string is resolved as a bundled LarkImage resource. A tint is
    // applied in either case when one is set. A null element leaves both views untouched.
    public static void loadImageElement(
            ImageElement imageElement,
            final ImageView imageView,
            View backgroundView,
            final Context context) {
        if (imageElement == null) return;
        if (imageElement.getUrl() != null) {
            // With a tint, Glide loads into a SimpleTarget instead of the ImageView so the
            // drawable can be tinted before it is shown. This path sets the drawable directly and
            // never runs the cross-fade transition.
            if (imageElement.getTintColor() != null) {
                Glide.with(context)
                        .load(imageElement.getUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {

                                // mutate() gives this drawable its own state, so the tint does not
                                // spread to other drawables that share the same cached resource.
                                Drawable myDrawable = DrawableCompat.wrap(drawable).mutate();
                                DrawableCompat.setTint(myDrawable, imageElement.getTintColor().get(context));
                                imageView.setImageDrawable(myDrawable);

                            }
                        });
            } else {
                Glide.with(context)
                        .load(imageElement.getUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
        }
        else if (imageElement.getImage() != null) {
            // A local resource: with a tint, GeneralUtils supplies a tinted copy; otherwise the
            // resource id is set directly.
            if (imageElement.getTintColor() != null) {
                imageView.setImageDrawable(GeneralUtils.getTintedDrawable(context, imageElement.getImage().getId(), imageElement.getTintColor().get(context)));
            } else {
                imageView.setImageResource(imageElement.getImage().getId());
            }
        }
        // The oval background depends only on backgroundView and the element's background color,
        // not on where the image came from. ImageElement defaults that color to TRANSPARENT, so a
        // caller-supplied backgroundView normally gets an oval even without a color in the JSON.
        if (backgroundView != null && imageElement.getBackgroundColor() != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(imageElement.getBackgroundColor().get(context));
            backgroundView.setBackground(shape);
        }
        // scaleFactor defaults to 1.0. A value of 0.5 draws the image at half size around the
        // view's centre without changing the view's layout bounds.
        imageView.setScaleX((float) imageElement.getScaleFactor());
        imageView.setScaleY((float) imageElement.getScaleFactor());
    }

    // A no-op when either argument is null. Otherwise it sets the text and the Text's color, which
    // defaults to black.
    public static void setText(LarkTextView textView, Text text, Context context) {
        if (textView == null || text == null) return;
        textView.setText(text.getText());
        textView.setTextColor(text.getColor().get(context));
    }

    //------------------------//
    // Accessibility
    //------------------------//

    public String fallbackAccessibilityLabelFromAttachment() {
        // The generic label, used when a subclass does not override this and the built view has no
        // content description.
        return "Attachment";
    }

    // Uses the view's content description when it is non-null and non-empty; otherwise it falls
    // back to the subclass label.
    public String accessibilityLabelFromAttachment(View view) {
        if (view.getContentDescription() == null) return fallbackAccessibilityLabelFromAttachment();
        String accessibilityLabel = view.getContentDescription().toString();
        if (accessibilityLabel.isEmpty()) return fallbackAccessibilityLabelFromAttachment();
        return accessibilityLabel;
    }

    // Without altText this inflates a complete conversation view at display width just to read its
    // content description, so it costs as much as rendering the attachment.
    public String getAccessibilityLabel(Context context) {
        if (altText != null && !altText.isEmpty()) return altText;
        return accessibilityLabelFromAttachment(getViewInConversation(context));
    }

    public LarkColor getBackgroundColor() {
        return backgroundColor;
    }

    // An explicit backgroundColor from the JSON always wins over the subclass default.
    public int getBackgroundColorInConversation(Context context) {
        return backgroundColor != null ? backgroundColor.get(context) : getDefaultColorInConversation(context);
    }

    public int getBackgroundColorInWidget(Context context) {
        return backgroundColor != null ? backgroundColor.get(context) : getDefaultColorInWidget(context);
    }

    // A chat-bubble shape tinted with the conversation color. Image (without background) and
    // Carousel return null instead, and the carousel adapter then drops the elevation to none.
    public Drawable getBackgroundInConversation(Context context) {
        return GeneralUtils.getTintedDrawable(
                context,
                R.drawable.chat_bubble_lark,
                getBackgroundColorInConversation(context));
    }

    public Drawable getBackgroundInWidget(Context context) {
        return GeneralUtils.getTintedDrawable(
                context,
                R.drawable.widget_rounded_rectangle,
                getBackgroundColorInWidget(context));
    }

    public Command getCommand() {
        return command;
    }

    // White, unless a subclass overrides it.
    public int getDefaultColorInConversation(Context context) {
        return ContextCompat.getColor(context, R.color.white);
    }

    public int getDefaultColorInWidget(Context context) {
        // Resolves the color by its name through LarkColor, rather than by a direct R.color id.
        return ContextCompat.getColor(context, LarkColor.fromText("extraLightGray").getId());
    }

    public String getType() {
        return type;
    }

    // Passes the full width of the default display, in pixels, as the available width. Each
    // subclass decides whether it uses that width.
    public View getViewInConversation(Context context) {
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        return getViewInConversation(
                context,
                screenWidth);
    }

    public View getViewInWidget(Context context) {
        // Widget views are conversation views unless a subclass overrides this. TabularDataChart
        // overrides this overload, and SegmentsChart overrides the other one.
        return getViewInConversation(context);
    }

    public View getViewInWidget(Context context, int screenWidth) {
        return getViewInConversation(context, screenWidth);
    }

    // Concrete subclasses build a new view on every call; nothing is cached. screenWidth is in
    // pixels and only matters to subclasses that size themselves to the screen.
    public abstract View getViewInConversation(Context context, int screenWidth);

    // Wraps ConversationViewMeasurer in a Single that runs on the Android main thread and also
    // delivers there, so inflation, measuring and the caller's handling all stay on that thread.
    // Image and Carousel measure differently (see their overrides).
    public Single<Pair<Integer, Integer>> getViewSizeInConversation(Context context) {
        ConversationViewMeasurer subscriber = new ConversationViewMeasurer(this, context);
        return new SingleCreate<>(subscriber)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // Widget counterpart of getViewSizeInConversation, using WidgetViewMeasurer on the same
    // main-thread scheduling.
    public Single<Pair<Integer, Integer>> getViewSizeInWidget(Context context) {
        WidgetViewMeasurer subscriber = new WidgetViewMeasurer(this, context);
        return new SingleCreate<>(subscriber)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns whether the attachment should be displayed in the full width of its parent.
     */
    public boolean useFullWidth() {
        // Carousel is the only subclass here that returns true.
        return false;
    }

    // Shows one glucose reading with an optional meal-timing tag. The bubble color comes from
    // Event.getBloodGlucoseColor and is used for both conversation and widget.
    public static class BloodGlucoseChart extends Attachment {
        @JsonProperty("value")
        private Double value;

        @JsonProperty("prandialType")
        private String prandialType;

        /**
         * prandialType is set only when non-null, so leaving it out keeps the label hidden. value
         * must be non-null, because setValue takes a primitive double and unboxing null throws.
         */
        public static BloodGlucoseChart createBloodGlucoseChart(Double value,
                                                                String prandialType) {
            BloodGlucoseChart bloodGlucoseChart = new BloodGlucoseChart();
            if (prandialType != null) bloodGlucoseChart.setPrandialType(prandialType);
            bloodGlucoseChart.setValue(value);
            return bloodGlucoseChart;
        }

        /**
         * Not read from JSON. Only setUseWiderView turns it on, which makes the inner layouts
         * stretch to the parent's width.
         */
        private boolean useWiderView = false;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // Uses two decimals in the default locale: prandialType "afterMeal" with 5.678 gives
            // "afterMeal glucose value: 5.68".
            return String.format(Locale.getDefault(), "%s glucose value: %.2f", this.prandialType, this.value);
        }

        @Override
        public int getDefaultColorInConversation(Context context) {
            // The color depends on both the reading and the meal timing. Passing true as the last
            // argument is part of the lookup in Event.
            return Event.getBloodGlucoseColor(value, prandialType, true).get(context);
        }

        @Override
        public int getDefaultColorInWidget(Context context) {
            return getDefaultColorInConversation(context);
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            FrameLayout frameLayout = (FrameLayout) View.inflate(context, R.layout.blood_glucose_chart, null);
            LarkTextView valueLabel = (LarkTextView) frameLayout.findViewById(R.id.value);
            // The reading goes through GeneralUtils.roundToScale with scale 1 and is shown in
            // plain (non-scientific) notation.
            valueLabel.setText(GeneralUtils.roundToScale(this.value, 1).toPlainString());

            // Wider mode makes the linear layout fill the parent's width. The relative layout also
            // fills it, with small_label margins on all four sides.
            if (useWiderView) {
                LinearLayout.LayoutParams fillParentWithPadding = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                FrameLayout.LayoutParams fillParent = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                fillParentWithPadding.setMargins(
                        (int) context.getResources().getDimension(R.dimen.small_label_start_margin),
                        (int) context.getResources().getDimension(R.dimen.small_label_top_margin),
                        (int) context.getResources().getDimension(R.dimen.small_label_start_margin),
                        (int) context.getResources().getDimension(R.dimen.small_label_top_margin)
                );
                frameLayout.findViewById(R.id.linear_layout).setLayoutParams(fillParent);
                frameLayout.findViewById(R.id.relative_layout).setLayoutParams(fillParentWithPadding);
            }

            LarkTextView prandialTypeLabel = (LarkTextView) frameLayout.findViewById(R.id.prandialType);


            // A null or empty tag hides the label. The two known server values map to localized
            // strings ("after meal", "fasting"), and any other value is shown as received.
            if (prandialType == null || prandialType.length() <= 0) {
                prandialTypeLabel.setVisibility(View.GONE);
            } else {
                if (prandialType.equals("afterMeal")) {
                    prandialTypeLabel.setText(context.getString(R.string.after_meal));
                }
                else if (prandialType.equals("notAfterMeal")) {
                    prandialTypeLabel.setText(context.getString(R.string.fasting));
                }
                else {
                  prandialTypeLabel.setText(prandialType);
                }
            }

            return frameLayout;
        }

        public void setPrandialType(String prandialType) {
            this.prandialType = prandialType;
        }

        public void setUseWiderView() {
            this.useWiderView = true;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }

    // Shows systolic/diastolic pressure and an optional heart rate. The bubble color comes from
    // Event.getBloodPressureColor using both pressures.
    public static class BloodPressureChart extends Attachment {
        @JsonProperty("systolic")
        private Double systolic;

        @JsonProperty("diastolic")
        private Double diastolic;

        @JsonProperty("heartRate")
        private Integer heartRate;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // Formatter prints any null argument as "null", so a missing heart rate reads "Heart
            // rate is null." rather than throwing.
            return String.format(Locale.getDefault(),
                    "Systolic blood pressure is %.2f. Diastolic blood pressure is %.2f. Heart rate is %d.",
                    this.systolic,
                    this.diastolic,
                    this.heartRate);
        }

        @Override
        public int getDefaultColorInConversation(Context context) {
            return Event.getBloodPressureColor(systolic, diastolic, true).get(context);
        }

        @Override
        public int getDefaultColorInWidget(Context context) {
            return getDefaultColorInConversation(context);
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            FrameLayout frameLayout = (FrameLayout) View.inflate(context, R.layout.blood_pressure_chart, null);
            LarkTextView bloodPressureValueLabel = (LarkTextView) frameLayout.findViewById(R.id.blood_pressure_value);
            // Both pressures are rounded with scale 0 and joined by a slash, so 120.4 and 79.6
            // show as "120/80".
            bloodPressureValueLabel.setText(
                    GeneralUtils.roundToScale(this.systolic, 0).toPlainString() + "/" +
                    GeneralUtils.roundToScale(this.diastolic, 0).toPlainString());

            LarkTextView heartRateLabel = (LarkTextView) frameLayout.findViewById(R.id.heart_rate);
            // The heart rate is optional; null hides its label instead of showing an empty one.
            if (this.heartRate == null) {
                heartRateLabel.setVisibility(View.GONE);
            } else {
                heartRateLabel.setText(String.valueOf(this.heartRate));
            }

            return frameLayout;
        }
    }

    // Shows rows of two labels with alternating shading. It overrides getViewInConversation
    // directly, so Chart's title frame is never drawn for this type.
    public static class TabularDataChart extends Chart {
        @JsonProperty("data")
        private List<TabularData> data;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // Starts from AccessibilityUtils.describeChart and appends only rows where both labels
            // are present. Row numbers stay 1-based and keep their position, so complete rows at
            // indexes 0 and 2 read "Row 1" and "Row 3".
            StringBuilder accessibilityLabel = new StringBuilder(AccessibilityUtils.describeChart(this));
            for (int i = 0; i < this.data.size(); i++) {
                TabularData tabularData = this.data.get(i);
                if (existsAndNotEmpty(tabularData.label1) && existsAndNotEmpty(tabularData.label2)) {
                    accessibilityLabel.append(
                            String.format(
                                    Locale.getDefault(),
                                    "Row %d: %s value is %s",
                                    i + 1,
                                    tabularData.label1.text,
                                    tabularData.label2.text));
                }
            }

            return accessibilityLabel.toString();
        }

        @Override
        public int getDefaultColorInWidget(Context context) {
            // The widget uses the conversation default (white from the base class) instead of the
            // base widget gray.
            return getDefaultColorInConversation(context);
        }

        /**
         * showBubbleShim only changes the drawable behind a shaded last row: the conversation
         * passes true (tabular_data_shim) and the widget passes false (tabular_data_double_shim).
         */
        public View getView(boolean showBubbleShim, Context context) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < this.data.size(); i++) {
                TabularData tabularData = this.data.get(i);

                LinearLayout item = (LinearLayout) LayoutInflater.from(context)
                        .inflate(
                                R.layout.tabular_data_item,
                                linearLayout,
                                false);

                LarkTextView label1 = (LarkTextView) item.findViewById(R.id.label1);
                LarkTextView label2 = (LarkTextView) item.findViewById(R.id.label2);
                setText(label1, tabularData.label1, context);
                setText(label2, tabularData.label2, context);

                // Only odd indexes (the 2nd, 4th and so on) are shaded. With four rows, index 1
                // gets the flat gray and index 3, the last, gets a shim drawable instead. With
                // three rows, the last row is at index 2 and stays unshaded.
                if (i % 2 == 1) {
                    if (i == data.size() - 1) {
                        item.setBackgroundResource(showBubbleShim ? R.drawable.tabular_data_shim : R.drawable.tabular_data_double_shim);
                    } else {
                        item.setBackgroundColor(ContextCompat.getColor(context, R.color.extra_light_gray));
                    }
                }
                linearLayout.addView(item);
            }

            // From Lollipop on, the outline follows the bubble path built from the view's current
            // size, so the elevation shadow takes the bubble shape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                linearLayout.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        int w = view.getWidth();
                        int h = view.getHeight();
                        // Before layout the width and height are 0 and no path can be built, so
                        // the outline is left empty until the view has a real size.
                        if (w > 0 && h > 0)
                            outline.setConvexPath(
                                    GeneralUtils.createBubblePath(context, w, h));
                    }
                });
            }
            return linearLayout;
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            return getView(true, context);
        }

        /**
         * Only the one-argument widget overload is overridden. The (Context, int) overload still
         * goes through getViewInConversation and therefore uses the conversation shim.
         */
        @Override
        public View getViewInWidget(Context context) {
            return getView(false, context);
        }

        /**
         * Holds one row. Either label may be null, because setText skips null Text values.
         */
        public static class TabularData {
            @JsonProperty("label1")
            private Text label1;

            @JsonProperty("label2")
            private Text label2;
        }
    }

    // Adds a duration to the sleep window and draws its own sleep background drawable instead of
    // the tinted bubble.
    public static class SleepChart extends SleepConfirmationChart {
        @JsonProperty("duration")
        private Text duration;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // With a duration the label reads e.g. "Slept from 10:30pm to 6:45am for 8 hr 15
            // min."; without one it is a fixed title.
            if (existsAndNotEmpty(duration)) {
                return String.format("Slept from %s to %s for %s.", getStartTime(), getEndTime(), duration.text);
            } else {
                return "Sleep Chart";
            }
        }

        @Override
        public Drawable getBackgroundInConversation(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.ic_sleep_conv_bg);
        }

        @Override
        public int getDefaultColorInWidget(Context context) {
            // The widget bubble is purple; the conversation uses ic_sleep_conv_bg instead.
            return LarkColor.fromText("purple").get(context);
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            FrameLayout sleepChart = (FrameLayout) View.inflate(context, R.layout.sleep_chart, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The outline is set on the first child of the inflated layout, not on the root
                // frame, using the same size-guarded bubble path as the tabular chart.
                sleepChart.getChildAt(0).setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        int w = view.getWidth();
                        int h = view.getHeight();
                        if (w > 0 && h > 0)
                            outline.setConvexPath(
                                    GeneralUtils.createBubblePath(context, w, h));
                    }
                });
            }

            LarkTextView startTime = (LarkTextView) sleepChart.findViewById(R.id.start_time);
            LarkTextView endTime = (LarkTextView) sleepChart.findViewById(R.id.end_time);
            LarkTextView totalDuration = (LarkTextView) sleepChart.findViewById(R.id.total_duration);

            // Both times must look like "2:33pm"; getTextFromTime turns them into "2:33 PM".
            String start = getTextFromTime(getStartTime());
            String end = getTextFromTime(getEndTime());
            // Format to get parts

            String durationText = this.duration.getText();
            // The duration text is split on spaces, so it must be "<hours> hr… <mins> min…" or
            // "<mins> min…". "7 hr 5 min" has four parts and contains "hr", so it becomes 7 with "
            // hours " plus 5 with " mins". "45 min" takes the minutes-only branch. "1 hr" has only
            // two parts and gives "1 hour " with no minutes.
            String[] parts = durationText.split(" ");
            String result = "";
            // Without "hr", only a two-part text yields minutes, with "1" choosing the singular.
            // Any other shape, such as a single token, leaves the label empty.
            if (parts.length < 2 || durationText.indexOf("hr") < 0) {
                if (parts.length == 2) {
                    String mins = parts[0];
                    result = StringHelpers.newBuilderWith(StringHelpers.concatStrings("", mins))
                            .append("1".equals(mins) ? " min" : " mins")
                            .toString();
                }
            } else {
                String hours = parts[0];
                result = StringHelpers.newBuilderWith(StringHelpers.concatStrings(result, hours))
                        .append("1".equals(hours) ? " hour " : " hours ")
                        .toString();
                // Minutes are read from parts[2] only when there are exactly four parts, i.e. "<h>
                // hr <m> min".
                if (parts.length == 4) {
                    String mins = parts[2];
                    result = StringHelpers.newBuilderWith(StringHelpers.concatStrings(result, mins))
                            .append("1".equals(mins) ? " min" : " mins")
                            .toString();
                }
            }
            totalDuration.setText(result);
            startTime.setText(start);
            endTime.setText(end);
            return sleepChart;
        }
    }

    // Shows a sleep start and end time with no duration. SleepChart builds on this class and
    // reuses its getters and time formatting.
    public static class SleepConfirmationChart extends Attachment {
        @JsonProperty("startTime")
        private Text startTime;

        @JsonProperty("endTime")
        private Text endTime;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // The label uses the raw times, e.g. "Slept from 10:30pm to 6:45am.", and falls back
            // to a fixed title when either time is missing or empty.
            if (existsAndNotEmpty(startTime) && existsAndNotEmpty(endTime)) {
                return String.format("Slept from %s to %s.", getStartTime(), getEndTime());
            } else {
                return "Sleep Confirmation Chart";
            }
        }

        public String getEndTime() {
            // Requires endTime to be present, since the Text is dereferenced without a check. The
            // same holds for startTime below.
            return endTime.getText();
        }

        public String getStartTime() {
            return startTime.getText();
        }

        public String getTextFromTime(String time) { // Ex: 2:33pm -> 2:33 PM
            // The input needs at least two characters, or substring throws. Any suffix other than
            // a lowercase "am" is treated as PM.
            String amPm = time.substring(time.length() - 2, time.length());
            return StringHelpers.newBuilderWith(StringHelpers.substringFromEnd(time, -2, 0)) // remove "am" or "pm", add important space character
                    .append(amPm.equals("am") ? " AM" : " PM")
                    .toString();
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            View chart = View.inflate(context, R.layout.sleep_confirmation_chart, null);

            LarkTextView startTimeText = (LarkTextView) chart.findViewById(R.id.confirmation_start_time);
            LarkTextView endTimeText = (LarkTextView) chart.findViewById(R.id.confirmation_end_time);

            String start = getTextFromTime(getStartTime());
            String end = getTextFromTime(getEndTime());

            startTimeText.setText(start);
            endTimeText.setText(end);

            return chart;
        }
    }

    // Shows a horizontal band of colored segments, optional arrow markers above it, and an
    // optional footer. The static factories build the same data from code instead of JSON.
    public static class SegmentsChart extends Attachment {
        @JsonProperty("segments")
        public List<Bar> segmentsData;
        @JsonProperty("markers")
        public List<Bar> markersData;

        @JsonProperty("footer")
        public Text footer;

        /**
         * percent is stored as the Bar's value (its "height"). A null color keeps the Bar default
         * EMPTY, and a null text leaves the bar unlabeled.
         */
        public static Bar createBar(float percent, Text text, LarkColor color) {
            Bar segmentBar = new Bar();
            if (color != null) {
                segmentBar.setColor(color);
            }
            if (text != null) {
                segmentBar.setText(text);
            }
            segmentBar.setHeight(percent);
            return segmentBar;
        }

        /**
         * Builds one marker whose horizontal position is the marker value's share of the summed
         * segment values. A marker with no Text object shows only the arrow; otherwise a text box
         * sits above the arrow.
         */
        private View createMarker(Context context, Integer markersViewWidth, Bar markerBar, float totalSegmentsValue) {
            boolean imageMarker = (markerBar.getText() == null || markerBar.getText().equals(""));

            LinearLayout marker = (LinearLayout) View.inflate(context, R.layout.ic_marker, null);

            // Both kinds show the downArrow image tinted with the marker's color. Image-only
            // markers use the iconMarker view, and text markers use the icon inside the text
            // layout.
            ImageView markerIcon = imageMarker ? (ImageView) marker.findViewById(R.id.iconMarker) : (ImageView) marker.findViewById(R.id.icon);
            markerIcon.setImageDrawable(LarkImage.fromText("downArrow").get(context));
            markerIcon.setColorFilter(markerBar.getColor().get(context));
            markerIcon.setVisibility(View.VISIBLE);

            int horizontalMargin = 0;
            // Both widths are converted from dp to pixels: markerWidth (10dp) is the edge zone
            // near either end, and iconWidth (5dp) is the offset used to centre the arrow.
            float markerWidth = GeneralUtils.dpToPx(context, 10);
            float iconWidth = GeneralUtils.dpToPx(context, 5);


            // The offset is in pixels: a marker value of 30 with segment values summing to 100 and
            // a 1000px row gives 300px.
            float baseMargin = percentageOfTotal(markerBar.getValue(), totalSegmentsValue) * markersViewWidth;

            // Arrow-only markers are shifted left by iconWidth so the arrow centres on the point,
            // and are clamped inside the edge zones. At density 2 (markerWidth 20, iconWidth 10),
            // a base of 5 first gives -5 and then 10. A base of 995 in a 1000px row gives 985 - 15
            // = 970.
            if (imageMarker) {
                horizontalMargin = (int) (baseMargin - iconWidth);
                if (baseMargin < markerWidth)  {
                    horizontalMargin =  (int) ((markerWidth - baseMargin) + horizontalMargin);
                }
                else if (baseMargin > (markersViewWidth - markerWidth)) {
                    horizontalMargin =  (int) (horizontalMargin - (baseMargin - (markersViewWidth - markerWidth)));
                }
            } else {
                LarkTextView markerText = (LarkTextView) marker.findViewById(R.id.text);
                LinearLayout textBox = (LinearLayout) marker.findViewById(R.id.textBox);
                textBox.setVisibility(View.VISIBLE);
                setText(markerText, markerBar.getText(), context);
                // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the label's
                // natural one-line width.
                markerText.measure(0, 0);
                int textWidth = markerText.getMeasuredWidth();
                // The box is never narrower than the arrow offset, so a short label still covers
                // the arrow.
                int textBoxWidth = (int) Math.max(textWidth, iconWidth);
                textBox.setLayoutParams(new LinearLayout.LayoutParams(textBoxWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

                int textShift = textWidth / 2;

                // These are the box's left and right edges when centred on baseMargin, using half
                // the text width or iconWidth, whichever is larger.
                int leftShift = (int) (baseMargin - Math.max(textShift, iconWidth));
                int rightShift =  (int) (baseMargin + Math.max(textShift, iconWidth));

                // Case of leftmost marker and long text
                if (baseMargin < markerWidth && (leftShift + iconWidth >= 0)) {
                    // Moves both edges right by however far the marker sits inside the left edge
                    // zone. At density 2, base 5 with a 10px label gives left -5 and right 15,
                    // which become 10 and 30.
                    rightShift =  (int) (rightShift + (markerWidth - baseMargin));
                    leftShift = (int) (leftShift + (markerWidth - baseMargin));
                }
                // Case of rightmost marker and long text
                else if (baseMargin > (markersViewWidth - markerWidth)
                      && (rightShift - leftShift) <= markerWidth) {
                    // This applies only when the box is no wider than markerWidth; both edges then
                    // move left by the marker's overshoot into the right edge zone.
                    leftShift =  (int) (leftShift - (baseMargin - (markersViewWidth - markerWidth)));
                    rightShift =  (int) (rightShift - (baseMargin - (markersViewWidth - markerWidth)));
                }

                // Determine alignment and padding
                int gravity = Gravity.CENTER_HORIZONTAL;
                // A box spilling more than 5px past the right end is right-aligned, with its
                // margin set to the row width minus (box width + 5). A box starting left of 0 is
                // left-aligned with margin 0. Otherwise the margin is leftShift. Example: a 1000px
                // row with edges 960 and 1040 gets a margin of 1000 - 85 = 915.
                if (rightShift > markersViewWidth + 5) {
                    gravity = Gravity.RIGHT;
                    horizontalMargin = (int) (markersViewWidth - (rightShift - leftShift + 5)) ;
                    textBox.setPadding(0, 0, (int) (markerWidth - iconWidth), 0);
                } else if (leftShift < 0) {
                    gravity = Gravity.LEFT;
                    textBox.setPadding((int) (markerWidth - iconWidth), 0, 0, 0);
                } else {
                    horizontalMargin = leftShift;
                }
                textBox.setGravity(gravity);
            }
            // The computed offset becomes a start margin, so in a right-to-left layout it is
            // measured from the right edge.
            LinearLayout.LayoutParams markerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            markerParams.setMarginStart(horizontalMargin);
            marker.setLayoutParams(markerParams);
            return marker;
        }

        /**
         * Pairs each marker point with the text at the same index. Points beyond the end of
         * markerKeyValues, or every point when the list is null, get no text and become arrow-only
         * markers. markerPoints itself must not be null.
         */
        public static List<Bar> createMarkers(List<Pair<Double, LarkColor>> markerPoints, List<Text> markerKeyValues) {
            List<Bar> markers = new ArrayList<>();
            int markerTextCount = 0;
            for (Pair<Double, LarkColor> markerPointAndColorPair: markerPoints) {
                Text markerText = null;
                if (markerKeyValues != null && markerTextCount < markerKeyValues.size()) {
                    markerText = markerKeyValues.get(markerTextCount);
                }
                markers.add(createBar(markerPointAndColorPair.first.floatValue(), markerText, markerPointAndColorPair.second));
                markerTextCount++;
            }
            return markers;
        }

        /**
         * The footer is left null here, and setText then skips it when the view is built.
         */
        public static SegmentsChart createSegementsChart(List<Bar> segments, List<Bar> markers) {
            SegmentsChart segmentsChart = new SegmentsChart();
            segmentsChart.setSegmentsData(segments);
            segmentsChart.setMarkersData(markers);
            return segmentsChart;
        }

        /**
         * Creates one colored block of the given pixel width, offset from the start by startX.
         * clipChildren(false) lets its right-aligned label draw past the block. The label gets 9dp
         * top and bottom padding and is forced to white after setText, overriding the Text's own
         * color.
         */
        private RelativeLayout createSegment(Context context, Integer segmentsViewWidth, Bar segmentBar, Integer segmentWidth, Integer startX) {
            RelativeLayout segment = new RelativeLayout(context);
            segment.setGravity(Gravity.RIGHT);
            segment.setClipChildren(false);
            LarkTextView tv = new LarkTextView(context);
            tv.setPadding(0, GeneralUtils.dpToPx(context, 9) , 0, GeneralUtils.dpToPx(context, 9));
            setText(tv, segmentBar.getText(), context);
            tv.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(segmentWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMarginStart(startX);
            segment.setLayoutParams(layoutParams);
            segment.addView(tv);
            segment.setBackgroundColor(segmentBar.getColor().get(context));
            return segment;
        }

        /**
         * Each range becomes a bar whose value is its span divided by the span from the first
         * range's minimum to the last range's maximum. In this loop "floor" holds the range
         * maximum and "ceiling" the minimum. Ranges [0,100], [100,140], [140,200] give values 0.5,
         * 0.2, 0.3 and labels "100", "140", "200+".
         */
        public static List<Bar> createSegments(List<Pair<Range<Integer>, LarkColor>> rangeAndColorPairs) {
            List<Bar> segments = new ArrayList<>();
            int count = 0;
            // The list must be non-empty and in ascending order, because only its first and last
            // entries set the total span. An empty list throws here.
            int lastIn = rangeAndColorPairs.get(rangeAndColorPairs.size() - 1).first.getMaximum();
            int firstIn = rangeAndColorPairs.get(0).first.getMinimum();
            // If the first minimum equals the last maximum, the span is 0 and the float division
            // gives NaN or infinity instead of throwing.
            float totalSegmentsValue = lastIn - firstIn;

            for (Pair<Range<Integer>, LarkColor> rangePair: rangeAndColorPairs) {
                int floor = rangePair.first.getMaximum();
                int ceiling = rangePair.first.getMinimum();
                float segmentBarValue = (float) (floor - ceiling) / totalSegmentsValue;
                String segmentLabel = Integer.toString(floor);
                // Only the last range's label gets a "+", because its maximum is shown as an open
                // upper bound.
                if (count == rangeAndColorPairs.size() - 1) {
                    segmentLabel = StringHelpers.concatStrings(segmentLabel, "+");
                }

                segments.add(createBar(segmentBarValue, createText(segmentLabel, LarkColor.fromText("white")), rangePair.second));
                count++;
            }

            return segments;
        }

        /**
         * The text color stays at the Text default (black) when textColor is null.
         */
        public static Text createText(String textValue, LarkColor textColor) {
            Text text = new Text();
            text.setText(textValue);
            if (textColor != null) {
                text.setColor(textColor);
            }
            return text;
        }


        /**
         * This sum is the shared denominator for both segment widths and marker positions. A zero
         * sum makes every share NaN or infinite.
         */
        private float sumOfSegmentValues(List<Bar> segmentBars) {
            float sum = 0;
            for (Bar segmentBar: segmentBars) {
                sum += segmentBar.value;
            }
            return sum;
        }

        /**
         * Each labelled marker adds "Currently at X.". The first segment is described as "its
         * label or less", the last as "more than the previous label", and each middle one as
         * "between the previous label and its own". Color names come from
         * LarkColor.nameFromSegmentColor.
         */
        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder();

            if (this.markersData != null) {
                for (Bar markerBar : this.markersData) {
                    if (existsAndNotEmpty(markerBar.text)) {
                        accessibilityLabel.append(String.format("Currently at %s.\n", markerBar.text.text));
                    }
                }
            }

            // segmentsData must be non-null here. A single segment only ever takes the index-0
            // branch.
            for (int i = 0; i < this.segmentsData.size(); i++) {
                Bar segmentBar = this.segmentsData.get(i);
                if (i == 0) {
                    if (existsAndNotEmpty(segmentBar.text)) {
                        accessibilityLabel.append(String.format("%s range has %s or less.\n", LarkColor.nameFromSegmentColor(segmentBar.color), segmentBar.text.text));
                    }
                } else if (i == segmentsData.size() - 1) {
                    Bar prevSegementBar = this.segmentsData.get(i - 1);
                    if (existsAndNotEmpty(prevSegementBar.text)) {
                        accessibilityLabel.append(String.format("%s range has more than %s.\n", LarkColor.nameFromSegmentColor(segmentBar.color), prevSegementBar.text.text));
                    }
                } else {
                    Bar prevSegementBar = this.segmentsData.get(i - 1);
                    if (existsAndNotEmpty(segmentBar.text) && existsAndNotEmpty(prevSegementBar.text)) {
                        accessibilityLabel.append(String.format("%s range is between %s and %s.\n", LarkColor.nameFromSegmentColor(segmentBar.color), prevSegementBar.text.text, segmentBar.text.text));
                    }
                }

            }

            return accessibilityLabel.toString();
        }


        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            // The usable width is the screen width minus twice activity_margin: a 1080px screen
            // with a 48px margin leaves 984px.
            int edgeInset = (int) (context.getResources().getDimension(R.dimen.activity_margin) * 2);
            int segmentsWidth = screenWidth - edgeInset;

            View segmentsChart = View.inflate(context, R.layout.segments_chart, null);

            // Begin markers
            View markers = segmentsChart.findViewById(R.id.markers);
            // The marker row is shown even when markersData is null; it then just stays empty.
            markers.setVisibility(View.VISIBLE);
            RelativeLayout segments = (RelativeLayout)segmentsChart.findViewById(R.id.segments);

            // Markers are placed against the sum of this.segmentsData, the same list the segments
            // below are drawn from, so arrows line up with segment boundaries.
            createMarkers(context, segmentsWidth, markers, this.markersData);
            createSegments(context, segmentsWidth, segments, this.segmentsData);
            setText((LarkTextView) segmentsChart.findViewById(R.id.footer), this.footer, context);

            return segmentsChart;
        }

        @Override
        public View getViewInWidget(Context context, int screenWidth) {
            // Widget calls that pass a width get the same layout. The one-argument base overload
            // supplies the display width.
            return getViewInConversation(context, screenWidth);
        }

        private float percentageOfTotal(float value, float total) {
            // A plain ratio with no guard, so callers get NaN or infinity when the total is 0.
            return value / total;
        }

        private void createMarkers(Context context, Integer segmentsViewWidth, View barContainerView, List<Bar> markers) {
            // markersData is optional; without it no markers are added.
            if (markers == null) return;

            float totalSegmentsValue = sumOfSegmentValues(this.segmentsData);
            for(Bar marker : markers) {
                LinearLayout layout = (LinearLayout) barContainerView;
                layout.addView(createMarker(context, segmentsViewWidth, marker, totalSegmentsValue));
            }
        }

        /**
         * Lays segments end to end. A running float total gives each start, and width and start
         * are rounded separately. For 984px with values 0.5, 0.2, 0.3, the widths are 492, 196.8,
         * 295.2 and the starts 0, 492, 688.8, rounded to widths 492, 197, 295 at 0, 492, 689.
         * Neighbours can therefore overlap or leave a gap of one pixel.
         */
        private void createSegments(Context context, Integer segmentsViewWidth, RelativeLayout segmentsRelativeLayout, List<Bar> segments) {
            float totalSegmentsValue = sumOfSegmentValues(segments);

            float acc = 0;
            for(Bar segment : segments) {
                float segmentWidth = percentageOfTotal(segment.value, totalSegmentsValue) * segmentsViewWidth;
                segmentsRelativeLayout.addView(
                        createSegment(
                            context,
                            segmentsViewWidth,
                            segment,
                            Math.round(segmentWidth),
                            Math.round(acc)
                        )
                );
                acc += segmentWidth;
            }
        }

        public void setFooter(Text footer) {
            this.footer = footer;
        }

        public void setMarkersData(List<Bar> markersData) {
            this.markersData = markersData;
        }

        public void setSegmentsData(List<Bar> segmentsData) {
            this.segmentsData = segmentsData;
        }
    }

    // Shows one day's meal assessment from an Event as a card with date, title, subtitle,
    // highlight icons and an optional goals section. Tapping it opens the meals screen.
    // assessmentEvent must be set before a view is built.
    public static class DayMealsAssessment extends Attachment {

        @JsonProperty("event")
        public Event assessmentEvent;

        //Draw icons
        private void generateHighlights(Context context, RelativeLayout highlights_container) {
            // All sizes come from getDimension and so are already in pixels.
            double curContainerWidth = context.getResources().getDimension(R.dimen.meal_assessment_highlights_container_width);
            double baseIconWidth = context.getResources().getDimension(R.dimen.meal_assessment_highlights_icon_width);
            int numHighlights = assessmentEvent.getHighlights().size();
            double maxPadding = context.getResources().getDimension(R.dimen.meal_assessment_highlights_icon_max_spacing);


            // The gap is the free width split by the icon count: a 300px container with three 40px
            // icons gives (300 - 120) / 3 = 60, which is then capped by the maximum spacing.
            double currentPadding = (((double) curContainerWidth - ((double) baseIconWidth * (double) numHighlights)) / (double) numHighlights);

            // Take the smaller padding; a NaN maximum makes the result NaN
            if (Double.isNaN(maxPadding)) {
                currentPadding = Double.NaN;
            } else if (maxPadding < currentPadding) {
                currentPadding = maxPadding;
            }

            for (int i = 0; i < assessmentEvent.getHighlights().size(); i++) {
                ScoreCollection.Score score = assessmentEvent.getHighlights().get(i);
                FrameLayout iconLayout = MealAssessmentListItemView.createIconLayout(context, score, baseIconWidth);

                // Every icon is added to the same RelativeLayout at its top-left corner, so the
                // left padding of i × (icon width + gap) spreads them out. With 40px icons and a
                // 24px gap, the paddings are 0, 64 and 128.
                iconLayout.setPadding(
                        (int) ((i) * (baseIconWidth + currentPadding)), (int) context.getResources().getDimension(R.dimen.meal_assessment_highlight_padding),
                        0, (int) context.getResources().getDimension(R.dimen.meal_assessment_highlight_padding)
                );

                highlights_container.addView(iconLayout);
            }
        }

        /**
         * Opens Meals2ChunkActivity read-only for this event's start and end times, passing the
         * event itself and limiting the screen to "meal2" events.
         */
        private void showMealChunkPage(View v) {
            Context context = v.getContext();
            Intent i = new Intent(context, Meals2ChunkActivity.class)
                    .putExtra("event", assessmentEvent)
                    .putExtra("start_time", assessmentEvent.getStartTime())
                    .putExtra("end_time", assessmentEvent.getEndTime())
                    .putExtra("is_editable", false)
                    .putExtra("event_types", new String[]{"meal2"});
            context.startActivity(i);
        }


        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            View parentView = View.inflate(context, R.layout.conversation_node_meal_assessment, null);

            TextView mealReflectionDate = (TextView) parentView.findViewById(R.id.meal_reflection_date);
            DateTime startDateTime = assessmentEvent.getStartDateTime();
            assessmentEvent.getTimeZone();
            // The date text is relative to now, built from the event's start DateTime.
            mealReflectionDate.setText(GeneralUtils.formatRelativeDate(startDateTime));

            // Add margin for image
            FrameLayout imageContainer = (FrameLayout) parentView.findViewById(R.id.image_container);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
            // The -20dp top and right margins push the image container up and out past the card's
            // corner.
            layoutParams.setMargins(0,
                    GeneralUtils.dpToPx(context, -20),
                    GeneralUtils.dpToPx(context, -20),
                    0);
            imageContainer.setLayoutParams(layoutParams);

            TextView msgTitle = (TextView) parentView.findViewById(R.id.title);
            msgTitle.setText(assessmentEvent.getTitle());

            TextView msgContent = (TextView) parentView.findViewById(R.id.content);
            msgContent.setText(assessmentEvent.getSubtitle());

            RelativeLayout highlights_container = (RelativeLayout) parentView.findViewById(R.id.highlights_container);
            generateHighlights(context, highlights_container);

            // A null or empty goals list hides the whole scores section. Otherwise the scores are
            // added and the reminder label changes with whether the event is still in progress.
            if (assessmentEvent.getGoals() == null || assessmentEvent.getGoals().isEmpty()) {
                parentView.findViewById(R.id.meal_assessment_scores_container).setVisibility(View.GONE);
            } else {
                MealsAssessmentView.addScores(context, assessmentEvent.getGoals(),
                        (LinearLayout) parentView.findViewById(R.id.goals_container));

                TextView tryTo = (TextView) parentView.findViewById(R.id.reminder_desc);
                tryTo.setText(MealsAssessmentView.getTryToLabel(context, assessmentEvent.isInProgress()));
            }

            TextView numHighlightsText = (TextView) parentView.findViewById(R.id.num_highlights);
            numHighlightsText.setText(String.valueOf(assessmentEvent.getHighlights().size()));
            // getDimension already returns pixels, so the size is passed as PX; the default unit,
            // sp, would scale it a second time.
            numHighlightsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_extra_extra_large));
            // The whole card is the tap target.
            parentView.setOnClickListener(this::showMealChunkPage);
            return parentView;
        }
    }

    // Shows a title, a subtitle and food icons with labels in rows of three. The title, subtitle
    // and icons fields must all be present, since the view reads them without checks.
    public static class FoodChart extends Attachment {
        @JsonProperty("title")
        private Text title;

        @JsonProperty("subtitle")
        private Text subtitle;

        @JsonProperty("icons")
        private List<IconImageWithText> icons;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // Each icon adds its text and its raw image string followed by "icon.", and the label
            // ends with " icons".
            StringBuilder accessibilityLabel = new StringBuilder("Chart: ");
            if (existsAndNotEmpty(title)) {
                accessibilityLabel.append(String.format("Title: %s. \n", title.text));
            }
            if (existsAndNotEmpty(subtitle)) {
                accessibilityLabel.append(String.format("Subtitle: %s. \n", subtitle.text));
            }
            for (IconImageWithText imageWithText: this.icons) {
                if (existsAndNotEmpty(imageWithText.getText())) {
                    accessibilityLabel.append(imageWithText.getText().text).append(" ");
                }
                if (existsAndNotEmpty(imageWithText.getImage())) {
                    accessibilityLabel.append(imageWithText.getImage().image).append(" ");
                }
                accessibilityLabel.append("icon.\n");
            }
            accessibilityLabel.append(" icons");

            return accessibilityLabel.toString();
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            View chart = View.inflate(context, R.layout.food_chart, null);

            LinearLayout foods = (LinearLayout) chart.findViewById(R.id.foods);

            LarkTextView title = (LarkTextView) chart.findViewById(R.id.food_chart_title);
            // title and subtitle are dereferenced directly, so both must be present in the JSON.
            title.setText(this.title.getText());
            title.setTextColor(this.title.getColor().get(context));

            LarkTextView subtitle = (LarkTextView) chart.findViewById(R.id.food_chart_subtitle);
            subtitle.setText(this.subtitle.getText());
            subtitle.setTextColor(this.subtitle.getColor().get(context));

            // All sizes are read as whole pixels and shared by every icon built below.
            int iconPaddingLG = context.getResources().getDimensionPixelSize(R.dimen.food_chart_icon_padding_large);
            int iconPaddingSM = context.getResources().getDimensionPixelSize(R.dimen.food_chart_icon_padding_small);

            int textPaddingLG = context.getResources().getDimensionPixelSize(R.dimen.food_chart_icon_text_padding_large);
            int textPaddingSM = context.getResources().getDimensionPixelSize(R.dimen.food_chart_icon_text_padding_small);

            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.food_chart_icon_size);

            // icons are added to the current row
            LinearLayout currentColumnLayout = new LinearLayout(context);
            currentColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            currentColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
            /**
             * Rows hold 3 icons each, so we iterate over the icons and wrap to a new row every 3.
             * If there are fewer than 3 icons, the missing icons are filled with empty space.
             */
            if (icons.size() == 0) return null;
            // An empty list has already returned null, and the carousel adapter hides a null view.
            // The loop runs one extra pass after the last icon, which adds spacers instead of an
            // icon. When the count is a multiple of 3, that pass still starts a new row, so an
            // empty row is appended at the end.
            for (int i = 0; i < icons.size() + 1; i++) {
                // if we've added 3 icons to this row then we go to a new row
                if (i != 0 && i % 3 == 0) {
                    foods.addView(currentColumnLayout);
                    currentColumnLayout = new LinearLayout(context);
                    currentColumnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    currentColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
                }

                // add the actual icon to the column
                LinearLayout iconAndLabel = new LinearLayout(context);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                iconAndLabel.setLayoutParams(linearLayoutParams);
                // This params object is set on the column and later on the text view too, so
                // changes to it affect both.
                linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                iconAndLabel.setOrientation(LinearLayout.VERTICAL);
                iconAndLabel.setPadding(iconPaddingLG, iconPaddingSM, iconPaddingLG, iconPaddingSM);

                ImageView icon = new ImageView(context);
                icon.setPadding(iconPaddingLG, iconPaddingLG, iconPaddingLG, iconPaddingLG);
                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);

                TextView text = new LarkTextView(context);
                text.setLayoutParams(linearLayoutParams);
                text.setPadding(textPaddingSM, textPaddingLG, textPaddingSM, textPaddingLG);
                text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                // after the last icon, pad a single short row with empty space up to 3 icons
                if (i == icons.size()) {
                    // Spacers are added only when there are fewer than three icons in total, e.g.
                    // one icon gets two spacers. Each spacer is as wide as an icon plus its
                    // column's side padding, and is invisible so it keeps the space without
                    // drawing.
                    if (icons.size() < 3) {
                        for (int j = 0; j < 3 - icons.size(); j++) {
                            View emptySpace = new View(context);
                            emptySpace.setLayoutParams(new ViewGroup.LayoutParams(iconPaddingLG * 2 + imageLayoutParams.width, 1));
                            emptySpace.setVisibility(View.INVISIBLE);
                            currentColumnLayout.addView(emptySpace);
                        }
                    }
                    // The extra pass never reads icons.get(i), which would be past the end.
                    continue;
                }

                IconImageWithText imagePass = icons.get(i);
                ImageElement imageElement = imagePass.getImage();
                loadImageElement(imageElement, icon, null, context);

                imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                icon.setLayoutParams(imageLayoutParams);

                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                // The oval uses the element's background color, which defaults to TRANSPARENT.
                shape.setColor(imageElement.getBackgroundColor().get(context));
                icon.setBackground(shape);

                // Every space becomes a line break, so "Whole grains" shows on two lines.
                text.setText(imagePass.getText().getText().replaceAll(" ", "\n"));
                text.setTextColor(imagePass.getText().getColor().get(context));

                iconAndLabel.addView(icon);
                iconAndLabel.addView(text);
                currentColumnLayout.addView(iconAndLabel);
            }

            foods.addView(currentColumnLayout);
            return chart;
        }
    }

    // Pairs one ImageElement with one Text. FoodChart and Icons read both, and either may be
    // missing in the JSON.
    public static class IconImageWithText {
        @JsonProperty("image")
        private ImageElement image;

        @JsonProperty("text")
        private Text text;

        public ImageElement getImage() {
            return image;
        }

        public Text getText() {
            return text;
        }
    }

    // Shows a small image with text below it. The label prefers the text, then the image file
    // name.
    public static class Badge extends Attachment {
        @JsonProperty("text")
        private Text text;

        @JsonProperty("image")
        private ImageElement image;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            if (existsAndNotEmpty(text)) {
                return String.format("%s: Badge", text.text);
            } else if (existsAndNotEmpty(image)) {
                return String.format("%s: Badge", AccessibilityUtils.getFileNameWithoutExtension(image.getUrl()));
            } else {
                return "Badge";
            }
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            View badge = View.inflate(context, R.layout.badge, null);
            ImageView icon = (ImageView) badge.findViewById(R.id.icon);
            loadImageElement(image, icon, null, context);
            setText((LarkTextView) badge.findViewById(R.id.text), text, context);
            return badge;
        }
    }

    // A badge card with an image, a smaller badge image, a title and text. The bounce plays only
    // the first time this object builds a view; later rebuilds show it static.
    public static class BouncedBadge extends Attachment {
        private boolean hasAnimated = false;

        @JsonProperty("title")
        private Text title;

        @JsonProperty("text")
        private Text text;

        @JsonProperty("image")
        private ImageElement image;

        @JsonProperty("badge")
        private ImageElement badge;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // Pieces are appended with no separators, e.g. "Title: Gold.Description: Ten
            // days.Badge".
            if (existsAndNotEmpty(title) || existsAndNotEmpty(text)) {
                StringBuilder accessibilityLabel = new StringBuilder();
                if (existsAndNotEmpty(title)) {
                    accessibilityLabel.append(String.format("Title: %s.", title.text));
                }
                if (existsAndNotEmpty(text)) {
                    accessibilityLabel.append(String.format("Description: %s.", text.text));
                }
                accessibilityLabel.append("Badge");
                return  accessibilityLabel.toString();
            } else if (existsAndNotEmpty(image)) {
                return String.format("%s: Badge", AccessibilityUtils.getFileNameWithoutExtension(image.getUrl()));
            } else {
                return "Badge";
            }
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            View bouncedBadge = View.inflate(context, R.layout.bounced_badge, null);
            ImageView icon = (ImageView) bouncedBadge.findViewById(R.id.icon);
            View iconBackground = (View) bouncedBadge.findViewById(R.id.backgroundImage);
            loadImageElement(image, icon, iconBackground, context);

            ImageView badgeIcon = (ImageView) bouncedBadge.findViewById(R.id.badge);
            View badgeIconBackground = (View) bouncedBadge.findViewById(R.id.badge_background_container);
            loadImageElement(badge, badgeIcon, badgeIconBackground, context);

            setText((LarkTextView) bouncedBadge.findViewById(R.id.text), text, context);
            setText((LarkTextView) bouncedBadge.findViewById(R.id.badge_title), title, context);

            // The flag is set before the animation starts, so any later view from the same object
            // stays still.
            if (!hasAnimated) {
                hasAnimated = true;
                AnimatorSet s = new AnimatorSet();
                PropertyValuesHolder growX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.25f);
                PropertyValuesHolder growY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.25f);
                PropertyValuesHolder shrinkX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.75f);
                PropertyValuesHolder shrinkY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.75f);
                PropertyValuesHolder originalX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
                PropertyValuesHolder originalY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
                View badgeCircle = (View) bouncedBadge.findViewById(R.id.circle);

                ObjectAnimator grow = ObjectAnimator.ofPropertyValuesHolder(badgeCircle, growX, growY).setDuration(250);
                ObjectAnimator shrink = ObjectAnimator.ofPropertyValuesHolder(badgeCircle, shrinkX, shrinkY).setDuration(500);
                ObjectAnimator grow2 = ObjectAnimator.ofPropertyValuesHolder(badgeCircle,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.25f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.25f)).setDuration(500);
                ObjectAnimator shrink2 = ObjectAnimator.ofPropertyValuesHolder(badgeCircle,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0.75f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.75f)).setDuration(500);
                ObjectAnimator shrinkBack = ObjectAnimator.ofPropertyValuesHolder(badgeCircle, originalX, originalY).setDuration(250);

                // The circle's scale goes from its current value to 1.25 (250 ms), 0.75 (500 ms),
                // 1.25 (500 ms), 0.75 (500 ms) and back to 1 (250 ms), about two seconds in total.
                s.playSequentially(grow, shrink, grow2, shrink2, shrinkBack);
                s.start();
            }

            return bouncedBadge;
        }
    }

    // Shows an image with text and an optional time overlay.
    public static class Circle extends Attachment {
        @JsonProperty("image")
        private ImageElement image;

        @JsonProperty("text")
        private Text text;

        @JsonProperty("time")
        private Text time;

        @JsonProperty("startTime")
        private Text startTime;

        @JsonProperty("endTime")
        private Text endTime;

        @JsonProperty("style")
        private LarkStyle style;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // The label prefers "<text> completed at <time>", then the text alone, then the image
            // file name.
            if (existsAndNotEmpty(time) && existsAndNotEmpty(text)) {
                return String.format("%s completed at %s: Image", text.text, time.text);
            } else if (existsAndNotEmpty(text)){
                    return String.format("%s: Image", text.text);
            } else if (existsAndNotEmpty(image)) {
                    return  String.format("%s: Image", AccessibilityUtils.getFileNameWithoutExtension(image.getUrl()));
            } else {
                return "Image";
            }
        }

        @Override
        public  View getViewInConversation(Context context, int screenWidth) {
            View circle = View.inflate(context, R.layout.circle, null);
            ImageView icon = (ImageView) circle.findViewById(R.id.icon);
            loadImageElement(image, icon, null, context);
            setText((LarkTextView) circle.findViewById(R.id.text), text, context);
            // A non-null time, even an empty one, shows the time label and its background.
            if (time != null) {
                LarkTextView timeTextView = (LarkTextView) circle.findViewById(R.id.time);
                setText(timeTextView, time, context);
                timeTextView.setVisibility(View.VISIBLE);
                circle.findViewById(R.id.timeBackground).setVisibility(View.VISIBLE);
            }
            return circle;
        }
    }

    // Shows a remote or bundled image with an optional title that may be a link. The displayed
    // size comes from the width code, an aspect ratio and bounds taken from the display width.
    public static class Image extends Attachment {
        /**
         * Besides the bubble background, this also decides between elevation with padding and
         * drawing the image with bubble corners.
         */
        @JsonProperty("background")
        private Boolean background = false;

        /**
         * Field initializers run in order, so scale starts as false here. After that, Jackson sets
         * scale and background independently.
         */
        @JsonProperty("scale")
        private Boolean scale = background;

        private ImageElement image;

        /**
         * A size code: L, M, S, XS, a percentage such as "40%", or a dp number; see
         * sizeFromString.
         */
        @JsonProperty("width")
        private String width = "M";

        @JsonProperty("title")
        private Text title;

        @JsonProperty("aspectRatio")
        private Double aspectRatio;

        @JsonProperty("url")
        private String url = null;

        /**
         * Set only from code. When non-null it replaces the title width derived from the width
         * code.
         */
        private Double titleWidthOverride = null;

        /**
         * A Gravity value for the title, applied together with TEXT_ALIGNMENT_GRAVITY.
         */
        private Integer textAlignment = null;

        /**
         * Intrinsic image size in pixels. This class sets it only for bundled drawables. For
         * remote images it only reads it, and nonzero values select the known-size branch.
         */
        int resourceWidth;
        int resourceHeight;

        /**
         * The image element must be non-null with a non-null image string, because getUrl reads it
         * immediately.
         */
        @JsonCreator
        public Image(@JsonProperty("image") ImageElement image) {
            this.image = image;

            // For a remote image this posts a preload to the main thread through
            // ImagePreloadConsumer, which runs after the constructor returns. Errors go to
            // ErrorLogConsumer.
            if (image.getUrl() != null) {
                new SingleJust<>(image)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ImagePreloadConsumer(this),
                                ErrorLogConsumer.instance);
            }
        }

        public void setTitleWidthOverride(Double titleWidthOverride) {
            this.titleWidthOverride = titleWidthOverride;
        }

        public void setTextAlignment(int textAlignment) {
            this.textAlignment = textAlignment;
        }

        private void fitImageViewToImage(ImageView imageView, Pair<Integer, Integer> size) {
            FrameLayout.LayoutParams imageViewLP = new FrameLayout.LayoutParams(size.first, size.second);
            imageView.setLayoutParams(imageViewLP);
        }

        /**
         * L/M/S/XS map to 300/200/100/50 dp. "40%" on a 1080px display gives 432px. "120.6" is
         * rounded to 121 and converted as dp. A malformed value, including an empty string, is
         * logged and gives 0.
         */
        public int sizeFromString(String size, Context context) {
            try {
                if (size.equals("L")) {
                    return GeneralUtils.dpToPx(context, 300);
                } else if (size.equals("M")) {
                    return GeneralUtils.dpToPx(context, 200);
                } else if (size.equals("S")) {
                    return GeneralUtils.dpToPx(context, 100);
                } else if (size.equals("XS")) {
                    return GeneralUtils.dpToPx(context, 50);
                } else if (size.endsWith("%")) {
                    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                    double pct = Double.parseDouble(size.substring(0, size.length() - 1));
                    return (int) (pct * metrics.widthPixels / 100);
                } else {
                    long pixels = Math.round(Double.parseDouble(size));
                    return GeneralUtils.dpToPx(context, (int) pixels);
                }
            } catch (NumberFormatException ex) {
                Timber.d("malformatted size in attachment: " + ex);
                return 0;
            }
        }

        /**
         * The maximum is 80% of the display width less both activity margins, minus the start
         * padding; the minimum is 20% of that. A 1080px display with a 48px margin and a 60px
         * start padding gives 727.2 and 145.44.
         */
        private Pair<Double, Double> getWidthBounds(Context context) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.activity_margin);
            int startMargin = context.getResources().getDimensionPixelOffset(R.dimen.extra_nodes_padding_start);
            double maxPossibleWidth = (metrics.widthPixels - padding * 2) * .8 - startMargin;
            double minPossibleWidth = maxPossibleWidth * .2;
            return new Pair<>(minPossibleWidth, maxPossibleWidth);
        }

        private Pair<Integer, Integer> getImageSize(Context context, int imageWidth, int imageHeight, Double aspectRatio) {
            Double targetWidth = (double) imageWidth;
            // A width code that resolves to 0 or less (such as a malformed one) falls back to the
            // image's own width.
            if (width != null && sizeFromString(width, context) > 0) {
                targetWidth = (double)sizeFromString(width, context);
            }

            Pair<Double, Double> widthBounds = getWidthBounds(context);
            // The target is clamped into the bounds, so a 2000px request on that 1080px display
            // becomes 727.2.
            targetWidth = Math.min(widthBounds.second, Math.max(widthBounds.first, targetWidth));

            // An explicit aspectRatio wins. Otherwise the image's own ratio is used when both
            // sizes are known, and 1 is the final fallback. A 600px target for a 400×300 image
            // gives a height of 600 / 1.333 = 450.
            if (aspectRatio == null && imageWidth > 0 && imageHeight > 0) {
                aspectRatio = ((double) imageWidth) / ((double) imageHeight);
            }
            if (aspectRatio == null) {
                aspectRatio = 1.0;
            }
            Double targetHeight = targetWidth / aspectRatio;

            // Both values are truncated toward zero when converted to int.
            return new Pair<>(targetWidth.intValue(), targetHeight.intValue());
        }

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            if (existsAndNotEmpty(title)) {
                return String.format("%s: Image", title.text);
            } else if (existsAndNotEmpty(image)) {
                return String.format("%s: Image", AccessibilityUtils.getFileNameWithoutExtension(image.getUrl()));
            } else {
                return "Image";
            }
        }

        @Override
        public Drawable getBackgroundInConversation(Context context) {
            // Without background there is no bubble, and the carousel adapter then uses no
            // elevation.
            return this.background ? super.getBackgroundInConversation(context) : null;
        }

        @Override
        public Drawable getBackgroundInWidget(Context context) {
            return this.background ? super.getBackgroundInWidget(context) : null;
        }

        @Override
        public int getDefaultColorInConversation(Context context) {
            // A titled image sits on white; an untitled one falls back to black_low_transparency.
            if (this.title != null && this.title.text != null && this.title.text.length() > 0) {
                return ContextCompat.getColor(context, R.color.white);
            } else {
                return ContextCompat.getColor(context, R.color.black_low_transparency);
            }
        }

        public Text getTitle() {
            return title;
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            // Passes a null emitter, so this path reports no size.
            return getViewInConversation(context, null);
        }

        @Override
        public Single<Pair<Integer, Integer>> getViewSizeInConversation(Context context) {
            // Images need their own measurer, because the final size may only be known after Glide
            // delivers the picture.
            ImageViewInConversationSubscriber subscriber = new ImageViewInConversationSubscriber(this, context);
            return new SingleCreate<>(subscriber)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        @Override
        public Single<Pair<Integer, Integer>> getViewSizeInWidget(Context context) {
            return getViewSizeInConversation(context);
        }

        /**
         * When an emitter is given, it receives the measured frame size once the image view has
         * its final size. That happens right away for bundled or already-known images, and after
         * Glide delivers otherwise.
         */
        public View getViewInConversation(Context context, SingleEmitter<Pair<Integer, Integer>> emitter) {
            FrameLayout attachment = new FrameLayout(context);
            if (this.background) {
                ViewCompat.setElevation(attachment, context.getResources().getDimension(R.dimen.elevation_low));
                int padding = context.getResources().getDimensionPixelSize(R.dimen.chart_node_default_padding);
                attachment.setPadding(padding, padding, padding, padding);
            }
            attachment.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout imageView = (LinearLayout) View.inflate(context, R.layout.attachment_image, null);

            BubbleImageView attachmentImage = (BubbleImageView) imageView.findViewById(R.id.image);
            if (!this.background) {
                // Without a background card the image itself takes the bubble shape. The control
                // offset and corner curve are half the corner radius and half the edge inset.
                float cornerRadius = attachmentImage.getResources().getDimension(R.dimen.bubble_corner_radius);
                attachmentImage.cornerRadius = cornerRadius;
                attachmentImage.controlOffset = cornerRadius / 2;
                float edgeInset = attachmentImage.getResources().getDimension(R.dimen.bubble_corner_radius_minor);
                attachmentImage.edgeInset = edgeInset;
                attachmentImage.cornerCurve = edgeInset / 2;
            }

            // The request is only prepared here; Glide starts loading when into() runs in one of
            // the remote branches below.
            RequestBuilder glideRequest = Glide.with(context)
                    .load(this.image.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade());

            // With scale on, the intrinsic size is divided by display density, so a 300px drawable
            // at density 3 counts as 100 before sizing.
            float scaleFactor = (this.scale ? context.getResources().getDisplayMetrics().density : 1);

            LarkTextView subtitle = (LarkTextView) imageView.findViewById(R.id.text);
            if (this.title != null && this.title.getText() != null && !this.title.getText().isEmpty()) {
                if (this.textAlignment != null) {
                    subtitle.setGravity(this.textAlignment);
                    subtitle.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                }

                // With a url, the title becomes an HTML anchor to that url, and the link
                // transformation and movement methods make it tappable.
                if (this.url != null) {
                    subtitle.setTransformationMethod(LinkTransformationMethod.instance);
                    subtitle.setMovementMethod(LinkMovementMethod.getInstance());

                    ActivityUtils.setLinkText(
                            context,
                            subtitle,
                            String.format("<p><a href=\"%s\">%s</a></p>", this.url, this.title.getText()),
                            Link.create(this.url));
                } else {
                    setText(subtitle, this.title, context);
                }
                // The title width comes from the width code (or the override) and is not clamped
                // into the image bounds.
                Double targetWidth = (double)(sizeFromString(this.width, context));
                if (this.titleWidthOverride != null) {
                    targetWidth = this.titleWidthOverride;
                }
                subtitle.setLayoutParams(new LinearLayout.LayoutParams(targetWidth.intValue(), LinearLayout.LayoutParams.WRAP_CONTENT));
                subtitle.setVisibility(View.VISIBLE);
            } else {
                subtitle.setVisibility(View.GONE);
            }

            attachment.addView(imageView);


            // There are three cases: a bundled drawable sized now, a remote image of known size
            // sized before loading, and a remote image sized once Glide delivers it.
            if (this.image.getUrl() == null) {
                final Drawable myDrawable = this.image.getImage().get(context);
                if (myDrawable != null) {
                    resourceWidth = myDrawable.getIntrinsicWidth();
                    resourceHeight = myDrawable.getIntrinsicHeight();

                    int width = Math.round(resourceWidth / scaleFactor);
                    int height = Math.round(resourceHeight / scaleFactor);
                    Pair<Integer, Integer> imageSize = getImageSize(context, width, height, this.aspectRatio);
                    fitImageViewToImage(attachmentImage, imageSize);
                    attachmentImage.setImageDrawable(this.image.getImage().get(context));
                    if (emitter != null) {
                        getMeasuredViewSize(attachment, emitter);
                    }
                }
            } else if (resourceWidth > 0 && resourceHeight > 0) {  // Image size already known
                int width = Math.round(resourceWidth / scaleFactor);
                int height = Math.round(resourceHeight / scaleFactor);
                Pair<Integer, Integer> imageSize = getImageSize(context, width, height, this.aspectRatio);
                fitImageViewToImage(attachmentImage, imageSize);
                // The view is already sized, so the emitter gets the final size without waiting
                // for Glide.
                glideRequest.into(attachmentImage);
                if (emitter != null) {
                    getMeasuredViewSize(attachment, emitter);
                }
            } else {
                glideRequest.into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // This reads resourceWidth and resourceHeight as they stand when Glide
                        // finishes. If they are still zero, getImageSize falls back to the width
                        // code, the bounds, and aspectRatio or 1.
                        int width = Math.round(resourceWidth / scaleFactor);
                        int height = Math.round(resourceHeight / scaleFactor);
                        Pair<Integer, Integer> imageSize = getImageSize(context, width, height, aspectRatio);
                        fitImageViewToImage(attachmentImage, imageSize);
                        if (emitter != null) {
                            getMeasuredViewSize(attachment, emitter);
                        }
                        // Runs Glide's cross-fade through an adapter over the bubble view.
                        // transition() returns false when it did not set the drawable, and the
                        // fallback then sets it directly.
                        boolean result = transition.transition(resource, new Transition.ViewAdapter() {
                            @Override
                            public Drawable getCurrentDrawable() {
                                return attachmentImage.getDrawable();
                            }

                            @Override
                            public void setDrawable(Drawable drawable) {
                                attachmentImage.setImageDrawable(drawable);
                            }

                            public View getView() {
                                return attachmentImage;
                            }
                        });
                        if (!result) {
                            attachmentImage.setImageDrawable(resource);
                        }
                    }
                });
            }

            return attachment;
        }
    }

    // Shows total icons, the first progress of which use progressImage and the rest
    // remainingImage. Total 5 with progress 2 shows two progress icons and three remaining. A
    // total of 0 shows nothing, and progress at or above total uses progressImage for every icon.
    public static class ProgressChart extends Chart {
        @JsonProperty("total")
        private int total;

        @JsonProperty("progress")
        private int progress;

        @JsonProperty("progressImage")
        private ImageElement progressImage;

        @JsonProperty("remainingImage")
        private ImageElement remainingImage;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            return String.format(Locale.getDefault(), "%d out of %d completed: Progress Chart", progress, total);
        }

        @Override
        public View getChart(Context context) {
            FlexboxLayout container = new FlexboxLayout(context, null);
            container.setFlexWrap(FlexWrap.WRAP);
            // The flexbox wraps onto new lines and spreads each line's icons across the full
            // width.
            container.setJustifyContent(JustifyContent.SPACE_BETWEEN);

            for (int i = 0; i < total; i++) {
                boolean used = i < progress;
                FrameLayout item = (FrameLayout) LayoutInflater.from(context)
                        .inflate(
                                R.layout.progress_chart_item,
                                container,
                                false);

                ImageElement imageElement = used ? progressImage : remainingImage;
                ImageView image = (ImageView) item.findViewById(R.id.icon);
                // The whole item is passed as the background view, so its oval fill comes from the
                // chosen element's background color.
                loadImageElement(imageElement, image, item, context);

                container.addView(item);
            }
            return container;
        }
    }

    // Shows a grid of icons with optional labels, in a regular or a "small" size.
    public static class Icons extends Chart {
        @JsonProperty("icons")
        private List<IconImageWithText> icons;

        @JsonProperty("maxColumnCount")
        private int maxColumnCount;

        private boolean isSmall;

        /**
         * Jackson passes the "size" property here; only the exact value "small" selects the small
         * layout.
         */
        @JsonCreator
        public Icons(@JsonProperty("size")  String size) {
            super();
            this.isSmall = "small".equals(size);
        }

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder();
            // icons must be non-null. File names are shown without their extension.
            for (IconImageWithText imageWithText: this.icons) {
                if (existsAndNotEmpty(imageWithText.getText())) {
                    accessibilityLabel.append(imageWithText.getText().text).append(" ");
                }
                if (existsAndNotEmpty(imageWithText.getImage())) {
                    accessibilityLabel.append(AccessibilityUtils.getFileNameWithoutExtension(imageWithText.getImage().image)).append(" ");
                }
                accessibilityLabel.append("icon.\n");
            }
            accessibilityLabel.append(" icons");

            return accessibilityLabel.toString();
        }

        @Override
        public View getChart(Context context) {
            FrameLayout container = new FrameLayout(context);
            container.setPadding(0, 0, 0, 0);

            GridLayout grid = new GridLayout(context);
            grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);

            // A positive maxColumnCount wins; otherwise small grids get 7 columns and regular ones
            // 2.
            int iconCountInRow = maxColumnCount > 0 ? maxColumnCount : (isSmall ? 7 : 2);

            grid.setColumnCount(iconCountInRow);

            // The layout params can only be cast after addView, because FrameLayout assigns its
            // own default params at that point.
            container.addView(grid);
            ((FrameLayout.LayoutParams)grid.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            ((FrameLayout.LayoutParams)grid.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;


            for (IconImageWithText icon: this.icons) {
                int layoutRes = isSmall ? R.layout.icons_item_small : R.layout.icons_item;
                ViewGroup item = (ViewGroup) LayoutInflater.from(context)
                        .inflate(layoutRes, grid, false);
                ImageElement imageElement = icon.getImage();
                ImageView image = (ImageView) item.findViewById(R.id.icon);
                loadImageElement(imageElement, image, (View) item.findViewById(R.id.backgroundImage), context);

                LarkTextView text = (LarkTextView) item.findViewById(R.id.text);
                // Each icon's Text must be present, since it is dereferenced directly. An empty or
                // null string just hides the label.
                String iconText = icon.getText().getText();
                if (iconText == null || iconText.isEmpty()) {
                    text.setVisibility(View.GONE);
                } else {
                    setText(text, icon.getText(), context);
                }

                grid.addView(item);

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                // These margins are raw pixels, not dp, so they look smaller on denser screens.
                layoutParams.rightMargin = 15;
                layoutParams.topMargin = 15;
                layoutParams.setGravity(Gravity.CENTER);
                item.setLayoutParams(layoutParams);
            }

            return container;
        }

        @Override
        public int getWidth(Context context) {
            // Wrapping lets the centred grid keep its natural width instead of Chart's default
            // MATCH_PARENT.
            return LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    // Shows one icon with an optional badge and label on an elevated, padded card.
    public static class Icon extends Attachment {
        @JsonProperty("text")
        private Text text;

        @JsonProperty("image")
        private ImageElement image;

        @JsonProperty("badge")
        private ImageElement badge;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // The label prefers the text, then the image file name, then the badge file name.
            if (existsAndNotEmpty(text)) {
                return String.format("%s: Icon", text.text);
            } else if (existsAndNotEmpty(image)) {
                return String.format("%s: Icon", AccessibilityUtils.getFileNameWithoutExtension(image.getUrl()));
            } else if (existsAndNotEmpty(badge)){
                return String.format("%s: Icon", AccessibilityUtils.getFileNameWithoutExtension(badge.getUrl()));
            } else{
                return "Icon";
            }
        }
        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            FrameLayout container = new FrameLayout(context);
            ViewCompat.setElevation(container, context.getResources().getDimension(R.dimen.elevation_low));
            int padding = context.getResources().getDimensionPixelSize(R.dimen.chart_node_default_padding);
            container.setPadding(padding, padding, padding, padding);

            LinearLayout item = (LinearLayout) View.inflate(context, R.layout.icons_item, null);

            // The image and the badge are each optional, and only the ones present are loaded.
            if (this.image != null) {
                ImageView icon = (ImageView) item.findViewById(R.id.icon);
                loadImageElement(this.image, icon, (View) item.findViewById(R.id.backgroundImage), context);
            }
            if (this.badge != null) {
                ImageView badgeIcon = (ImageView) item.findViewById(R.id.badge);
                loadImageElement(this.badge, badgeIcon, (View) item.findViewById(R.id.badge_background_container), context);
            }
            LarkTextView text = (LarkTextView) item.findViewById(R.id.text);

            if (this.text == null || this.text.getText() == null || this.text.getText().isEmpty()) {
                text.setVisibility(View.GONE);
            } else {
                setText(text, this.text, context);
            }

            container.addView(item);
            return container;
        }
    }

    //------------------------//
    // Links
    //------------------------//

    public static class LinkCollection extends Attachment {
        /**
         * LinkCollection shows a lesson-plan card: a header image, a title, a subtitle and a
         * tappable row per link, with dividers between rows.
         */
        @JsonProperty("title")
        private Text title;

        @JsonProperty("subtitle")
        private Text subtitle;

        @JsonProperty("headerImage")
        private ImageElement headerImage;

        /**
         * Every entry must be a Link (type "link"), because the view casts each one.
         */
        @JsonProperty("links")
        private List<? extends Attachment> links;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder();
            if (existsAndNotEmpty(title)) {
                accessibilityLabel.append(String.format("%s ", title.text));
            }
            if (existsAndNotEmpty(subtitle)) {
                accessibilityLabel.append(String.format("%s ", subtitle.text));
            }
            if (existsAndNotEmpty(headerImage)) {
                accessibilityLabel.append(String.format("(%s) ", AccessibilityUtils.getFileNameWithoutExtension(headerImage.getUrl())));
            }
            // The label reads "<title> <subtitle> (<header file>) : Lesson Plan", followed by each
            // link's own label after a tab.
            accessibilityLabel.append(": Lesson Plan");

            for (Attachment attachment : links) {
                accessibilityLabel.append(String.format("\t%s: Link", attachment.fallbackAccessibilityLabelFromAttachment()));
            }

            return accessibilityLabel.toString();
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            LinearLayout linkCollection = (LinearLayout) View.inflate(context, R.layout.link_collection, null);

            if (this.headerImage != null) {
                ImageView headerImageView = (ImageView) linkCollection.findViewById(R.id.header_image);
                loadImageElement(this.headerImage, headerImageView, null, context);
                // From Lollipop on, the header image is clipped to an outline with rounded top
                // corners only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    int cornerRadius = headerImageView.getResources().getDimensionPixelSize(R.dimen.bubble_corner_radius_minor);
                    headerImageView.setOutlineProvider(new TopRoundedOutlineProvider(headerImageView, cornerRadius));
                    headerImageView.setClipToOutline(true);
                 }
            } else {
                linkCollection.findViewById(R.id.header_image).setVisibility(View.GONE);
            }

            // A missing or empty title hides its view, and the same goes for the subtitle.
            if (this.title == null || this.title.getText() == null || this.title.getText().isEmpty()) {
                linkCollection.findViewById(R.id.link_collection_title).setVisibility(View.GONE);
            } else {
                setText((LarkTextView) linkCollection.findViewById(R.id.link_collection_title), this.title, context);
            }

            if (this.subtitle == null || this.subtitle.getText() == null || this.subtitle.getText().isEmpty()) {
                linkCollection.findViewById(R.id.subtitle).setVisibility(View.GONE);
            } else {
                setText((LarkTextView) linkCollection.findViewById(R.id.subtitle), this.subtitle, context);
            }

            boolean firstLink = true;
            for (Attachment attachment : links) {
                Link link = (Link) attachment;
                // Dividers go between rows only, never before the first.
                if (!firstLink) {
                    View divider = new View(context);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.divider_size)));
                    divider.setBackgroundColor(ContextCompat.getColor(context, R.color.light_gray));
                    linkCollection.addView(divider);
                }

                LarkTextView linkView = (LarkTextView) View.inflate(context, R.layout.link_collection_link, null);
                // The row shows the link's text, not its title. A tap is handled by
                // OpenLinkClickListener with the whole Link.
                linkView.setText(link.getText());
                linkView.setOnClickListener(new OpenLinkClickListener(context, link));
                linkCollection.addView(linkView);

                firstLink = false;
            }
            return linkCollection;
        }
    }

    // Describes a request: url, HTTP method, optional body and a channel tag. As a standalone
    // attachment it renders as an empty View.
    public static class Link extends Attachment {
        @JsonProperty("channel")
        private String channel;

        @JsonProperty("title")
        private String title;

        @JsonProperty("text")
        private String text;

        @JsonProperty("url")
        private String url;

        /**
         * GET is only the default for the no-argument and JSON paths; the full constructor stores
         * whatever method it is given.
         */
        @JsonProperty("method")
        private String method = "GET";

        @JsonProperty("body")
        private Map<String,Object> body;

        public Link() {}

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Only the url is set, so the method stays GET and body and channel stay null.
         */
        public static Link create(String url) {
            Link result = new Link();
            result.setUrl(url);
            return result;
        }

        public Link(String title, String text, String url, String method, Map<String,Object> body, String channel) {
            this.title = title;
            this.text = text;
            this.url = url;
            this.method = method;
            this.body = body;
            this.channel = channel;
        }

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            // The label prefers the title, then the text, then the raw url without interpolation.
            if (this.title != null && !this.title.isEmpty()) {
                return String.format("%s: Link", this.title);
            } else if (this.text != null && !this.text.isEmpty()) {
                return String.format("%s: Link", this.text);
            } else if (this.url != null && !this.url.isEmpty()) {
                return String.format("%s: Link", this.url);
            } else {
                return "Link";
            }
        }


        public Map<String, Object> getBody() {
            return body;
        }

        public String getChannel() {
            return channel;
        }


        public String getMethod() {
            return method;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Interpolates on every call and leaves the stored url unchanged.
         */
        public String getUrl() { return UserUtils.interpolateValues(url); }


        @Override
        public View getViewInConversation(Context context, int screenWidth) {

            // Mark the link as opened from the mission page
            if (context instanceof MissionActivity) {
                this.channel = "appMissionPage";
            }

            return new View(context);
        }
    }

    // Shows child attachments in a horizontal, swipeable carousel with a page indicator. The sizes
    // of all children are measured first, and the adapter is attached afterwards.
    public static class Carousel extends Attachment {
        @JsonProperty("attachments")
        private List<? extends Attachment> attachments;

        public List<? extends Attachment> getAttachments() {
            return attachments;
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            return getViewInConversation(context, screenWidth, null);
        }

        /**
         * attachments must be non-null. An empty list returns the bare layout with no adapter or
         * indicator.
         */
        public View getViewInConversation(Context context, int screenWidth, SingleEmitter<Pair<Integer, Integer>> emitter) {
            RelativeLayout carouselLayout = (RelativeLayout) View.inflate(context, R.layout.carousel, null);
            if (this.attachments.size() > 0) {
                CarouselView carouselView = (CarouselView) carouselLayout.findViewById(R.id.carouselView);
                // Items are laid out in a line, scrolling snaps to whole views, fling is off, and
                // items may draw outside their bounds.
                carouselView.setTransformer(new LinearViewTransformer());
                carouselView.setScrollingAlignToViews(true);
                carouselView.setEnableFling(false);
                carouselView.setGravity(Gravity.START);
                carouselView.setClipChildren(false);

                // A shared, mutable map: ImageSizeUpdater changes it as each child's size arrives,
                // and SizePairEmitter and setUpAdapter read it. Every key is set to 0 first,
                // because the reads unbox to int and a missing key would throw.
                Map<String, Integer> carouselSizes = new HashMap<>();
                carouselSizes.put("width", 0);
                carouselSizes.put("newWidth", 0);
                carouselSizes.put("height", 0);
                carouselSizes.put("newHeight", 0);
                // maxConcurrency MAX_VALUE measures all children at once, so sizes arrive in
                // completion order. delayErrors false ends the stream at the first error.
                Observable sizes = Observable
                        .fromIterable(this.attachments)
                        .flatMap(new AttachmentViewSizeFunction(context), false, Integer.MAX_VALUE)
                        .map(new ImageSizeUpdater(carouselSizes, context));
                // This runs in doFinally, after completion, error or disposal, so the carousel
                // always gets an adapter, possibly with zero sizes.
                Action setUpAdapter = () -> {
                    carouselView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, carouselSizes.get("newHeight")));
                    carouselView.setAdapter(new CarouselAdapter(context, attachments, carouselSizes.get("width"), carouselSizes.get("height")));
                };
                // Each size update goes to SizePairEmitter, errors are only logged, and completion
                // needs no extra action.
                new ObservableDoFinally<>(sizes, setUpAdapter)
                        .subscribe(new SizePairEmitter(emitter, carouselSizes), ErrorLogConsumer.instance,
                                Functions.EMPTY_ACTION, Functions.emptyConsumer());

                PageIndicatorView indicator = (PageIndicatorView) carouselLayout.findViewById(R.id.pageIndicatorView);
                // One indicator dot per child, starting at the first; the selection follows the
                // carousel whenever a scroll ends.
                indicator.setCount(attachments.size());
                indicator.setRadius(4);
                indicator.setSelection(0);
                carouselView.setOnScrollListener(new CarouselView.OnScrollListener() {
                    @Override
                    public void onScrollEnd(CarouselView carouselView) {
                        super.onScrollEnd(carouselView);
                        indicator.setSelection(carouselView.getCurrentPosition());
                    }
                });
            }

            return carouselLayout;
        }

        @Override
        public Drawable getBackgroundInConversation(Context context) {
            // No bubble behind the carousel itself; each child gets its own background in the
            // adapter.
            return null;
        }

        @Override
        public boolean useFullWidth() {
            return true;
        }

        /**
         * Binds each child attachment's view into a recycled frame sized to the width and height
         * measured before the adapter was created.
         */
        public static class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ViewHolder> {
            public Context context;
            public List<? extends Attachment> attachments;

            public int width;
            public int height;

            public CarouselAdapter(Context context, List<? extends Attachment> attachments, int width, int height) {
                this.context = context;
                this.attachments = attachments;

                this.width = width;
                this.height = height;
            }

            @Override
            public int getItemCount() {
                return this.attachments.size();
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(StringHelpers.inflateView(parent, R.layout.carousel_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                Attachment attachment = attachments.get(position);

                // Children with a bubble get low elevation, and children returning no background
                // get none.
                Drawable backgroundInConversation = attachment.getBackgroundInConversation(context);
                holder.attachments.setBackground(backgroundInConversation);
                ViewCompat.setElevation(holder.attachments,
                        context.getResources().getDimension(backgroundInConversation != null
                        ? R.dimen.elevation_low
                        : R.dimen.elevation_none));

                // A fresh view is built on every bind, at display width. removeAllViews drops the
                // view left from the previous position of this recycled holder.
                View attachmentView = attachment.getViewInConversation(context);
                holder.attachments.removeAllViews();

                if (attachmentView != null) {
                    holder.attachments.addView(attachmentView);
                    holder.attachments.setLayoutParams(new LinearLayout.LayoutParams(this.width, this.height));
                    holder.attachments.setVisibility(View.VISIBLE);
                } else {
                    // A null child view, e.g. from a FoodChart with no icons, hides the frame
                    // instead of leaving a blank.
                    holder.attachments.setVisibility(View.GONE);
                }

            }

            public static class ViewHolder extends RecyclerView.ViewHolder {
                /**
                 * ButterKnife fills this frame from carousel_item when the holder is constructed.
                 */
                @BindView(R.id.attachments)
                public FrameLayout attachments;

                public ViewHolder(View itemView) {
                    super(itemView);
                    ButterKnife.bind(this, itemView);
                }
            }
        }
    }

    //------------------------//
    // Charts
    //------------------------//

    public static abstract class Chart extends Attachment {
        /**
         * Optional. Chart's view draws a title frame only when the title or the subtitle is
         * present.
         */
        @JsonProperty("title")
        private Text title;

        @JsonProperty("subtitle")
        private Text subtitle;

        public int getHeight(Context context) {
            // The default chart height is WRAP_CONTENT; chart types with a fixed size override it.
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        public View getChart(Context context) {
            // Every subclass that keeps Chart's view must override this, since the result below is
            // used without a null check.
            return null;
        }

        public Text getSubtitle() {
            return subtitle;
        }


        public Text getTitle() {
            return title;
        }
        public int getWidth(Context context) {
            // The default chart width is MATCH_PARENT; Icons overrides it to wrap.
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            Resources resources = context.getResources();
            int horizontalPadding = resources.getDimensionPixelSize(R.dimen.chart_node_default_padding);
            int verticalPadding = resources.getDimensionPixelSize(R.dimen.chart_node_reduced_padding);
            ViewCompat.setElevation(container, resources.getDimension(R.dimen.elevation_low));
            // The left, right and bottom padding use the default value, and only the top uses the
            // reduced one.
            container.setPadding(horizontalPadding, verticalPadding, horizontalPadding, horizontalPadding);
            container.setGravity(Gravity.CENTER_HORIZONTAL);

            // The title takes its Text color (black by default). The subtitle only gets its text,
            // so its color comes from the layout.
            if (this.title != null || this.subtitle != null) {
                FrameLayout titleFrame = (FrameLayout) LayoutInflater.from(context)
                        .inflate(
                                R.layout.attachment_title_frame,
                                container,
                                false);

                if (this.title != null) {
                    LarkTextView title = (LarkTextView) titleFrame.findViewById(R.id.title);
                    title.setTextColor(this.title.textColor.get(context));
                    title.setText(this.title.text);
                }

                if (this.subtitle != null) {
                    LarkTextView subtitle = (LarkTextView) titleFrame.findViewById(R.id.text);
                    subtitle.setText(this.subtitle.text);
                }

                container.addView(titleFrame);
            }

            View chart = getChart(context);
            // The size comes from the getWidth and getHeight hooks, which is how each chart type
            // sets its own size.
            chart.setLayoutParams(new ViewGroup.LayoutParams(getWidth(context), getHeight(context)));
            container.addView(chart);
            return container;
        }
    }

    //------------------------//
    // Bar Charts
    //------------------------//

    public static abstract class BarChart extends Chart {
        /**
         * Bars shared by the vertical and horizontal bar charts, exposed through getBars.
         */
        @JsonProperty("bars")
        private List<Bar> bars;

        public List<Bar> getBars() {
            return bars;
        }
    }

    // Vertical bars with an optional horizontal reference line, drawn by VerticalBarChartView at
    // the fixed chart_height.
    public static class VerticalBarChart extends BarChart {
        @JsonProperty("line")
        private BarChartLine line;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder(AccessibilityUtils.describeChart(this));

            if (this.line != null) {
                // Two decimals in the default locale, e.g. "Goal line is at 7.50.".
                accessibilityLabel.append(
                        String.format(
                                Locale.getDefault(), "%s line is at %.2f.\n", this.line.getText(), this.line.getValue()));
            }

            for (Bar bar : this.getBars()) {
                // Only bars with both a value text and a title are described.
                if (existsAndNotEmpty(bar.text) && existsAndNotEmpty(bar.title)) {
                    accessibilityLabel.append(String.format("%s bar is at %s.\n", bar.title.text, bar.text.text));
                }
            }

            return accessibilityLabel.toString();
        }

        @Override
        public View getChart(Context context) {
            return new VerticalBarChartView(context, this);
        }

        @Override
        public int getHeight(Context context) {
            return context.getResources().getDimensionPixelSize(R.dimen.chart_height);
        }

        public BarChartLine getLine() {
            return this.line;
        }
    }

    // Horizontal bars drawn by HorizontalBarChartView. Each bar adds one chart_height_horizontal
    // to the height.
    public static class HorizontalBarChart extends BarChart {
        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder(AccessibilityUtils.describeChart(this));

            for (Bar bar : this.getBars()) {
                if (existsAndNotEmpty(bar.text) && existsAndNotEmpty(bar.title)) {
                    accessibilityLabel.append(String.format("%s bar is at %s.\n", bar.title.text, bar.text.text));
                }
            }

            return accessibilityLabel.toString();
        }

        @Override
        public View getChart(Context context) {
            return new HorizontalBarChartView(context, this);
        }

        @Override
        public int getHeight(Context context) {
            final int numberOfWedges = this.getBars().size();
            // Five bars give five times the per-bar height, and no bars give a height of 0.
            return context.getResources().getDimensionPixelSize(R.dimen.chart_height_horizontal) * numberOfWedges;
        }

        @Override
        public int getWidth(Context context) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    // Shows one bar filling a vertical tube, with an optional limit label and a dotted line at the
    // limit level.
    public static class LimitChart extends Chart {
        @JsonProperty("bar")
        private Bar bar;

        @JsonProperty("limit")
        private BarChartLine limit;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder(AccessibilityUtils.describeChart(this));

            if (existsAndNotEmpty(this.bar.text) && existsAndNotEmpty(this.bar.title)) {
                // The value text comes first and the title second, e.g. "72 mg level at Today.".
                accessibilityLabel.append(String.format("%s level at %s. \n", this.bar.text.text, this.bar.title.text));
            }

            if (this.limit != null && this.limit.getText() != null) {
                accessibilityLabel.append(this.limit.getText());
            }
            return accessibilityLabel.toString();
        }

        @Override
        public View getChart(Context context) {
            View chart = View.inflate(context, R.layout.limit_chart, null);

            LarkTextView title = (LarkTextView) chart.findViewById(R.id.bar_title);
            setText(title, this.bar.getText(), context);

            View lineView = chart.findViewById(R.id.line);

            Resources res = context.getResources();
            // The inner tube height is the tube height minus its wall thickness.
            float tubeHeight = res.getDimension(R.dimen.limit_chart_tube_height)
                    - res.getDimension(R.dimen.limit_chart_tube_thickness);

            // The bar's value is a fraction of the inner height: 0.35 of 200px gives 70px.
            lineView.getLayoutParams().height = Math.round(tubeHeight * this.bar.getValue());
            lineView.setBackgroundColor(this.bar.getColor().get(context));

            LarkTextView subtitle = (LarkTextView) chart.findViewById(R.id.bar_subtitle);
            setText(subtitle, this.bar.getTitle(), context);

            LinearLayout limitContainer = (LinearLayout) chart.findViewById(R.id.limit_container);
            if (this.limit != null) {
                LarkTextView limitLabel = (LarkTextView) chart.findViewById(R.id.limit_label);
                limitLabel.setText(this.limit.getText());
                limitLabel.setTextColor(this.limit.getColor().get(context));

                // Place limit label into correct position compared to the outer bar
                int scaledLeftMargin = Math.round(res.getDimension(R.dimen.limit_chart_tube_thickness));
                // The label is placed from the top: inner height × (1 - limit) minus half the
                // label's height, which centres it on the limit level. For 200px, a limit of 0.8
                // and a 40px label this gives 40 - 20 = 20.
                int scaledTopMargin = Math.round(tubeHeight * (1f - this.limit.getValue()) - res.getDimension(R.dimen.limit_chart_limit_layout_height)/2);
                ((ViewGroup.MarginLayoutParams) limitContainer.getLayoutParams())
                        .setMargins(scaledLeftMargin, scaledTopMargin, 0, 0);

                // Dotted line view
                ImageView dotted = (ImageView) chart.findViewById(R.id.dotted);
                // The dotted line is tinted with the limit's color, like the label.
                Drawable dottedLine = GeneralUtils.getTintedDrawable(context, R.drawable.dotted, this.limit.getColor().get(context));
                dotted.setImageDrawable(dottedLine);
            } else {
                limitContainer.setVisibility(View.GONE);
            }

            return chart;
        }
    }

    //------------------------//
    // Line Charts
    //------------------------//

    public static class CumulativeLineChart extends Chart {
        /**
         * Shows running totals for one or more curves over a window of indexes, with optional
         * highlight range, goal line and axis labels.
         */
        @JsonProperty("label1")
        private Text startLabel;

        @JsonProperty("label2")
        private Text endLabel;

        @JsonProperty("label3")
        private Text centerLabel;

        @JsonProperty("curves")
        private List<Curve> curves;

        @JsonProperty("interval")
        private int interval;

        @JsonProperty("startPlotIndex")
        private int startPlotIndex;

        @JsonProperty("startHighlightIndex")
        private int startHighlightIndex;

        @JsonProperty("endHighlightIndex")
        private int endHighlightIndex;

        @JsonProperty("goal")
        public DataLine goal;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder(AccessibilityUtils.describeChart(this));

            if (existsAndNotEmpty(this.startLabel)) {
                accessibilityLabel.append(String.format("Start Time: %s.\n", startLabel.text));
            }

            if (existsAndNotEmpty(this.endLabel)) {
                accessibilityLabel.append(String.format("End Time: %s.\n", endLabel.text));
            }

            for(Curve curve : this.curves) {
                // SOLID curves are described as the current total and all other styles as the
                // previous total.
                if (curve.getStyle() == LarkStyle.SOLID) {
                    accessibilityLabel.append(String.format("Current Total: %s.\n", curve.getText()));
                } else {
                    accessibilityLabel.append(String.format("Previous Total: %s.\n", curve.getText()));
                }
            }

            return accessibilityLabel.toString();
        }

        @Override
        public View getChart(Context context) {
            CumulativeLineChartView chart = new CumulativeLineChartView(context);
            if (this.centerLabel != null) {
                chart.setCenterLabel(this.centerLabel.getText());
            }
            // A missing or empty start label falls back to the localized "midnight", and the end
            // label falls back to "now".
            if (this.startLabel != null && !this.startLabel.getText().isEmpty())
                chart.setStartLabel(this.startLabel.getText());
            else
                chart.setStartLabel(context.getResources().getString(R.string.midnight));

            if (this.endLabel != null && !this.endLabel.getText().isEmpty())
                chart.setEndLabel(this.endLabel.getText());
            else
                chart.setEndLabel(context.getResources().getString(R.string.now));

            // The highlight indexes are passed to the view unchanged.
            chart.setStartHighlight(this.startHighlightIndex);
            chart.setEndHighlight(this.endHighlightIndex);

            if (this.goal != null) chart.setGoalLine(this.goal.getValue());

            List<CumulativeLineChartView.Curve> data = new ArrayList<>();
            int rightmostIndex = 0;
            for (Curve curve: this.curves) {
                List<Integer> values = curve.getData();
                rightmostIndex = Math.max(rightmostIndex, values.size() - 1);

                List<CumulativeLineChartView.Point> curveData = new ArrayList<>();
                int sumSoFar = 0;
                // The running sum starts at startPlotIndex, so earlier values are not counted.
                // With data [2,0,3,1] and startPlotIndex 1, the points are (1,0), (2,3), (3,4). A
                // startPlotIndex past the end leaves the curve empty.
                for (int i = this.startPlotIndex; i < values.size(); i++) {
                    sumSoFar += values.get(i);
                    curveData.add(new CumulativeLineChartView.Point(i, sumSoFar));
                }
                data.add(new CumulativeLineChartView.Curve(curveData, curve.getStyle(), curve.getText(), curve.getColor().get(context)));
            }
            chart.setData(data);
            chart.setStartWindow(this.startPlotIndex);
            // The window ends at the largest last index among all curves, so shorter curves stop
            // early.
            chart.setEndWindow(rightmostIndex);
            chart.setAxisColor(Color.BLACK);
            return chart;
        }

        @Override
        public int getHeight(Context context) {
            return context.getResources().getDimensionPixelSize(R.dimen.chart_height);
        }
    }

    // Base for time-series charts: a time window from windowStart and windowEnd, line and axis
    // colors, and optional reference lines.
    public static abstract class TimeSeriesChart extends Chart {
        @JsonProperty("windowStart")
        private long startTime;

        @JsonProperty("windowEnd")
        private long endTime;

        @JsonProperty("lineColor")
        private LarkColor lineColor = LarkColor.EMPTY;

        /**
         * Starts as the same EMPTY value lineColor starts with. Jackson sets the two colors
         * independently.
         */
        @JsonProperty("fixtureColor")
        private LarkColor fixtureColor = lineColor;

        @JsonProperty("lines")
        private List<DataLine> lines;


        @Override
        public int getHeight(Context context) {
            return context.getResources().getDimensionPixelSize(R.dimen.chart_height);
        }

        public long getEndTime() {
            return endTime;
        }

        public LarkColor getFixtureColor() {
            return fixtureColor;
        }

        public LarkColor getLineColor() {
            return this.lineColor;
        }

        public List<DataLine> getLines() {
            return lines;
        }


        public long getStartTime() {
            return startTime;
        }

        /**
         * The chart receives this very list, so sorting it by time afterwards still orders the
         * chart's points. invalidate requests a redraw with that order.
         */
        public TimeSeriesChartView getTimeSeriesLineOrPointChart(Context context, TimeSeriesChart source, List<Point> pointsData, boolean connectSegments) {
            List<TimeSeriesChartView.Point> points = new ArrayList<>();
            for (Point point : pointsData) {
                points.add(new TimeSeriesChartView.Point(point.getTime(), point.getValue(), point.getColor().get(context)));
            }

            TimeSeriesChartView chart = new TimeSeriesChartView(context);
            chart.connectLine = connectSegments;
            chart.points = points;
            Collections.sort(points, PointTimeComparator.INSTANCE);
            chart.invalidate();
            chart.setAxisColor(source.getFixtureColor().get(context));
            chart.setLineColor(source.getLineColor().get(context));
            chart.setXStartWindow(source.getStartTime());
            chart.setXEndWindow(source.getEndTime());
            if (source.getLines() != null) {
                chart.setLines(this.getViewLinesFromAttachmentLines(context, source.getLines()));
            }
            return chart;
        }

        /**
         * A line with zero or one data point becomes a flat line at its value. With two or more,
         * it runs between the first two points and the rest are ignored.
         */
        public List<TimeSeriesChartView.Line> getViewLinesFromAttachmentLines(Context context, List<DataLine> lines) {
            List<TimeSeriesChartView.Line> viewLines = new ArrayList<>();

            for (DataLine line : lines) {
                if (line.getData() == null || line.getData().size() <= 1) {
                    viewLines.add(new TimeSeriesChartView.Line(context, line.getValue(), line.getText(), line.getStyle(), line.getColor().get(context)));
                } else {
                    viewLines.add(new TimeSeriesChartView.Line(context, line.getData().get(0), line.getData().get(1), line.getText(), line.getStyle(), line.getColor().get(context)));
                }

            }
            return viewLines;
        }
    }

    // Time points joined by a line, via the shared builder with connectSegments true.
    public static class TimeSeriesLineChart extends TimeSeriesChart {
        @JsonProperty("data")
        private List<Point> data;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder("Graph Data:\n");

            DateFormat dateFormatter = new SimpleDateFormat("MMMM d", Locale.getDefault());
            for (int i = 0; i < this.data.size(); i++) {
                Point point = this.data.get(i);
                // Times are seconds. The cast to long comes before multiplying by 1000, so values
                // such as 1,700,000,000 do not overflow int. The date is shown as e.g. "January 2"
                // in the default time zone.
                Date point_date = new Date(((long) point.time) * 1000);
                String point_string = dateFormatter.format(point_date);
                accessibilityLabel.append(String.format( Locale.getDefault(), "Data point %d: %s at %s.\n", i + 1, point.value, point_string));
            }

            return accessibilityLabel.toString();
        }

        @Override
        public View getChart(Context context) {
            return getTimeSeriesLineOrPointChart(context, this, this.data, true);
        }

    }

    // The same points as the line chart, drawn unconnected.
    public static class TimeSeriesPointChart extends TimeSeriesChart {
        @JsonProperty("data")
        private List<Point> data;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            StringBuilder accessibilityLabel = new StringBuilder("Graph Data:\n");

            DateFormat dateFormatter = new SimpleDateFormat("MMMM d", Locale.getDefault());
            for (int i = 0; i < this.data.size(); i++) {
                Point point = this.data.get(i);
                Date point_date = new Date(((long) point.time) * 1000);
                String point_string = dateFormatter.format(point_date);
                accessibilityLabel.append(String.format( Locale.getDefault(), "Data point %d: %s at %s.\n", i + 1, point.value, point_string));
            }

            return accessibilityLabel.toString();
        }

        @Override
        public View getChart(Context context) {
            return getTimeSeriesLineOrPointChart(context, this, this.data, false);
        }
    }

    // Points with two values each, passed through setData. Unlike the shared builder, nothing here
    // sorts them.
    public static class TimeSeriesPointPairChart extends TimeSeriesChart {
        @JsonProperty("data")
        private List<PointPair> data;

        @Override
        public String fallbackAccessibilityLabelFromAttachment() {
            DateFormat dateFormatter = new SimpleDateFormat("MMMM d", Locale.getDefault());
            StringBuilder accessibilityLabel = new StringBuilder("Graph Data:\n");
            for (int i = 0; i < this.data.size(); i++) {
                PointPair point = this.data.get(i);
                Date point_date = new Date(((long) point.getTime()) * 1000);
                String point_string = dateFormatter.format(point_date);
                accessibilityLabel.append(String.format(Locale.getDefault(), "Data point %d: first value %s, second value %s at %s.\n", i + 1, point.getValue(), point.getSecondValue(), point_string));
            }
            return accessibilityLabel.toString();
        }

        @Override
        public View getChart(Context context) {
            List<TimeSeriesChartView.PointPair> points = new ArrayList<>();
            for (PointPair point : this.data) {
                points.add(new TimeSeriesChartView.PointPair(point.getTime(), point.getValue(), point.getSecondValue(), point.getColor().get(context)));
            }

            TimeSeriesChartView chart = new TimeSeriesChartView(context);
            chart.setData(points);
            chart.setAxisColor(this.getFixtureColor().get(context));
            chart.setLineColor(this.getLineColor().get(context));
            chart.setXStartWindow(this.getStartTime());
            chart.setXEndWindow(this.getEndTime());
            if (this.getLines() != null) {
                chart.setLines(this.getViewLinesFromAttachmentLines(context, this.getLines()));
            }
            return chart;
        }
    }

    // The fallback subtype for type names not listed above. It draws an empty View and has the
    // generic label.
    public static class Unknown extends Attachment {
        @Override
        public View getViewInConversation(Context context, int screenWidth) {
            return new View(context);
        }
    }

    //------------------------//
    // Chart data
    //------------------------//

    public static class PointPair extends Point {
        /**
         * The second value comes from JSON "d1" and is an int, while the first value is a double.
         */
        @JsonProperty("d1")
        private int secondValue;

        public int getSecondValue() {
            return secondValue;
        }
    }

    // A time in seconds ("t"), a value ("d") and a color that defaults to green.
    public static class Point {
        @JsonProperty("color")
        private LarkColor color = LarkColor.fromText("green");

        @JsonProperty("t")
        private int time;

        @JsonProperty("d")
        private double value;

        public Point() {}

        public Point(int time, double value) {
            this.time = time;
            this.value = value;
        }

        public LarkColor getColor() {
            return color;
        }

        public int getTime() {
            return time;
        }

        public double getValue() {
            return value;
        }
    }

    // A reference line: a constant value "d", or a "data" list whose first two points define a
    // sloped line.
    public static class DataLine extends Line {
        @JsonProperty("data")
        private List<Point> data;

        @JsonProperty("d")
        private int value;

        public List<Point> getData() {
            return data;
        }

        public int getValue() {
            return value;
        }
    }

    // Per-step integer values, which CumulativeLineChart sums into running totals.
    public static class Curve extends Line {
        @JsonProperty("data")
        private List<Integer> data;

        public List<Integer> getData() {
            return data;
        }
    }

    // The JSON "height" is a fraction of the chart, used for the vertical bar chart's line and the
    // limit chart's limit.
    public static class BarChartLine extends Line {
        @JsonProperty("height")
        private float value;

        public float getValue() {
            return value;
        }
    }

    // The style, color and label shared by every line type above.
    public static class Line {
        @JsonProperty("color")
        private LarkColor color;

        @JsonProperty("style")
        private LarkStyle style;

        @JsonProperty("text")
        private String text;

        public LarkColor getColor() {
            return color;
        }

        public LarkStyle getStyle() {
            return style;
        }

        public String getText() {
            return text;
        }
    }

    // JSON "subtitle" fills the title field and "height" fills value, a fraction used for bar
    // length, segment share or marker position. The color defaults to EMPTY.
    public static class Bar {
        @JsonProperty("text")
        private Text text;

        @JsonProperty("subtitle")
        private Text title;

        @JsonProperty("height")
        private float value;

        @JsonProperty("color")
        private LarkColor color = LarkColor.EMPTY;

        public LarkColor getColor() {
            return color;
        }

        public Text getText() {
            return text;
        }

        public Text getTitle() {
            return title;
        }

        public float getValue() {
            return value;
        }

        public void setColor(LarkColor color) {
            this.color = color;
        }

        public void setHeight(float value) {
            this.value = value;
        }

        public void setText(Text text) {
            this.text = text;
        }
    }

    // A string with a color; JSON "textColor" defaults to black.
    public static class Text implements Serializable {
        @JsonProperty("text")
        private String text;

        @JsonProperty("textColor")
        private LarkColor textColor = LarkColor.fromText("black");

        /**
         * Null arguments keep the defaults: a null string and black text.
         */
        public static Text create(String textValue, LarkColor textColor) {
            Text text = new Text();
            if (textValue != null) {
                text.setText(textValue);
            }
            if (textColor != null) {
                text.setColor(textColor);
            }
            return text;
        }

        public LarkColor getColor() {
            return textColor;
        }

        public String getText() {
            return text;
        }

        public void setColor(LarkColor textColor) {
            this.textColor = textColor;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    // image holds either a URL or a LarkImage name; getUrl tells them apart.
    public static class ImageElement implements Serializable {
        @JsonProperty("image")
        private String image;

        @JsonProperty("tintColor")
        private LarkColor tintColor;

        @JsonProperty("backgroundColor")
        private LarkColor backgroundColor = LarkColor.TRANSPARENT;

        @JsonProperty("scaleFactor")
        private double scaleFactor = 1.0;

        public LarkColor getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * Resolves the name through LarkImage.fromText on every call.
         */
        public LarkImage getImage() {
            return LarkImage.fromText(image);
        }

        public String getImageString() {
            return image;
        }

        public double getScaleFactor() {
            return scaleFactor;
        }

        public LarkColor getTintColor() {
            return tintColor;
        }

        // Remote images are referenced by their URL
        public String getUrl() {
            // Any string containing "http" anywhere counts as remote. A null image string throws
            // here.
            if (image.indexOf("http") >= 0) {
                return image;
            }
            return null;
        }

        /**
         * The setters return this so calls can be chained.
         */
        public ImageElement setBackgroundColor(LarkColor backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public ImageElement setImageSource(String image) {
            this.image = image;
            return this;
        }

        public ImageElement setScaleFactor(double scaleFactor) {
            this.scaleFactor = scaleFactor;
            return this;
        }

        public ImageElement setTintColor(LarkColor tintColor) {
            this.tintColor = tintColor;
            return this;
        }
    }
}
