/*
 * Describes a friends-module failure as a numeric code with a short debug message and a longer
 * detail message. Static factories map each kind of failure onto a code from
 * Constants.COMMON_ERROR_CODE. throwError and lcError keep the code of a LeanCloud LCException,
 * while other throwables and unknown causes use the OTHER code. toJSON renders the error as a JSON
 * string.
 */
package com.tapsdk.friends.exceptions;

import android.text.TextUtils;

import cn.leancloud.LCException;

import com.google.gson.annotations.SerializedName;
import com.tapsdk.friends.constants.Constants;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class TDSFriendError implements Serializable {

    public final int code;

    public final String debugMessage;

    @SerializedName("error_description")
    public final String detailMessage;

    public TDSFriendError(int code, String debugMessage, String detailMessage) {
        this.code = code;
        this.debugMessage = debugMessage;
        this.detailMessage = detailMessage;
    }

    /**
     * Only code and error_description are written, and debugMessage is left out. A JSONException
     * from put is printed, and whatever was added so far is returned.
     */
    public String toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("error_description", detailMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static TDSFriendError initOrLoginError() {
        return new TDSFriendError(Constants.COMMON_ERROR_CODE.UNINITIALIZED, "not init or login", "you should call init and login before invoke other interface");
    }

    public static TDSFriendError invalidParam(String params) {
        return new TDSFriendError(Constants.COMMON_ERROR_CODE.INVALID_PARAM, "invalid params", "this method need a valid string but get " + params);
    }

    public static TDSFriendError invalidParam(Object params) {
        return new TDSFriendError(Constants.COMMON_ERROR_CODE.INVALID_PARAM, "invalid params", "this method need a valid params but get " + params);
    }

    /**
     * A null throwable yields unknownError, and an LCException goes to lcError so its own code is
     * kept. Anything else gets the OTHER code with its message in both texts.
     */
    public static TDSFriendError throwError(Throwable e) {
        if (e == null) {
            return unknownError();
        }

        if (e instanceof LCException) {
            return lcError((LCException) e);
        }

        return new TDSFriendError(Constants.COMMON_ERROR_CODE.OTHER, "throw " + e.getMessage(), "throw detail = " + e.getMessage());
    }

    public static TDSFriendError unknownError() {
        return new TDSFriendError(Constants.COMMON_ERROR_CODE.OTHER, "unknown Error", "unknown error");
    }

    /**
     * Both messages carry e.getMessage(), and the code is the exception's own code rather than one
     * from COMMON_ERROR_CODE.
     */
    public static TDSFriendError lcError(LCException e) {
        if (e == null) {
            return unknownError();
        }

        return new TDSFriendError(e.getCode(), e.getMessage(), e.getMessage());
    }

    public static TDSFriendError invalidAction(int action, String method) {
        return new TDSFriendError(Constants.COMMON_ERROR_CODE.INVALID_PARAM, "invalid action", method + "method need a valid action but get " + action + ", please see doc");
    }

    /**
     * An empty or null msg falls back to unknownError; otherwise msg fills both messages under the
     * OTHER code.
     */
    public static TDSFriendError createError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return unknownError();
        }

        return new TDSFriendError(Constants.COMMON_ERROR_CODE.OTHER, msg, msg);
    }


    /**
     * An empty or null msg returns unknownError, so the given code is dropped. Otherwise, for code
     * 403 and msg "denied", the detail message reads "code = 403 ,msg = denied".
     */
    public static TDSFriendError createError(int code, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return unknownError();
        }

        return new TDSFriendError(code, msg, "code = " + code + " ," + "msg = " + msg);
    }

    public static TDSFriendError rateError(String msg) {
        return new TDSFriendError(Constants.COMMON_ERROR_CODE.RATE_LIMITED, msg, msg);
    }

    @NotNull
    @Override
    public String toString() {
        return "TDSFriendError{" +
                "code=" + code +
                ", debugMessage='" + debugMessage + '\'' +
                ", detailMessage='" + detailMessage + '\'' +
                '}';
    }
}
