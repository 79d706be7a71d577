/*
 * Orders a FileListDialog listing. When exactly one of two entries is a directory, the directory
 * comes first; otherwise names compare case-sensitively, so "B" sorts before "a".
 */
package com.welsatia.apps.securitycamera;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts directories before files, then by name.
 */
class FileComparator implements Comparator<File> {

    final FileListDialog dialog;

    FileComparator(FileListDialog dialog) {
        this.dialog = dialog;
    }

    public int compare(File f1, File f2) {
        if (f1.isDirectory() != f2.isDirectory()) {
            return f1.isDirectory() ? -1 : 1;
        }
        return f1.getName().compareTo(f2.getName());
    }
}
