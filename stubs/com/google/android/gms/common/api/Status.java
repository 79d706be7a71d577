/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.common.api;

/**
 * Outcome of a call: code 0 is success.
 */
public final class Status implements x {
    public static final Status SUCCESS = new Status(0, null);

    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Whether the call succeeded. */
    public boolean d() {
        // Only code 0 succeeds here; the public isSuccess also accepts negative codes such as
        // SUCCESS_CACHE.
        return code == 0;
    }

    /** The status code. */
    public int c() {
        return code;
    }

    /** The status message, null on success. */
    public String e() {
        return message;
    }

    public String toString() {
        return "Status{code=" + code + ", message=" + message + "}";
    }
}
