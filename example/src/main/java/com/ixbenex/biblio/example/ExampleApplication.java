package com.ixbenex.biblio.example;

import jakarta.ws.rs.core.Application;

import java.util.Set;

/**
 * The example application that GrizzlyServer serves over HTTP and HTTPS.
 */
public class ExampleApplication extends Application {
  @Override
  public Set<Class<?>> getClasses() {
    return Set.of(ExampleResource.class);
  }
}
