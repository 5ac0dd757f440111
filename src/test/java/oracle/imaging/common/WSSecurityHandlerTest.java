/*
 * Runs WSSecurityHandler as a JAX-WS handler in front of a one-method web service on loopback and
 * sends raw SOAP requests to it. The endpoint asks WSSecurityHandler.processHeader for the Subject
 * and answers with its first principal's name. A temporary users file is set through a system
 * property before publishing, and its single entry is the account the tests expect to
 * authenticate. A wrong password, a missing header and a malformed header are expected back as
 * SOAP faults carrying WS-Security fault codes.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.security.auth.Subject;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.Handler;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * WSSecurityHandler in its host, the JAX-WS reference implementation, on 127.0.0.1.
 */
public class WSSecurityHandlerTest {

  @WebService(serviceName = "WhoAmIService")
  public static class WhoAmI {
    /**
     * Injected by the JAX-WS runtime so that whoAmI can reach the message context of the current
     * request.
     */
    @Resource
    private WebServiceContext wsContext;

    @WebMethod
    public String whoAmI() {
      Subject subject = WSSecurityHandler.processHeader(wsContext.getMessageContext());
      // The Subject is expected to hold at least one principal, and the name of the first one is
      // the reply.
      return subject.getPrincipals().iterator().next().getName();
    }
  }

  private static Endpoint endpoint;
  private static String address;

  @BeforeClass
  public static void publish() throws Exception {
    File users = File.createTempFile("users", ".properties");
    users.deleteOnExit();
    Files.write(users.toPath(), "ann=secret\n".getBytes());
    // The property is set before the endpoint is created, so it is in place by the time the first
    // request arrives.
    System.setProperty("weblogic.authenticate.users", users.getPath());

    endpoint = Endpoint.create(new WhoAmI());
    List<Handler> chain = Collections.<Handler>singletonList(new WSSecurityHandler());
    endpoint.getBinding().setHandlerChain(chain);
    // Binding a server socket to port 0 lets the operating system pick a free port. The socket is
    // closed again before the endpoint publishes on that port.
    try (java.net.ServerSocket free = new java.net.ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress())) {
      address = "http://127.0.0.1:" + free.getLocalPort() + "/whoami";
    }
    endpoint.publish(address);
  }

  @AfterClass
  public static void stop() {
    endpoint.stop();
  }

  private static String call(String header) throws Exception {
    // The body element's namespace must match the service's default target namespace, which JAX-WS
    // derives from the package name.
    String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Header>" + header
      + "</S:Header><S:Body><ns:whoAmI xmlns:ns=\"http://common.imaging.oracle/\"/></S:Body></S:Envelope>";
    HttpRequest request = HttpRequest.newBuilder(URI.create(address)).header("Content-Type", "text/xml; charset=utf-8")
      .header("SOAPAction", "\"\"").POST(HttpRequest.BodyPublishers.ofString(envelope)).build();
    // The body is returned whatever the HTTP status, so faults can be checked as text.
    return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
  }

  private static String token(String user, String password) {
    // Builds a UsernameToken with a plain-text password. mustUnderstand="1" requires the receiver
    // to process this header rather than ignore it.
    return "<wsse:Security S:mustUnderstand=\"1\" xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
      + "<wsse:UsernameToken><wsse:Username>" + user + "</wsse:Username><wsse:Password>" + password
      + "</wsse:Password></wsse:UsernameToken></wsse:Security>";
  }

  @Test
  public void aGoodUserAndPasswordGetTheName() throws Exception {
    String response = call(token("ann", "secret"));
    assertTrue(response, response.contains("<return>ann</return>"));
  }

  @Test
  public void aWrongPasswordIsAFailedAuthenticationFault() throws Exception {
    String response = call(token("ann", "wrong"));
    assertTrue(response, response.contains(":FailedAuthentication</faultcode>"));
  }

  @Test
  public void aMissingOrUnparsableHeaderIsAnInvalidSecurityFault() throws Exception {
    String response = call("");
    assertTrue(response, response.contains(":InvalidSecurity</faultcode>"));
    // A username holding a child element and no password is expected to give the same fault as
    // having no security header at all.
    response = call("<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
                    + "<wsse:UsernameToken><wsse:Username><b>ann</b></wsse:Username></wsse:UsernameToken></wsse:Security>");
    assertTrue(response, response.contains(":InvalidSecurity</faultcode>"));
  }
}
