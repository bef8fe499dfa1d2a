/*
 * Sets a content image as the device wallpaper once the user confirms. It resolves the page-given
 * folder and file name under the app's contents directory, decodes the image, scales it to the
 * display and hands it to the wallpaper manager. Every failing step shows the same failure toast.
 */
package com.eldazo.scanner.api;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.eldazo.msco.R;

import java.io.File;
import java.io.IOException;

class WallpaperChangeListener implements DialogInterface.OnClickListener {
    final WebAppBridge bridge;
    final String folder;
    final String fileName;
    WallpaperChangeListener(WebAppBridge bridge, String folder, String fileName) { this.bridge = bridge; this.folder = folder; this.fileName = fileName; }

    public void onClick(DialogInterface dialog, int id) {
        // folder and fileName are joined as given, so folder must end with a separator: "a/" and
        // "b.png" give contents/a/b.png, but "a" and "b.png" give ab.png.
        File imageFile = resolveContentFile(bridge.context.getFilesDir() + "/contents/", folder + fileName);
        // A null result means the path could not be resolved or lies outside the contents
        // directory.
        if (imageFile == null) {
            Toast.makeText(bridge.activity.getApplicationContext(), bridge.context.getString(R.string.sc_screen_change_fail_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
        // A missing or unreadable image decodes to null.
        if (bitmap == null) {
            Toast.makeText(bridge.activity.getApplicationContext(), bridge.context.getString(R.string.sc_screen_change_fail_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(bridge.activity);
        try {
            Display display = ((WindowManager) bridge.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The image is stretched to exactly the display's width and height, so its aspect
            // ratio is not kept.
            myWallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, display.getWidth(), display.getHeight(), true));
            Toast.makeText(bridge.activity.getApplicationContext(), bridge.context.getString(R.string.sc_screen_change_sucess_msg), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(bridge.activity.getApplicationContext(), bridge.context.getString(R.string.sc_screen_change_fail_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Canonicalizes both paths, which settles . and .. parts first, and accepts the result only if
     * it lies strictly below the base; "../x.png" resolves beside contents and returns null.
     */
    private static File resolveContentFile(String contentDir, String relativePath) {
        try {
            File baseDir = new File(contentDir).getCanonicalFile();
            File file = new File(baseDir, relativePath).getCanonicalFile();
            // Adding the separator rejects both the base directory itself and a sibling whose name
            // merely starts with the same text.
            if (file.getPath().startsWith(baseDir.getPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
