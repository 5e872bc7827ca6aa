package com.ixbenex.biblio.utils.jar_utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * One file or directory of a resource tree, with the resource path it is found under.
 */
@Data
public class JarFile {

    public enum FileType {
        DIRECTORY, FILE
    }

    private String name;
    private FileType type;
    private String resourcePath;
    private List<JarFile> contents = new ArrayList<>();

    public void addContent(JarFile content) {
        contents.add(content);
    }
}
