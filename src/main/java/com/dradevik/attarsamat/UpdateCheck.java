package com.dradevik.attarsamat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/** Silent update prompt the moment the app opens. Fetches the tiny
 *  versions.json on a daemon thread and, only when a strictly newer
 *  versionCode is published, asks the user whether to download it in
 *  their browser. */
public final class UpdateCheck {

    private UpdateCheck() {}

    /**
     * Reads our versionCode on the caller's thread, does the network work on a background thread,
     * and posts any prompt back to the main looper.
     */
    public static void start(final Activity activity) {
        final String pkg = activity.getPackageName();
        final int current;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(pkg, 0);
            current = info.versionCode;
        } catch (Throwable t) {
            return; // cannot read our own version: never risk prompting
        }
        Thread th = new Thread(new Runnable() {
            public void run() {
                // A failed fetch passes null, and newerApk then returns null, so nothing is shown.
                final String apk = UpdateCore.newerApk(UpdateCore.fetch(), pkg, current);
                if (apk == null) return;
                // Dialogs must be built on the main thread. The activity may be finishing by the
                // time this runs, which show checks.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() { show(activity, apk); }
                });
            }
        });
        th.setDaemon(true); // never blocks process exit
        th.start();
    }

    private static void show(final Activity activity, final String url) {
        try {
            // A finishing activity gets no dialog. Any other window error is swallowed below.
            if (activity.isFinishing()) return;
            new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_msg)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        // With no app able to open the URL, the tap does nothing.
                        try { activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); }
                        catch (Throwable ignored) {}
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
        } catch (Throwable ignored) {} // a prompt must never crash the app
    }
}
