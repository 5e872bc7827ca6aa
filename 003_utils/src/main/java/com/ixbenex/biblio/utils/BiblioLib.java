package com.ixbenex.biblio.utils;

import com.ixbenex.biblio.utils.database.ConnectionProperty;
import com.ixbenex.biblio.utils.database.DatabaseConnectionDefinition;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class BiblioLib {

    /**
     * @param fileName the file name to check
     * @return the file name unchanged when the file system accepts it
     * @throws IllegalArgumentException for null, blank or refused file names
     */
    public static String validateFileName(String fileName) {
        if (fileName == null || fileName.isBlank()) {
            throw new IllegalArgumentException("A file name is required");
        }
        try {
            Paths.get(fileName);
        } catch (InvalidPathException ex) {
            throw new IllegalArgumentException("Not a usable file name: " + ex.getMessage(), ex);
        }
        return fileName;
    }

    /**
     * Binds the pool of a database connection definition into JNDI as &lt;subcontext&gt;/&lt;db_name&gt;.
     * The driver is bound beside it as &lt;db_name&gt;_driver, and the pool finds it through its
     * dataSourceName.
     *
     * @param definition the database connection definition
     * @throws NamingException if the naming provider refuses a binding
     */
    public static void bindDataPool(DatabaseConnectionDefinition definition) throws NamingException {
        Context context = new InitialContext();
        String prefix = "";
        String subcontext = definition.getSubcontext();
        if (subcontext != null && !subcontext.isEmpty()) {
            try {
                context.lookup(subcontext);
            } catch (NameNotFoundException ex) {
                context.createSubcontext(subcontext);
            }
            prefix = subcontext + "/";
        }

        String driverName = prefix + definition.getDbName() + "_driver";
        context.rebind(driverName, toReference(definition.getDriver()));

        Reference pool = toReference(definition.getPool());
        pool.add(new StringRefAddr("dataSourceName", driverName));
        context.rebind(prefix + definition.getDbName(), pool);
    }

    private static Reference toReference(com.ixbenex.biblio.utils.database.Reference definition) {
        Reference reference = new Reference(definition.getClassName(), definition.getFactory(), null);
        for (ConnectionProperty argument : definition.getArguments()) {
            reference.add(new StringRefAddr(argument.getName(), argument.getValue()));
        }
        return reference;
    }
}
