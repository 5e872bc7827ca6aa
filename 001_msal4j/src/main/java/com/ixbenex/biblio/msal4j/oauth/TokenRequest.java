/*
 * Holds the client id, secret and scope of an OAuth2 token request, mapped to the JSON keys
 * client_id, client_secret and scope, with unknown keys ignored when reading.
 */
package com.ixbenex.biblio.msal4j.oauth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of an oauth2 token request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
public class TokenRequest {
    @JsonProperty("client_id")
    private String clientId;
    @JsonProperty("client_secret")
    private String clientSecret;
    @JsonProperty("scope")
    private String scope;
}
