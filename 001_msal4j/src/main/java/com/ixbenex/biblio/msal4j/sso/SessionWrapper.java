package com.ixbenex.biblio.msal4j.sso;

/**
 * Common interface for session factories from different libraries (i.e. jersey vs grizzly)
 */
public interface SessionWrapper {
    /**
     * Values are stored per session, so they carry from the filter to the callback.
     */
    Object getAttribute(String name);
    void setAttribute(String name, Object value);
    void removeAttribute(String name);
}
