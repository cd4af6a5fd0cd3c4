/*
 * Builds a horizontal row of footer controls from a FormFooter description. A component of type
 * button becomes an equal-width Button wired to that component's actions. Any other type becomes a
 * plain View. A null footer or a null component list leaves the row empty.
 */
package com.fenmero.meadowlark2.view.form

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.activity.FormActivity
import com.fenmero.meadowlark2.model.LarkColor
import com.fenmero.meadowlark2.model.forms.FormTableComponent

class FormFooterView(context: Context, footer: FormTableComponent.FormFooter?) :
    LinearLayout(
        context
    ) {

    init {
        LayoutInflater.from(context).inflate(R.layout.form_footer_view, this, false)

        footer?.components?.map { component ->
            when (component.type) {
                "button" -> {
                    Button(context).apply {
                        // Zero width with weight 1 splits the row evenly, so three buttons each
                        // take a third of the width.
                        layoutParams = LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1.0f
                        }
                        text = component.title?.text
                        // Falls back to white when the title or its color is missing.
                        setTextColor(component.title?.color?.get(context) ?: Color.WHITE)
                        // The click handler casts context to FormActivity, so this view must be
                        // created with a FormActivity as its context or the click will throw.
                        setOnClickListener {
                            // Run the actions in order until one of them returns false
                            component.actions?.forEach { command ->
                                if (!command.run(context as FormActivity)) return@setOnClickListener
                            }
                        }
                        component.backgroundColor?.let { background ->
                            setBackgroundColor(LarkColor.fromText(background).get(context))
                        }
                    }
                }
                else -> {
                    // Unknown types still add an empty View, so the row keeps one child per
                    // component.
                    View(context)
                }
            }
        }?.forEach { addView(it) }
    }
}
