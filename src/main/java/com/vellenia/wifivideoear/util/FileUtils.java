/*
 * Opens a writable stream for a new video in the device's shared Movies collection. On Android Q
 * and later, getSaveToGalleryVideoOutputStream inserts a MediaStore row through
 * getSaveToGalleryVideoUri with a RELATIVE_PATH under Movies and opens that Uri for writing. On
 * older versions it builds a file name with an extension taken from the MIME type, places it in
 * the Movies/VIDEO_DIR directory that getSaveToGalleryVideoPath creates, and inserts a row with an
 * explicit DATA path before opening it. Both branches return null when the insert yields no Uri,
 * and the caller owns the returned stream.
 */
package com.vellenia.wifivideoear.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 文件操作类
 */
public class FileUtils {
	
	
	/**
     * 获取存储到相册视频的OutputStream
     *
     * @param context      上下文
     * @param displayName  对外显示的名称
     * @param mineType     文件类型的 mine type
     * @return OutputStream
     * @throws FileNotFoundException exception
     */
    public static FileOutputStream getSaveToGalleryVideoOutputStream(Context context,
                                                                     String displayName,
                                                                     String mineType) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // An empty relative path places the file directly in Movies.
            Uri uri = getSaveToGalleryVideoUri(context, displayName, mineType, "");
            if (uri == null) {
                return null;
            }
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
            return new FileOutputStream(pfd.getFileDescriptor());
        } else {
            if (TextUtils.isEmpty(displayName)) {
                // A missing name falls back to the current epoch milliseconds.
                displayName = String.valueOf(System.currentTimeMillis());
            }
            String fileFullName;
            if (!TextUtils.isEmpty(mineType)) {
                // The extension always comes from the MIME type and replaces everything from the
                // first dot: "clip.avi" with "video/mp4" becomes "clip.mp4", and "a.b.c" becomes
                // "a.mp4".
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mineType);
                if (displayName.contains(".")) {
                    fileFullName = displayName.substring(0, displayName.indexOf(".")) + "." + extension;
                } else {
                    fileFullName = displayName + "." + extension;
                }
            } else {
                fileFullName = displayName;
            }
            String fileSavePath = getSaveToGalleryVideoPath();
            String mFilePath;
            // Avoids a doubled separator when the directory path already ends with one.
            if (fileSavePath.endsWith(File.separator)) {
                 mFilePath = fileSavePath + fileFullName;
            } else {
                 mFilePath = fileSavePath + File.separator + fileFullName;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileFullName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mineType);
            // Before Q the row needs the absolute file path in DATA; the Q branch relies on
            // RELATIVE_PATH instead.
            values.put(MediaStore.MediaColumns.DATA, mFilePath);
            // MediaStore stores DATE_MODIFIED in seconds, hence the division by 1000.
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            // Mode "w" opens the inserted item for writing; the stream wraps the descriptor of
            // that item.
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
            return new FileOutputStream(pfd.getFileDescriptor());
        }
    }

    /**
     * 获取视频的存储到相册需要存的路径
     */
    public static String getSaveToGalleryVideoPath() {
        // Creates the public Movies directory if absent and then VIDEO_DIR inside it, returning
        // the VIDEO_DIR path even if either mkdirs call fails.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if(!file.exists()) {
            file.mkdirs();
        }
        String path = file.getAbsolutePath() + File.separator + "VIDEO_DIR";
        File vFile = new File(path);
        if(!vFile.exists()) {
            vFile.mkdirs();
        }
        return path;
    }

    /**
     * 获取存储到相册视频的uri
     *
     * @param context      上下文
     * @param displayName  对外显示的名称
     * @param mineType     文件类型的 mine type
     * @param outRelativePath 保存在Movies的相对路径 如owner/
     */
    public static Uri getSaveToGalleryVideoUri(Context context,
                                                                     String displayName,
                                                                     String mineType,
                                                                     String outRelativePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mineType);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // outRelativePath is concatenated to the Movies directory name as given, with no
            // separator inserted.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,  Environment.DIRECTORY_MOVIES + outRelativePath);
        }
        return context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values);
    }
}
