package ak.im.module;

import java.io.File;

/**
 * A picture offered for sending: its file, whether it is chosen and whether it goes as the
 * original (not compressed).
 */
public class PhotoModel {
    public File mFile;
    private String originalPath;
    private boolean checked;
    private boolean source;

    public PhotoModel(String originalPath, boolean checked, boolean source) {
        this.originalPath = originalPath;
        this.mFile = new File(originalPath);
        this.checked = checked;
        this.source = source;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSource() {
        return source;
    }

    public void setSource(boolean source) {
        this.source = source;
    }
}
