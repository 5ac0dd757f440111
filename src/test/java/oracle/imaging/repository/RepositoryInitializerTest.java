/*
 * Tests how RepositoryInitializer.getInstance picks an initializer from a connection's type and
 * the session's live-run flag, and how the UCM initializer reads the content server version and
 * component state from an AdminServer test server. connection builds a repository connection whose
 * detail values carry the type, admin address, node, admin user and password, and instance wraps
 * it in a session with the chosen live flag. check and the failure test start a server and stop it
 * in finally, so a failed assertion does not leave it listening.
 */
package oracle.imaging.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import oracle.imaging.Connection;
import oracle.imaging.ImagingException;
import oracle.imaging.repository.fsr.StubRepositoryInitializer;
import oracle.imaging.repository.ucm.UcmRepositoryInitializer;
import oracle.imaging.session.SessionData;

import org.junit.Test;

import ucmadmin.AdminServer;

public class RepositoryInitializerTest {

  /**
   * Address and password may be null here: instance passes null for both, and choosing the
   * initializer succeeds without them.
   */
  private static Connection connection(String type, String address, String adminPassword) {
    Connection connection = new Connection(1, "Content Server");
    connection.getProperties().setType(Connection.ConnectionType.REPOSITORY);
    connection.getDetails().getValues().put("repository.type", type);
    connection.getDetails().getValues().put(RepositoryInitializer.CONNECTION_REPOSITORY_ADMIN_HTTP_ADDRESS_KEY, address);
    connection.getDetails().getValues().put(RepositoryInitializer.CONNECTION_REPOSITORY_NODE_KEY, "node1");
    connection.getDetails().getValues().put(RepositoryInitializer.CONNECTION_REPOSITORY_SERVER_ADMIN_KEY, "weblogic");
    connection.getDetails().getValues().put(RepositoryInitializer.CONNECTION_REPOSITORY_SERVER_ADMIN_PW_KEY, adminPassword);
    return connection;
  }

  private static RepositoryInitializer instance(String type, boolean live) throws ImagingException {
    SessionData session = new SessionData(Locale.ENGLISH);
    session.setLiveRun(live);
    return RepositoryInitializer.getInstance(connection(type, null, null), session);
  }

  @Test
  public void getInstancePicksTheInitializerForTheConnection() throws Exception {
    // The type is matched ignoring case ("UCM" and "ucm"). A session that is not live gets a stub
    // even for ucm, and that stub reports itself configured with type NONE. fsr and IMR also get
    // the stub, and an unknown type gives null rather than an exception.
    assertTrue(instance("UCM", true) instanceof UcmRepositoryInitializer);
    RepositoryInitializer notLive = instance("ucm", false);
    assertTrue(notLive instanceof StubRepositoryInitializer);
    assertTrue(notLive.isRepositoryConfigured());
    assertEquals(RepositoryDetail.TYPE.NONE, notLive.getRepositoryType());
    assertTrue(instance("fsr", true) instanceof StubRepositoryInitializer);
    assertTrue(instance("IMR", true) instanceof StubRepositoryInitializer);
    assertNull(instance("other", true));
  }

  @Test(expected = IllegalArgumentException.class)
  public void aConnectionThatIsNoRepositoryIsRefused() throws Exception {
    Connection workflow = connection("ucm", null, null);
    // Only repository connections are accepted; switching the type to WORKFLOW makes getInstance
    // throw IllegalArgumentException.
    workflow.getProperties().setType(Connection.ConnectionType.WORKFLOW);
    RepositoryInitializer.getInstance(workflow, new SessionData(Locale.ENGLISH));
  }

  private static void check(String version, boolean enabled, RepositoryDetail.TYPE type) throws Exception {
    AdminServer server = new AdminServer("weblogic", "welcome1", "node1", version, enabled);
    try {
      RepositoryInitializer ucm =
        RepositoryInitializer.getInstance(connection("ucm", server.getAddress(), "welcome1"), new SessionData(Locale.ENGLISH));
      assertEquals(type, ucm.getRepositoryType());
      assertEquals(enabled, ucm.isRepositoryConfigured());
    } finally {
      server.stop();
    }
  }

  @Test
  public void contentServerVersionAndComponentsComeFromTheAdminServer() throws Exception {
    // A 10.x version maps to UCM10G, while both 11.x and 12.x map to UCM11G; the server's enabled
    // flag comes back as isRepositoryConfigured.
    check("10.1.3.5", true, RepositoryDetail.TYPE.UCM10G);
    check("11.1.1.9.0", false, RepositoryDetail.TYPE.UCM11G);
    check("12.2.1", true, RepositoryDetail.TYPE.UCM11G);
  }

  @Test
  public void aRefusedSignInOrAnUnreachableServerIsAnImagingException() throws Exception {
    AdminServer server = new AdminServer("weblogic", "welcome1", "node1", "11.1.1", true);
    String address = server.getAddress();
    try {
      // The server knows "welcome1", so signing in with "wrong" is refused with status 401, which
      // reaches the test as the cause of an ImagingException. The AssertionError fails the test if
      // the call returns normally, since the catch takes only ImagingException.
      new UcmRepositoryInitializer(connection("ucm", address, "wrong"), new SessionData(Locale.ENGLISH)).isRepositoryConfigured();
      throw new AssertionError("signed in with a wrong password");
    } catch (ImagingException expected) {
      assertTrue(expected.getCause().getMessage().contains("401"));
    } finally {
      server.stop();
    }
    try {
      // The server was stopped in the finally above, so the same address now fails with an
      // IOException wrapped in an ImagingException.
      new UcmRepositoryInitializer(connection("ucm", address, "welcome1"), new SessionData(Locale.ENGLISH)).getRepositoryType();
      throw new AssertionError("reached a stopped server");
    } catch (ImagingException expected) {
      assertTrue(expected.getCause() instanceof java.io.IOException);
    }
  }
}
