package com.ixbenex.biblio.utils.database.javax;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Uses the javax.xml.bind annotations, so it binds only through a JAXB runtime for that package.
 * Field access puts the annotations on the fields, and with no root-element annotation the type
 * appears only nested or wrapped.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "database_connection_definition", propOrder = {
    "driver",
    "pool"
})
public class DatabaseConnectionDefinition {

    // Written as child elements, driver before pool, as propOrder lists them. A new element field
    // must be added to propOrder, or context creation fails.
    @XmlElement(required = true)
    protected Reference driver;
    @XmlElement(required = true)
    protected Reference pool;
    // Whitespace is collapsed on unmarshalling, so "  main   db " becomes "main db". required is
    // not enforced without schema validation, so this can be null.
    @XmlAttribute(name = "db_name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String dbName;
    // Optional attribute: null when absent and omitted when marshalling.
    @XmlAttribute(name = "subcontext")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String subcontext;
    
    /**
     * Gets the value of the driver property.
     * 
     * @return
     *     possible object is
     *     {@link Reference }
     *     
     */
    public Reference getDriver() {
        return driver;
    }

    /**
     * Sets the value of the driver property.
     * 
     * @param value
     *     allowed object is
     *     {@link Reference }
     *     
     */
    public void setDriver(Reference value) {
        this.driver = value;
    }

    /**
     * Gets the value of the pool property.
     * 
     * @return
     *     possible object is
     *     {@link Reference }
     *     
     */
    public Reference getPool() {
        return pool;
    }

    /**
     * Sets the value of the pool property.
     * 
     * @param value
     *     allowed object is
     *     {@link Reference }
     *     
     */
    public void setPool(Reference value) {
        this.pool = value;
    }

    /**
     * Gets the value of the dbName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDbName() {
        return dbName;
    }

    /**
     * Sets the value of the dbName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDbName(String value) {
        this.dbName = value;
    }

    /**
     * Gets the value of the subcontext property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubcontext() {
        return subcontext;
    }

    /**
     * Sets the value of the subcontext property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubcontext(String value) {
        this.subcontext = value;
    }
    
}
