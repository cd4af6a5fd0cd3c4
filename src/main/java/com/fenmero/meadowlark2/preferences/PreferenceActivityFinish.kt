package com.fenmero.meadowlark2.preferences

import android.content.DialogInterface
import io.reactivex.functions.Action

/**
 * Closes the loading dialog once the settings page's data updates have finished, whether they
 * succeeded or failed.
 */
class PreferenceActivityFinish(private val dialog: DialogInterface) : Action {
    override fun run() {
        dialog.dismiss()
    }
}
