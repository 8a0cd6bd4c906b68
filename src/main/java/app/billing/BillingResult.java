/*
 * Wraps a billing response code with a readable message; code 0 counts as success and any other
 * code as failure.
 */
package app.billing;

import com.milenor.caltaro.inappbilling.util.IabHelper;

public class BillingResult {
    public final int code;
    public final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        // A null, empty or whitespace-only message is replaced by the helper's text for the code;
        // otherwise that text is appended in brackets.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.describeResponse(code);
        } else {
            this.message = message + " (response: " + IabHelper.describeResponse(code) + ")";
        }
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
