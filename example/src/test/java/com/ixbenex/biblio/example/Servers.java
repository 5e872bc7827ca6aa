/*
 * Starts the server's main method on its own thread and waits until its port accepts connections.
 * It stops the server by rewriting target/stop until that thread ends, so stop needs the thread
 * that start returned.
 */
package com.ixbenex.biblio.example;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ixbenex.biblio.rest.server.GrizzlyServer;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs GrizzlyServer.main as the README does, and stops it through its stop file. */
final class Servers {

  static Thread start(String config, int port) throws Exception {
    Thread thread = new Thread(() -> {
      try {
        GrizzlyServer.main(new String[] {config});
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    });
    thread.start();
    // Tries to connect up to 100 times, 100 ms apart, so about ten seconds before giving up.
    for (int i = 0; i < 100; i++) {
      try (Socket socket = new Socket("localhost", port)) {
        return thread;
      } catch (Exception notYet) {
        Thread.sleep(100);
      }
    }
    throw new IllegalStateException("GrizzlyServer did not start with " + config);
  }

  static void stop(Thread server) throws Exception {
    Path stopFile = Path.of("target/stop");
    for (int i = 0; i < 50 && server.isAlive(); i++) {
      // Writes new content on each try ("stop 0", "stop 1", and so on), so every write changes the
      // file. Up to 50 tries with 200 ms waits.
      Files.writeString(stopFile, "stop " + i);
      server.join(200);
    }
    assertFalse(server.isAlive(), "GrizzlyServer still runs after its stop file changed");
  }
}
