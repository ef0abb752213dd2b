// Stand-in for the SXCA certificate SDK (com.sxca.mybsdk), which no registry serves: the result
// value its calls return, "0" for success, else a code and a message.
package com.sxca.mybsdk.vo;

public class Result {

    private final String resultCode;
    private final String resultValue;

    public Result(String resultCode, String resultValue) {
        this.resultCode = resultCode;
        this.resultValue = resultValue;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultValue() {
        return resultValue;
    }
}
