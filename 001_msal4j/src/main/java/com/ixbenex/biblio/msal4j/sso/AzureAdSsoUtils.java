package com.ixbenex.biblio.msal4j.sso;

import com.microsoft.aad.msal4j.AuthorizationCodeParameters;
import com.microsoft.aad.msal4j.AuthorizationRequestUrlParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.MsalException;
import com.microsoft.aad.msal4j.Prompt;
import com.microsoft.aad.msal4j.ResponseMode;
import com.microsoft.aad.msal4j.SilentParameters;
import com.ixbenex.biblio.msal4j.common.Msal4jUtils;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * Keeps sign-in state in session attributes: "account" and "tokenCache" after a code exchange,
 * "state", "nonce" and "original_uri" before the redirect to Azure.
 */
public class AzureAdSsoUtils {

  private static Logger logger = Logger.getLogger(AzureAdSsoUtils.class.getName());
  private static final String ORIGINAL_URI = "original_uri";

  /**
   * Overall process is to authorize a user - issue oauth requests - handle oauth response redirect
   *
   * After the user authorizes the application, Azure AD redirects the browser back to the redirect
   * URI with the authorization code. The application then exchanges the code for tokens using the
   * MSAL library.
   *
   */
  public static boolean azureTokensAreValid(SessionWrapper session, String code,
      AzureAdSsoPropertiesFile properties) throws URISyntaxException {
    try {

      // The redirect URI sent with the code exchange is the same one used when building the
      // authorization request in forceRedirectToAzure.
      AuthorizationCodeParameters parameters = AuthorizationCodeParameters
          .builder(code, new URI(properties.getRedirectUri())).scopes(properties.getScopes()).build();

      ConfidentialClientApplication confidentialClientApplication = Msal4jUtils
          .createConfidentialClientApplication(properties.getClientId(), properties.getClientSecret(),
              properties.getUrlPattern());
      // join blocks until MSAL answers; a failure surfaces as an exception and the method returns
      // false.
      IAuthenticationResult authResult = confidentialClientApplication.acquireToken(parameters).join();
      // These two attributes are what isSilentAuthPossible later reads to skip the redirect on
      // following requests.
      session.setAttribute("account", authResult.account());
      session.setAttribute("tokenCache", confidentialClientApplication.tokenCache().serialize());

      String idToken = authResult.idToken();
      // The result depends on the id token alone.
      return Msal4jUtils.tokenIsValid(idToken, properties);
    } catch (Exception e) {
      e.printStackTrace();
      logger.fine("Authentication failed: " + e.getMessage());
      return false;
    }
  }

  /**
   * Test a ContainerRequestContext and see if it corresponds to the redirect URI defined in the
   * AzureAdSsoPropertiesFile
   *
   * @param requestContext the request being tested
   * @param properties the properties holding the redirect URI
   * @return A boolean the corresponds to the test if the request context matches the redirect url
   */
  public static boolean isRequestForRedirectEndpoint(ContainerRequestContext requestContext,
      AzureAdSsoPropertiesFile properties) {

    // Any null along the way gives false, as does a URI mismatch.
    if (requestContext == null) {
      logger.fine("Null requestContext");
    } else if (requestContext.getUriInfo() == null) {
      logger.fine("Null uriInfo");
    } else if (requestContext.getUriInfo().getAbsolutePath() == null) {
      logger.fine("Null absolute path");
    } else if (properties.getRedirectUri() == null) {
      logger.fine("Null redirect uri");
    } else if (areSameExceptProtocol(properties.getRedirectUri(),
        requestContext.getUriInfo().getAbsolutePath().toString())) {
      logger.fine("urls are the same");
      return true;
    }

    return false;
  }

  /**
   * Find the full user account from session state
   *
   * @param session the session holding the account
   * @return the account, or null if none is stored
   */
  private static IAccount findUserAccount(SessionWrapper session) {
    return (IAccount) session.getAttribute("account");
  }

