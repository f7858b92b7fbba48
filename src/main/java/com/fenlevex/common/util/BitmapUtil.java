/*
 * Three independent image helpers. One maps a file or content uri to a file path. One decodes a
 * file scaled down by an inSampleSize and then re-encodes it as JPEG at falling quality until the
 * result is at most 100 KB or quality reaches 10. One writes a bitmap as a JPEG file in external
 * storage.
 */
package com.fenlevex.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * The file path behind a file:// or content:// uri (null when a content uri has no file).
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        // A uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Content uris are resolved by reading the media DATA column from the first row; data
            // stays null if there is no row or no such column.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Decodes the image at path scaled down to about 480x800, then compressed to at most 100 KB.
     */
    public static Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the size into options and does not allocate pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w > h && w > ww) {
            // Integer ratio of the longer side to its limit: 3000x2000 gives 3000/480 = 6, and
            // 1500x4000 gives 4000/800 = 5. A square image matches neither branch and keeps be =
            // 1.
            be = (int) (w / ww);
        } else if (w < h && h > hh) {
            be = (int) (h / hh);
        }
        // A ratio below 1 cannot occur after the checks above, but this keeps inSampleSize at 1 or
        // more.
        if (be <= 0) {
            be = 1;
        }
        options.inJustDecodeBounds = false;
        // The decoder uses power-of-two sample sizes, so a value of 6 decodes at one quarter of
        // the size.
        options.inSampleSize = be;
        return compressImage(BitmapFactory.decodeFile(path, options));
    }

    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality steps down by 10 from 100; the loop stops at quality 10 even if the JPEG is
        // still over 100 KB. The size test uses whole kilobytes, so 100.9 KB passes.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The bitmap is decoded again from the compressed bytes, so the returned image carries the
        // JPEG loss.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /**
     * Writes the bitmap as a JPEG named name + ".jpg" in the external storage root.
     */
    public static File saveMyBitmap(String name, Bitmap bitmap) {
        // An existing file with the same name is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // On a write error the File is still returned, even though it may be missing or
            // incomplete.
            e.printStackTrace();
        }
        return file;
    }
}
