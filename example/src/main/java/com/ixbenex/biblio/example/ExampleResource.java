/*
 * Serves two plain-text GET endpoints at the root path: hello answers a fixed greeting, and
 * greetings reads every row of the greeting table through a JNDI data source and returns one line
 * per row. The data source is looked up on the first greetings call and kept in a static field
 * shared by all instances.
 */
package com.ixbenex.biblio.example;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.sql.DataSource;

@Path("/")
@Produces(MediaType.TEXT_PLAIN)
public class ExampleResource {

  /** The pool that GrizzlyServer binds from config/databases.xml, looked up once. */
  private static DataSource pool;

  @GET
  @Path("hello")
  public String hello() {
    return "Hello from GrizzlyServer";
  }

  @GET
  @Path("greetings")
  public String greetings() throws Exception {
    // Holding the class lock makes concurrent first calls do a single lookup; if the lookup
    // throws, pool stays null and the next call tries again.
    synchronized (ExampleResource.class) {
      if (pool == null) {
        pool = (DataSource) new InitialContext().lookup("jdbc/example");
      }
    }
    StringBuilder answer = new StringBuilder();
    // The try-with-resources closes the result set, statement and connection in that order, even
    // when a read fails.
    try (Connection con = pool.getConnection();
        Statement statement = con.createStatement();
        ResultSet rs = statement.executeQuery("SELECT language, text FROM greeting ORDER BY id")) {
      while (rs.next()) {
        // A row with language en and text Hello adds the line "en: Hello" and a newline; an empty
        // table gives an empty answer.
        answer.append(rs.getString(1)).append(": ").append(rs.getString(2)).append('\n');
      }
    }
    return answer.toString();
  }
}
