/*
 * Receives the file or directory chosen in the file list dialog, or null.
 */
package com.welsatia.apps.securitycamera;

import java.io.File;

public interface FileSelectionCallback {
    void onFileSelected(File file);
}
