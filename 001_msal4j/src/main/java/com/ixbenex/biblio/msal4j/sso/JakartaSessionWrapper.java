/*
 * Adapts a jakarta servlet HttpSession to SessionWrapper by passing each attribute get, set and
 * remove straight to that session, so code written against SessionWrapper runs unchanged in a
 * servlet container.
 */
package com.ixbenex.biblio.msal4j.sso;

import jakarta.servlet.http.HttpSession;

/**
 * SessionWrapper over a jakarta servlet session.
 */
public class JakartaSessionWrapper implements SessionWrapper {
    private final HttpSession session;

    public JakartaSessionWrapper(HttpSession session) {
        this.session = session;
    }

    /**
     * As the servlet API specifies, calls on a session that has been invalidated throw
     * IllegalStateException.
     */
    @Override
    public Object getAttribute(String name) {
        return session.getAttribute(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        session.setAttribute(name, value);
    }

    @Override
    public void removeAttribute(String name) {
        session.removeAttribute(name);
    }
}
