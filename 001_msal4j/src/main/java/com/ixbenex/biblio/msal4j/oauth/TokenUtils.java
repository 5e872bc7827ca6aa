/*
 * Obtains and checks access tokens through MSAL. generateToken builds a confidential client from
 * the caller's id, secret and configured URL pattern, then runs the client credentials flow for
 * one scope. tokenIsValid hands validation to Msal4jUtils with the same properties.
 */
package com.ixbenex.biblio.msal4j.oauth;

import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.ixbenex.biblio.msal4j.common.Msal4jException;
import com.ixbenex.biblio.msal4j.common.Msal4jUtils;

import java.util.Set;

public class TokenUtils {

  public static String generateToken(String clientId, String clientSecret, String scope,
      TokenGenerationProperties properties) throws Msal4jException {
    try {
      ConfidentialClientApplication app = Msal4jUtils.createConfidentialClientApplication(clientId,
          clientSecret, properties.getUrlPattern());


      // Client credentials flow for the single requested scope.
      ClientCredentialParameters parameters = ClientCredentialParameters
          .builder(Set.of(scope)).build();


      // join blocks until the token request finishes, and a failed request surfaces as an
      // exception that is wrapped below.
      IAuthenticationResult result = app.acquireToken(parameters).join();
      if (result == null || result.accessToken() == null) {
        throw new Msal4jException("Failed to generate access token: null result");
      }
      return result.accessToken();
    } catch (Exception ex) {
      // The null-result exception above is caught here too, so its message becomes "Error
      // generating access token: Failed to generate access token: null result".
      throw new Msal4jException("Error generating access token: " + ex.getMessage(), ex);
    }
  }

  public static boolean tokenIsValid(String token, TokenGenerationProperties properties) throws Msal4jException {
    return Msal4jUtils.tokenIsValid(token, properties);
  }
}
