/*
 * Serves POST /oauth/token by passing the request's client id, secret and scope, plus the
 * subclass's token generation properties, to TokenUtils.generateToken. It returns the access token
 * and configured token type as JSON.
 */
package com.ixbenex.biblio.msal4j.oauth;

import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

import java.util.logging.Logger;

@Path("/oauth")
public abstract class OauthResource {
  private static final Logger LOGGER = Logger.getLogger(OauthResource.class.getName());

  private final TokenGenerationProperties TOKEN_GENERATION_PROPERTIES = getTokenGenerationProperties();

  abstract protected TokenGenerationProperties getTokenGenerationProperties();

  @POST
  @Path("/token")
  @Produces("application/json")
  public Response token(TokenRequest request) {


    try {
      final String accessToken = TokenUtils.generateToken(request.getClientId(),
          request.getClientSecret(), request.getScope(), TOKEN_GENERATION_PROPERTIES);
      return Response.ok().entity(new TokenResponse(accessToken, TOKEN_GENERATION_PROPERTIES.getTokenType())).build();
    } catch (Exception ex) {
      ex.printStackTrace();
      // Any failure, including a missing request body or a rejected credential, becomes a bare
      // 401.
      return Response.status(Response.Status.UNAUTHORIZED).build();
    }
  }
}