  /**
   * Find the username contained in a session if one is available
   *
   * @param session the session holding the account
   * @return the username, or null if no account is stored
   */
  public static String findUsername(SessionWrapper session) {
    IAccount account = findUserAccount(session);
    return account == null ? null : account.username();
  }

  /**
   * This determines if a previously authorized id token will be valid. If it will, then services can
   * be offered without a redirect to the oauth provider.
   *
   * @param session A wrapper that offers session management operations
   * @return A boolean that represents the authentication state
   */
  public static boolean isSilentAuthPossible(SessionWrapper session,
      AzureAdSsoPropertiesFile properties) {
    // Both attributes are needed; either one missing means the user must go through Azure.
    final IAccount account = findUserAccount(session);
    final String tokenCache = (String) session.getAttribute("tokenCache");
    if (account == null || tokenCache == null) {
      return false;
    }

    try {
      final ConfidentialClientApplication confidentialClientApplication =
          Msal4jUtils.createConfidentialClientApplication(properties.getClientId(),
              properties.getClientSecret(), properties.getUrlPattern());
      // A fresh client has an empty cache, so the serialized cache from the session is loaded
      // before the silent call.
      confidentialClientApplication.tokenCache().deserialize(tokenCache);

      final SilentParameters silentParameters =
          SilentParameters.builder(properties.getScopes(), account).build();
      final IAuthenticationResult result =
          confidentialClientApplication.acquireTokenSilently(silentParameters).join();

      // No result from the cached tokens means silent authentication isn't possible.
      if (result == null) {
        return false;
      }

      final String idToken = result.idToken();
      // Silent success also requires the returned id token to pass tokenIsValid.
      if (Msal4jUtils.tokenIsValid(idToken, properties)) {
        logger.fine("Silently authenticated " + findUsername(session));
        return true;
      }

      logger.fine("Silently token authentication failed for " + findUsername(session));
      return false;

    } catch (MsalException e) {
      logger.fine("Silent token acquisition failed: " + e.getMessage());
      return false;
    } catch (Exception e) {
      logger.fine("Error during silent acquisition: " + e.getMessage());
      return false;
    }
  }

  /**
   * Save the request URI in the session attributes so that we can send it back to the client in a
   * redirect message after successfully authenticating. The scheme and port are changed to match
   * the home page
   *
   * @param session the session to store the URI in
   * @param requestContext the request whose URI is saved
   * @param properties the properties holding the home page
   */
  private static void saveOriginalUri(SessionWrapper session, ContainerRequestContext requestContext,
      AzureAdSsoPropertiesFile properties) {
    // Starts from the full request URI, query included.
    final UriBuilder originalUri = requestContext.getUriInfo().getRequestUriBuilder();

    try {
      final URI homepage = new URI(properties.getHomePage());
      originalUri.scheme(homepage.getScheme()).port(homepage.getPort());
    } catch (URISyntaxException ex) {
      // With an unparseable home page the request URI is stored with its own scheme and port.
      ex.printStackTrace();
    }

    session.setAttribute(ORIGINAL_URI, originalUri.build().toString());
    logger.fine("Saving original request url " + originalUri.toString());
  }

  /**
   * Retrieves the original URI that was requested prior to authentication and returns it. The
   * attribute must be attached to a session and then after retrieval, the attribute is removed.
   *
   * @param session the session holding the URI
   * @param properties the properties holding the home page used as fallback
   */
  public static String retrieveOriginalUri(SessionWrapper session,
      AzureAdSsoPropertiesFile properties) {
    final String originalUri = (String) session.getAttribute(ORIGINAL_URI);
    // Removed on read, so the saved URI is used once; a later callback falls back to the home
    // page.
    session.removeAttribute(ORIGINAL_URI);
    return originalUri == null ? properties.getHomePage() : originalUri;
  }

