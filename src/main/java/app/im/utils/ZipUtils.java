package app.im.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of the app's files.
 */
public class ZipUtils {

    /**
     * Writes the files at paths into the zip at zipFile (replacing its content), each under its
     * own name, with comment as the archive's comment.
     */
    public static void writeByApacheZipOutputStream(List<String> paths, String zipFile, String comment) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip.setComment(comment);
            byte[] buf = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        zip.write(buf, 0, n);
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
