package com.tapsdk.payment;

import com.tapsdk.payment.exceptions.TapPaymentException;

/**
 * Answer of a single query, delivered on the main thread.
 */
public interface Callback<T> {
    void onSuccess(T t);

    void onError(TapPaymentException exception);
}
