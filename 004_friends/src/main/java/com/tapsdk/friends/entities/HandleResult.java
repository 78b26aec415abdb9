/*
 * A code and message pair; createDefault gives code 0 with an empty message.
 */
package com.tapsdk.friends.entities;

public class HandleResult {
    /**
     * These initial values are always overwritten, since the only constructor assigns both fields.
     */
    private int code = 0;
    private String message = null;

    public HandleResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static HandleResult createDefault() {
        return new HandleResult(0, "");
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "HandleResult{" +
                "code = " + code +
                ", message= " + message +
                '}';
    }
}
