/*
 * Copies a local image or video file into the device's shared media collection. saveImage and
 * saveVideo first insert a MediaStore row through insertMediaUri, then pass the returned Uri to
 * writeFileToUri, which opens it for writing and streams the file in through copyStream. Each
 * public method returns true only when the row was created and the whole copy finished. The
 * failures it handles are logged or printed and reported as false.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.NetworkUtil;
import logbase.Logger;

public final class MediaSaver
{

    private static void copyStream(InputStream inputstream, OutputStream outputstream)
            throws IOException
    {
        // Bytes move in 4096-byte chunks: a 10,000-byte file takes reads of 4096, 4096 and 1808
        // before read returns -1.
        byte buffer[] = new byte[4096];
        while (true)
        {
            int read = inputstream.read(buffer);
            if (read == -1)
            {
                break;

            }
            // Only the count actually read is written, so the short final chunk carries no stale
            // bytes from the previous read.
            outputstream.write(buffer, 0, read);
        }
        outputstream.flush();
    }

    public static boolean saveImage(Context context, File file)
    {
        // A null file returns false before any MediaStore row is inserted.
        if (file != null)
        {

            return writeFileToUri(context, file, insertMediaUri(context, file, true));
        } else
        {
            return false;
        }
    }

    private static boolean writeFileToUri(Context context, File fileName, Uri uri)
    {
        // result is never cleared; each failure path returns false directly, so reaching the end
        // means the copy succeeded.
        boolean result = true;

        if (uri == null) {
            Logger.info("YsfExternalStorageQ", "NimExternalStorageQ url is null");
            return false;
        }
        Logger.info("YsfExternalStorageQ", "NimExternalStorageQ SaveFile fileName= " + fileName.getName());
        ContentResolver cr = context.getContentResolver();
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = cr.openFileDescriptor(uri, "w");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Reached both when openFileDescriptor threw and when it returned null.
        if (parcelFileDescriptor == null) {
            Logger.info("YsfExternalStorageQ", "NimExternalStorageQ parcelFileDescriptor is null");
            return false;
        }

        FileOutputStream fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
        FileInputStream fis;

        try {
            fis = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            Logger.error("YsfExternalStorageQ", "NimExternalStorageQ catch one", e);
            try {
                fos.close();
            } catch (IOException ioe) {
                Logger.error("YsfExternalStorageQ", "NimExternalStorageQ catch two", ioe);
            }
            return false;
        }

        try {
            copyStream(fis, fos);
        } catch (IOException e) {
            Logger.error("YsfExternalStorageQ", "NimExternalStorageQ three", e);
            return false;

        } finally {
            // Runs after success and after the copy failure alike, closing the output, the input
            // and then the descriptor.
            try {
                fos.close();
                fis.close();
                parcelFileDescriptor.close();
            } catch (IOException ioe) {
                Logger.error("YsfExternalStorageQ", "NimExternalStorageQ four", ioe);
            }
        }

        return result;
    }

    public static boolean saveVideo(Context context, File file)
    {
        // A null context returns false before MediaStore is touched.
        if (context != null)
            return writeFileToUri(context, file, insertMediaUri(context, file, false));
        else
            return false;
    }

    private static Uri insertMediaUri(Context context, File file, boolean isImage) {
        ContentValues contentvalues = new ContentValues();
        Uri uri;
        // These keys are MediaStore column names: display name, MIME type and, when
        // NetworkUtil.isScopedStorage() holds, date taken in milliseconds from the file's
        // last-modified time.
        contentvalues.put("_display_name", file.getName());
        // The MIME type comes from the flag alone, not from the file's contents.
        contentvalues.put("mime_type", isImage ? "image/jpeg" : "video/mp4");
        if (NetworkUtil.isScopedStorage()) {
            contentvalues.put("datetaken", Long.valueOf(file.lastModified()));
        }
        uri = null;
        try {
            uri = context.getContentResolver().insert(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentvalues);
            return uri;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return uri;
    }


}
