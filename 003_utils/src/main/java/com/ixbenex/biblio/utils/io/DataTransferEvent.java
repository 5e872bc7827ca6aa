/*
 * Progress report for a byte transfer: bytes moved so far, the expected total, and whether the
 * transfer has ended. The stream wrappers create one after each read or write and on close.
 */
package com.ixbenex.biblio.utils.io;

import java.util.EventObject;

import lombok.Getter;

public class DataTransferEvent extends EventObject
{
    @Getter
    private long transferredBytes;
    @Getter
    private long totalBytes;
    @Getter
    private boolean finished;
    
    /**
     * Mid-transfer updates default finished to false.
     */
    public DataTransferEvent(Object source, long transferredBytes, long totalBytes)
    {
        this(source, transferredBytes, totalBytes, false);
    }

    public DataTransferEvent(Object source, long transferredBytes, long totalBytes, boolean finished)
    {
        super(source);
        this.transferredBytes = transferredBytes;
        this.totalBytes = totalBytes;
        this.finished = finished;
    }
        
    
}
