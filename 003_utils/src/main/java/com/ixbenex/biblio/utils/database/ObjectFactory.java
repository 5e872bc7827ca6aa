/*
 * Registry that JAXB consults to build the connection-definition classes of this jakarta.xml.bind
 * package when it reads or writes XML. Each no-argument create method returns a new, empty
 * instance. The one element declaration binds the root tag to the definitions list type.
 */
package com.ixbenex.biblio.utils.database;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Uses an empty namespace, so the root tag database_connection_definitions is matched with no
     * namespace prefix.
     */
    private final static QName _DatabaseConnectionDefinitions_QNAME = new QName("", "database_connection_definitions");

    public ObjectFactory() {
    }

    public DatabaseConnectionDefinitions createDatabaseConnectionDefinitions() {
        return new DatabaseConnectionDefinitions();
    }

    public DatabaseConnectionDefinition createDatabaseConnectionDefinition() {
        return new DatabaseConnectionDefinition();
    }

    public Reference createReference() {
        return new Reference();
    }

    public ConnectionProperty createConnectionProperty() {
        return new ConnectionProperty();
    }

    @XmlElementDecl(namespace = "", name = "database_connection_definitions")
    public JAXBElement<DatabaseConnectionDefinitions> createDatabaseConnectionDefinitions(DatabaseConnectionDefinitions value) {
        // A null scope makes the root element global, so it can appear as the outermost XML tag.
        return new JAXBElement<DatabaseConnectionDefinitions>(_DatabaseConnectionDefinitions_QNAME, DatabaseConnectionDefinitions.class, null, value);
    }

}
