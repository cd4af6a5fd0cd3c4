/*
 * Bridges an S3 transfer to an RxJava Completable. The emitter completes when the transfer reaches
 * COMPLETED and errors on CANCELED or on a transfer error. Progress and every other state are
 * ignored, so the Completable stays pending until one of those happens.
 */
package com.fenmero.meadowlark2.utility;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import io.reactivex.CompletableEmitter;

public final class UploadTransferListener implements TransferListener {
    public final CompletableEmitter emitter;

    public UploadTransferListener(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onStateChanged(int id, TransferState state) {
        if (state == TransferState.COMPLETED) {
            this.emitter.onComplete();
        } else if (state == TransferState.CANCELED) {
            this.emitter.onError(new Error("User Cancelled Upload"));
        }

    }

    @Override
    public final void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public final void onError(int id, Exception ex) {
        this.emitter.onError(ex);
    }
}
