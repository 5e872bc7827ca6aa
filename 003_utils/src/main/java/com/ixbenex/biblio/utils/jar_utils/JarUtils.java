/*
 * Builds an in-memory tree of JarFile nodes that mirrors a file or directory on disk, and lists
 * file resource paths from such a tree that match a prefix. Resource paths are slash-joined
 * segments starting at the top file's own name.
 */
package com.ixbenex.biblio.utils.jar_utils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class JarUtils {
	
	public static List<String> getAllResources(JarFile jarFile) {
		return getAllResources(jarFile, "");
	}
	
	/**
	 * Walks the tree breadth-first. A directory is skipped only when its path is longer than the
	 * prefix and does not start with it, so ancestors of the prefix are still opened: with prefix
	 * "/a/b", "/a" is explored but "/c/d" is not.
	 */
	public static List<String> getAllResources(JarFile jarFile, String prefix) {
		List<String> resources = new ArrayList<>();
		Queue<JarFile> exploreQueue = new LinkedList<>();
		exploreQueue.add(jarFile);
		while (!exploreQueue.isEmpty()) {
			JarFile jf = exploreQueue.poll();
			if (JarFile.FileType.DIRECTORY == jf.getType()) {
				if (prefix.length() < jf.getResourcePath().length() && 
					 !jf.getResourcePath().startsWith(prefix)) {
					continue;
				}
				exploreQueue.addAll(jf.getContents());
			} else if (jf.getResourcePath().startsWith(prefix)) {
				resources.add(jf.getResourcePath());
			}
		}
		return resources;
	}
	
	public static JarFile constuctJarFileResourceDefinition(File file) {
		StringBuilder sb = new StringBuilder();
		filePathAsString(file.getAbsoluteFile(), sb);
		// For /home/x/lib, sb is "/home/x/lib" (11 chars) and the offset is 8, so paths become
		// "/lib" and "/lib/a.txt".
		int rootNameSize = sb.length() - file.getName().length();
		return constuctJarFileResourceDefinition(file, rootNameSize);
	}

	private static JarFile constuctJarFileResourceDefinition(File file, int rootNameSize) {
		JarFile jarFile = new JarFile();
		// A missing file yields a node with no type, name or path.
		if (file.exists()) {
			if (file.isDirectory()) {
				for (File directoryContents : file.listFiles()) {
					jarFile.addContent(constuctJarFileResourceDefinition(directoryContents, rootNameSize));
				}
				jarFile.setType(JarFile.FileType.DIRECTORY);
			} else {
				jarFile.setType(JarFile.FileType.FILE);
			}
			jarFile.setName(file.getName());
			StringBuilder sb = new StringBuilder();
			filePathAsString(file.getAbsoluteFile(), sb);
			jarFile.setResourcePath(sb.toString().substring(rootNameSize));
		}
		return jarFile;
	}
	
	private static void filePathAsString(File f, StringBuilder sb) {
		// The filesystem root has an empty name, which ends the recursion.
		if (f == null || f.getName().isEmpty()) {
			return;
		}
		filePathAsString(f.getParentFile(), sb);
		sb.append('/').append(f.getName());
	}

}
