/*
 * Starts GrizzlyServer through Servers.start with the example configuration files. It checks the
 * server over plain HTTP, over HTTPS with and without a client certificate, and on incomplete
 * configurations. Each running server is stopped in a finally block, so a failed assertion still
 * stops it before the next test. Store passwords reach RestClientLib as Encryption ciphertexts,
 * made either with the default secret or with a fresh key passed alongside them.
 */
package com.ixbenex.biblio.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbenex.biblio.rest.client.RestClientLib;
import com.ixbenex.biblio.rest.server.GrizzlyServer;
import com.ixbenex.biblio.utils.CreateDatabaseFromJson;
import com.ixbenex.biblio.utils.Encryption;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GrizzlyServerTest {

  @Test
  void servesOverHttpWithThePoolBoundInJndi() throws Exception {
    // Recreates target/example.db from data/greeting, so the /greetings answer below comes from
    // the rows loaded here.
    Files.deleteIfExists(Path.of("target/example.db"));
    CreateDatabaseFromJson.createTable(new File("data/greeting"), "jdbc:sqlite:target/example.db", "", "");

    Thread server = Servers.start("config/http.xml", 9080);
    try {
      Client client = ClientBuilder.newClient();
      assertEquals("Hello from GrizzlyServer",
          client.target("http://localhost:9080/hello").request().get(String.class));
      // Two rows, one line each in the form language: text.
      assertEquals("en: Hello\nfr: Bonjour\n",
          client.target("http://localhost:9080/greetings").request().get(String.class));
    } finally {
      Servers.stop(server);
    }
  }

  @Test
  void servesOverHttpsOnlyToClientsWithACertificate() throws Exception {
    Thread server = Servers.start("config/https.xml", 9443);
    try {
      // Both store passwords are encrypted with the default secret.
      Client client = RestClientLib.buildSecuredClient(new FileInputStream("ssl/client.p12"),
          Encryption.encrypt("clientpass"), new FileInputStream("ssl/truststore.p12"), Encryption.encrypt("trustpass"));
      assertEquals("Hello from GrizzlyServer", client.target("https://localhost:9443/hello").request().get(String.class));

      // The same stores, but each password is encrypted with a new secret that is passed right
      // after it.
      byte[] secret = Encryption.getNewSecretKey();
      Client withSecret = RestClientLib.buildSecuredClient(new FileInputStream("ssl/client.p12"),
          Encryption.encrypt("clientpass", secret), secret, new FileInputStream("ssl/truststore.p12"),
          Encryption.encrypt("trustpass", secret), secret);
      assertEquals("Hello from GrizzlyServer",
          withSecret.target("https://localhost:9443/hello").request().get(String.class));

      // Only a trust store and no client key store, so the request fails with ProcessingException.
      Client noCertificate = RestClientLib.buildSecuredClient(new FileInputStream("ssl/truststore.p12"),
          Encryption.encrypt("trustpass", secret), secret);
      assertThrows(ProcessingException.class,
          () -> noCertificate.target("https://localhost:9443/hello").request().get(String.class));
    } finally {
      Servers.stop(server);
    }
  }

  @Test
  void refusesIncompleteConfigurations(@TempDir Path dir) throws Exception {
    // Each case removes part of a working configuration and expects the matching message on
    // standard error. GrizzlyServer.main must report the problem there and return, since
    // assertRefused catches nothing.
    String https = Files.readString(Path.of("config/https.xml"));
    assertRefused(dir, Files.readString(Path.of("config/http.xml")).replace("<port>9080</port>", ""),
        "Configuration provided must include port");
    // (?s) lets .* span lines, so everything from keyStore through trustStore goes.
    assertRefused(dir, https.replaceAll("(?s)<keyStore>.*</trustStore>", ""),
        "Configuration specifies ssl but no keyStore or trustStore was provided.");
    // Removes only the key store's password element, which holds the encrypted password from
    // https.xml.
    assertRefused(dir, https.replace("<password>3pKtvYEIMRE5y9Ug7iYg/Q==</password>", ""),
        "Configuration specifies a keyStore but does not provide a location or password");
  }

  /**
   * Writes the configuration to a temporary file and captures System.err while GrizzlyServer.main
   * runs, restoring it in finally. It then asserts that the captured text contains the message and
   * shows that text on failure.
   */
  private static void assertRefused(Path dir, String configuration, String message) throws Exception {
    Path config = Files.writeString(dir.resolve("config.xml"), configuration);
    PrintStream err = System.err;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setErr(new PrintStream(buffer));
    try {
      GrizzlyServer.main(new String[] {config.toString()});
    } finally {
      System.setErr(err);
    }
    assertTrue(buffer.toString().contains(message), buffer.toString());
  }
}
