package com.ixbenex.biblio.msal4j.sso;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.util.logging.Logger;

/**
 * Processes responses from the Azure site. A service would typically create a subclass that
 * provides the AzureAdSsoPropertiesFile through {@link #getAzureAdSsoPropertiesFile()}.
 */
@Path("/auth")
public abstract class AzureAdSsoCallbackResource extends AdaptableSessionInjector {
  private static Logger logger = Logger.getLogger(AzureAdSsoCallbackResource.class.getName());

  /**
   * Must be override to provide an appropriate set of configurable parameters
   * @return AzureAdSsoPropertiesFile instance to be used by this SingleSignOn process
   */
  abstract protected AzureAdSsoPropertiesFile getAzureAdSsoPropertiesFile();

  /**
   * Set during construction, before subclass fields exist.
   */
  private final AzureAdSsoPropertiesFile AZURE_AD_SSO_PROPERTIES = getAzureAdSsoPropertiesFile();

  @GET
  @Path("/redirect")
  public Response handleCallback(@QueryParam("code") String code, @QueryParam("state") String state) {
    try {
      final SessionWrapper session = getSessionWrapper();

      // The state must equal the value forceRedirectToAzure stored before redirecting; a missing
      // stored state or any mismatch gives BAD_REQUEST.
      final String storedState = (String) session.getAttribute("state");
      if (storedState == null || !storedState.equals(state)) {
        return Response.status(Response.Status.BAD_REQUEST).build();
      }

      // The state matched. Exchange the code and validate the tokens.
      if (AzureAdSsoUtils.azureTokensAreValid(session, code, AZURE_AD_SSO_PROPERTIES)) {
        // Reads and removes the saved URI, falling back to the home page.
        final String redirectUri =
            AzureAdSsoUtils.retrieveOriginalUri(session, AZURE_AD_SSO_PROPERTIES);
        logger.fine("Redirecting to " + redirectUri);

        return Response.temporaryRedirect(new URI(redirectUri)).build();
      }
    } catch (Exception e) {
      logger.fine("Error processing callback: " + e.getMessage());
    }
    // Reached on failed token validation or on any exception, including a missing session.
    return Response.status(Response.Status.FORBIDDEN).build();
  }

}
