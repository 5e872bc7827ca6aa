package com.ixbenex.biblio.msal4j.common;

/**
 * Checked exception thrown by any Msal4j libraries.
 */
public class Msal4jException extends Exception {
    public Msal4jException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the underlying failure stays in the stack trace.
     */
    public Msal4jException(String message, Throwable source) {
        super(message, source);
    }
}
