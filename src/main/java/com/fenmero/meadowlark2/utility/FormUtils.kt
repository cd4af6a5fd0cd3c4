/*
 * Shared form helpers. bindFormText copies a FormText's string and optional colour onto a
 * LarkTextView, and ResponseErrorConsumer is an Rx consumer that logs the item it receives as a
 * Throwable and then clears a shared reference.
 */
package com.fenmero.meadowlark2.utility

import android.content.Context
import com.fenmero.meadowlark2.larkBasics.LarkTextView
import com.fenmero.meadowlark2.model.LarkColor
import com.fenmero.meadowlark2.model.forms.FormTableComponent
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import timber.log.Timber

object FormUtils {

    @JvmStatic
    fun bindFormText(textView: LarkTextView, label: String?, text: FormTableComponent.FormText?, context: Context) {

        // A null FormText shows the literal ERROR text, and the colour is left as it was when
        // textColor is null.
        textView.text = text?.text ?: "ERROR"
        text?.textColor?.let {
            textView.setTextColor(LarkColor.fromText(it).get(context))
        }

    }

    class ResponseErrorConsumer<T>(private val responseRef: Ref.ObjectRef<Any?>) : Consumer<T> {

        override fun accept(t: T) {
            (t as Throwable).let { Timber.d(it) }
            responseRef.element = null
        }
    }
}
