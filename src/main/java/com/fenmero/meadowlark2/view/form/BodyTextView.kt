/*
 * Form row that inflates the body-text layout into itself, fills its parent in both directions and
 * shows the BodyText's body string, which leaves the label empty when body is null.
 */
package com.fenmero.meadowlark2.view.form

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenmero.meadowlark2.R
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.forms.BodyText

class BodyTextView(
    context: Context,
    val bodyText: BodyText,
    val valueGetter: (String) -> Any?,
    val valueSetter: (String, Any) -> Unit
) : ConstraintLayout(context) {
    init {
        inflate(context, R.layout.body_text_view, this)
        layoutParams = ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        findViewById<LarkTextView>(R.id.body_text)!!.text = bodyText.body?.text
    }
}
