package com.ixbenex.biblio.msal4j.common;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IClientCredential;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.JWT;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.JWTParser;
import com.nimbusds.jwt.SignedJWT;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Shared utils for Microsoft IDP logins.
 */
public class Msal4jUtils {
    /** The logging utility. */
    private static final Logger LOGGER = Logger.getLogger(Msal4jUtils.class.getName());

    /** Jackson's ObjectMapper is thread-safe,
     * so just create once and save.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /** Share one JAX-RS client (thread-safe).
     */
    private static final Client JAXRS_CLIENT = ClientBuilder.newClient();

    /**
     * Create a ConfidentialClientApplication from the input parameters.
     * @param id application client ID
     * @param secret application client secret
     * @param authority full authority URL
     * @return new ConfidentialClientApplication instance
     * @throws RuntimeException if unable to create
     */
    public static ConfidentialClientApplication createConfidentialClientApplication(String id, String secret, String authority) {
        // Any credential or builder failure is rethrown unchecked, so callers need no throws
        // clause.
        try {
            final IClientCredential credential =
                    ClientCredentialFactory.createFromSecret(secret);
            return
                    ConfidentialClientApplication.builder(id, credential)
                            .authority(authority)
                            .build();
        } catch (Exception e) {
            throw new RuntimeException("Failed to initialize MSAL4J application", e);
        }
    }

    /**
     * Load a POJO of the specified type from the Jackson JSON
     * file specified by resource.
     * @param resource JSON file
     * @param clazz type into which to unmarshal.
     * @param <T> expected return type.
     * @return Instance of the given type with file contents.
     * @throws RuntimeException if unable to open resource.
     */
    public static <T> T loadJsonResource(String resource, Class<T> clazz) {
        try {
            // The path resolves relative to clazz's package unless it starts with "/". A missing
            // resource gives a null stream, which readValue rejects, so this lands in the catch.
            T resourceObject = OBJECT_MAPPER.readValue(clazz.getResourceAsStream(resource), clazz);
            LOGGER.fine(String.format("Resource %s loaded successfully", resource));
            return resourceObject;
        } catch (Exception ex) {
            throw new RuntimeException(String.format("Resource %s could not be loaded with error %s" , resource, ex.getMessage()), ex);
        }
    }

