package ak.upload.storage;

import java.util.HashMap;

/**
 * Extra form fields sent with an upload.
 */
public class UploadOptions {
    public HashMap<String, String> params = new HashMap<>();

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
