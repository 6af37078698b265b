package es.taldavex.crypt.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips files and directories, and unzips them beside the zip file. Failures come back unchecked.
 */
public class Zipper {

	/**
	 * @param files Files to put in the zip, each under its own name
	 * @param zipName Zip file to write
	 */
	public static void zip(String[] files, String zipName) {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipName))) {
			for (int i = 0; i < files.length; i++) {
				File file = new File(files[i]);
				add(out, file, file.getName());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Zips a directory, with all its files, to dir + ".zip".
	 * 
	 * @param dir Directory
	 */
	public static void zipADir(String dir) {
		zip(new String[] { dir }, dir + ".zip");
	}

	/**
	 * Extracts a zip file into the directory that holds it.
	 * 
	 * @param zipName Zip file
	 */
	public static void unzip(String zipName) {
		File parent = new File(zipName).getAbsoluteFile().getParentFile();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipName))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File target = new File(parent, entry.getName());
				target.getParentFile().mkdirs();
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void add(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				add(out, children[i], name + "/" + children[i].getName());
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			Files.copy(file.toPath(), out);
			out.closeEntry();
		}
	}
}
