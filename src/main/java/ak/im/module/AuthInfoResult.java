package ak.im.module;

import com.google.gson.annotations.SerializedName;

/** The OSS center's answer to the auth-info check of the server the app logged in to. */
public class AuthInfoResult {
    @SerializedName("return_code")
    private int returnCode;
    @SerializedName("description")
    private String description;

    public int getReturnCode() {
        return returnCode;
    }
}
