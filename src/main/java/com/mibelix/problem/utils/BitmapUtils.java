/*
 * Moves images between memory and external storage. bitmapToStream encodes a Bitmap as JPEG into
 * an in-memory stream. saveStreamToFile copies any stream into a new file, named by the current
 * millisecond, under the app directory on external storage, and returns that file or null on
 * failure.
 */
package com.mibelix.problem.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @Description:图片处理工具类
 */
public final class BitmapUtils {

    /**
     * 将bitmap内容转为流文件
     *
     * @param bm
     * @return
     */
    public static InputStream bitmapToStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 90; the whole encoded image is held in a byte array.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        final InputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
        return inputStream;
    }

    /**
     * 将流文件转为图片保存
     *
     * @param inputStream
     * @return
     */
    public static File saveStreamToFile(InputStream inputStream) {
        final File photo = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()+AppConstants.appDirPath+
                System.currentTimeMillis()+".png");
        // Creates missing parent directories so the file can be opened below.
        if(!photo.getParentFile().exists()){
            photo.getParentFile().mkdirs();
            try {
                photo.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Creation failures here are only logged; FileOutputStream then creates the file or
        // throws.
        if (!photo.exists()) {

            try {
                photo.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(photo);

            byte[] buffer = new byte[8192];
            int count = 0;
            // 开始复制文件
            while ((count = inputStream.read(buffer, 0, 8192)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closes the caller's stream as well, so the stream cannot be reused after this call.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photo;
    }

}
