/*
 * Exercises ViewerActivity under Robolectric: showing the chosen wallpaper, saving it, setting it
 * as wallpaper, sharing it and reporting failures. Most tests reach the viewer as a user would, by
 * tapping a cell in MainActivity's grid and starting the viewer with the intent that tap produced.
 * A stream registered on the content resolver for SAVED captures saved JPEG bytes.
 * ShadowWallpaperManager records what was set, and the latest toast shows the result the user saw.
 */
package com.dradevik.attarsamat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {

    private static final int SHELF = 7; // wallpapers/attar/attar-shelf.jpg
    /** What MediaStore's insert answers first when no provider is there. */
    private static final Uri SAVED = Uri.withAppendedPath(
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "1");

    /** As a user gets there: the gallery, then a tap on the wallpaper at pos. */
    private static ViewerActivity openFromGallery(int pos) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((GridView) main.findViewById(R.id.grid)).performItemClick(null, pos, pos);
        // The viewer is built from the intent MainActivity started, so it receives exactly the
        // file and title extras that the tap sent.
        return Robolectric.buildActivity(ViewerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static Bitmap shown(ViewerActivity v) {
        return ((BitmapDrawable) ((ImageView) v.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static void assertToast(ViewerActivity v, int resId) {
        assertEquals(v.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test public void showsTitleAndImageAndBackFinishes() throws Exception {
        ViewerActivity v = openFromGallery(SHELF);
        assertEquals(Catalog.ITEMS[SHELF].title, ((TextView) v.findViewById(R.id.title)).getText().toString());
        ImageView image = v.findViewById(R.id.image);
        // The image can be filled in after setup, so the test waits up to 100 rounds of 20 ms,
        // idling the main looper each round.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Matching the top-left pixel of a 1080x1920 decode ties the shown bitmap to the same
        // asset at the same subsample.
        assertEquals(Wallpapers.decodeAsset(v, Catalog.ITEMS[SHELF].file, 1080, 1920).getPixel(0, 0),
                shown(v).getPixel(0, 0));
        v.findViewById(R.id.back).performClick();
        assertTrue(v.isFinishing());
    }

    @Test public void saveWritesTheJpegUnderItsBaseName() {
        ViewerActivity v = openFromGallery(SHELF);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // saveToGallery's MediaStore path writes through openOutputStream on the Uri that insert
        // returned, so this stream receives the JPEG.
        shadowOf(v.getContentResolver()).registerOutputStream(SAVED, jpeg);
        v.findViewById(R.id.btn_save).performClick();
        assertToast(v, R.string.saved_ok);
        ContentValues row = shadowOf(v.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // Only the asset's base name plus .jpg is used, without its folder path.
        assertEquals("attar-shelf.jpg", row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        byte[] bytes = jpeg.toByteArray();
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The saved JPEG is decoded again and compared with the bitmap on screen by width and
        // top-left pixel.
        assertEquals(shown(v).getWidth(), saved.getWidth());
        assertEquals(shown(v).getPixel(0, 0), saved.getPixel(0, 0));
    }

    /** Home, then lock, then both, each from its own wallpaper, so each choice shows on just its screens. */
    @Test public void setPutsTheWallpaperOnTheChosenScreens() {
        ShadowWallpaperManager wm = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        Bitmap[] set = new Bitmap[3];
        for (int choice = 0; choice < 3; choice++) {
            ViewerActivity v = openFromGallery(choice);
            v.findViewById(R.id.btn_set).performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog offers exactly three choices.
            assertEquals(3, shadowOf(d).getItems().length);
            shadowOf(d).clickOnItem(choice);
            assertToast(v, R.string.set_ok);
            set[choice] = shown(v);
            // Choice 1 sets only the lock screen, so the home screen still holds set[0] from
            // choice 0. Choice 0 leaves the lock screen null, and choice 2 puts set[2] on both
            // screens.
            assertTrue(wm.getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(set[choice == 1 ? 0 : choice]));
            Bitmap lock = wm.getBitmap(WallpaperManager.FLAG_LOCK);
            if (choice == 0) assertNull(lock);
            else assertTrue(lock.sameAs(set[choice]));
        }
    }

    @Test public void shareSavesThenOffersTheSavedImage() {
        ViewerActivity v = openFromGallery(SHELF);
        // Share saves first and offers the Uri that insert returned, so a stream for SAVED is
        // registered here too.
        shadowOf(v.getContentResolver()).registerOutputStream(SAVED, new ByteArrayOutputStream());
        v.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(v).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(v.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(SAVED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(Catalog.ITEMS[SHELF].title));
        // The read grant lets the receiving app open the saved image through the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test public void failuresToastTheirReason() {
        // This asset does not exist, so decodeAsset returns null and both save and set end in
        // their failure toasts.
        Intent i = new Intent().putExtra(ViewerActivity.EXTRA_FILE, "wallpapers/attar/none.jpg");
        ViewerActivity v = Robolectric.buildActivity(ViewerActivity.class, i).setup().get();
        v.findViewById(R.id.btn_save).performClick();
        assertToast(v, R.string.save_fail);
        v.findViewById(R.id.btn_set).performClick();
        // Picking item 0 carries the set path past the dialog to the step that fails.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertToast(v, R.string.set_fail);
        // Calling the callback directly with a denied storage grant under request code 41 checks
        // the need_perm toast without a real permission prompt.
        v.onRequestPermissionsResult(41, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertToast(v, R.string.need_perm);
    }
}
