/*
 * Gives subclasses a SessionWrapper over whichever request type the container injects, a Grizzly
 * Request or a servlet HttpServletRequest, both supplied through @Context providers. The
 * no-argument variant passes both providers to a static helper that prefers Grizzly. The
 * request-context variant also aborts the request with 403 when neither provider yields a session.
 */
package com.ixbenex.biblio.msal4j.sso;

import jakarta.inject.Provider;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.logging.Logger;

import org.glassfish.grizzly.http.server.Request;

/**
 * This provides access to session such that it doesn't matter if jakarta is present or if grizzly
 * is present.
 */
public class AdaptableSessionInjector {

  private static Logger logger = Logger.getLogger(AdaptableSessionInjector.class.getName());

  @Context
  private Provider<HttpServletRequest> servletRequestProvider;

  @Context
  private Provider<Request> grizzlyRequestProvider;

  public AdaptableSessionInjector() {

  }

  public SessionWrapper getSessionWrapper() {
    return getSessionWrapper(servletRequestProvider, grizzlyRequestProvider);
  }

  public SessionWrapper getSessionWrapper(ContainerRequestContext requestContext) {
    SessionWrapper sessionWrapper = getSessionWrapper();
    // Only the abort happens here and null is still returned, so callers must check the result
    // before use.
    if (sessionWrapper == null) {
      logger.warning("No session appears to be available");
      requestContext.abortWith(Response.status(Response.Status.FORBIDDEN).build());
    }
    return sessionWrapper;
  }

  private static SessionWrapper getSessionWrapper(
      final Provider<HttpServletRequest> servletRequestProvider,
      final Provider<Request> grizzlyRequestProvider) {
    SessionWrapper sessionWrapper = null;

    // getSession(true) creates a Grizzly session when none exists, so this branch wins whenever a
    // Grizzly request is injected.
    if ((grizzlyRequestProvider != null) && (grizzlyRequestProvider.get() != null)
        && (grizzlyRequestProvider.get().getSession(true) != null)) {
      logger.fine("Grizzly wrapper appears to be available. Let's try it");
      sessionWrapper = new GrizzlySessionWrapper(grizzlyRequestProvider.get().getSession(true));
    } else if ((servletRequestProvider != null) && (servletRequestProvider.get() != null)
        && servletRequestProvider.get().getSession() != null) {
      logger.fine(
          "Grizzly wrapper doesn't appear to be available. Let's try the jakarta option.");
      sessionWrapper = new JakartaSessionWrapper(servletRequestProvider.get().getSession());
    }

    return sessionWrapper;

  }
}