    /**
     * Validates a JWT token by checking its structure, audience, and signature against a JWKS endpoint.
     * <p>
     * This method performs the following steps:
     * <ol>
     *   <li>Parses the JWT and ensures it is a SignedJWT</li>
     *   <li>Extracts and validates the token's claims (issuer, expiration, audience)</li>
     *   <li>Ensures the token uses a supported algorithm (e.g., RS256)</li>
     *   <li>Fetches the JWKS from the issuer's keys URL</li>
     *   <li>Finds the key matching the token's "kid" (key ID)</li>
     *   <li>Verifies the token signature using the matching RSA public key</li>
     * </ol>
     *
     * @param token The JWT token string (typically an ID token)
     * @param properties Microsoft properties
     *
     * @return true if the token is valid, false if any validation step fails
     *
     * @throws Msal4jException if parsing or HTTP error occurs during JWKS retrieval or token validation
     */
    public static boolean tokenIsValid(String token, CommonPropertiesFile properties) throws Msal4jException {
        try {
            JWT jwt = JWTParser.parse(token);

            // The pattern binding keeps the SignedJWT for the signature check at the end. Plain
            // and encrypted tokens stop here.
            if (!(jwt instanceof SignedJWT signedJwt)) {
                LOGGER.warning("Token is not a signed JWT");
                return false;
            }

            JWTClaimsSet claimsSet = jwt.getJWTClaimsSet();

            if (claimsSet == null) {
                LOGGER.warning("Invalid token: No claims set");
                return false;
            }
            String actualIssuer = claimsSet.getIssuer();
            LOGGER.fine(String.format("Token issuer: %s", actualIssuer));

            // The issuer claim decides which keys URL is used below. A token with no issuer always
            // fails here.
            Issuer issuer = properties.findIssuer(actualIssuer);
            if (issuer == null) {
                LOGGER.warning(String.format("Issuer mismatch: got %s", actualIssuer));
                return false;
            }
            Date now = new Date();
            Date expiry = claimsSet.getExpirationTime();

            final long leeway = 300000; // 5 minutes in ms

            // A missing exp claim is rejected. Example: with exp 12:00:00, the token passes until
            // 12:05:00 and fails from 12:05:00.001.
            if (expiry == null || now.after(new Date(expiry.getTime() + leeway))) {
                LOGGER.warning(String.format("Token expired: expiry %s, now %s", expiry, now));
                return false;
            }

            // Only the first audience entry is checked against the configured scopes. Any later
            // entries are ignored.
            String audience = claimsSet.getAudience() == null || claimsSet.getAudience().isEmpty() ? null : claimsSet.getAudience().get(0);
            LOGGER.fine(String.format("Token audience: %s", audience));
            if (audience == null || !properties.getScopes().contains(audience)) {
                LOGGER.warning(String.format("Invalid audience: %s", audience));
                return false;
            }
            String headerJson = jwt.getHeader().toString();
            Map<String, Object> header;
            try {
                // The header is rendered back to JSON and read as a map so that alg and kid come
                // out as plain values.
                header = OBJECT_MAPPER.readValue(headerJson, new TypeReference<Map<String, Object>>() {});
            } catch (Exception e) {
                e.printStackTrace();
                LOGGER.warning("Failed to parse JWT header: " + e.getMessage());
                throw new Msal4jException("Error parsing JWT header: " + e.getMessage(), e);
            }

            // A non-string alg or kid makes these casts throw, and the outer catch then reports it
            // as Msal4jException.
            String algorithm = (String) header.get("alg");
            String keyId = (String) header.get("kid");

            // Only the RSA algorithms that RSASSAVerifier handles are accepted. Any other alg,
            // including "none" and HMAC, returns false.
            if (algorithm == null || !("RS256".equals(algorithm) || "RS384".equals(algorithm) || "RS512".equals(algorithm))) {
                LOGGER.warning(String.format("Unsupported algorithm: %s", algorithm));
                return false;
            }

            if (keyId == null) {
                LOGGER.warning("Missing key ID in token header");
                return false;
            }

            LOGGER.fine(String.format("Token uses key ID: %s, algorithm: %s", keyId, algorithm));
            String jwksUrl = issuer.getKeysUrl();
            LOGGER.fine(String.format("Using JWKS URL: %s", jwksUrl));

            // keysUrl is a tenant template. The key set is fetched over HTTP on every call.
            JWKSet jwkSet = getJwkSet(String.format(jwksUrl, properties.getTenant()));

            JWK jwk = jwkSet.getKeyByKeyId(keyId);

            if (jwk == null) {
                LOGGER.warning(String.format("No matching key found for kid: %s in JWKS from %s", keyId, jwksUrl));
                return false;
            }

            LOGGER.fine(String.format("Found matching JWK for kid: %s in %s", keyId, jwksUrl));

            // A matching kid is not enough, because the verifier below needs an RSA public key.
            if (!(jwk instanceof RSAKey rsaKey)) {
                LOGGER.warning(String.format("JWK is not an RSA key for kid: %s", keyId));
                return false;
            }

            JWSVerifier verifier = new RSASSAVerifier(rsaKey.toRSAPublicKey());

            // verify reports a bad signature by returning false rather than by throwing.
            if (signedJwt.verify(verifier)) {
                LOGGER.fine(String.format("Token signature verified successfully with key: %s", keyId));
                LOGGER.fine("Token validated successfully");
                return true;
            } else {
                LOGGER.warning(String.format("Token signature verification failed with key: %s from %s", keyId, jwksUrl));
            }

            LOGGER.warning("Token signature verification failed after trying both JWKS URLs");
            return false;
        } catch (ParseException e) {
            throw new Msal4jException("Error parsing JWT token: " + e.getMessage(), e);
        } catch (Exception e) {
            throw new Msal4jException("Error validating token: " + e.getMessage(), e);
        }
    }

    /**
     * Fetches and parses the JSON Web Key Set (JWKS) from the specified URL.
     * <p>
     * The JWKS endpoint is typically provided by the identity provider and contains
     * the public keys used to sign JWTs. This method retrieves the key set as JSON,
     * parses it into a {@link JWKSet}, and returns it for signature verification.
     *
     * @param jwksUrl The full URL of the JWKS endpoint.
     *
     * @return A parsed {@link JWKSet} containing all public keys.
     *
     * @throws Msal4jException if the HTTP response is not 200 OK or if JSON parsing fails.
     */
    private static JWKSet getJwkSet(String jwksUrl) throws Msal4jException {
        try {
            LOGGER.fine("Fetching JWKS from: " + jwksUrl);
            Response response =
                    JAXRS_CLIENT.target(jwksUrl)
                            .request(MediaType.APPLICATION_JSON)
                            .get();

            // Only status 200 is accepted. Other 2xx codes and unfollowed redirects fail.
            if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                throw new Msal4jException("Failed to fetch JWKS: HTTP " + response.getStatus());
            }

            String jwksJson = response.readEntity(String.class);
            JWKSet jwkSet = JWKSet.parse(jwksJson);
            LOGGER.fine(String.format("Fetched JWKS with %d keys", jwkSet.getKeys().size()));
            return jwkSet;
        } catch (Exception e) {
            throw new Msal4jException("Error fetching JWKS from " + jwksUrl + ": " + e.getMessage(), e);
        }
    }
}
