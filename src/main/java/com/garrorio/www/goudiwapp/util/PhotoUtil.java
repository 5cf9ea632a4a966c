/*
 * Starts the camera or the gallery picker for an Activity and turns the result into a JPEG file
 * under the app's cache directory. Both paths record the file in one static imagePath shared by
 * all callers. openCamera sets it before the camera runs. The four-argument dealPic sets it only
 * after a picked image has been fully copied. The six-argument dealPic then loads the camera file
 * into an ImageView, so it relies on openCamera having run earlier in the same process.
 * getImagePath reads whichever value was written last.
 */
package com.garrorio.www.goudiwapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrorio.www.goudiwapp.util.glide.GlideRoundTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照（请求码3）与相册选图（请求码4）；图片存于缓存目录photo/，getImagePath返回最后一张
 */
public class PhotoUtil {

    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_GALLERY = 4;

    public enum ImageType {
        ROUND
    }

    /**
     * Last file path written by openCamera or by the gallery branch of dealPic. It is null until
     * one of them runs and is overwritten by each new capture or pick.
     */
    private static String imagePath;

    /**
     * The camera writes into a new file shared through the FileProvider
     * "&lt;package&gt;.fileprovider" (res/xml/photo_util_paths.xml).
     */
    public static void openCamera(Activity activity) {
        File file = newImageFile(activity);
        // Recorded before the camera starts, so the path is set even when the user cancels and
        // nothing is written to the file.
        imagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        // These grants let the camera app write to, and read, the content URI handed over in
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void choosePhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * A picked picture is copied into a file of its own; a camera picture is already in its file.
     * Other results are ignored.
     */
    public static void dealPic(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_GALLERY) {
            return;
        }
        // Each pick gets a new timestamped file, so earlier pictures in the cache directory stay
        // where they are.
        File file = newImageFile(activity);
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            // Set only after the copy finishes, so an IOException leaves the previous path in
            // place.
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a camera picture in target, rounded; other results are ignored.
     */
    public static void dealPic(Activity activity, ImageView target, ImageType type, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            Glide.with(activity).load(new File(imagePath)).transform(new GlideRoundTransform(activity)).into(target);
        }
    }

    /**
     * The context is not used. The result is the shared static path, which is null when nothing
     * has been captured or picked.
     */
    public static String getImagePath(Context context) {
        return imagePath;
    }

    private static File newImageFile(Context context) {
        File dir = new File(context.getCacheDir(), "photo");
        // Creates cache/photo on first use; an existing directory is left as it is.
        dir.mkdirs();
        // The name is the current time in milliseconds followed by .jpg.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
