package com.fenmero.meadowlark2.preferences

import com.fenmero.meadowlark2.server.ServerInterface
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * A failed submit leaves the page open and reports the error to the user.
 */
class PreferenceSubmitError(private val activity: PreferenceActivity) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error)
        ServerInterface.handleHttpError(error, activity)
    }
}
