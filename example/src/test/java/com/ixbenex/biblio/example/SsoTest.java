/*
 * Tests single sign-on end to end. The sign-in service from AzureAdStandIn is started once per
 * class from a properties file, and each test starts the server on port 9082 with an SSO config. A
 * client that keeps cookies but never follows redirects walks each redirect by hand in signIn, so
 * the status of every step can be checked. One test signs in and then reuses the session. The
 * other swaps in an application whose filter refuses every user and expects 403.
 */
package com.ixbenex.biblio.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixbenex.biblio.stubs.AzureAdStandIn;

import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.UriInfo;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SsoTest {

  static AzureAdStandIn standIn;

  @BeforeAll
  static void startSignInService() throws Exception {
    standIn = AzureAdStandIn.start(Path.of("../stubs/azuread.properties"));
  }

  @AfterAll
  static void stopSignInService() {
    standIn.stop();
  }

  @Test
  void signsOnThroughTheSignInServiceThenServesTheSessionSilently() throws Exception {
    Thread server = Servers.start("config/sso.xml", 9082);
    try {
      HttpClient browser = browser();
      HttpResponse<String> page = signIn(browser, "alice");
      assertEquals(200, page.statusCode());
      assertEquals("Hello from GrizzlyServer", page.body());
      // This second request carries the session cookie, so it gets 200 without being sent to sign
      // in again.
      assertEquals(200, get(browser, "http://localhost:9082/hello").statusCode());

      // Callbacks with a wrong state, or with no state at all, are answered with 400.
      assertEquals(400, get(browser, "http://localhost:9082/auth/redirect?code=x&state=wrong").statusCode());
      assertEquals(400, get(browser, "http://localhost:9082/auth/redirect?code=x").statusCode());
    } finally {
      Servers.stop(server);
    }
  }

  /**
   * Refuses every user, so sign-in completes but the page must be denied.
   */
  public static class RefusingFilter extends SsoApplication.SsoFilter {
    @Override
    protected boolean isUserAllowed(String user, UriInfo uriInfo) {
      return false;
    }
  }

  public static class RefusingApplication extends Application {
    @Override
    public Set<Class<?>> getClasses() {
      return Set.of(ExampleResource.class, SsoApplication.CallbackResource.class, RefusingFilter.class);
    }
  }

  @Test
  void userThatIsNotAllowedIsRefused(@TempDir Path dir) throws Exception {
    // Copies the real config and replaces the application class name, so the same server setup
    // runs RefusingApplication instead.
    Path config = Files.writeString(dir.resolve("sso.xml"), Files.readString(Path.of("config/sso.xml"))
        .replace("com.ixbenex.biblio.example.SsoApplication", RefusingApplication.class.getName()));
    Thread server = Servers.start(config.toString(), 9082);
    try {
      // Every redirect in signIn still succeeds, and only the final page request is refused with
      // 403.
      assertEquals(403, signIn(browser(), "mallory").statusCode());
    } finally {
      Servers.stop(server);
    }
  }

  /** Opens the page, signs in at the sign-in service's page and follows the answer back to the page. */
  private static HttpResponse<String> signIn(HttpClient browser, String user) throws Exception {
    HttpResponse<String> toSignIn = get(browser, "http://localhost:9082/hello");
    assertEquals(307, toSignIn.statusCode());
    // This is the authorize URL on the sign-in service. Appending user= to it answers the sign-in
    // page as that user.
    String authorize = toSignIn.headers().firstValue("Location").orElseThrow();
    assertTrue(get(browser, authorize).body().contains("User name"));
    HttpResponse<String> toCallback = get(browser, authorize + "&user=" + user);
    // The sign-in service redirects to the callback, and the callback answers with 307 back to the
    // page.
    HttpResponse<String> toPage = get(browser, toCallback.headers().firstValue("Location").orElseThrow());
    assertEquals(307, toPage.statusCode());
    return get(browser, toPage.headers().firstValue("Location").orElseThrow());
  }

  private static HttpClient browser() {
    // The cookie manager keeps the session between requests. Redirects are not followed, so each
    // 307 reaches the test.
    return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
  }

  private static HttpResponse<String> get(HttpClient browser, String uri) throws Exception {
    return browser.send(HttpRequest.newBuilder(URI.create(uri)).build(), HttpResponse.BodyHandlers.ofString());
  }
}
