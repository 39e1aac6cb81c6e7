/*
 * Runs MainActivity's launch-time update check against an HTTPS server from the updates package,
 * which serves a temporary folder holding versions.json. openWhilePublished writes that file,
 * starts the server and launches the activity. It then pumps the main looper until a dialog
 * appears or the wait runs out, and stops the server. One test checks that a higher published
 * versionCode brings up the update dialog, whose positive button opens the APK link. The other
 * checks that an equal code shows nothing.
 */
package com.dradevik.attarsamat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import updates.UpdateServer;

/** The update check on opening, against the stand-in server in stubs/updates. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * TemporaryFolder gives each test a new served root and deletes it afterwards.
     */
    @Rule public TemporaryFolder site = new TemporaryFolder();
    private MainActivity main;

    /** Opens the app while versions.json publishes versionCode for it (the manifest gives 1). */
    private AlertDialog openWhilePublished(int versionCode) throws Exception {
        Files.write(new File(site.getRoot(), "versions.json").toPath(),
                ("{\"com.dradevik.attarsamat\":{\"versionCode\":" + versionCode
                        + ",\"apk\":\"/dl/attar.apk\"}}").getBytes(StandardCharsets.UTF_8));
        HttpsServer server = UpdateServer.start(site.getRoot());
        try {
            main = Robolectric.setupActivity(MainActivity.class);
            // The dialog can appear only after the reply arrives, so the test polls up to 60 times
            // at 50 ms, about 3 seconds, and idles the main looper each time to run anything
            // posted to it.
            for (int i = 0; i < 60 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            // Stopping in finally frees port 443 for the next test even when the launch throws.
            server.stop(0);
        }
    }

    @Test public void newerVersionPromptsAndUpdateNowOpensTheApk() throws Exception {
        AlertDialog d = openWhilePublished(2);
        assertNotNull(d);
        assertEquals(main.getString(R.string.update_title), shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The relative apk path "/dl/attar.apk" comes back as an absolute https link on the update
        // host.
        assertEquals("https://updates.example/dl/attar.apk", view.getDataString());
    }

    @Test public void sameVersionShowsNothing() throws Exception {
        assertNull(openWhilePublished(1));
    }
}
