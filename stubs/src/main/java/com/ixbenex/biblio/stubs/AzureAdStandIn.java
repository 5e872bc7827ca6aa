/*
 * STAND-IN for Azure AD, the sign-in service: not the real service, and not Microsoft's code.
 * A small HTTPS server on localhost that lets the 001_msal4j pieces run through MSAL4J without
 * Microsoft's servers. It serves the authority https://localhost:<port>/<tenant>/ in the layout of
 * MSAL4J's ADFS path: oauth2/token (client_credentials and authorization_code grants),
 * oauth2/authorize (a plain sign-in page that asks for a user name) and discovery/keys (a JWKS).
 * Its port, TLS key store and registered clients are settings (azuread.properties); its RSA signing
 * key is made when it starts, and every token is computed from the request.
 */
package com.ixbenex.biblio.stubs;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jose.util.JSONObjectUtils;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AzureAdStandIn {

  private static final Set<String> OIDC_SCOPES = Set.of("openid", "profile", "offline_access", "email");

  private final Properties settings;
  private final String issuer;
  private final long lifetimeSeconds;
  private final RSAKey signingKey;
  private final Map<String, Grant> codes = new ConcurrentHashMap<>();
  private HttpsServer server;

  /** What a sign-in granted, kept under its code until the client redeems it. */
  private record Grant(String clientId, String redirectUri, String user, String nonce, String scope) {}

  private AzureAdStandIn(Properties settings) throws JOSEException {
    this.settings = settings;
    issuer = "https://localhost:" + settings.getProperty("port") + "/" + settings.getProperty("tenant");
    lifetimeSeconds = Long.parseLong(settings.getProperty("tokenLifetimeSeconds", "3600"));
    signingKey = new RSAKeyGenerator(2048).keyID(UUID.randomUUID().toString()).generate();
  }

  public static void main(String[] args) throws Exception {
    AzureAdStandIn standIn = start(Path.of(args.length > 0 ? args[0] : "azuread.properties"));
    System.out.println("Azure AD stand-in serving " + standIn.issuer + "/");
  }

  /** Starts the stand-in with the settings file; its key store is read from beside that file. */
  public static AzureAdStandIn start(Path settingsFile) throws Exception {
    Properties settings = new Properties();
    try (InputStream in = Files.newInputStream(settingsFile)) {
      settings.load(in);
    }
    char[] password = settings.getProperty("keyStorePassword").toCharArray();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(settingsFile.resolveSibling(settings.getProperty("keyStore")))) {
      keyStore.load(in, password);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, password);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keyManagers.getKeyManagers(), null, null);

    AzureAdStandIn standIn = new AzureAdStandIn(settings);
    String base = "/" + settings.getProperty("tenant") + "/";
    standIn.server = HttpsServer.create(new InetSocketAddress("localhost", Integer.parseInt(settings.getProperty("port"))), 0);
    standIn.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    standIn.server.createContext(base + "discovery/keys", exchange -> send(exchange, 200, "application/json",
        new JWKSet(standIn.signingKey.toPublicJWK()).toString()));
    standIn.server.createContext(base + "oauth2/token", standIn::token);
    standIn.server.createContext(base + "oauth2/authorize", standIn::authorize);
    standIn.server.start();
    return standIn;
  }

  public void stop() {
    server.stop(0);
  }

  private void token(HttpExchange exchange) throws IOException {
    Map<String, String> request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    String clientId = request.get("client_id");
    String secret = clientId == null ? null : settings.getProperty("client." + clientId);
    // Only a client secret authenticates the client here, while Azure AD also accepts a signed
    // client_assertion.
    if (secret == null || !secret.equals(request.get("client_secret"))) {
      error(exchange, 401, "invalid_client", "Unknown client or wrong client secret");
      return;
    }
    Map<String, Object> response = new LinkedHashMap<>();
    String subject = clientId;
    String scope = request.get("scope");
    if ("authorization_code".equals(request.get("grant_type"))) {
      Grant grant = codes.remove(String.valueOf(request.get("code")));
      if (grant == null || !grant.clientId().equals(clientId) || !grant.redirectUri().equals(request.get("redirect_uri"))) {
        error(exchange, 400, "invalid_grant", "Unknown or used code, or another client or redirect_uri");
        return;
      }
      subject = grant.user();
      scope = grant.scope();
      Map<String, Object> claims = new LinkedHashMap<>(Map.of("upn", subject));
      if (grant.nonce() != null) {
        claims.put("nonce", grant.nonce());
      }
      response.put("id_token", sign(subject, clientId, claims));
    } else if (!"client_credentials".equals(request.get("grant_type"))) {
      error(exchange, 400, "unsupported_grant_type", "Grant type " + request.get("grant_type") + " is not supported");
      return;
    }
    String audience = audience(scope);
    if (audience == null) {
      error(exchange, 400, "invalid_scope", "A resource scope is required");
      return;
    }
    // No refresh_token is returned, even when offline_access was asked for, where Azure AD returns
    // one on the authorization code grant.
    response.put("access_token", sign(subject, audience, Map.of()));
    response.put("token_type", "Bearer");
    response.put("expires_in", lifetimeSeconds);
    response.put("scope", scope);
    send(exchange, 200, "application/json", JSONObjectUtils.toJSONString(response));
  }

  private void authorize(HttpExchange exchange) throws IOException {
    Map<String, String> request = parse(exchange.getRequestURI().getRawQuery());
    String redirectUri = request.get("redirect_uri");
    // A known client may name any redirect_uri here, while Azure AD refuses one that is not
    // registered for the application.
    if (request.get("client_id") == null || settings.getProperty("client." + request.get("client_id")) == null
        || redirectUri == null) {
      send(exchange, 400, "text/plain", "Unknown client_id or no redirect_uri");
      return;
    }
    String user = request.get("user");
    // A non-blank user name alone signs the user in, with no password or other credential, where
    // Azure AD authenticates the user.
    if (user == null || user.isBlank()) {
      StringBuilder page = new StringBuilder("<html><body><h1>Sign in</h1><form method=\"get\">");
      request.forEach((name, value) -> page.append("<input type=\"hidden\" name=\"").append(html(name))
          .append("\" value=\"").append(html(value)).append("\">"));
      page.append("User name: <input name=\"user\"> <button type=\"submit\">Sign in</button></form></body></html>");
      send(exchange, 200, "text/html", page.toString());
      return;
    }
    String code = UUID.randomUUID().toString();
    // The code keeps no expiry and no PKCE code_challenge, so it stays valid until redeemed and no
    // code_verifier is checked, whereas Azure AD codes are short-lived and bound to the challenge.
    codes.put(code, new Grant(request.get("client_id"), redirectUri, user.trim(), request.get("nonce"), request.get("scope")));
    String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + encode(code)
        + (request.containsKey("state") ? "&state=" + encode(request.get("state")) : "");
    exchange.getResponseHeaders().add("Location", location);
    send(exchange, 302, "text/plain", "");
  }

  /** The audience of an access token: the first requested scope that is not an OpenID one, without "/.default". */
  private static String audience(String scope) {
    return scope == null ? null : Arrays.stream(scope.split(" ")).filter(s -> !s.isEmpty() && !OIDC_SCOPES.contains(s))
        .map(s -> s.endsWith("/.default") ? s.substring(0, s.length() - "/.default".length()) : s).findFirst().orElse(null);
  }

  private String sign(String subject, String audience, Map<String, Object> claims) {
    Instant now = Instant.now();
    JWTClaimsSet.Builder builder = new JWTClaimsSet.Builder().issuer(issuer).subject(subject).audience(audience)
        .issueTime(Date.from(now)).expirationTime(Date.from(now.plusSeconds(lifetimeSeconds)));
    claims.forEach(builder::claim);
    SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).type(JOSEObjectType.JWT)
        .keyID(signingKey.getKeyID()).build(), builder.build());
    try {
      jwt.sign(new RSASSASigner(signingKey));
    } catch (JOSEException ex) {
      throw new IllegalStateException(ex);
    }
    return jwt.serialize();
  }

  private static Map<String, String> parse(String form) {
    Map<String, String> parameters = new LinkedHashMap<>();
    if (form != null && !form.isEmpty()) {
      for (String pair : form.split("&")) {
        int equals = pair.indexOf('=');
        String name = equals < 0 ? pair : pair.substring(0, equals);
        String value = equals < 0 ? "" : pair.substring(equals + 1);
        parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
      }
    }
    return parameters;
  }

  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  private static String html(String value) {
    return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private static void error(HttpExchange exchange, int status, String error, String description) throws IOException {
    send(exchange, status, "application/json",
        JSONObjectUtils.toJSONString(Map.of("error", error, "error_description", description)));
  }

  private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", contentType + "; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    if (bytes.length > 0) {
      exchange.getResponseBody().write(bytes);
    }
    exchange.close();
  }
}
