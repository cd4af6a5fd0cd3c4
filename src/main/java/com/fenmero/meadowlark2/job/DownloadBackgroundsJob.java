/*
 * A persisted job that needs an unmetered network downloads numbered background images into the
 * app's files directory. Images already on disk are skipped. Each download is decoded and
 * rewritten as WebP. A failed image is deleted and the loop moves on. After the loop, any failure
 * throws, so the BaseJob retry runs the job again, and the rerun fetches only the images that are
 * still missing.
 */
package com.fenmero.meadowlark2.job;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.birbit.android.jobqueue.Params;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.utility.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import timber.log.Timber;

/**
 * Job for downloading and caching the backgrounds.
 */
public class DownloadBackgroundsJob extends BaseJob {

    public DownloadBackgroundsJob() {
        super(newParams());
    }

    private static Params newParams() {
        final Params params = new Params(0);
        // Jobs sharing this group name are run one at a time by the job queue.
        params.groupBy("DownloadBackgroundsJob");
        params.requireUnmeteredNetwork();
        params.persist();
        return params;
    }

    @Override
    public void onRun() {
        final String url_format = getApplicationContext().getString(R.string.download_backgrounds_url);
        final File internalStorage = getApplicationContext().getFilesDir();
        final OkHttpClient client = new OkHttpClient();
        boolean retryRequired = false;
        // Indices 0 to 52 give 53 files named background_0.webp through background_52.webp.
        for (int i = 0; i < 53; i++) {
            final File background = new File(internalStorage, String.format(Locale.ENGLISH, "background_%d.webp", i));
            if (!background.exists()) {
                // Opening the stream creates the file before any data arrives. On failure the file
                // must be deleted, or the exists check would skip it on the next run.
                try (FileOutputStream outputStream = new FileOutputStream(background)) {
                    final Request.Builder builder = new Request.Builder();
                    // The resource string is formatted with the file name, for example
                    // background_7.webp, and then passed through UserUtils.getOutsideUrl.
                    builder.url(UserUtils.getOutsideUrl(String.format(Locale.ENGLISH, url_format, background.getName())));
                    final Request request = builder.build();
                    try (ResponseBody bitmapBody = FirebasePerfOkHttpClient.execute(client.newCall(request)).body()) {
                        // decodeStream returns null for data it cannot decode. The compress call
                        // then throws, which is treated like any other failed download.
                        BitmapFactory.decodeStream(bitmapBody.byteStream())
                            .compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
                    }
                }
                catch (Exception e) {
                    Timber.d(e);
                    if (!background.delete()) {
                        Timber.d("Failed to delete possibly corrupt background.");
                    }
                    retryRequired = true;
                }
            }
        }
        if (retryRequired) {
            // Thrown only after every index has been tried, so one failure does not stop the other
            // downloads.
            throw new IllegalStateException("One or more background images failed to download.");
        }
    }
}
