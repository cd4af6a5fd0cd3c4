/*
 * Finishes the scanner with RESULT_OK, putting the decoded text of the first detected barcode in
 * the "text" extra. It runs on the UI thread, posted by the scanner's detection processor only for
 * non-empty batches, so index 0 always exists.
 */
package com.fenmero.meadowlark2.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;

public class ScanResultRunnable implements Runnable {

    public final SparseArray detections;
    public final QRCodeScannerActivity.EmptyDetectionProcessor owner;

    public ScanResultRunnable(QRCodeScannerActivity.EmptyDetectionProcessor owner, SparseArray detections) {
        this.owner = owner;
        this.detections = detections;
    }

    @Override
    public void run() {
        owner.activity.setResult(Activity.RESULT_OK,
                new Intent().putExtra("text", ((Barcode) this.detections.valueAt(0)).rawValue));
        owner.activity.finish();
    }
}
