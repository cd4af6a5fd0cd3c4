package app.rx;

import static org.junit.Assert.assertTrue;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.fenmero.meadowlark2.utility.UploadTransferListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;

/**
 * Uploading a user image to S3: the upload is refused before any transfer when the image is missing, and the
 * transfer's states end the upload as the app expects. An upload to the storage stand-in runs with the card scan
 * (ScannerActivitiesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
    @Test
    public void missingImageIsRefusedBeforeAnyTransfer() {
        Throwable error = Completable.create(new FileUploader(RuntimeEnvironment.getApplication(), "card.jpg", "card_1"))
                .blockingGet();
        assertTrue(error instanceof IllegalArgumentException && error.getMessage().endsWith("/card.jpg"));
    }

    @Test
    public void transferStatesEndTheUpload() {
        TestObserver<Void> completed = Completable.create(emitter -> {
            UploadTransferListener listener = new UploadTransferListener(emitter);
            listener.onStateChanged(1, TransferState.IN_PROGRESS);
            listener.onStateChanged(1, TransferState.COMPLETED);
        }).test();
        completed.assertComplete();
        Completable.create(emitter -> new UploadTransferListener(emitter).onStateChanged(1, TransferState.CANCELED)).test()
                .assertError(error -> "User Cancelled Upload".equals(error.getMessage()));
        IOException failure = new IOException("no network");
        Completable.create(emitter -> new UploadTransferListener(emitter).onError(1, failure)).test().assertError(failure);
    }
}
