/*
 * Shows one form option as a tappable card with an optional icon, supertitle, title and a
 * description that can fold down to three lines, and tracks whether the card is picked. The
 * constructor fills the views from the card model, then applies the starting choice through
 * setSelected, which redraws the border and checkmark. After measuring, onLayout decides whether
 * the description is long enough to need the expand button. Leaving the selected state can open a
 * confirmation dialog, and cancelling it clicks the card again so its container can restore the
 * choice. Child lookups go through an id cache shared by all these steps.
 */
package com.fenmero.meadowlark2.view.form

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.activity.FormActivity
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.Attachment
import com.fenmero.meadowlark2.model.LarkColor
import com.fenmero.meadowlark2.model.command.Command
import com.fenmero.meadowlark2.model.forms.SelectableCard
import com.fenmero.meadowlark2.utility.GeneralUtils
import java.util.HashMap
import unnamed.DialogButtonListener

/**
 * cardSelected holds the current choice, and multiselection only decides whether the checkmark is
 * shown.
 */
class SelectableCardView(
    context: Context,
    val card: SelectableCard,
    var cardSelected: Boolean,
    val valueGetter: (String) -> Any?,
    val valueSetter: (String, Any?) -> Unit,
    val multiselection: Boolean
) : ConstraintLayout(context), Command.CommandPresenter {
    /**
     * The context must be an Activity, or this cast throws ClassCastException.
     */
    override fun getActivity(): Activity {
        return context as Activity
    }

    /**
     * Returns a new empty map on each call, whatever keys are asked for.
     */
    override fun getValues(keys: List<String>?): MutableMap<String,Any?> {
        return mutableMapOf<String,Any?>()
    }

    override fun isSelected(): Boolean {
        return cardSelected
    }

    val viewCache = HashMap<Int, View?>()

    val extraPadding = 10
    val maxLines: Int = 3
    /**
     * Stays zero until init computes it; onLayout and the collapse branch both use it as the
     * folded height.
     */
    var collapsedHeight: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.selectable_card_view, this, true)

        isClickable = true
        // Elevation exists only from Lollipop on, so older versions get no shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            elevation = resources.getDimension(R.dimen.elevation_low)
        }
        card.icon?.let {
            (findViewById<View>(R.id.card_icon) as ImageView).apply {
                // A URL wins over a bundled image, and the icon view is made visible even when
                // neither is set.
                if (it.url != null) {
                    Glide.with(this@SelectableCardView).load(it.url).into(this)
                } else if (it.image != null) {
                    Glide.with(this@SelectableCardView).load(it.image.get(context)).into(this)
                }
                visibility = View.VISIBLE
            }
        }

        // A missing supertitle text hides its view; a present title keeps the visibility it was
        // inflated with.
        if (card.supertitle?.text != null) {
            (getCachedView(R.id.card_supertitle) as LarkTextView).text = card.supertitle.text
            (getCachedView(R.id.card_supertitle) as LarkTextView).visibility = VISIBLE
        } else {
            (getCachedView(R.id.card_supertitle) as LarkTextView).visibility = GONE
        }
        if (card.title?.text != null) {
            (getCachedView(R.id.card_title) as LarkTextView).text = card.title.text
        } else {
            (getCachedView(R.id.card_title) as LarkTextView).visibility = GONE
        }
        (getCachedView(R.id.card_description) as LarkTextView).text = card.description?.text
        if (card.description?.expandTitle != null) {
            Attachment.setText(getCachedView(R.id.card_details_button) as LarkTextView, card.description.expandTitle, context)
            (getCachedView(R.id.card_details_button) as LarkTextView).setOnClickListener {
                // The button's label tells the state: while it shows expandTitle the text is
                // folded, so this branch grows the description to full height with bottom padding
                // and switches to collapseTitle; otherwise it clamps back to collapsedHeight with
                // no padding.
                if ((getCachedView(R.id.card_details_button) as LarkTextView).text == card.description.expandTitle?.text) {
                    (getCachedView(R.id.card_description) as LarkTextView).setPadding(
                        0, 0, 0, resources.getDimensionPixelOffset(R.dimen.card_bottom_padding)
                    )
                    (getCachedView(R.id.card_description) as LarkTextView).layoutParams.height =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    (getCachedView(R.id.card_details_button) as LarkTextView).text = card.description.collapseTitle?.text
                } else {
                    (getCachedView(R.id.card_description) as LarkTextView).layoutParams.height =
                        collapsedHeight
                    (getCachedView(R.id.card_description) as LarkTextView).setPadding(0, 0, 0, 0)
                    (getCachedView(R.id.card_details_button) as LarkTextView).text = card.description.expandTitle?.text
                }
            }
        }

        // For example, a line height of 40 px gives 3 * 40 + 10 = 130 px.
        collapsedHeight =
            maxLines * (getCachedView(R.id.card_description) as LarkTextView).lineHeight + extraPadding
        (findViewById<View>(R.id.card_selected_checkmark) as ImageView).visibility = if (!multiselection) GONE else VISIBLE
        // This goes through setSelected below, and because cardSelected already equals the
        // argument, no confirmation dialog opens during construction.
        isSelected = cardSelected
    }

    override fun getView(): ViewGroup {
        return this
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)



        // Runs after every layout, but the visibility check limits the showing of the button and
        // the clamp to the first time the text overflows, so a later expansion is not undone.
        if (collapsedHeight < (getCachedView(R.id.card_description) as LarkTextView).measuredHeight) {
            if ((getCachedView(R.id.card_details_button) as LarkTextView).visibility != View.VISIBLE) {
                (getCachedView(R.id.card_details_button) as LarkTextView).visibility = View.VISIBLE
                (getCachedView(R.id.card_description) as LarkTextView).layoutParams.height = collapsedHeight
            }
        }
    }
    override fun setSelected(selected: Boolean) {
        // Keeping the old state lets the dialog appear only on a real change from selected to
        // deselected.
        val wasSelected = this.cardSelected
        this.cardSelected = selected
        setBackgroundResource(
            if (this.cardSelected) R.drawable.rounded_more_white_green_border else R.drawable.rounded_more_white
        )
        (findViewById<View>(R.id.card_selected_checkmark) as ImageView).setImageDrawable(
            if (cardSelected) {
                GeneralUtils.getTintedDrawable(context, R.drawable.ic_check_fill, LarkColor.fromText("green").get(context))
            } else {
                ContextCompat.getDrawable(context, R.drawable.ic_plus_fill)
            }
        )

        if (wasSelected && !this.cardSelected && card.onDeselectConfirmation != null) {
            var negativeButtonColor: LarkColor?  =  null
            var positiveButtonColor: LarkColor?  =  null
            var neutralButtonColor: LarkColor?  =  null
            AlertDialog.Builder(context)
                .setTitle(card.onDeselectConfirmation.title?.text)
                .setMessage(card.onDeselectConfirmation.subtitle?.text)
                .apply {
                    // Each action of each button adds a dialog button: dismiss becomes the
                    // negative button, confirm becomes the positive one, and any other type
                    // becomes a neutral one. A later button of the same kind replaces the earlier
                    // one on the builder.
                    card.onDeselectConfirmation.buttons?.forEach { button ->
                        button.actions?.forEach {
                            when (it.type) {
                                "dismiss" -> {
                                    setNegativeButton(button.title?.text, DialogButtonListener.cancelListener)
                                    negativeButtonColor = button.title?.color
                                }
                                "confirm" -> {
                                    setPositiveButton(button.title?.text, DialogButtonListener.dismissListener)
                                    positiveButtonColor = button.title?.color
                                }
                                else -> {
                                    setNeutralButton(button.title?.text) { _, _ ->
                                        button.actions?.forEach {
                                            // The neutral button runs all of that button's
                                            // actions, so the context must be a FormActivity.
                                            it.run(this@SelectableCardView.context as FormActivity)
                                        }
                                    }
                                    neutralButtonColor = button.title?.color
                                }
                            }
                        }
                    }
                }
                .setOnCancelListener {
                    // A click selects the card again through its list, which stores the value.
                    performClick()
                }
                .show().apply {
                    // Colors are set only after show(), because getButton has no buttons to return
                    // until the dialog is created.
                    negativeButtonColor?.run {
                        this@apply.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(get(this@SelectableCardView.context))
                    }
                    positiveButtonColor?.run {
                        this@apply.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(get(this@SelectableCardView.context))
                    }
                    neutralButtonColor?.run {
                        this@apply.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(get(this@SelectableCardView.context))
                    }
                }
        }
    }
    /**
     * Looks up a child view by id and caches the result.
     */
    private fun getCachedView(id: Int): View? {
        // A null lookup is stored but treated as a miss, so the search repeats next time.
        var cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        } else {
            val view = findViewById<View>(id)
            viewCache[id] = view
            return view
        }
    }
}
