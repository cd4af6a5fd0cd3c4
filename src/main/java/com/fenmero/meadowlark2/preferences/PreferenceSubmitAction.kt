package com.fenmero.meadowlark2.preferences

import android.app.Activity
import android.content.Intent
import io.reactivex.functions.Action
import java.util.ArrayList

/**
 * Runs after the submitted values are saved: the page returns RESULT_OK with the keys of the rows
 * it showed ("focused_keys") and closes.
 */
class PreferenceSubmitAction(private val activity: PreferenceActivity) : Action {
    override fun run() {
        activity.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("focused_keys", ArrayList(activity.usedKeys)))
        activity.finish()
    }
}
