/*
 * Carries an access token and its type under the JSON keys access_token and token_type; the
 * generated constructor takes them in that order.
 */
package com.ixbenex.biblio.msal4j.oauth;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Body of an oauth2 token response.
 */
@Data
@AllArgsConstructor
public class TokenResponse {
    @JsonProperty("access_token")
    private String accessToken;
    @JsonProperty("token_type")
    private String tokenType;
}
