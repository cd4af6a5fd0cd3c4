/*
 * Builds one form section as a vertical list. The header supplies the title, subtitle and an
 * optional trailing icon. Below it comes one view per row, with the view class chosen by the row's
 * type string. Every row view receives the same valueGetter and valueSetter, so all rows read and
 * write the shared form values through the caller's callbacks. After each row, a spacer of
 * row_spacing height is appended to the rows container.
 */
package com.fenmero.meadowlark2.view.form

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.LarkColor
import com.fenmero.meadowlark2.model.forms.BodyText
import com.fenmero.meadowlark2.model.forms.ExpandableItem
import com.fenmero.meadowlark2.model.forms.FormSection
import com.fenmero.meadowlark2.model.forms.MultipleSelectionInline
import com.fenmero.meadowlark2.model.forms.SingleSelectionInline

class FormSectionView(
    context: Context,
    formSection: FormSection,
    valueGetter: (key: String?) -> Any?,
    valueSetter: (key: String, value: Any?) -> Unit
) :
    LinearLayout(context) {
    init {
        val inflater = LayoutInflater.from(context)
        // Inflates with attach set to true so the lookups below can find title, subtitle,
        // trailing_icon and rows inside this view. Each lookup uses !! and throws if the layout
        // lacks that id.
        inflater.inflate(R.layout.form_section_view, this@FormSectionView, true)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.background_light))

        if (formSection.header?.title != null) {
            findViewById<LarkTextView>(R.id.title)!!.apply {
                // The header type is looked up as a dimen resource name. A matching name sets the
                // title size in pixels from that dimen, while an unknown name gives id 0 and
                // leaves the size unchanged.
                val sizeStr = formSection.header?.type
                val title = formSection.header?.title
                text = title?.text ?: "ERROR"

                if (sizeStr != null) {
                    val id = context.resources.getIdentifier(
                        sizeStr,
                        "dimen",
                        context.packageName
                    )
                    if (id > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(id))
                }

                if (title != null) {
                    // The color is overridden only when textColor is set; otherwise the layout's
                    // color stays.
                    title?.textColor?.let { setTextColor(LarkColor.fromText(it).get(context)) }
                }
            }
        } else {
            findViewById<LarkTextView>(R.id.title)!!.apply {
                visibility = View.GONE
            }
        }

        formSection.header?.subtitle?.let {
            findViewById<LarkTextView>(R.id.subtitle)!!.apply {
                text = it.text ?: "ERROR"
                it.textColor?.let { setTextColor(LarkColor.fromText(it).get(context)) }
            }
        } ?: findViewById<LarkTextView>(R.id.subtitle)!!.apply {
            visibility = View.GONE
        }

        formSection.header?.let {
            it.trailingIcon?.let { img ->
                val imgView = findViewById<ImageView>(R.id.trailing_icon)!!
                // A url takes precedence over a local image. When both are null, the icon view is
                // still made visible but nothing is loaded into it.
                if (img?.url != null) {
                    Glide.with(this)
                        .load(img.url)
                        .into(imgView)
                } else if (img.image != null) {
                    Glide.with(this)
                        .load(img.image.get(context))
                        .into(imgView)
                }
                imgView.visibility = View.VISIBLE
            }
        }

        // The type string selects the view class, and the row is cast to the matching model. An
        // unknown type yields an empty ConstraintLayout, so that row still takes a slot followed
        // by spacing.
        formSection.rows?.forEach { row ->
            val rowView = when (row.type) {
                "multipleSelectionInline" -> {
                    MultipleSelectionInlineView(context, row as MultipleSelectionInline, valueGetter, valueSetter)
                }
                "expandable" -> {
                    ExpandableItemView(context, row as ExpandableItem, valueGetter, valueSetter)
                }
                "bodyText" -> {
                    BodyTextView(context, row as BodyText, valueGetter, valueSetter)
                }
                "singleSelectionInline" -> {
                    SingleSelectionInlineView(context, row as SingleSelectionInline, valueGetter, valueSetter)
                }
                else -> {
                    ConstraintLayout(context)
                }
            }

            findViewById<LinearLayout>(R.id.rows)!!.addView(rowView)
            // A spacer follows every row, including the last, so n rows add n spacers.
            val rowSpaceView = View(context)
            val heightPixels = resources.getDimensionPixelSize(R.dimen.row_spacing)
            rowSpaceView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                heightPixels
            )
            findViewById<LinearLayout>(R.id.rows)!!.addView(rowSpaceView)
        }
    }
}
