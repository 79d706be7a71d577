/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

/**
 * Builds metadata changes v. The folder keeps a file's title only: it has no place for the type or
 * the star, so those are taken and not kept.
 */
public class w {
    private String title;

    public w b(String title) {
        this.title = title;
        return this;
    }

    public w a(String mimeType) {
        return this;
    }

    public w a(boolean starred) {
        return this;
    }

    public v a() {
        return new v(title);
    }
}
