package com.ixbenex.biblio.msal4j.sso;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixbenex.biblio.msal4j.common.CommonPropertiesFile;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Representation of a single sign-on properties file: the common Microsoft IDP properties and
 * the application's client, its redirect URI and its home page.
 *
 * This class uses Lombok annotations for
 * getters, setters, equals, hashCode, and toString.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class AzureAdSsoPropertiesFile extends CommonPropertiesFile {
    private String clientId;
    private String clientSecret;
    private String redirectUri;
    private String homePage;
}
