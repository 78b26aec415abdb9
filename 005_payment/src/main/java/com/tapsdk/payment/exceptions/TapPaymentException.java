package com.tapsdk.payment.exceptions;

/**
 * Any failure of a query; the cause says what went wrong.
 */
public class TapPaymentException extends Exception {
    public TapPaymentException(Throwable cause) {
        super(cause);
    }
}
