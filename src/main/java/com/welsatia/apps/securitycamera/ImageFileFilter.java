/*
 * Accepts a file name when its last four characters equal one of the given extensions, ignoring
 * case, so ".JPG" matches ".jpg", but an entry longer than four characters can never match.
 */
package com.welsatia.apps.securitycamera;

import java.io.File;
import java.io.FilenameFilter;

class ImageFileFilter implements FilenameFilter {

    final ImageListActivity activity;
    final String[] extensions;

    ImageFileFilter(ImageListActivity activity, String[] extensions) {
        this.activity = activity;
        this.extensions = extensions;
    }

    public boolean accept(File dir, String name) {
        boolean isFound = false;
        // Names of four characters or fewer are rejected, so a bare ".jpg" is not accepted; an
        // empty extensions array rejects everything.
        if( name.length() <= 4) {
            return false;
        }
        String suffix = name.substring(name.length() - 4);
        for (String ext: extensions) {
            if( suffix.equalsIgnoreCase(ext) ) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

}
