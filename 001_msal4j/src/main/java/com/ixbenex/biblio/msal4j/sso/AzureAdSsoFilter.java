package com.ixbenex.biblio.msal4j.sso;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.PreMatching;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.logging.Logger;

/**
 * Blocks Services until a single-sign-on is performed. An extending class provides the
 * AzureAdSsoPropertiesFile. If the filter is inserted into the pipeline, it will redirect to Azure
 * for verification.
 *
 * The isUserAllowed method may optionally be overridden to disallow individual users.
 *
 */
@PreMatching
public abstract class AzureAdSsoFilter extends AdaptableSessionInjector
    implements ContainerRequestFilter {
  private static Logger logger = Logger.getLogger(AzureAdSsoFilter.class.getName());

  /**
   * Set during construction, before subclass fields exist, so the override must not rely on them.
   */
  private final AzureAdSsoPropertiesFile AZURE_AD_SSO_PROPERTIES = getAzureAdSsoPropertiesFile();

  /**
   * Must be overridden to provide an appropriate set of configurable parameters
   * @return AzureAdSsoPropertiesFile instance to be used by this filter
   */
  abstract protected AzureAdSsoPropertiesFile getAzureAdSsoPropertiesFile();

  /**
   * This could be overridden to reject individual users or just accept this user if it completed
   * the oauth handshake.
   *
   * @param user the username of the authenticated user
   * @param uriInfo the request being filtered
   * @return true if the user may proceed
   */
  protected boolean isUserAllowed(String user, final UriInfo uriInfo) {
    return true;
  }

  /**
   * Filters out inbound calls to authenticate users. The tricks are:
   * <ul>
   * <li>Message to the redirect url should be skipped</li>
   * <li>We don't know if jakarta is present or if Grizzly is present</li>
   * <li>If the user is unknown, we must capture the request URI</li>
   * <li>If the user is allowed, just return</li>
   * <li>If the user is not allowed or if a redirect has been sent, then the request is aborted.</li>
   * </ul>
   */
  @Override
  public void filter(final ContainerRequestContext requestContext) {
    try {

      // Being @PreMatching, this filter also sees the callback request; letting it through keeps
      // the Azure response from being redirected back to Azure.
      if (AzureAdSsoUtils.isRequestForRedirectEndpoint(requestContext, AZURE_AD_SSO_PROPERTIES)) {
        logger.fine("Redirecting to the redirect url");
        return;
      }

      // May abort with FORBIDDEN when no session exists.
      final SessionWrapper session = getSessionWrapper(requestContext);

      if (AzureAdSsoUtils.isSilentAuthPossible(session, AZURE_AD_SSO_PROPERTIES)) {
        final String username = AzureAdSsoUtils.findUsername(session);
        // A false from isUserAllowed ends in FORBIDDEN without another Azure redirect.
        if (this.isUserAllowed(username, requestContext.getUriInfo())) {
          logger.fine("Silently authorized " + username);
          return;
        }

        logger.fine("Silently unauthorized " + username);
        requestContext.abortWith(Response.status(Response.Status.FORBIDDEN).build());
        return;
      }

      // Stores state, nonce and the original URI in the session, then aborts with a redirect to
      // Azure.
      AzureAdSsoUtils.forceRedirectToAzure(session, requestContext, AZURE_AD_SSO_PROPERTIES);
    } catch (Exception e) {
      // Any exception ends in a server error response.
      e.printStackTrace();
      requestContext.abortWith(
          Response.serverError().entity("Failed to generate authorization URL").build());
    }
  }
}
