package com.ixbenex.biblio.rest.server;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.ixbenex.biblio.rest.server package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content can
 * consist of schema derived interfaces and classes representing the binding of schema
 * type definitions, element declarations and model groups.  Factory methods for each
 * of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * The empty namespace matches an unqualified root element named "configuration".
   */
  private final static QName _Configuration_QNAME = new QName("", "configuration");

  public ObjectFactory() {
  }

  public Configuration createConfiguration() {
    return new Configuration();
  }

  public SslProperties createSslProperties() {
    return new SslProperties();
  }

  public Store createStore() {
    return new Store();
  }

  @XmlElementDecl(namespace = "", name = "configuration")
  public JAXBElement<Configuration> createConfiguration(Configuration value) {
    return new JAXBElement<Configuration>(_Configuration_QNAME, Configuration.class, null, value);
  }

}
