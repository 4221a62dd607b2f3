// Stand-in for the native face capture engine, which no registry serves. It counts faces in the
// preview frames and in the pictures, saves each picture turned and mirrored as asked with a
// centre-cropped preview, and reports through the callback(int, int, int, String, String) method
// of the Context given to create(), as the native library does through JNI. The effects and their
// GL drawing are the engine's art and are not rebuilt: setImage only keeps the mode and the GL
// calls clear the view.
package com.pelvavio.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Capture {
    /** Cells along each side of the grid that faces are counted on. */
    static final int GRID = 32;
    /** A face covers at least this many cells, a hundredth of the picture. */
    static final int MIN_FACE_CELLS = GRID * GRID / 100;

    static Context context;
    static int mode;
    static int cameraId;
    static int lastCount = -1;
    static boolean paused;

    public static void create(Context ctx, AssetManager assets, String picturesDir, String workDir) {
        context = ctx;
    }

    public static void setImage(int imageMode) {
        mode = imageMode;
    }

    /** A new camera: the next frame reports its count whatever the last one was. */
    public static void camera(int id) {
        cameraId = id;
        lastCount = -1;
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    /**
     * Counts the faces in an NV21 preview frame and reports type 1 when the count changes. The
     * count does not depend on the frame's orientation.
     */
    public static void frame(byte[] nv21, int width, int height, int rotation, boolean frontFacing, boolean flipped) {
        if (paused) {
            return;
        }
        int[][] cells = new int[3][GRID * GRID];
        // The chroma plane follows the luma plane: one V, U pair for each 2x2 block.
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                int i = width * height + y * width + 2 * x;
                addSample(cells, (2 * y * GRID / height) * GRID + 2 * x * GRID / width, nv21[i + 1] & 0xff, nv21[i] & 0xff);
            }
        }
        int count = countFaces(cells);
        if (count != lastCount) {
            lastCount = count;
            report(1, count, 0, null, null);
        }
    }

    /**
     * Writes the JPEG turned by rotation degrees (180 more when flipped) and mirrored when
     * frontFacing, and a centre-cropped width x height copy to previewPath, then reports type 2
     * with the error code (0 on success), the faces found and the path.
     */
    public static void save(byte[] jpeg, String path, int rotation, boolean frontFacing, boolean flipped,
            String previewPath, int width, int height) {
        int error = 0;
        int faces = 0;
        try {
            Bitmap src = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (src == null) {
                throw new IOException("Cannot decode the JPEG");
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(flipped ? rotation + 180 : rotation);
            if (frontFacing) {
                matrix.postScale(-1, 1);
            }
            Bitmap picture = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            write(picture, path);

            int cropWidth = Math.min(picture.getWidth(), picture.getHeight() * width / height);
            int cropHeight = Math.min(picture.getHeight(), picture.getWidth() * height / width);
            Bitmap crop = Bitmap.createBitmap(picture, (picture.getWidth() - cropWidth) / 2,
                    (picture.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            write(Bitmap.createScaledBitmap(crop, width, height, true), previewPath);
            faces = countFaces(picture);
        } catch (Exception ex) {
            Log.e("Capture", "save", ex);
            error = 1;
        }
        report(2, error, faces, path, null);
    }

    public static void glInit() {
        GLES20.glClearColor(0, 0, 0, 0);
    }

    public static void glResize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public static void glRender() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    static void write(Bitmap bitmap, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + path);
            }
        }
    }

    static int countFaces(Bitmap bitmap) {
        int[][] cells = new int[3][GRID * GRID];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int step = Math.max(1, Math.max(w, h) / (GRID * 8));
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                int c = bitmap.getPixel(x, y);
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                int cb = (int) Math.round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
                int cr = (int) Math.round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
                addSample(cells, (y * GRID / h) * GRID + x * GRID / w, cb, cr);
            }
        }
        return countFaces(cells);
    }

    static void addSample(int[][] cells, int cell, int cb, int cr) {
        cells[0][cell] += cb;
        cells[1][cell] += cr;
        cells[2][cell]++;
    }

    /**
     * A face is a 4-connected patch of skin-toned cells (mean Cb 77-127, Cr 133-173) of at least
     * MIN_FACE_CELLS cells.
     */
    static int countFaces(int[][] cells) {
        boolean[] skin = new boolean[GRID * GRID];
        for (int i = 0; i < skin.length; i++) {
            int n = cells[2][i];
            if (n > 0) {
                int cb = cells[0][i] / n;
                int cr = cells[1][i] / n;
                skin[i] = cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
            }
        }
        int faces = 0;
        int[] stack = new int[GRID * GRID];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            int size = 0;
            int top = 0;
            stack[top++] = start;
            skin[start] = false;
            while (top > 0) {
                int i = stack[--top];
                size++;
                int x = i % GRID;
                int y = i / GRID;
                int[] next = { x > 0 ? i - 1 : -1, x < GRID - 1 ? i + 1 : -1, y > 0 ? i - GRID : -1, y < GRID - 1 ? i + GRID : -1 };
                for (int j : next) {
                    if (j >= 0 && skin[j]) {
                        skin[j] = false;
                        stack[top++] = j;
                    }
                }
            }
            if (size >= MIN_FACE_CELLS) {
                faces++;
            }
        }
        return faces;
    }

    /** Calls the callback method of the Context given to create(). */
    static void report(int type, int arg0, int arg1, String str0, String str1) {
        try {
            context.getClass()
                    .getMethod("callback", int.class, int.class, int.class, String.class, String.class)
                    .invoke(context, type, arg0, arg1, str0, str1);
        } catch (Exception ex) {
            Log.e("Capture", "callback", ex);
        }
    }
}
