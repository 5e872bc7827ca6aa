/*
 * Wraps an input stream to count the bytes read and notify listeners after every read call and on
 * close. Each read updates counter and fires an event whose finished flag is set at end of stream.
 * Close fires a final finished event, drops the listeners and marks the stream closed. Listeners
 * added after that are told at once that the transfer has finished.
 */
package com.ixbenex.biblio.utils.io;

import com.ixbenex.biblio.utils.EventManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EventInputStream extends InputStreamWrapper implements EventManager<DataTransferListener, DataTransferEvent> {

    private final long size;
    private long counter;
    private final List<DataTransferListener> listeners;
    private boolean closed;

    public EventInputStream(InputStream inputStream, long size) {
        super(inputStream);
        this.size = size;
        counter = 0l;
        listeners = new ArrayList<>();
    }

    @Override
    public synchronized void close() throws IOException {
        super.close();
        fireEvent(new DataTransferEvent(this, counter, size, true));
        listeners.clear();
        closed = true;
    }

    @Override
    public int read() throws IOException {
        int i = super.read();
        if (i == -1) {
            // At end of stream the count is set to the declared size, so listeners see the full
            // total even if fewer bytes arrived: with size 100, reading 98 bytes and then -1
            // reports 100 of 100.
            counter = size;
        } else {
            counter++;
        }
        fireEvent(new DataTransferEvent(this, counter, size, i == -1));
        return i;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int i = super.read(b);
        if (i == -1) {
            counter = size;
        } else {
            counter += i;
        }
        fireEvent(new DataTransferEvent(this, counter, size, i == -1));
        return i;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int i = super.read(b, off, len);
        if (i == -1) {
            counter = size;
        } else {
            counter += i;
        }
        fireEvent(new DataTransferEvent(this, counter, size, i == -1));
        return i;
    }

    @Override
    public synchronized void addListener(DataTransferListener dtl) {
        // A listener added after close would never get an event, so it is sent the final finished
        // event directly and is not stored.
        if (closed) {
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
