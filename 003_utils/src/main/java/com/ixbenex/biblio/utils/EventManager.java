/*
 * A generic contract for adding and removing listeners of one type and sending events of one type
 * to them.
 */
package com.ixbenex.biblio.utils;

import java.util.EventListener;
import java.util.EventObject;

public interface EventManager<T extends EventListener, E extends EventObject> {
    void addListener(T listener);

    void removeListener(T listener);

    void fireEvent(E event);
}
