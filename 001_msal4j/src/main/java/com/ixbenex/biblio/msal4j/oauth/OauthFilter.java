package com.ixbenex.biblio.msal4j.oauth;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * A filter that can be extended to allow or disallow service calls based upon if an appropriate
 * token is present in the request. An extending class supplies the token generation properties
 * through {@link #getTokenGenerationProperties()}.
 *
 * The default implementation simply tests to see if the token is valid. An extending class could
 * override the {@link #filter(ContainerRequestContext)} to do more or fewer checks.
 */
public abstract class OauthFilter implements ContainerRequestFilter {

  private static final Logger LOGGER = Logger.getLogger(ContainerRequestFilter.class.getName());

  /**
   * Runs while OauthFilter itself is being constructed, before any subclass field or constructor
   * body is set, so the override must not depend on subclass instance state.
   */
  private final TokenGenerationProperties TOKEN_GENERATION_PROPERTIES =
      getTokenGenerationProperties();

  /**
   * @return the TokenGenerationProperties contains settings for handling oauth2 token generation
   */
  abstract protected TokenGenerationProperties getTokenGenerationProperties();

  /**
   * An extending class choosing to override this method should first call super.filter. Requests
   * without a valid token are aborted with a FORBIDDEN response; the token endpoint itself is
   * always let through.
   */
  @Override
  public void filter(ContainerRequestContext context) {
    try {
      LOGGER.info("OauthFilter executed");

      if (context == null
          || context.getUriInfo() == null
          || context.getUriInfo().getAbsolutePath() == null) {
        LOGGER.info("OauthFilter missing context");

        context.abortWith(Response.status(Response.Status.FORBIDDEN).build());
        return;
      }
      // Any absolute path ending in /oauth/token passes untouched, whatever its prefix, so clients
      // can reach the token endpoint in OauthResource without a token.
      if (context.getUriInfo().getAbsolutePath().toString().endsWith("/oauth/token")) {
        LOGGER.warning(
            String.format(
                "OauthFilter passed with no token for %s",
                context.getUriInfo().getAbsolutePath().toString()));

        return;
      }
      String header = context.getHeaderString(HttpHeaders.AUTHORIZATION);
      // The header must begin with the configured token type, compared ignoring case; a missing
      // header fails the same way.
      if (header == null
          || !StringUtils.startsWithIgnoreCase(header, TOKEN_GENERATION_PROPERTIES.getTokenType())) {
        LOGGER.info(
            String.format(
                "OauthFilter filtered %s with a bad token",
                context.getUriInfo().getAbsolutePath().toString()));

        context.abortWith(Response.status(Response.Status.FORBIDDEN).build());
        return;
      }
      // Only the token type's length is cut off, so any separator after it stays at the front of
      // the value being validated.
      header = header.substring(TOKEN_GENERATION_PROPERTIES.getTokenType().length());

      if (TokenUtils.tokenIsValid(header, TOKEN_GENERATION_PROPERTIES)) {
        LOGGER.info(
            String.format(
                "OauthFilter passed with token for %s",
                context.getUriInfo().getAbsolutePath().toString()));

        return;
      }

      LOGGER.warning(
          String.format(
              "OauthFilter filtered request for %s with unknown or invalid token",
              context.getUriInfo().getAbsolutePath().toString()));

      context.abortWith(Response.status(Response.Status.FORBIDDEN).build());
    } catch (Exception ex) {
      // Any exception while checking ends in FORBIDDEN rather than letting the request through.
      ex.printStackTrace();
      context.abortWith(Response.status(Response.Status.FORBIDDEN).build());
    }
  }
}
