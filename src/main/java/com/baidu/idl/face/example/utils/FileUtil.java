/*
 * Reads an asset whole into memory, 4 KB at a time, and decodes it as UTF-8 text.
 */
package com.baidu.idl.face.example.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /** The whole asset [name] as UTF-8 text. */
    public static String readAssetFileUtf8String(AssetManager assets, String name) throws IOException {
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream and may fill less than the buffer, so only its
            // n bytes are copied on each pass.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
