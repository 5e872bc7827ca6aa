/*
 * Callback that receives each progress event a counting stream fires.
 */
package com.ixbenex.biblio.utils.io;

import java.util.EventListener;

public interface DataTransferListener extends EventListener
{
    public void dataTransferred(DataTransferEvent dataTransferEvent);
}
