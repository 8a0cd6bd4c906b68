/*
 * Wraps a failed billing operation's response code and message into a BillingResult, kept next to
 * the usual exception message and cause.
 */
package com.milenor.caltaro.inappbilling.util;

import app.billing.BillingResult;

/**
 * A failed billing operation, carrying its result.
 */
public class IabException extends Exception {
    private final BillingResult result;

    public IabException(int response, String message, Exception cause) {
        super(message, cause);
        this.result = new BillingResult(response, message);
    }

    public BillingResult getResult() {
        return result;
    }
}
