/*
 * Starts an S3 upload of a file in the app's cache directory when a Completable is subscribed, and
 * reports the outcome through an UploadTransferListener holding the emitter. Credentials come from
 * a Cognito identity pool through an anonymous identity client. Both that client and the S3 client
 * are passed through UserUtils.atOutsideUrl with their default endpoints. The bucket and pool id
 * are read from Secrets, and the object key combines the server URL name with the image name.
 */
package app.rx;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.fenmero.meadowlark2.model.Secrets;
import com.fenmero.meadowlark2.utility.UserUtils;
import com.fenmero.meadowlark2.utility.UploadTransferListener;

import app.util.StringHelpers;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.io.File;

/**
 * Queues a cache-directory image for S3 upload through TransferUtility.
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

    /**
     * Returns as soon as the upload is queued; the Completable does not finish here but only when
     * the transfer listener later signals the emitter.
     */
    @Override public void subscribe(CompletableEmitter emitter) {
        // The identity pool's client, as the provider would make it, and S3 go to lark.outside_url
        // when a run sets it.
        AmazonCognitoIdentityClient identity = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
        identity.setRegion(Region.getRegion(UserUtils.awsRegion));
        CognitoCachingCredentialsProvider creds    = new CognitoCachingCredentialsProvider(
                context, null, Secrets.getSecretValue("AWS_COGNITO_POOL_ID"), null, null,
                UserUtils.atOutsideUrl(identity, "https://cognito-identity.amazonaws.com"), null
        );
        AmazonS3          s3        = UserUtils.atOutsideUrl(new AmazonS3Client(creds), "https://s3.amazonaws.com");
        TransferUtility   tU        = new TransferUtility(s3, context);
        // fileName is resolved against getCacheDir, so the image must already be written there
        // under that name.
        File              imageFile = new File(context.getCacheDir(), fileName);
        String            bucket    = Secrets.getSecretValue("S3UserBucketName");
        // For example, a server URL name of "eu" and an image name of "abc" give the key
        // "eu/abc.jpg".
        String            key       = UserUtils.getServerUrlName() + "/" + imageName + ".jpg";
        // Empty metadata, so no content type or other headers are set for the object here.
        ObjectMetadata    meta      = new ObjectMetadata();

        TransferObserver observer = tU.upload(bucket, key, imageFile, meta);

        // Nothing else touches the emitter, so without this listener the Completable would never
        // terminate.
        observer.setTransferListener(new UploadTransferListener(emitter));
    }
}
