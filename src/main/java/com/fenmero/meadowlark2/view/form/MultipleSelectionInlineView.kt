/*
 * Shows a vertical list of selectable cards for a multiple-choice row and stores the answer as a
 * list of the selected option values. Each card starts selected when its value is in the list
 * currently stored under the row's key. Every click rebuilds that list from the cards'
 * cardSelected flags and writes it back through valueSetter.
 */
package com.fenmero.meadowlark2.view.form

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.model.forms.MultipleSelectionInline
import com.fenmero.meadowlark2.model.forms.SelectableCard

class MultipleSelectionInlineView(context: Context, val multipleSelection: MultipleSelectionInline, val valueGetter: (key: String) -> Any?, val valueSetter: (key: String, value: Any?) -> Unit) : LinearLayout(context), View.OnClickListener {
    init {
        orientation = LinearLayout.VERTICAL

        multipleSelection.options?.forEach { row ->
            val cardView = SelectableCardView(context, row as SelectableCard, valueGetter(multipleSelection.key)?.let {
                row.value != null && it is List<*> && row.value in it
            } ?: false, valueGetter = valueGetter, valueSetter = valueSetter, multiselection = true)
            cardView.setOnClickListener(this@MultipleSelectionInlineView)
            val params = LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.bottomMargin = resources.getDimensionPixelSize(R.dimen.row_spacing)
            addView(cardView, params)
        }
    }

    val value: Any
        get() {
            // Relies on child i matching options[i], which holds because init adds one card per
            // option, in order. For example, with options a, b and c, and cards 0 and 2 selected,
            // the result is [a, c].
            return mutableListOf<String?>().apply {
                for (i: Int in 0 until childCount) {
                    val child = getChildAt(i) as SelectableCardView
                    if (child.cardSelected)
                        add((multipleSelection.options?.get(i) as SelectableCard).value)
                }
            }
        }

    override fun onClick(v: View?) {
        v?.let { it.setSelected(!it.isSelected) }

        // Nothing is stored when the row has no key.
        multipleSelection.key?.let { valueSetter(it, value) }
    }
}
