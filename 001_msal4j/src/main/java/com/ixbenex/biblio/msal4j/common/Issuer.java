package com.ixbenex.biblio.msal4j.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Class to represent an issuer.
 * Includes an issuer URL and the URL
 * that exposes the set of keys that
 * can be used to verify the JWT token.
 * This class uses Lombok annotations for
 * generating getters, setters, equals, hashCode,
 * and toString.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Issuer {
    /**
     * Both URLs may hold a format placeholder, which callers fill with the tenant before use.
     */
    private String issuerUrl;
    private String keysUrl;
}
