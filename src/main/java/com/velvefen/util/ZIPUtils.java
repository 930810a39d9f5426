/*
 * Wraps the zip4j library to create and extract ZIP archives. Each method reports failure by
 * returning false when zip4j throws a ZipException, and true otherwise. Archives use deflate
 * compression. Only zipFolderWithPassword encrypts, using standard ZIP encryption with the given
 * password.
 */
package com.velvefen.util;

import java.io.File;
import java.util.zip.Deflater;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZIPUtils {

	public static boolean zipFolderWithPassword(File destZipFile, File folder, String password) {
		try {
			ZipFile zipFile = new ZipFile(destZipFile);

			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			// This method uses the normal deflate level, while the other methods pass the
			// strongest level.
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			parameters.setPassword(password);
			zipFile.addFolder(folder, parameters);
		} catch (ZipException ex) {
			return false;
		}
		return true;
	}

	public static boolean zip(File destZipFile, File... files) {
		try {
			ZipFile zipFile = new ZipFile(destZipFile);

			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			// Deflater.BEST_COMPRESSION is the JDK constant 9, passed straight through as the
			// deflate level.
			parameters.setCompressionLevel(Deflater.BEST_COMPRESSION);

			for (File file : files) {
				// Anything that is not a regular file, including a path that does not exist, is
				// passed to addFolder.
				if (file.isFile()) {
					zipFile.addFile(file, parameters);
				} else {
					zipFile.addFolder(file, parameters);
				}
			}
		} catch (ZipException ex) {
			return false;
		}
		return true;
	}

	public static boolean zipFolderContents(File destZipFile, File folder) {
		try {
			ZipFile zipFile = new ZipFile(destZipFile);

			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Deflater.BEST_COMPRESSION);

			// listFiles returns null when the path is not a directory or cannot be read.
			File[] children = folder.listFiles();
			// not a readable directory
			if (children == null) {
				return false;
			}

			// Adding each child on its own puts the folder's entries at the top of the archive
			// rather than under the folder's name.
			for (File file : children) {
				if (file.isFile()) {
					zipFile.addFile(file, parameters);
				} else {
					zipFile.addFolder(file, parameters);
				}
			}
		} catch (ZipException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Extracts every entry of srcZipFile below destFolder's path.
	 */
	public static boolean unzip(File srcZipFile, File destFolder) {
		try {
			ZipFile zipFile = new ZipFile(srcZipFile);
			zipFile.extractAll(destFolder.getPath());
		} catch (ZipException ex) {
			return false;
		}
		return true;
	}

}
