package ak.im.module;

import java.io.File;

/**
 * One file shown in a folder preview: where it lies, its name and size.
 */
public class FileItem {
    private final String filePath;

    public FileItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return new File(filePath).getName();
    }

    public long getSize() {
        return new File(filePath).length();
    }
}
