package com.ixbenex.biblio.msal4j.oauth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixbenex.biblio.msal4j.common.CommonPropertiesFile;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Properties for generating and checking oauth2 tokens: the common Microsoft IDP properties and
 * the token type, the Authorization scheme of the tokens.
 *
 * This class uses Lombok annotations for
 * getters, setters, equals, hashCode, and toString.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class TokenGenerationProperties extends CommonPropertiesFile {
    private String tokenType;
}
