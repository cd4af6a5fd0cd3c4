/*
 * Builds one expandable form row. It inflates form_row_view, fills the icon, title and hidden
 * expansion text, and wires the arrow and title so that a click runs toggleExpansion, which keeps
 * the open or closed state in the arrow's tag string. Each input becomes a child of the input
 * container in list order: a tappable checkbox icon for a ToggleInput and an empty View for any
 * other type. Checkbox state is not held by the view; it is read through valueGetter and written
 * through valueSetter under the input's key.
 */
package com.fenmero.meadowlark2.view.form

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.larkBasics.LarkImageView
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.Attachment
import com.fenmero.meadowlark2.model.Input
import com.fenmero.meadowlark2.model.LarkImage
import com.fenmero.meadowlark2.model.forms.ExpandableItem
import com.fenmero.meadowlark2.utility.FormUtils
import java.util.Locale
import kotlin.math.roundToInt

class ExpandableItemView(
    context: Context,
    formRow: ExpandableItem,
    valueGetter: (String) -> Any?,
    valueSetter: (String, Any?) -> Unit
) : FrameLayout(context) {

    init {
        inflate(context, R.layout.form_row_view, this)

        findViewById<LarkImageView>(R.id.image)!!.apply {
            // With no image, LarkImage.fromText receives null.
            setImageDrawable(LarkImage.fromText(formRow.image?.image).get(context))
            contentDescription = formRow.title?.text
        }

        val titleView = findViewById<LarkTextView>(R.id.title)!!
        FormUtils.bindFormText(titleView, null, formRow.title, context)

        val expansionView = findViewById<LarkTextView>(R.id.expansion)!!
        FormUtils.bindFormText(expansionView, null, formRow.expansion?.subtitle, context)

        val arrowView = findViewById<LarkImageView>(R.id.drop_down_arrow)!!
        arrowView.apply {
            setImageDrawable(LarkImage.fromText("dropDown").get(context))
            // The closed tag matches the GONE visibility set below, and toggleExpansion reads this
            // tag to pick the rotation direction.
            tag = "closed"
        }

        arrowView.setOnClickListener { toggleExpansion(this, arrowView, expansionView) }
        titleView.setOnClickListener { toggleExpansion(this, arrowView, expansionView) }
        expansionView.visibility = View.GONE

        formRow.input?.let { input ->
            input.map { inputType ->
                when(inputType) {
                    is Input.ToggleInput -> {
                        LarkImageView(context, null).apply {
                            val tagKey = inputType.getKey()
                            // The tag holds the key so the click handler can look up the current
                            // value.
                            tag = tagKey
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )

                            val padding = resources.getDimension(R.dimen.icon_padding).roundToInt()
                            // make the view the right height and width and add padding to the icon
                            layoutParams.width = (padding * 2) + (resources.getDimension(R.dimen.icon_size).roundToInt())
                            layoutParams.height = resources.getDimension(R.dimen.icon_size).roundToInt()
                            setPadding(padding,0,padding,0)
                            scaleType = ImageView.ScaleType.FIT_XY

                            // Resolves the theme's borderless selectable background so that a tap
                            // gives visual feedback.
                            val outValue = TypedValue()
                            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless,
                                    outValue,true)
                            setBackgroundResource(outValue.resourceId)

                            // The key must be non-null, and the stored value must be a Boolean or
                            // the cast throws.
                            val initialValue = valueGetter(inputType.getKey()!!) as Boolean
                            val title = formRow.title?.text

                            contentDescription = String.format(Locale.getDefault(),"%s: %s", title, initialValue.toString())
                            Attachment.loadImageElement(
                                if (initialValue) LarkImage.checkmarkFill() else LarkImage.uncheckedCheckmark(),
                                this,
                                null,
                                this@ExpandableItemView.context
                            )

                            // enabled must be non-null. When it is false, the checkbox only shows
                            // the initial value and cannot be tapped.
                            if (inputType.enabled!!){
                                setOnClickListener {
                                    val tag = this.tag as String
                                    // The current value is read on every click instead of cached,
                                    // so the icon flips from whatever the value source holds at
                                    // that moment.
                                    val toggleValue = !(valueGetter(tag) as Boolean)
                                    Attachment.loadImageElement(
                                        if (toggleValue) LarkImage.checkmarkFill() else LarkImage.uncheckedCheckmark(),
                                        this,
                                        null,
                                        this@ExpandableItemView.context
                                    )
                                    valueSetter(tag, toggleValue)
                                }
                            }
                        }
                    }
                    else -> {
                        View(context)
                    }

                }
            }.onEach {
                // The input container receives the views in the same order as the input list.
                findViewById<LinearLayout>(R.id.input)!!.addView(it)
            }

        }

    }

    /**
     * Static toggle helper that both click listeners call with the same arrow and body views.
     */
    companion object {
        @JvmStatic
        fun toggleExpansion(expandable: ExpandableItemView, arrow: LarkImageView, body: LarkTextView) {

            // All three checks read the tag before it is reassigned on the last line. Moving that
            // assignment up would invert the direction and the visibility.
            val animation = AnimationUtils.loadAnimation(
                expandable.context,
                if (arrow.tag == "open") R.anim.rotate_counter_clockwise else R.anim.rotate_clockwise
            )
            // fillAfter keeps the arrow at its rotated end pose instead of snapping back when the
            // animation finishes.
            animation.fillAfter = true
            arrow.startAnimation(animation)
            body.visibility = if (arrow.tag == "open") View.GONE else View.VISIBLE
            arrow.tag = if (arrow.tag == "open") "closed" else "open"
        }
    }
}
