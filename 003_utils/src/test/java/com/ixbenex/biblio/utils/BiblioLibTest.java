/*
 * Checks that validateFileName returns a usable name unchanged and throws IllegalArgumentException
 * for null, a blank name and a name holding a NUL character. It also checks that the WatchFile
 * constructor refuses an empty name.
 */
package com.ixbenex.biblio.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class BiblioLibTest {

    @Test
    void validateFileNameKeepsUsableNamesAndRefusesOthers() {
        assertEquals("target/stop.txt", BiblioLib.validateFileName("target/stop.txt"));
        assertThrows(IllegalArgumentException.class, () -> BiblioLib.validateFileName(null));
        assertThrows(IllegalArgumentException.class, () -> BiblioLib.validateFileName("  "));
        assertThrows(IllegalArgumentException.class, () -> BiblioLib.validateFileName("stop\0.txt"));
        assertThrows(IllegalArgumentException.class, () -> new WatchFile(""));
    }
}
