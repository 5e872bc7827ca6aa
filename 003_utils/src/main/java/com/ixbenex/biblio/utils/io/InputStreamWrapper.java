package com.ixbenex.biblio.utils.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hands each call straight to the wrapped stream, so that a subclass sees every read exactly once.
 */
public class InputStreamWrapper extends InputStream {

    private final InputStream inputStream;

    public InputStreamWrapper(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public int read() throws IOException {
        return inputStream.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return inputStream.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return inputStream.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }
}
