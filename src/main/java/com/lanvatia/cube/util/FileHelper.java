package com.lanvatia.cube.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */
public class FileHelper {

	private static final String LOG_DIR = "log";

	private FileHelper() {
	}

	/**
	 * 应用私有文件目录。A null context throws NullPointerException.
	 */
	public static File getFilesDir(Context context) {
		return context.getFilesDir();
	}

	/**
	 * 日志根目录：files/log，每天一个子目录
	 */
	public static File getLogFileDir(Context context) {
		return new File(getFilesDir(context), LOG_DIR);
	}

	/**
	 * 当天的日志文件：files/log/yyyyMMdd/yyyyMMdd.log, the layout LogCleanupThread reads back
	 * (same pattern and locale). The folders are created by LoggerQueue when it opens the file.
	 */
	public static File getLogFile(Context context) {
		// The locale is fixed so the digits stay ASCII on any device, matching what
		// LogCleanupThread parses.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date());
		return new File(new File(getLogFileDir(context), day), day + ".log");
	}

	/**
	 * 远程配置的本地副本
	 */
	public static File getConfigFile(Context context, String appKey) {
		// A null appKey gives "config.null.xml".
		return new File(getFilesDir(context), String.format(Locale.getDefault(), "config.%s.xml", appKey));
	}

	/**
	 * Reads the whole file as UTF-8.
	 */
	public static String readFileAsString(File file) throws IOException {
		// The stream is closed in the finally block even when reading fails.
		InputStream is = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(is, bos);
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			is.close();
		}
	}

	/**
	 * Replaces the file's content with the text in UTF-8, creating its folder first.
	 */
	public static void writeFileAsString(File file, String content) throws IOException {
		// Null content throws a NullPointerException before any folder is made.
		writeFileAsBytes(file, content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Replaces the file's content with the bytes, creating its folder first.
	 */
	public static void writeFileAsBytes(File file, byte[] data) throws IOException {
		mkParentDirs(file);
		// Opening the file truncates any existing content.
		OutputStream os = new FileOutputStream(file);
		try {
			os.write(data);
		} finally {
			os.close();
		}
	}

	/**
	 * Copies the stream to the file, creating its folder first, and closes the stream.
	 */
	public static void copyInputStreamToFile(InputStream is, File file) throws IOException {
		try {
			mkParentDirs(file);
			OutputStream os = new FileOutputStream(file);
			try {
				copy(is, os);
			} finally {
				os.close();
			}
		} finally {
			// The input stream is closed even if making the folder or opening the file fails.
			is.close();
		}
	}

	/**
	 * Unpacks the zip stream into dir (created when missing) and closes the stream. An entry whose
	 * path would land outside dir (zip slip) fails the whole unpack with an IOException; on any
	 * failure a dir that this call created is removed again, so the archive can be retried.
	 */
	public static void unzip(InputStream is, File dir) throws IOException {
		// This is recorded before mkdirs, so cleanup removes dir only when this call created it.
		boolean existed = dir.exists();
		ZipInputStream zis = new ZipInputStream(is);
		try {
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			// The trailing separator keeps a sibling such as "/data/app2/x" from matching the base
			// "/data/app/".
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			ZipEntry entry;
			while (null != (entry = zis.getNextEntry())) {
				File out = new File(dir, entry.getName());
				String target = out.getCanonicalPath();
				// An entry that names dir itself resolves to the base without its separator. It is
				// skipped rather than rejected.
				if (entry.isDirectory() && (target + File.separator).equals(base)) {
					continue;
				}
				if (!target.startsWith(base)) {
					throw new IOException("zip entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					if (!out.isDirectory() && !out.mkdirs()) {
						throw new IOException("cannot create " + out);
					}
				} else {
					// Entries can arrive without their directory entries, so parents are made for
					// each file.
					mkParentDirs(out);
					OutputStream os = new FileOutputStream(out);
					try {
						// Reading zis stops at the end of the current entry, not at the end of the
						// archive.
						copy(zis, os);
					} finally {
						os.close();
					}
				}
				zis.closeEntry();
			}
		} catch (IOException e) {
			// A dir that existed beforehand is kept, along with any files this call wrote into it.
			if (!existed) {
				deldir(dir);
			}
			throw e;
		} finally {
			zis.close();
		}
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static void deldir(File file) {
		if (null == file) {
			return;
		}
		// listFiles returns null for a plain file or an unreadable folder, which is then just
		// deleted.
		File[] children = file.listFiles();
		if (null != children) {
			for (File child : children) {
				deldir(child);
			}
		}
		file.delete();
	}

	private static void mkParentDirs(File file) throws IOException {
		// The path is made absolute first, so a bare name like "a.txt" still gets a parent.
		File parent = file.getAbsoluteFile().getParentFile();
		if (null != parent && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		// Copies in 8 KB chunks and leaves both streams open; callers close them.
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
	}
}
