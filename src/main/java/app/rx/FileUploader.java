package app.rx;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.S3ClientReference;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferDBBase;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferDBUtil;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferRecord;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.fenmero.meadowlark2.model.Secrets;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.UserUtils$6;

import app.util.StringHelpers;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.io.File;

/**
 * Queues a cache-directory image for S3 upload. It writes the transfer rows into the "awstransfer"
 * table itself, then hands the id to TransferUtility under its lock.
 */
public final class FileUploader implements CompletableOnSubscribe {
    public final Context context;
    public final String  fileName;
    public final String  imageName;

    public FileUploader(Context context, String fileName, String imageName) {
        this.context   = context;
        this.fileName  = fileName;
        this.imageName = imageName;
    }

    @Override public void subscribe(CompletableEmitter emitter) {
        Context                          context   = this.context;
        String                           file      = fileName;
        String                           imageName = this.imageName;
        CognitoCachingCredentialsProvider creds    = new CognitoCachingCredentialsProvider(
                context, Secrets.getSecretValue("AWS_COGNITO_POOL_ID"), UserUtils.awsRegion
        );
        AmazonS3          s3        = new AmazonS3Client(creds);
        TransferUtility   tU        = new TransferUtility(s3, context);
        File              imageFile = new File(context.getCacheDir(), file);
        String            bucket    = Secrets.getSecretValue("S3UserBucketName");
        // The key is the server URL name, a slash, the image name and ".jpg". For example, the
        // image name "abc" gives "<server>/abc.jpg".
        String            key       = UserUtils.getServerUrlName() + "/" + imageName + ".jpg";
        ObjectMetadata    meta      = new ObjectMetadata();
        int               id        = 0;

        // The name must resolve to an existing regular file in the cache dir. Otherwise subscribe
        // throws IllegalArgumentException.
        if (imageFile.isDirectory() || !imageFile.exists()) {
            throw new IllegalArgumentException("Invalid file: " + imageFile);
        }

        // 5242880 bytes is 5 MiB. Only files larger than that are written as a parent row plus
        // part rows.
        if (imageFile.length() > 5242880L) {
            long totalBytes = imageFile.length();
            // A part is at least 5 MiB and large enough that at most 10000 parts are needed. A 12
            // MiB file gets 5 MiB parts.
            long minPartSize = (long) Math.max(
                Math.ceil(totalBytes / 10000.0), 5242880.0
            );
            // One slot per part plus slot 0 for the parent. For 12 MiB: 12/5 rounds up to 3 parts,
            // so there are 4 rows.
            int remBytes = (int) Math.ceil((double) totalBytes / minPartSize) + 1;
            ContentValues[] currentFile = new ContentValues[remBytes];
            // Row 0 spans the whole file. The part rows below take offsets and part numbers
            // starting from 1.
            currentFile[0] = tU.b.b(
                bucket, key, imageFile, 0L, 0, "", imageFile.length(), 0,
                meta, null, tU.e
            );

            long totalBytesCopy = totalBytes;
            long bytesCurrent = 0L;
            int partId = 1;

            for (int i = 1; i < remBytes; i++) {
                // The last part takes what is left. For 12 MiB the parts are 5, 5 and 2 MiB.
                long partSize = Math.min(minPartSize, totalBytesCopy);
                TransferDBUtil db = tU.b;
                totalBytesCopy -= minPartSize;
                // The remaining count drops 12 → 7 → 2 → -3 MiB. The flag is 1 only once it
                // reaches zero or below, so only the last part gets it.
                int remFiles = totalBytesCopy <= 0 ? 1 : 0;
                currentFile[i] = db.b(
                        bucket, key, imageFile, bytesCurrent, partId, "",
                        partSize, remFiles, meta, null, tU.e
                );
                // Offsets advance by the full part size, so part n starts at (n-1) times
                // minPartSize.
                bytesCurrent += minPartSize;
                partId++;
            }

            TransferDBBase sqlHelper = TransferDBUtil.d;
            Uri uri = sqlHelper.b;
            int uriMatch = sqlHelper.c.match(uri);
            sqlHelper.a();

            // Only a URI match of 10 proceeds. Anything else throws before any row is inserted.
            if (uriMatch != 10) {
                throw new IllegalArgumentException(
                    StringHelpers.concatWithUri("Unknown URI: ", uri)
                );
            }

            // The parent and all parts share one database transaction, so the parts carry the
            // parent's generated id. An exception is only logged, never rethrown, and the code
            // below still runs.
            try {
                sqlHelper.e.beginTransaction();

                long mainUpload = sqlHelper.e.insertOrThrow(
                        "awstransfer", null, currentFile[0]
                );
                // The parent row id is narrowed to int and stored in every part's main_upload_id.
                id = (int) mainUpload;

                for (int i = 1; i < remBytes; i++) {
                    currentFile[i].put("main_upload_id", id);
                    sqlHelper.e.insertOrThrow("awstransfer", null, currentFile[i]);
                }

                sqlHelper.e.setTransactionSuccessful();
            } catch (Exception ex) {
                TransferDBBase.f.l("bulkInsert error : ", ex);
            } finally {
                sqlHelper.e.endTransaction();
            }
        } else {
            TransferDBUtil         db      = tU.b;
            TransferType           type    = TransferType.UPLOAD;
            TransferUtilityOptions options = tU.e;
            // Single-part row: state WAITING, zero bytes sent, and the whole file length as the
            // total.
            ContentValues          values  = new ContentValues();

            values.put("type", type.toString());
            values.put("state", TransferState.WAITING.toString());
            values.put("bucket_name", bucket);
            values.put("key", key);
            values.put("file", imageFile.getAbsolutePath());
            values.put("bytes_current", 0L);

            if (TransferType.UPLOAD.equals(type)) {
                values.put("bytes_total", imageFile.length());
            }

            values.put("is_multipart", 0);
            values.put("part_num", 0);
            values.put("is_encrypted", 0);
            values.putAll(db.c(meta));

            if (options != null) {
                values.put("transfer_utility_options", db.a.j(options));
            }

            TransferDBBase sqlHelper = TransferDBUtil.d;
            Uri uri = sqlHelper.b;
            int uriMatch = sqlHelper.c.match(uri);
            sqlHelper.a();

            if (uriMatch != 10) {
                throw new IllegalArgumentException(
                    StringHelpers.concatWithUri("Unknown URI: ", uri)
                );
            }

            // The row id is put into a "transfers/<id>" URI and parsed back, so id equals the new
            // row id.
            id = Integer.parseInt(
                Uri.parse("transfers/" + sqlHelper.e.insertOrThrow("awstransfer", null, values))
                        .getLastPathSegment()
            );
        }

        TransferObserver observer = new TransferObserver(id, tU.b, bucket, key, imageFile, null);

        // Runs under the TransferUtility's lock. An id that is already registered, or one with no
        // stored record, only gets a log message.
        synchronized (tU) {
            S3ClientReference.a.put(id, tU.d);

            if (tU.a.c(id) == null) {

                TransferRecord transfer = tU.b.f(id);

                if (transfer == null) {
                    TransferUtility.f.g("Cannot find transfer with id: " + id);
                } else {
                    tU.a.a(transfer);
                    transfer.d(tU.d, tU.b, tU.a, tU.c);
                }
            } else {
                TransferUtility.f.e("Transfer has already been added: " + id);
            }
        }

        // subscribe returns without signalling the emitter. The listener attached here holds the
        // emitter.
        observer.a(new UserUtils$6(emitter));
    }
}
