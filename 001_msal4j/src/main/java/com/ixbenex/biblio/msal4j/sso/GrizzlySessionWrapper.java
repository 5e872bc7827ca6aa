/*
 * Adapts a Grizzly HTTP server session to SessionWrapper by passing each attribute get, set and
 * remove straight to that session, so code written against SessionWrapper runs unchanged under
 * Grizzly.
 */
package com.ixbenex.biblio.msal4j.sso;

import org.glassfish.grizzly.http.server.Session;

/**
 * SessionWrapper over a Grizzly session.
 */
public class GrizzlySessionWrapper implements SessionWrapper {
    private final Session session;

    /**
     * The wrapper holds a reference to the session, so attribute changes made through it are seen
     * at once by anything else using the same session.
     */
    public GrizzlySessionWrapper(Session session) {
        this.session = session;
    }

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
