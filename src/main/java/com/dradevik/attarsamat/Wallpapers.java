package com.dradevik.attarsamat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Decodes the bundled wallpapers and saves one into the shared Pictures collection. */
public final class Wallpapers {

    private Wallpapers() {}

    /** The asset decoded at the smallest power-of-two subsample that still covers maxW x maxH;
     *  null when it can't be opened or decoded. */
    public static Bitmap decodeAsset(Context ctx, String assetPath, int maxW, int maxH) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decode(ctx, assetPath, o);
            int sample = 1;
            while (o.outWidth / (sample * 2) >= maxW && o.outHeight / (sample * 2) >= maxH) sample *= 2;
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            return decode(ctx, assetPath, o);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Bitmap decode(Context ctx, String assetPath, BitmapFactory.Options o) throws IOException {
        InputStream in = ctx.getAssets().open(assetPath);
        try { return BitmapFactory.decodeStream(in, null, o); } finally { in.close(); }
    }

    /** Writes the bitmap as baseName.jpg into Pictures and returns its content Uri; throws on
     *  failure. SDK 29+ goes through MediaStore, older ones write the public folder (the caller
     *  holds the storage permission there) and register the file. */
    public static Uri saveToGallery(Context ctx, Bitmap bmp, String baseName, String title) throws IOException {
        ContentResolver cr = ctx.getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, baseName + ".jpg");
        v.put(MediaStore.Images.Media.TITLE, title);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File f = new File(dir, baseName + ".jpg");
            write(bmp, new FileOutputStream(f));
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            if (uri == null) throw new IOException("media store refused " + f);
            return uri;
        }
        v.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        v.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri uri = cr.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), v);
        if (uri == null) throw new IOException("media store refused " + baseName);
        write(bmp, cr.openOutputStream(uri));
        v.clear();
        v.put(MediaStore.Images.Media.IS_PENDING, 0);
        cr.update(uri, v, null, null);
        return uri;
    }

    private static void write(Bitmap bmp, OutputStream out) throws IOException {
        if (out == null) throw new IOException("no output stream");
        try {
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, 95, out)) throw new IOException("compress failed");
        } finally {
            out.close();
        }
    }
}
