/*
 * Builds a scrollable form. Each section of the component becomes a FormSectionView inside the
 * wrapper, followed by a single FormFooterView. All of these views share the caller's valueGetter
 * and valueSetter for reading and storing field values.
 */
package com.fenmero.meadowlark2.view.form

import android.animation.LayoutTransition
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.model.forms.FormTableComponent

class FormView(
    context: Context,
    component: FormTableComponent?,
    valueGetter: (key: String?) -> Any?,
    valueSetter: (key: String, value: Any?) -> Unit
) :
    ScrollView(context) {
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.form_view, this@FormView, true)

        val wrapper = findViewById<LinearLayout>(R.id.wrapper)
        // Animates size changes inside the wrapper, such as a section growing. This takes effect
        // only if the inflated layout gives the wrapper a LayoutTransition.
        wrapper?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)

        component?.sections?.forEach { section ->
            wrapper?.addView(FormSectionView(context, section, valueGetter, valueSetter))
        }
        wrapper?.addView(FormFooterView(context, component?.footer))
    }
}
