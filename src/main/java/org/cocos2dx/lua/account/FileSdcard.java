/*
 * Reads and writes whole files as UTF-8 text under com.cxx on external storage. getFile resolves a
 * name to its path, and each method opens its own stream and closes it in finally.
 */
package org.cocos2dx.lua.account;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * UTF-8 text files in the folder <external storage>/com.cxx/, beside the share folder.
 */
public class FileSdcard {

    static File getFile(String name) {
        // The name may hold subfolders: "share/brand.png" gives <storage>/com.cxx/share/brand.png.
        return new File(Environment.getExternalStorageDirectory(), "com.cxx/" + name);
    }

    /**
     * A missing file throws IOException (FileNotFoundException).
     */
    public static String readFile(String name) throws IOException {
        FileInputStream in = new FileInputStream(getFile(name));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // All bytes are gathered first and decoded once, so a multibyte character split across
            // two 1024-byte reads still decodes intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeFile(String content, String name) throws IOException {
        File file = getFile(name);
        // Creates com.cxx and any subfolder of the name first. mkdirs returns false when they
        // already exist, which is ignored.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so each write replaces the whole content.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
