/*
 * Stand-in for Google Play services' Drive API (no Google server can be reached here): the
 * Drive files live in one local folder, drive/ under the app's files directory.
 */
package com.google.android.gms.drive;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

/**
 * Metadata of a file, read from the file; the modified date is the one when it was asked for.
 */
public class s {
    private final File file;
    private final Date modified;

    s(File file) {
        this.file = file;
        this.modified = new Date(file.lastModified());
    }

    /** Title. */
    public String a() {
        return file.getName();
    }

    public DriveId b() {
        return new DriveId(file.getName());
    }

    /** Modified date. */
    public Date c() {
        return modified;
    }

    /** Size in bytes. */
    public long d() {
        return file.length();
    }

    /** MIME type guessed from the title, null when unknown. */
    public String e() {
        return URLConnection.guessContentTypeFromName(file.getName());
    }

    /** Whether it is a folder. */
    public boolean f() {
        return file.isDirectory();
    }

    /** Whether it is trashed: the folder keeps no trash. */
    public boolean g() {
        return false;
    }

    /** Whether it can be written. */
    public boolean h() {
        return file.canWrite();
    }

    /** Created date, null when the file system does not tell. */
    public Date i() {
        BasicFileAttributes attributes = attributes();
        return attributes != null ? new Date(attributes.creationTime().toMillis()) : null;
    }

    /** Last viewed date, null when the file system does not tell. */
    public Date j() {
        BasicFileAttributes attributes = attributes();
        return attributes != null ? new Date(attributes.lastAccessTime().toMillis()) : null;
    }

    /** Link to the file. */
    public String k() {
        return Uri.fromFile(file).toString();
    }

    /** File extension, empty when there is none. */
    public String l() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    private BasicFileAttributes attributes() {
        try {
            return Files.readAttributes(file.toPath(), BasicFileAttributes.class);
        } catch (IOException e) {
            return null;
        }
    }
}
