/*
 * File helpers that write a byte array to a path, test whether a path exists, and pack a file or
 * folder into a zip archive through zip4j, optionally password-protected. Failures are logged or
 * printed and show up as a false return or not at all; nothing is thrown to the caller.
 */
package com.cydelix.sk2.util;

import android.text.TextUtils;
import android.util.Log;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * 保存byte数组到特定路径
     */
    public static boolean writeBytesToFile(byte[] bytes, String destination) {
        FileOutputStream fos = null;
        try {
            // Opened without the append flag, so any existing file at destination is truncated and
            // replaced.
            fos = new FileOutputStream(destination);
            fos.write(bytes);
            fos.flush();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("FileUtil", e.getMessage());
            return false;
        } catch (IOException e) {
            Log.e("FileUtil", e.getMessage());
            return false;
        } finally {
            // Closing in finally runs on success and failure alike; a failing close is ignored, so
            // the result already chosen stands.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean fileExists(String fileName) {
        return  fileName == null ? false : new File(fileName).exists();
    }

    public static void zipPath(String path, String toPath, String password) {
        try {
            ZipParameters zipParameters = new ZipParameters();
            zipParameters.setCompressionMethod(8);
            zipParameters.setCompressionLevel(5);
            // Encryption settings are applied only for a non-empty password; null or "" produces
            // an unencrypted archive.
            if (!TextUtils.isEmpty(password)) {
                zipParameters.setEncryptFiles(true);
                zipParameters.setEncryptionMethod(99);
                zipParameters.setAesKeyStrength(3);
                zipParameters.setPassword(password);
            }
            ZipFile zipFile = new ZipFile(toPath);
            File file = new File(path);
            // A path that is neither an existing file nor a directory adds nothing and raises no
            // error.
            if (file.isFile()) {
                zipFile.addFile(file, zipParameters);
            } else if (file.isDirectory()) {
                zipFile.addFolder(file, zipParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
