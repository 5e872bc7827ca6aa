package com.ixbenex.biblio.utils.database;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the document root. It has no root-element annotation, so the ObjectFactory JAXBElement
 * method supplies the root name database_connection_definitions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "database_connection_definitions", propOrder = {
    "databaseConnectionDefinition"
})
public class DatabaseConnectionDefinitions {

    @XmlElement(name = "database_connection_definition", required = true)
    protected List<DatabaseConnectionDefinition> databaseConnectionDefinition;

    /**
     * Gets the value of the databaseConnectionDefinition property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the databaseConnectionDefinition property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDatabaseConnectionDefinition().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DatabaseConnectionDefinition }
     * 
     * 
     */
    public List<DatabaseConnectionDefinition> getDatabaseConnectionDefinition() {
        // The list is created lazily, so this getter never returns null, even when the input had
        // no definition elements.
        if (databaseConnectionDefinition == null) {
            databaseConnectionDefinition = new ArrayList<DatabaseConnectionDefinition>();
        }
        return this.databaseConnectionDefinition;
    }

}
