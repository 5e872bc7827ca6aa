package com.ixbenex.biblio.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncryptionTest {

    /**
     * Captures what Encryption.main prints. System.out is restored in finally even when main
     * throws, so later tests print normally.
     */
    static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            Encryption.main(args);
        } finally {
            System.setOut(out);
        }
        // trim drops the line separator after the printed value.
        return buffer.toString().trim();
    }

    @Test
    void secretFileEncryptsAndDecrypts(@TempDir Path dir) throws Exception {
        String secret = dir.resolve("secret.key").toString();
        run("secret", secret);
        // The secret file holds 32 bytes, a 256-bit key.
        assertEquals(32, Files.size(Path.of(secret)));

        String encrypted = run("encrypt", "p4ssword", secret);
        assertNotEquals("p4ssword", encrypted);
        assertEquals("p4ssword", run("decrypt", encrypted, secret));
        // Without a secret file the default secret is used, which differs from the new one
        assertThrows(BadPaddingException.class, () -> run("decrypt", encrypted));
    }

    @Test
    void defaultSecretEncryptsAndDecrypts() throws Exception {
        String encrypted = run("encrypt", "p4ssword");
        assertEquals("p4ssword", run("decrypt", encrypted));
        // Each encryption has its own IV: the same password, or equal blocks, do not show
        assertNotEquals(encrypted, Encryption.encrypt("p4ssword"));
        // 32 equal characters make two equal 16-byte plaintext blocks. ECB would give two equal
        // leading 16-byte chunks.
        byte[] blocks = Base64.getDecoder().decode(run("encrypt", "A".repeat(32)));
        assertFalse(Arrays.equals(blocks, 0, 16, blocks, 16, 32));
        // A ciphertext written in ECB before, as in the example's https.xml, is still read
        assertEquals("serverpass", run("decrypt", "3pKtvYEIMRE5y9Ug7iYg/Q=="));
    }
}
