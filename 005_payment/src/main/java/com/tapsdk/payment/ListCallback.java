package com.tapsdk.payment;

import com.tapsdk.payment.exceptions.TapPaymentException;

import java.util.List;

/**
 * Answer of a list query, delivered on the main thread.
 */
public interface ListCallback<T> {
    void onSuccess(List<T> list);

    void onError(TapPaymentException exception);
}
