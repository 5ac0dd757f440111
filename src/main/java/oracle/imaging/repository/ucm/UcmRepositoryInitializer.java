package oracle.imaging.repository.ucm;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import oracle.imaging.Connection;
import oracle.imaging.ImagingException;
import oracle.imaging.common.logging.TimingLogPoint;
import oracle.imaging.repository.RepositoryDetail;
import oracle.imaging.repository.RepositoryInitializer;
import oracle.imaging.session.SessionData;

/**
 * Initializer for a content server: asks the repository's admin web server about the node of the
 * connection. Each question is one GET of <admin address>/nodes/<node>/<question>, signed in with the
 * server admin account (HTTP basic), answered with a properties text: "version" gives version=..., and
 * "components" gives imaging=true or false.
 */
public class UcmRepositoryInitializer extends RepositoryInitializer {
  private final SessionData sessionData;

  public UcmRepositoryInitializer(Connection connection, SessionData sessionData) {
    super(connection);
    this.sessionData = sessionData;
  }

  /**
   * Version 10.x is UCM10G, 11 and later UCM11G, anything older none of the typed repositories.
   */
  @Override
  public RepositoryDetail.TYPE getRepositoryType() throws ImagingException {
    TimingLogPoint logPoint = enterOperation("getRepositoryType");
    String version = ask("version").getProperty("version", "");
    int major;
    try {
      major = Integer.parseInt(version.split("\\.")[0].trim());
    } catch (NumberFormatException e) {
      throw new ImagingException(sessionData.getLocale(), e);
    }
    RepositoryDetail.TYPE type =
      major >= 11 ? RepositoryDetail.TYPE.UCM11G : major == 10 ? RepositoryDetail.TYPE.UCM10G : RepositoryDetail.TYPE.NONE;
    exitOperation(logPoint, type);
    return type;
  }

  /**
   * The repository is configured when the imaging components are enabled on the node.
   */
  @Override
  public boolean isRepositoryConfigured() throws ImagingException {
    TimingLogPoint logPoint = enterOperation("isRepositoryConfigured");
    boolean configured = Boolean.parseBoolean(ask("components").getProperty("imaging"));
    exitOperation(logPoint, configured);
    return configured;
  }

  private Properties ask(String question) throws ImagingException {
    String address = connectionDetails.getValues().get(CONNECTION_REPOSITORY_ADMIN_HTTP_ADDRESS_KEY);
    String node = connectionDetails.getValues().get(CONNECTION_REPOSITORY_NODE_KEY);
    String account = connectionDetails.getValues().get(CONNECTION_REPOSITORY_SERVER_ADMIN_KEY) + ":"
      + connectionDetails.getValues().get(CONNECTION_REPOSITORY_SERVER_ADMIN_PW_KEY);
    try {
      URL url = new URL(address + "/nodes/" + URLEncoder.encode(node, "UTF-8") + "/" + question);
      HttpURLConnection http = (HttpURLConnection) url.openConnection();
      http.setRequestProperty("Authorization",
                              "Basic " + Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8)));
      if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("The admin server answered " + http.getResponseCode() + " to " + url);
      }
      Properties answer = new Properties();
      try (InputStream in = http.getInputStream()) {
        answer.load(in);
      }
      return answer;
    } catch (IOException e) {
      throw new ImagingException(sessionData.getLocale(), e);
    }
  }
}
