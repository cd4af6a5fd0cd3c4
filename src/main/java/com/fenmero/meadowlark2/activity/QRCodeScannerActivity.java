/*
 * Scans QR codes from the camera and hands the first decoded value back to the calling activity as
 * its result. onCreate builds a detector limited to QR codes and a camera source that feeds
 * preview frames into it. The camera starts when the preview surface is created, or, if the camera
 * permission is not yet held, after the permission result comes back. Detections reach
 * EmptyDetectionProcessor, which posts a ScanResultRunnable to the UI thread once a batch holds
 * any item, and that runnable sets the result and finishes. onDestroy releases both the camera
 * source and the detector.
 */
package com.fenmero.meadowlark2.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.larkBasics.LarkTextView;

import java.io.IOException;

public class QRCodeScannerActivity  extends MeadowlarkActivity {

    /**
     * Request code that links the permission prompt in surfaceCreated to the check in
     * onRequestPermissionsResult; results with any other code are ignored there.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 199;

    public SurfaceView surfaceView;
    public BarcodeDetector barcodeDetector;
    public CameraSource cameraSource;
    public LarkTextView resultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);
        surfaceView = findViewById(R.id.surface_view);
        resultText = findViewById(R.id.result_text);
        // QR code barcode format
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();

        // camera source feeding the detector: 1600x1024 preview, autofocus enabled
        cameraSource = new CameraSource.Builder(this, barcodeDetector).setRequestedPreviewSize(1600, 1024).setAutoFocusEnabled(true).build();
        // Captured so the anonymous surface callback can pass the activity to requestPermissions.
        final QRCodeScannerActivity scanner = this;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // The camera can only start once a surface exists and the permission is held;
                    // without the permission, the start is deferred to onRequestPermissionsResult,
                    // which uses this same holder.
                    if (ContextCompat.checkSelfPermission(QRCodeScannerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(surfaceView.getHolder());
                    } else {
                        ActivityCompat.requestPermissions(scanner, new String[]{android.Manifest.permission.CAMERA},REQUEST_CAMERA_PERMISSION);
                    }
                } catch (IOException e) {
                    // Start failures are only logged, and the screen stays open without a preview.
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops frame delivery when the surface goes away; a later surface triggers
                // surfaceCreated, which starts the camera again.
                cameraSource.stop();
            }
        });
        Detector detector = barcodeDetector;
        // Every detection batch goes from the detector into this processor, which is what ends the
        // scan.
        EmptyDetectionProcessor processor = new EmptyDetectionProcessor(this);
        // swap in the new processor, releasing a previous one
        detector.setProcessor(processor);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop the camera and release its frame processor
        cameraSource.release();
        barcodeDetector.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // The grant array is empty when the request was interrupted; in that case, or on
                // denial, the camera is not started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        cameraSource.start(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_qr_code_scanner_screen);
    }

    /**
     * Acts on each non-empty detection batch by posting to the activity through runOnUiThread,
     * because setResult and finish act on the activity; release has nothing of its own to free.
     */
    static class EmptyDetectionProcessor implements Detector.Processor {
        final QRCodeScannerActivity activity;

        EmptyDetectionProcessor(QRCodeScannerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void release() {
        }

        @Override
        public void receiveDetections(Detector.Detections detections) {
            SparseArray detectedItems = detections.getDetectedItems();
            // Empty batches come from frames without a code and are skipped. More than one
            // runnable can be posted before finish takes effect, and each reads index 0 of its own
            // batch.
            if (detectedItems.size() != 0) {
                activity.runOnUiThread(new ScanResultRunnable(this, detectedItems));
            }
        }
    }
}
