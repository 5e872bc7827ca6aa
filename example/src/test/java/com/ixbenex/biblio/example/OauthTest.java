/*
 * Runs the token flow end to end. AzureAdStandIn starts from ../stubs/azuread.properties and
 * GrizzlyServer serves config/oauth.xml on port 9081. A client obtains a token from POST
 * /oauth/token and presents it to /hello, which the token filter protects.
 */
package com.ixbenex.biblio.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixbenex.biblio.stubs.AzureAdStandIn;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.Response;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OauthTest {

  @Test
  void tokenFromTheSignInServiceOpensTheProtectedResource() throws Exception {
    AzureAdStandIn standIn = AzureAdStandIn.start(Path.of("../stubs/azuread.properties"));
    Thread server = Servers.start("config/oauth.xml", 9081);
    try {
      Client client = ClientBuilder.newClient();
      Map<?, ?> token = client.target("http://localhost:9081/oauth/token").request()
          .post(Entity.json(Map.of("client_id", "biblio-client", "client_secret", "client-secret",
              "scope", "api://biblio-example/.default")), Map.class);
      assertEquals("Bearer", token.get("token_type"));
      String accessToken = (String) token.get("access_token");

      // The genuine token opens /hello. A missing header gets 403, and so does a token whose last
      // four characters, in the signature segment, are replaced.
      assertEquals(200, get(client, "Bearer " + accessToken).getStatus());
      assertEquals("Hello from GrizzlyServer", get(client, "Bearer " + accessToken).readEntity(String.class));
      assertEquals(403, get(client, null).getStatus());
      assertEquals(403, get(client, "Bearer " + accessToken.substring(0, accessToken.length() - 4) + "AAAA").getStatus());

      // A wrong client secret makes the token endpoint answer 401.
      Response refused = client.target("http://localhost:9081/oauth/token").request().post(Entity.json(
          Map.of("client_id", "biblio-client", "client_secret", "wrong", "scope", "api://biblio-example/.default")));
      assertEquals(401, refused.getStatus());
    } finally {
      Servers.stop(server);
      standIn.stop();
    }
  }

  private static Response get(Client client, String authorization) {
    // A null authorization sends no Authorization header.
    return client.target("http://localhost:9081/hello").request().header("Authorization", authorization).get();
  }
}
