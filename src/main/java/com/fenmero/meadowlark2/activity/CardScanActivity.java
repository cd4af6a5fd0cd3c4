/*
 * Photographs a card with the system camera into a cache file and uploads it for the signed-in
 * user. takePicture checks the camera permission and either starts the camera or requests the
 * permission; onRequestPermissionsResult starts the camera once it is granted. The camera writes
 * through a FileProvider uri to CARD_FILE_NAME. onActivityResult then shows a progress dialog and
 * runs FileUploader on an io thread, passing completion and errors to CardScanCompleteAction and
 * CardScanErrorHandler on the main thread.
 */
package com.fenmero.meadowlark2.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.callbacks.CardScanCompleteAction;
import app.callbacks.CardScanErrorHandler;
import app.rx.FileUploader;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Takes a photo of a card with the camera and uploads it. A finished upload closes the screen
 * with RESULT_OK; a failed one leaves it open for another try.
 */
public class CardScanActivity extends MeadowlarkActivity {
    /**
     * Matched in onActivityResult and onRequestPermissionsResult respectively to recognise this
     * screen's own requests.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 2;
    /**
     * The photo is written to this file in the cache directory, where the uploader reads it.
     */
    public static final String CARD_FILE_NAME = "card_scan.jpg";

    public Toolbar toolbar;
    /**
     * Set in onActivityResult when an upload starts.
     */
    public Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_scan);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.card_scan_title);
        }
        findViewById(R.id.scan_button).setOnClickListener(v -> takePicture());
    }

    /**
     * Asks for the camera permission first when it is not granted yet.
     */
    public final void takePicture() {
        // With the permission already granted, the camera opens at once; otherwise the system
        // prompt comes first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    public final void startCamera() {
        // Every capture uses the same cache path, so each photo overwrites the previous file
        // before it is uploaded; the FileProvider authority comes from the file_provider string
        // resource.
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider), new File(getCacheDir(), CARD_FILE_NAME));
        // The write grant lets the camera app write through the content uri into this app's
        // private cache file.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or an empty grantResults array from a cancelled one, does nothing, so
        // the user must tap scan again.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns another result code, and nothing is uploaded.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            progressDialog = ActivityUtils.showProgressDialog(this, R.string.card_scan_uploading);
            // Each upload gets its own name under the user's id, so a new photo never replaces an
            // earlier one.
            String imageName = "card_" + UserUtils.getUserId() + "_" + System.currentTimeMillis();
            // Completable.create runs FileUploader as the source when subscribed; subscribeOn
            // places that work on an io thread.
            Completable.create(new FileUploader(this, CARD_FILE_NAME, imageName))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CardScanCompleteAction(this), new CardScanErrorHandler(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves without a result.
        onBackPressed();
        return true;
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_card_scan_screen);
    }
}
