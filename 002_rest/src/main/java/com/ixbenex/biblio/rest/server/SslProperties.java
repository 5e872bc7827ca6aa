package com.ixbenex.biblio.rest.server;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for sslProperties complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="sslProperties"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="requireClientAuthorization" type="{}requireClientAuthorizationType" minOccurs="0"/&gt;
 *         &lt;element name="keyStore" type="{}store" minOccurs="0"/&gt;
 *         &lt;element name="trustStore" type="{}store" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sslProperties", propOrder = {
    "requireClientAuthorization",
    "keyStore",
    "trustStore"
})
public class SslProperties {

    // When absent this is null, and the server then does not require client certificates.
    @XmlSchemaType(name = "string")
    protected RequireClientAuthorizationType requireClientAuthorization;
    // This is given to the server's SSL context as its key store. When present, both location and
    // password must be set or the server refuses to start.
    protected Store keyStore;
    // This is the store the server's SSL context uses to check peer certificates. The same
    // location-and-password rule applies as for keyStore.
    protected Store trustStore;

    /**
     * Gets the value of the requireClientAuthorization property.
     * 
     * @return
     *     possible object is
     *     {@link RequireClientAuthorizationType }
     *     
     */
    public RequireClientAuthorizationType getRequireClientAuthorization() {
        return requireClientAuthorization;
    }

    /**
     * Sets the value of the requireClientAuthorization property.
     * 
     * @param value
     *     allowed object is
     *     {@link RequireClientAuthorizationType }
     *     
     */
    public void setRequireClientAuthorization(RequireClientAuthorizationType value) {
        this.requireClientAuthorization = value;
    }

    /**
     * Gets the value of the keyStore property.
     * 
     * @return
     *     possible object is
     *     {@link Store }
     *     
     */
    public Store getKeyStore() {
        return keyStore;
    }

    /**
     * Sets the value of the keyStore property.
     * 
     * @param value
     *     allowed object is
     *     {@link Store }
     *     
     */
    public void setKeyStore(Store value) {
        this.keyStore = value;
    }

    /**
     * Gets the value of the trustStore property.
     * 
     * @return
     *     possible object is
     *     {@link Store }
     *     
     */
    public Store getTrustStore() {
        return trustStore;
    }

    /**
     * Sets the value of the trustStore property.
     * 
     * @param value
     *     allowed object is
     *     {@link Store }
     *     
     */
    public void setTrustStore(Store value) {
        this.trustStore = value;
    }

}
