/*
 * Forwards writes to a wrapped output stream, counts the bytes written and fires a progress event
 * to listeners after each write and on close. The finished flag turns true once the count reaches
 * the declared size, so it does not wait for close. Close still sends a final finished event,
 * clears the listeners and marks the stream closed.
 */
package com.ixbenex.biblio.utils.io;

import com.ixbenex.biblio.utils.EventManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EventOutputStream extends OutputStream implements EventManager<DataTransferListener, DataTransferEvent> {

    private final OutputStream outputStream;
    private final long size;
    private long counter;
    private final List<DataTransferListener> listeners;
    private boolean closed;

    public EventOutputStream(OutputStream outputStream, long size) {
        this.outputStream = outputStream;
        this.size = size;
        this.counter = 0l;
        this.listeners = new ArrayList<>();
    }

    @Override
    public synchronized void close() throws IOException {
        this.outputStream.close();
        fireEvent(new DataTransferEvent(this, counter, size, true));
        listeners.clear();
        this.closed = true;
    }

    @Override
    public void flush() throws IOException {
        // Flush fires no event, because it counts no bytes.
        this.outputStream.flush();
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.outputStream.write(b);
        this.counter += b.length;
        // Finished is true once counter reaches or passes size: with size 10, writing 6 and then 4
        // bytes reports 10 of 10 as finished, and later writes keep it true with counts above
        // size.
        fireEvent(new DataTransferEvent(this, counter, size, counter >= size));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.outputStream.write(b, off, len);
        this.counter += len;
        fireEvent(new DataTransferEvent(this, counter, size, counter >= size));
    }

    @Override
    public void write(int b) throws IOException {
        this.outputStream.write(b);
        this.counter++;
        fireEvent(new DataTransferEvent(this, counter, size, counter >= size));
    }

    @Override
    public synchronized void addListener(DataTransferListener dtl) {
        if (closed) {
            // A listener added after close is sent the final event at once instead of being
            // stored.
            dtl.dataTransferred(new DataTransferEvent(this, counter, size, true));
        } else {
            listeners.add(dtl);
        }
    }

    @Override
    public void removeListener(DataTransferListener dtl) {
        this.listeners.remove(dtl);
    }

    @Override
    public void fireEvent(DataTransferEvent dte) {
        for (DataTransferListener dtl : listeners) {
            dtl.dataTransferred(dte);
        }
    }
}
