/*
 * Shows one bundled wallpaper full screen and lets the user save it, set it as wallpaper or share
 * it. The asset path and title arrive as intent extras. A background thread decodes the image and
 * hands it to the UI thread into bmp. requireBitmap decodes synchronously if that result has not
 * arrived yet. Share goes through the same save path as save: the image is written first, and the
 * resulting Uri is sent. When storage permission is needed, the pending choice is kept in
 * shareAfterSave and the save resumes in onRequestPermissionsResult.
 */
package com.dradevik.attarsamat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Wallpaper viewer for one asset: full image plus save / set-as-wallpaper /
 * share. The initial decode runs off the UI thread. Saving needs the
 * legacy storage write permission on Android 6-9, so the save flow is
 * permission-gated and re-runs after the user grants it.
 */
public class ViewerActivity extends Activity {

    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_TITLE = "title";

    /**
     * Request code checked in onRequestPermissionsResult; results for any other code are ignored.
     */
    private static final int REQ_STORAGE = 41;

    private String file = "";
    private String title = "";
    private Bitmap bmp;
    private ImageView image;
    /**
     * Uri of the last saved copy, which share sends.
     */
    private Uri savedUri;
    /**
     * Holds whether to share after saving while the permission dialog is open, because
     * requestPermissions returns before the user answers.
     */
    private boolean shareAfterSave;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);

        file = getIntent().getStringExtra(EXTRA_FILE);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // Missing extras become empty strings, so baseName and the share text never receive null.
        if (file == null) file = "";
        if (title == null) title = "";

        image = findViewById(R.id.image);
        ((TextView) findViewById(R.id.title)).setText(title);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { startSave(false); }
        });
        findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { askWhere(); }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { startSave(true); }
        });

        // Decode portrait off the UI thread, then show.
        Thread th = new Thread(new Runnable() {
            @Override public void run() {
                // If this decode yields null, bmp stays null and requireBitmap retries when a
                // button is pressed.
                final Bitmap b = Wallpapers.decodeAsset(ViewerActivity.this, file, 1080, 1920);
                // Views may only be touched on the UI thread, so the bitmap is set there.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (b != null) {
                            bmp = b;
                            image.setImageBitmap(b);
                        }
                    }
                });
            }
        });
        // Daemon, so a decode still running does not keep the process alive.
        th.setDaemon(true);
        th.start();
    }

    /**
     * Decodes on the calling UI thread only when the background decode has not filled bmp yet,
     * then caches the result for later calls.
     */
    private Bitmap requireBitmap() {
        if (bmp == null) {
            bmp = Wallpapers.decodeAsset(this, file, 1080, 1920);
            if (bmp != null) image.setImageBitmap(bmp);
        }
        return bmp;
    }

    /* ---- Permission-gated save (Android 6-9 need WRITE_EXTERNAL_STORAGE) ---- */

    private boolean needsStoragePermission() {
        // True only on API 23 to 28 without the grant; earlier versions grant it at install time,
        // and later ones do not ask for it here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED;
    }

    private void startSave(boolean shareThen) {
        if (needsStoragePermission()) {
            shareAfterSave = shareThen;
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    REQ_STORAGE);
            return;
        }
        doSave(shareThen);
    }

    @Override public void onRequestPermissionsResult(int code, String[] perms, int[] grants) {
        if (code == REQ_STORAGE) {
            // grants can be empty when the request was interrupted, which is treated like a
            // denial.
            if (grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED) {
                doSave(shareAfterSave);
            } else {
                toast(R.string.need_perm);
            }
        }
    }

    private void doSave(boolean shareThen) {
        Bitmap b = requireBitmap();
        if (b == null) { toast(R.string.save_fail); return; }
        try {
            // Any exception from writing, including a null-related one, is caught below and
            // reported as a failed save.
            savedUri = Wallpapers.saveToGallery(this, b, baseName(file), title);
            if (shareThen) share(savedUri);
            else toast(R.string.saved_ok);
        } catch (Throwable t) {
            toast(R.string.save_fail);
        }
    }

    /* ---------------- Set as wallpaper ---------------- */

    private void askWhere() {
        // Before API 24 there is no lock-screen flag, so the home screen is set without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            setWallpaperOn(WallpaperManager.FLAG_SYSTEM);
            return;
        }
        final CharSequence[] items = new CharSequence[] {
                getString(R.string.where_home), getString(R.string.where_lock),
                getString(R.string.where_both) };
        new AlertDialog.Builder(this)
                .setTitle(R.string.pick_where)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface d, int which) {
                        // Maps the item order in the dialog to flags: 0 sets home, 1 sets lock,
                        // and 2 sets both (FLAG_SYSTEM | FLAG_LOCK).
                        int flag = (which == 0) ? WallpaperManager.FLAG_SYSTEM
                                : (which == 1) ? WallpaperManager.FLAG_LOCK
                                : (WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                        setWallpaperOn(flag);
                    }
                })
                .show();
    }

    private void setWallpaperOn(int flag) {
        Bitmap b = requireBitmap();
        if (b == null) { toast(R.string.set_fail); return; }
        try {
            WallpaperManager wm = WallpaperManager.getInstance(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A flag that equals neither single flag, such as the combined value from choice
                // 2, is passed on as both.
                int which = (flag == WallpaperManager.FLAG_SYSTEM)
                        ? WallpaperManager.FLAG_SYSTEM
                        : (flag == WallpaperManager.FLAG_LOCK)
                            ? WallpaperManager.FLAG_LOCK
                            : (WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                // backed up.
                wm.setBitmap(b, null, true, which);
            } else {
                wm.setBitmap(b);
            }
            toast(R.string.set_ok);
        } catch (Throwable t) {
            toast(R.string.set_fail);
        }
    }

    /* ---------------- Share ---------------- */

    private void share(Uri uri) {
        if (uri == null) return;
        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/jpeg");
        it.putExtra(Intent.EXTRA_STREAM, uri);
        it.putExtra(Intent.EXTRA_TEXT, title + " - \u0633\u0645\u0627\u062a \u0627\u0644\u0639\u0637\u0627\u0631");
        // Lets the receiving app read the content Uri without holding storage permission itself.
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(it, getString(R.string.share_title)));
        } catch (Throwable t) {
            // Reached when, for example, no activity can handle the chooser, so the user sees a
            // toast instead of a crash.
            toast(R.string.no_app);
        }
    }

    /* ---------------- Helpers ---------------- */

    private void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Strips the folder and extension, for example "wallpapers/hikayat/joha-zaatar.jpg" becomes
     * "joha-zaatar". The dot > 0 test keeps a name such as ".jpg" whole, and an empty result, as
     * from "" or a trailing slash, falls back to "wallpaper".
     */
    private static String baseName(String assetFile) {
        String n = assetFile;
        int slash = n.lastIndexOf('/');
        if (slash >= 0) n = n.substring(slash + 1);
        int dot = n.lastIndexOf('.');
        if (dot > 0) n = n.substring(0, dot);
        return n.length() == 0 ? "wallpaper" : n;
    }
}
