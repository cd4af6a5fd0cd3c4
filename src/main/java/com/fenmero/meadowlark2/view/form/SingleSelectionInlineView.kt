/*
 * Lays out the options of a single-choice form field as a vertical stack of cards, and after a
 * click leaves at most one of them picked. Clicking a card selects it, clears the others and
 * writes the picked value under the field key through valueSetter.
 */
package com.fenmero.meadowlark2.view.form

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.model.forms.SelectableCard
import com.fenmero.meadowlark2.model.forms.SingleSelectionInline

class SingleSelectionInlineView(
    context: Context,
    val singleSelection: SingleSelectionInline,
    val valueGetter: (String?) -> Any?,
    val valueSetter: (String, Any?) -> Unit
) : LinearLayout(context), View.OnClickListener {

    init {
        orientation = VERTICAL
        dividerPadding = resources.getDimensionPixelSize(R.dimen.row_spacing)

        singleSelection.options?.forEach {
            val currentValue = valueGetter(singleSelection.key)
            // Every option must be a SelectableCard, or this cast throws.
            val card = it as SelectableCard
            // A card starts selected only when the stored value is a String equal to the card's
            // non-null value.
            val cast = card.value != null && currentValue is String && currentValue == card.value
            val view = SelectableCardView(context, card, cast, valueGetter, valueSetter,false)
            view.setOnClickListener(this)
            addView(view, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = resources.getDimensionPixelSize(R.dimen.row_spacing)
            })
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            // A click never toggles a card off; an already selected card just stays selected.
            if (!v.isSelected) {
                v.isSelected = true
            }
        }

        // Deselecting another card can open its confirmation dialog, and cancelling that dialog
        // clicks the card, which runs this method again for it.
        for (i in 0 until childCount) {
            if (getChildAt(i) != v) {
                if (getChildAt(i).isSelected) {
                    getChildAt(i).isSelected = false
                }
            }
        }
        singleSelection.key?.run {
            // With no card selected, an empty string is stored instead of null.
            valueSetter.invoke(this, getValue() ?: "")
        }
    }

    fun getValue(): Any? {
        for (i in 0 until childCount) {
            if ((getChildAt(i) as SelectableCardView).isSelected) {
                // Child index i matches option i because init adds one child per option, in order.
                return (singleSelection.options?.get(i) as SelectableCard).value
            }
        }
        return null
    }
}
