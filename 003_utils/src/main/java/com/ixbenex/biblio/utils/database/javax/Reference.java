package com.ixbenex.biblio.utils.database.javax;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Only arguments is an element. class_name and factory are attributes, so propOrder need not list
 * them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reference", propOrder = {
    "arguments"
})
public class Reference {

    // This field has no annotation, so field access maps it to repeated "arguments" child
    // elements, kept in document order.
    protected List<ConnectionProperty> arguments;
    // Both attributes collapse whitespace on unmarshalling, so " a.b.C " becomes "a.b.C". Without
    // schema validation required is not checked, so either may be null.
    @XmlAttribute(name = "class_name", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String className;
    @XmlAttribute(name = "factory", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlSchemaType(name = "token")
    protected String factory;

    /**
     * Gets the value of the arguments property.
     * 
     * <p> This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a {@code set}
     * method for the arguments property.
     *
     * <p> For example, to add a new item, do as follows:
     * <pre>
     *    getArguments().add(newItem);
     * </pre>
     *
     * <p> Objects of the following type(s) are allowed in the list
     *     {@link ConnectionProperty }
     * 
     * 
     */
    public List<ConnectionProperty> getArguments() {
        // Created lazily, so this never returns null, and changes write straight into this object.
        if (arguments == null) {
            arguments = new ArrayList<ConnectionProperty>();
        }
        return this.arguments;
    }

    /**
     * Gets the value of the className property.
     * 
     * @return possible object is
     *     {@link String }
     *     
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     * 
     * @param value allowed object is
     *     {@link String }
     *     
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets the value of the factory property.
     * 
     * @return possible object is
     *     {@link String }
     *     
     */
    public String getFactory() {
        return factory;
    }

    /**
     * Sets the value of the factory property.
     * 
     * @param value allowed object is
     *     {@link String }
     *     
     */
    public void setFactory(String value) {
        this.factory = value;
    }

}
