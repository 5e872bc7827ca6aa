/*
 * Blocks a thread until a given file is modified. It does this with the default file system's
 * WatchService registered on the file's parent directory.
 */
package com.ixbenex.biblio.utils;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

public class WatchFile {
    final Path stopFilePath;

    public WatchFile(String filename) {
        stopFilePath = FileSystems.getDefault()
                .getPath(BiblioLib.validateFileName(filename))
                .toAbsolutePath();
    }

    public String getStopFilePathAbsolute() {
        return stopFilePath.toString();
    }

    /**
     * Only ENTRY_MODIFY is registered, so creating or deleting the file does not end the wait.
     * Events carry names relative to the watched directory, so each is resolved against the parent
     * before it is compared with the stored absolute path. Changes to other files are ignored, and
     * the key is reset so further events arrive; leaving the try closes the watch service.
     */
    public void waitForUpdate() {
        try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
            stopFilePath.getParent().register(watchService, StandardWatchEventKinds.ENTRY_MODIFY);

            while (true) {
                WatchKey wk = watchService.take();

                for (WatchEvent<?> event : wk.pollEvents()) {
                    final Path changed = (Path) event.context();
                    Path converted = stopFilePath.getParent().resolve(changed);
                    if (converted.toAbsolutePath().equals(stopFilePath.toAbsolutePath())) {
                        // Found notify, return
                        return;
                    }
                }
                wk.reset();
            }
        } catch (IOException | InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