  /**
   * Forces a redirect to azure. This redirect will be received by the callback method handling the
   * redirect uri. This call should only occur if Silent authentication is not possible - as handled
   * by {@link #isSilentAuthPossible(SessionWrapper, AzureAdSsoPropertiesFile)}
   *
   * @param session the session to store state, nonce and original URI in
   * @param requestContext the request to abort with the redirect
   * @throws URISyntaxException if the authorization URL is invalid
   */
  public static void forceRedirectToAzure(SessionWrapper session,
      ContainerRequestContext requestContext, AzureAdSsoPropertiesFile properties)
      throws URISyntaxException {
    // Generate random state and nonce for security
    final String state = UUID.randomUUID().toString();
    // Checked by the callback against its state query parameter; each redirect overwrites the
    // previous value.
    session.setAttribute("state", state);

    final String nonce = UUID.randomUUID().toString();
    session.setAttribute("nonce", nonce);

    saveOriginalUri(session, requestContext, properties);

    // Build authorization request
    final AuthorizationRequestUrlParameters parameters = AuthorizationRequestUrlParameters
        .builder(properties.getRedirectUri(), properties.getScopes()).responseMode(ResponseMode.QUERY)
        .prompt(Prompt.SELECT_ACCOUNT).state(state).nonce(nonce).build();

    // ResponseMode.QUERY returns code and state as query parameters, which is how handleCallback
    // reads them; SELECT_ACCOUNT asks the user to pick an account.
    final ConfidentialClientApplication confidentialClientApplication = Msal4jUtils
        .createConfidentialClientApplication(properties.getClientId(), properties.getClientSecret(),
            properties.getUrlPattern());
    final String authorizeUrl =
        confidentialClientApplication.getAuthorizationRequestUrl(parameters).toString();
    // The redirect is sent as 307 by aborting the request, so the resource is never invoked.
    logger.fine("Redirecting to " + authorizeUrl);

    // Redirect user to Azure AD login
    requestContext.abortWith(Response.temporaryRedirect(new URI(authorizeUrl)).build());
  }

  /**
   * Compares two URIs regardless of protocol differences
   *
   * @param uriString1 the first URI string
   * @param uriString2 the second URI string
   * @return true if the URIs are the same except for protocol, false otherwise
   */
  private static boolean areSameExceptProtocol(String uriString1, String uriString2) {
    // Only the scheme is ignored, and only between http and https; host (ignoring case), port,
    // path, query and fragment must all match.
    try {
      // Create URI objects
      URI uri1 = new URI(uriString1);
      URI uri2 = new URI(uriString2);

      // Check if both URIs use HTTP(S) protocols
      if ((!"http".equalsIgnoreCase(uri1.getScheme())
          && !"https".equalsIgnoreCase(uri1.getScheme()))
          || (!"http".equalsIgnoreCase(uri2.getScheme())
              && !"https".equalsIgnoreCase(uri2.getScheme()))) {
        return false; // Not both HTTP(S) URLs
      }

      // Compare hosts (case insensitive)
      String host1 = uri1.getHost() == null ? null : uri1.getHost().toLowerCase();
      String host2 = uri2.getHost() == null ? null : uri2.getHost().toLowerCase();
      if (!Objects.equals(host1, host2)) {
        return false;
      }

      // Compare ports
      if (uri1.getPort() != uri2.getPort()) {
        return false;
      }

      // Compare paths
      if (!Objects.equals(uri1.getPath(), uri2.getPath())) {
        return false;
      }

      // Compare query strings
      if (!Objects.equals(uri1.getQuery(), uri2.getQuery())) {
        return false;
      }

      // Compare fragments
      if (!Objects.equals(uri1.getFragment(), uri2.getFragment())) {
        return false;
      }

      return true;
    } catch (URISyntaxException ex) {
      ex.printStackTrace();
      // An unparseable URI counts as no match.
      return false; // At least one URI is invalid
    }
  }
}
