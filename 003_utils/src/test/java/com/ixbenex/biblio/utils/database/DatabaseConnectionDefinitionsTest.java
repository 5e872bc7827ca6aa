/*
 * Unmarshals one XML text twice: with the jakarta.xml.bind classes in database and with the
 * javax.xml.bind classes in database.javax. Both must read the same values, so the two class trees
 * have to keep matching element and attribute names. The values checked are the ones
 * BiblioLib.bindDataPool uses: subcontext and db_name, plus a class name, factory and name/value
 * arguments for both driver and pool.
 */
package com.ixbenex.biblio.utils.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class DatabaseConnectionDefinitionsTest {

    /**
     * Repeated arguments elements become the ordered getArguments() list. The assertions rely on
     * that order: index 0 of the driver is url and index 1 of the pool is maxIdle.
     */
    static final String XML = """
            <database_connection_definitions>
              <database_connection_definition db_name="example" subcontext="jdbc">
                <driver class_name="org.example.Driver" factory="org.example.Driver">
                  <arguments name="url" value="jdbc:sqlite:example.db"/>
                </driver>
                <pool class_name="org.example.Pool" factory="org.example.PoolFactory">
                  <arguments name="maxTotal" value="4"/>
                  <arguments name="maxIdle" value="2"/>
                </pool>
              </database_connection_definition>
            </database_connection_definitions>""";

    @Test
    void readsWithJakartaBinding() {
        DatabaseConnectionDefinition definition = jakarta.xml.bind.JAXB.unmarshal(new StringReader(XML),
                DatabaseConnectionDefinitions.class).getDatabaseConnectionDefinition().get(0);
        // subcontext, a slash and db_name give jdbc/example, the name under which bindDataPool
        // binds the pool.
        assertEquals("jdbc/example", definition.getSubcontext() + "/" + definition.getDbName());
        assertEquals("jdbc:sqlite:example.db", definition.getDriver().getArguments().get(0).getValue());
        assertEquals("org.example.PoolFactory", definition.getPool().getFactory());
        assertEquals("maxIdle", definition.getPool().getArguments().get(1).getName());
    }

    @Test
    void readsWithJavaxBinding() {
        com.ixbenex.biblio.utils.database.javax.DatabaseConnectionDefinition definition = javax.xml.bind.JAXB
                .unmarshal(new StringReader(XML),
                        com.ixbenex.biblio.utils.database.javax.DatabaseConnectionDefinitions.class)
                .getDatabaseConnectionDefinition().get(0);
        assertEquals("jdbc/example", definition.getSubcontext() + "/" + definition.getDbName());
        assertEquals("jdbc:sqlite:example.db", definition.getDriver().getArguments().get(0).getValue());
        assertEquals("org.example.PoolFactory", definition.getPool().getFactory());
        assertEquals("maxIdle", definition.getPool().getArguments().get(1).getName());
    }
}
