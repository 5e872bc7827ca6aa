package com.ixbenex.biblio.example;

import com.ixbenex.biblio.msal4j.common.Msal4jUtils;
import com.ixbenex.biblio.msal4j.sso.AzureAdSsoCallbackResource;
import com.ixbenex.biblio.msal4j.sso.AzureAdSsoFilter;
import com.ixbenex.biblio.msal4j.sso.AzureAdSsoPropertiesFile;

import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.Application;

import java.util.Set;

/**
 * The example resources behind single sign-on: the filter sends a new session to the sign-in service,
 * whose answer comes back to GET /auth/redirect.
 */
public class SsoApplication extends Application {

  /** Loaded once from sso.json: the client, its redirect URI and the sign-in service (the stand-in in stubs/). */
  static final AzureAdSsoPropertiesFile PROPERTIES = Msal4jUtils.loadJsonResource("/sso.json", AzureAdSsoPropertiesFile.class);

  public static class SsoFilter extends AzureAdSsoFilter {
    @Override
    protected AzureAdSsoPropertiesFile getAzureAdSsoPropertiesFile() {
      return PROPERTIES;
    }
  }

  @Path("/auth")
  public static class CallbackResource extends AzureAdSsoCallbackResource {
    @Override
    protected AzureAdSsoPropertiesFile getAzureAdSsoPropertiesFile() {
      return PROPERTIES;
    }
  }

  @Override
  public Set<Class<?>> getClasses() {
    return Set.of(ExampleResource.class, CallbackResource.class, SsoFilter.class);
  }
}
