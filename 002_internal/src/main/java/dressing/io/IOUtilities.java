/*
 * Static helpers for walking, deleting, copying and relating files on disk; the recursive methods
 * descend through listFiles, which returns null for plain files or unreadable folders, and that
 * ends the recursion there.
 */
package dressing.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.util.ArrayList;

public class IOUtilities {

	/** Deletes the folder with everything below it. */
	public static void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteFolder(file);
			}
		}
		// Deleted last, after its contents are gone, because a folder that still holds entries
		// cannot be deleted.
		folder.delete();
	}

	public static void copyFileUsingChannel(File source, File dest) throws IOException {
		try (FileChannel sourceChannel = new FileInputStream(source).getChannel();
				FileChannel destChannel = new FileOutputStream(dest).getChannel()) {
			// Copies the whole source, measured before the transfer, into dest from position zero;
			// try-with-resources closes both channels.
			destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
		}
	}

	/** @return every file below the folder, in its sub-folders too. */
	public static ArrayList<File> listFilesRec(File folder) {
		ArrayList<File> files = new ArrayList<>();
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					files.addAll(listFilesRec(child));
				} else {
					files.add(child);
				}
			}
		}
		return files;
	}

	public static String getPathRelativeToParent(String parent, String path) {
		// Example: parent /a/b and path /a/b/c/d.txt give c/d.txt, using the platform separator.
		return Paths.get(parent).relativize(Paths.get(path)).toString();
	}
}
