/*
 * Checks Msal4jUtils.tokenIsValid against a genuine token that TokenUtils.generateToken obtains
 * from the AzureAdStandIn service. That service runs once for the whole class, between
 * startSignInService and stopSignInService. The genuine token must pass with matching properties.
 * Each later assertion changes one thing (issuer, audience, expiry, algorithm, key id or signing
 * key) and expects a refusal.
 */
package com.ixbenex.biblio.msal4j.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbenex.biblio.msal4j.oauth.TokenGenerationProperties;
import com.ixbenex.biblio.msal4j.oauth.TokenUtils;
import com.ixbenex.biblio.stubs.AzureAdStandIn;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class Msal4jUtilsTest {

  static final String ISSUER = "https://localhost:9444/adfs";
  static AzureAdStandIn standIn;

  @BeforeAll
  static void startSignInService() throws Exception {
    standIn = AzureAdStandIn.start(Path.of("../stubs/azuread.properties"));
  }

  @AfterAll
  static void stopSignInService() {
    standIn.stop();
  }

  /**
   * Properties for tenant adfs with a single scope and a single issuer. Both the issuer URL and
   * the key URL keep a %s, and ISSUER matches the issuer URL with adfs in its place.
   */
  static TokenGenerationProperties properties(String scope, String issuerUrl) {
    TokenGenerationProperties properties = new TokenGenerationProperties();
    properties.setTenant("adfs");
    properties.setCreateUrl("https://localhost:9444/%s/");
    properties.setScopes(Set.of(scope));
    properties.setIssuers(List.of(new Issuer(issuerUrl, "https://localhost:9444/%s/discovery/keys")));
    return properties;
  }

  /**
   * Signs a JWT whose header carries the given algorithm and kid and whose claims hold only
   * issuer, audience and an expiry measured from now. A negative expiresInMillis gives a token
   * that has already expired.
   */
  static String token(JWSAlgorithm algorithm, JWSSigner signer, String kid, String issuer, String audience,
      long expiresInMillis) throws Exception {
    SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(algorithm).keyID(kid).build(),
        new JWTClaimsSet.Builder().issuer(issuer).audience(audience)
            .expirationTime(new Date(System.currentTimeMillis() + expiresInMillis)).build());
    jwt.sign(signer);
    return jwt.serialize();
  }

  @Test
  void acceptsOnlyTokensThatPassEveryRule() throws Exception {
    TokenGenerationProperties properties = properties("api://test", "https://localhost:9444/%s");
    String genuine = TokenUtils.generateToken("biblio-client", "client-secret", "api://test/.default", properties);
    assertTrue(Msal4jUtils.tokenIsValid(genuine, properties));

    // The token stays the same and only the properties change: first the issuer URL, then the
    // scope the audience must match.
    assertFalse(Msal4jUtils.tokenIsValid(genuine, properties("api://test", "https://elsewhere/%s")), "issuer");
    assertFalse(Msal4jUtils.tokenIsValid(genuine, properties("api://other", "https://localhost:9444/%s")), "audience");

    // Reusing the genuine token's kid lets the key lookup succeed, so the tokens below reach the
    // rule they target. otherKey is a fresh 2048-bit RSA key that the service never published.
    String kid = SignedJWT.parse(genuine).getHeader().getKeyID();
    RSASSASigner otherKey = new RSASSASigner(new RSAKeyGenerator(2048).generate());
    // Expired 400,000 ms ago, which the message counts as beyond the leeway.
    assertFalse(Msal4jUtils.tokenIsValid(token(JWSAlgorithm.RS256, otherKey, kid, ISSUER, "api://test", -400_000),
        properties), "expired beyond the leeway");
    // The header says HS256 where the genuine tokens use RS256, with the genuine kid.
    assertFalse(Msal4jUtils.tokenIsValid(token(JWSAlgorithm.HS256, new MACSigner(new byte[32]), kid, ISSUER,
        "api://test", 60_000), properties), "algorithm");
    assertFalse(Msal4jUtils.tokenIsValid(token(JWSAlgorithm.RS256, otherKey, "unknown", ISSUER, "api://test", 60_000),
        properties), "kid");
    // Issuer, audience, kid, RS256 and a one-minute expiry all match, so the foreign signing key
    // is what this case varies.
    assertFalse(Msal4jUtils.tokenIsValid(token(JWSAlgorithm.RS256, otherKey, kid, ISSUER, "api://test", 60_000),
        properties), "signature");
  }
}
