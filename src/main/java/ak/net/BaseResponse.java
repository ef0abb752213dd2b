/*
 * Gson fills the two fields from the reply's return_code and description keys. It can build the
 * object through the no-argument constructor.
 */
package ak.net;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of the app server's replies: a return code (0 = done) and its description.
 */
public class BaseResponse {

    /**
     * A reply without return_code leaves this at 0, the code read as done.
     */
    @SerializedName("return_code")
    private int returnCode;
    @SerializedName("description")
    private String description;

    public BaseResponse() {
    }

    public BaseResponse(int returnCode, String description) {
        this.returnCode = returnCode;
        this.description = description;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
