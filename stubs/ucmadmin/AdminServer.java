// Plain stand-in for a content server's admin web server: an HTTP server on 127.0.0.1 that knows one
// admin account and one node, and answers GET /nodes/<node>/version with "version=<version>" and
// GET /nodes/<node>/components with "imaging=<true|false>" to the admin account (HTTP basic); a wrong
// account gets 401, another node or question 404.
package ucmadmin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdminServer {
  private final HttpServer server;

  public AdminServer(String admin, String password, String node, String version, boolean imagingEnabled) throws IOException {
    String authorization = "Basic " + Base64.getEncoder().encodeToString((admin + ":" + password).getBytes(StandardCharsets.UTF_8));
    server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
    server.createContext("/nodes/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization")))
        answer(exchange, 401, "");
      else if (path.equals("/nodes/" + node + "/version"))
        answer(exchange, 200, "version=" + version + "\n");
      else if (path.equals("/nodes/" + node + "/components"))
        answer(exchange, 200, "imaging=" + imagingEnabled + "\n");
      else
        answer(exchange, 404, "");
    });
    server.start();
  }

  private static void answer(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /**
   * @return the address the initializer's connection names, e.g. http://127.0.0.1:40123
   */
  public String getAddress() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }
}
