package com.fenmero.meadowlark2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.Input;
import com.fenmero.meadowlark2.model.InputResult;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.testing.Launches;
import com.fenmero.meadowlark2.testing.OutsideHosts;
import com.fenmero.meadowlark2.testing.SignedInUser;
import com.fenmero.meadowlark2.utility.UserUtils;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.server.LarkServer;

/**
 * The card scan. The machine has no camera: the test plays the camera app, which writes the photo where the
 * card screen asks; the photo goes to the storage stand-in (S3 at lark.outside_url). The QR scanner has no
 * test: nothing in the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivitiesTest {
    @Test
    public void aScannedCardIsUploadedAndTheConversationGoesOn() throws Exception {
        LarkServer server = OutsideHosts.pointAtBackend();
        SignedInUser.signIn();
        Input scanCard = ServerInterface.getObjectMapper().readValue("{\"type\":\"scanCard\",\"text\":\"Card sent\"}", Input.class);
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        TestObserver<InputResult> answer = scanCard.getResult(new InputPresenterBaseObject(conversation)).test();
        Launches scan = Launches.forResult(conversation);
        CardScanActivity screen = Robolectric.buildActivity(CardScanActivity.class, scan.intent).setup().get();

        // the camera is asked for, allowed, and told where to write the photo
        screen.findViewById(R.id.scan_button).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        shadowOf(screen).getNextStartedActivityForResult(); // the system's permission screen
        screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.fenmero.meadowlark2.fileprovider/cache/card_scan.jpg", photo.toString());
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9};
        Files.write(new File(screen.getCacheDir(), "card_scan.jpg").toPath(), jpeg); // the file the URI stands for

        // a cancelled photo uploads nothing; a taken one is uploaded and ends the screen
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(screen.progressDialog);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(screen.progressDialog.isShowing());
        SignedInUser.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        scan.answer(Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        answer.assertValue(result -> "Card sent".equals(result.serverInput));

        String prefix = "user-images/Custom/card_" + UserUtils.getUserId() + "_";
        Map.Entry<String, byte[]> stored = server.storedObjects().entrySet().stream()
                .filter(object -> object.getKey().startsWith(prefix)).findFirst().get();
        assertTrue(stored.getKey().endsWith(".jpg"));
        assertArrayEquals(jpeg, stored.getValue());
    }
}
