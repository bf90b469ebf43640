/*
 * Copies a file through an 8 KB buffer and can remove the source afterwards.
 */
package pl.wm.mobilneapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelpers {

    /**
     * Copies a file, and deletes the source when asked to. Returns false when the copy failed.
     */
    public static boolean copyFile(String source, String target, boolean deleteSource) {
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            Log.e("Copy failed: " + e.getMessage());
            return false;
        }
        // Without deleteSource a finished copy returns true; with it, the result is whether the
        // source was deleted.
        return !deleteSource || new File(source).delete();
    }
}
