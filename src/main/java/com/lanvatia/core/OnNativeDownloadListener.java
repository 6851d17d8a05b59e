/*
 * Callbacks before a download, with its target file, and after it, with a result code.
 */
package com.lanvatia.core;

import java.io.File;

public interface OnNativeDownloadListener extends OnErrorListener {

	void onBeforeDownload(File file);

	void onAfterDownload(int code);

}
