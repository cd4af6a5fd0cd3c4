/*
 * Handles a failed address submission from an Rx stream. It logs the throwable, and when it is an
 * HTTP error it parses the error body with the shared object mapper and shows an error dialog. It
 * then hides the progress bar and clears the activity's submitting flag so another submit can
 * start.
 */
package app.callbacks;

import android.view.View;

import com.fenmero.meadowlark2.activity.AddressInputActivity;
import com.fenmero.meadowlark2.model.ErrorResponse;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Objects;

import retrofit2.HttpException;

import timber.log.Timber;

public final class AddressInputErrorConsumer implements Consumer {
   public final AddressInputActivity activity;

   public AddressInputErrorConsumer(AddressInputActivity activity) {
      this.activity = activity;
   }

   @Override
   public void accept(Object object) {
      Throwable e = (Throwable)object;
      Objects.requireNonNull(activity);
      Timber.d(e);
      if (e instanceof HttpException) {
         try {
            HttpException ex = (HttpException)e;
            // The error body stream is mapped to ErrorResponse. A parse failure goes to the
            // IOException catch, which only logs, so no dialog is shown in that case.
            ErrorResponse response = ServerInterface.getObjectMapper().readValue(ex.response().errorBody().byteStream(), ErrorResponse.class);
            if (!response.getErrors().isEmpty()) {
               ErrorResponse.Error error = response.getFirstError();
               ActivityUtils.showErrorDialog(activity, error.getMessage(), error.getButtons());
            } else {
               ActivityUtils.showErrorDialog(activity, null, null);
            }
         } catch (IOException ioException) {
            Timber.d(ioException);
         }
      }

      // Reached for every throwable type, including non-HTTP errors and parse failures, so the
      // form does not stay in the submitting state.
      activity.progressBar.setVisibility(View.GONE);
      activity.submitting = false;
   }
}
