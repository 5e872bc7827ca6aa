package com.ixbenex.biblio.rest.server;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Java class for configuration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="configuration"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="protocol" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="hostname" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="port" type="{http://www.w3.org/2001/XMLSchema}integer"/&gt;
 *         &lt;element name="stopFile" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="applicationClass" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="sslProperties" type="{}sslProperties" minOccurs="0"/&gt;
 *         &lt;element name="databaseConnectionsFile" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="threadPoolSize" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/&gt;
 *         &lt;element name="threadPoolSizeMax" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configuration", propOrder = {
    "protocol",
    "hostname",
    "port",
    "stopFile",
    "applicationClass",
    "sslProperties",
    "databaseConnectionsFile",
    "threadPoolSize",
    "threadPoolSizeMax"
})
public class Configuration {

    // JAXB.unmarshal does not enforce required elements. A missing element leaves the field null,
    // which is why GrizzlyServer checks each one.
    @XmlElement(required = true)
    protected String protocol;
    @XmlElement(required = true)
    protected String hostname;
    // This is appended to the URI as text without any range check. The value is whatever the XML
    // holds.
    @XmlElement(required = true)
    protected BigInteger port;
    // This is the path the server watches. An update to this file makes it shut down.
    @XmlElement(required = true)
    protected String stopFile;
    // This is the fully qualified name of a jakarta.ws.rs.core.Application subclass, loaded with
    // Class.forName.
    @XmlElement(required = true)
    protected String applicationClass;
    // When absent the server listens without SSL. When present, at least one of keyStore or
    // trustStore must be set.
    protected SslProperties sslProperties;
    // This optional XML file of connection definitions is bound as data pools before the HTTP
    // server is created.
    protected String databaseConnectionsFile;
    // When null the server uses 20 core worker threads. BigInteger.intValue keeps only the low 32
    // bits, so values beyond int range wrap silently.
    protected BigInteger threadPoolSize;
    // When null the server uses a maximum of 50 worker threads. Nothing here checks that it is at
    // least threadPoolSize.
    protected BigInteger threadPoolSizeMax;

    /**
     * Gets the value of the protocol property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets the value of the protocol property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProtocol(String value) {
        this.protocol = value;
    }

    /**
     * Gets the value of the hostname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets the value of the hostname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostname(String value) {
        this.hostname = value;
    }

    /**
     * Gets the value of the port property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getPort() {
        return port;
    }

    /**
     * Sets the value of the port property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setPort(BigInteger value) {
        this.port = value;
    }

    /**
     * Gets the value of the stopFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStopFile() {
        return stopFile;
    }

    /**
     * Sets the value of the stopFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStopFile(String value) {
        this.stopFile = value;
    }

    /**
     * Gets the value of the applicationClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApplicationClass() {
        return applicationClass;
    }

    /**
     * Sets the value of the applicationClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApplicationClass(String value) {
        this.applicationClass = value;
    }

    /**
     * Gets the value of the sslProperties property.
     * 
     * @return
     *     possible object is
     *     {@link SslProperties }
     *     
     */
    public SslProperties getSslProperties() {
        return sslProperties;
    }

    /**
     * Sets the value of the sslProperties property.
     * 
     * @param value
     *     allowed object is
     *     {@link SslProperties }
     *     
     */
    public void setSslProperties(SslProperties value) {
        this.sslProperties = value;
    }

    /**
     * Gets the value of the databaseConnectionsFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDatabaseConnectionsFile() {
        return databaseConnectionsFile;
    }

    /**
     * Sets the value of the databaseConnectionsFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDatabaseConnectionsFile(String value) {
        this.databaseConnectionsFile = value;
    }

    /**
     * Gets the value of the threadPoolSize property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getThreadPoolSize() {
        return threadPoolSize;
    }

    /**
     * Sets the value of the threadPoolSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setThreadPoolSize(BigInteger value) {
        this.threadPoolSize = value;
    }

    /**
     * Gets the value of the threadPoolSizeMax property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getThreadPoolSizeMax() {
        return threadPoolSizeMax;
    }

    /**
     * Sets the value of the threadPoolSizeMax property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setThreadPoolSizeMax(BigInteger value) {
        this.threadPoolSizeMax = value;
    }

}
