/*
 * File filter that accepts a file exactly when the downloader's PNG check returns true.
 */
package com.quadarix.core;

import java.io.File;
import java.io.FileFilter;

public final class FileAcceptFilter implements FileFilter {
    public FileAcceptFilter() {
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return DataSetDownloader.isPngFile(file);
    }
}
