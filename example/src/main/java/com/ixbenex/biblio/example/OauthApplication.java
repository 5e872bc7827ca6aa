package com.ixbenex.biblio.example;

import com.ixbenex.biblio.msal4j.common.Msal4jUtils;
import com.ixbenex.biblio.msal4j.oauth.OauthFilter;
import com.ixbenex.biblio.msal4j.oauth.OauthResource;
import com.ixbenex.biblio.msal4j.oauth.TokenGenerationProperties;

import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Application;

import java.util.Set;

/**
 * The example resources behind the OAuth token filter, with the token endpoint POST /oauth/token.
 */
public class OauthApplication extends Application {

  /** Loaded once from oauth.json: the sign-in service (the stand-in in stubs/), its issuer and the scope. */
  static final TokenGenerationProperties PROPERTIES = Msal4jUtils.loadJsonResource("/oauth.json", TokenGenerationProperties.class);

  @Path("/oauth")
  public static class TokenResource extends OauthResource {
    @Override
    protected TokenGenerationProperties getTokenGenerationProperties() {
      return PROPERTIES;
    }
  }

  public static class TokenFilter extends OauthFilter {
    @Override
    protected TokenGenerationProperties getTokenGenerationProperties() {
      return PROPERTIES;
    }
  }

  @Override
  public Set<Class<?>> getClasses() {
    return Set.of(ExampleResource.class, TokenResource.class, TokenFilter.class);
  }
}
