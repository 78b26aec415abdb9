package com.taptap.pay.sdk.library;

/**
 * Told when the store client confirms the game's licence. A refusal calls nothing.
 */
public interface TapLicenseCallback {

    void onLicenseSuccess();
}
