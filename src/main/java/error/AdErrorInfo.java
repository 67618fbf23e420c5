/*
 * Holds an ad error as a mutable code and message pair. It is either copied from a MimoAdError's
 * ERROR_CODE and ERROR_MSG or filled through the setters.
 */
package error;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

public class AdErrorInfo {
    /**
     * With the no-argument constructor the code stays -1 and the message stays empty until a
     * setter runs.
     */
    public int errorCode = -1;
    public String errorMessage = "";

    public AdErrorInfo() {
    }

    public AdErrorInfo(MimoAdError mimoAdError) {
        errorCode = mimoAdError.ERROR_CODE;
        errorMessage = mimoAdError.ERROR_MSG;
    }


    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 获取错误码
     *
     * @return int
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * 设置错误码
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 获取返回错误信息
     *
     * @return String
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

}
