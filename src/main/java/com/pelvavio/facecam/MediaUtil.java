package com.pelvavio.facecam;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Media related utilities.
 */
public class MediaUtil {
    /**
     * Returns "<public Pictures dir>/<app_name>" as a path only. The folder is not created here.
     */
    static String getPicturesFolder() {
        CamApplication app = CamApplication.getInstance();
        Resources res = app.getResources();

        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String folderName = String.format("%s/%s", root.getAbsolutePath(), res.getString(R.string.app_name));

        return folderName;
    }

    /**
     * Removes a file from file system and MediaStore.
     */
    static void deleteFromMediaStore(Context ctx, String fileName) {
        // First remove file from file system (if present)
        File f = new File(fileName);
        // The result is ignored. A file that is already missing still leads on to the MediaStore
        // cleanup.
        f.delete();

        try {
            String[] columns = new String[] { MediaStore.Images.Media._ID };

            ContentResolver resolver = ctx.getContentResolver();
            // Matches rows whose _data column equals this exact path.
            Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns,
                    "_data=?",
                    new String[] { fileName },
                    null);

            // Only remove if the result set contains one and only one element
            // Otherwise it might delete something other than the picture
            if (cur != null) {
                if (cur.getCount() == 1) {
                    cur.moveToFirst();

                    int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    resolver.delete(uri, null, null);
                }
                cur.close();
            }
        }
        catch (Exception ex) {
            // Query or delete failures are logged and swallowed. The file removal above has
            // already happened by then.
            Log.e("Util", "Delete from media", ex);
        }
    }
}
