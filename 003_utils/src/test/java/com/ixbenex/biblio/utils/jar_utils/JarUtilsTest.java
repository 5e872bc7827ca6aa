/*
 * Builds a JarFile tree from a folder on disk with constuctJarFileResourceDefinition and lists
 * resource paths with getAllResources, with and without a prefix. Paths begin with the root folder
 * name, web, and the unprefixed list counts the four files but none of the directories.
 */
package com.ixbenex.biblio.utils.jar_utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JarUtilsTest {

    @Test
    void listsTheResourcesOfAFolderUnderAPrefix(@TempDir Path dir) throws Exception {
        Path root = dir.resolve("web");
        Files.createDirectories(root.resolve("css/theme"));
        Files.createDirectories(root.resolve("js"));
        Files.writeString(root.resolve("index.html"), "");
        Files.writeString(root.resolve("css/site.css"), "");
        Files.writeString(root.resolve("css/theme/dark.css"), "");
        Files.writeString(root.resolve("js/app.js"), "");

        JarFile tree = JarUtils.constuctJarFileResourceDefinition(root.toFile());
        assertEquals(JarFile.FileType.DIRECTORY, tree.getType());

        // A prefix also takes in nested folders such as theme. Order is not fixed, hence the sort,
        // and an unmatched prefix gives an empty list.
        assertEquals(List.of("web/css/site.css", "web/css/theme/dark.css"),
                JarUtils.getAllResources(tree, "web/css").stream().sorted().toList());
        assertEquals(4, JarUtils.getAllResources(tree).size());
        assertEquals(List.of(), JarUtils.getAllResources(tree, "web/img"));
    }
}
