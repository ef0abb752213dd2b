package ak.im.module;

/**
 * A file attached to an application: where it is on the device and its name.
 */
public class TransmissionBean {

    private final String filePath;

    public TransmissionBean(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return new java.io.File(filePath).getName();
    }
}
