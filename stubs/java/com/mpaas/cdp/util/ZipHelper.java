// Stand-in for the mPaaS CDP zip helper: unzips a stream into a folder, refusing entries outside it.
package com.mpaas.cdp.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {
    /** False when the stream is no zip, an entry would land outside the folder, or a file cannot be written. */
    public static boolean unZip(InputStream in, String folder) {
        File root = new File(folder);
        boolean any = false;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            String base = root.getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(base)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        zip.transferTo(out);
                    }
                }
                any = true;
            }
        } catch (Exception e) {
            AdLog.e("unZip", e);
            return false;
        }
        return any;
    }
}
