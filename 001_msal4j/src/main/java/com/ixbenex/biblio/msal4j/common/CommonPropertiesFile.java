package com.ixbenex.biblio.msal4j.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Representation of a common properties file
 * that includes properties that are useful
 * across all Microsoft IDPs.
 *
 * This class uses Lombok annotations for
 * getters, setters, equals, hashCode, and toString.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@AllArgsConstructor
@NoArgsConstructor
public class CommonPropertiesFile {
    private String tenant;
    private String createUrl;
    private Set<String> scopes = new HashSet<>();
    private List<Issuer> issuers = new ArrayList<>();

    /**
     * createUrl is a format template whose first placeholder takes the tenant, so the same file
     * can serve any tenant. An unset createUrl yields null here, not an exception.
     */
    public String getUrlPattern() {
        if (createUrl == null) {
            return null;
        }

        return String.format(createUrl, tenant);
    }

    public Issuer findIssuer(String actualIssuer) {
        if (issuers == null || actualIssuer == null) {
            return null;
        }
        for (Issuer i : issuers) {
            if (i==null || i.getIssuerUrl() == null) {
                continue;
            }

            // Each configured issuer URL is a tenant template that is filled before an exact,
            // case-sensitive comparison. The first match in list order wins.
            if (actualIssuer.equals(String.format(i.getIssuerUrl(), tenant))) {
                return i;
            }
        }
        return null;
    }
}
