/*
 * Tests SessionData and the thread-bound SessionContext: binding to the current thread and the
 * default locale, the group list, nesting of service operations, and upload files kept on disk. It
 * also covers sticky UCM ports, the document-permission cache and Java serialization. Tests that
 * bind a session rely on unbind after each test to clear the ThreadLocal.
 */
package oracle.imaging.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.imaging.Application;
import oracle.imaging.Document;
import oracle.imaging.SecurityMember;
import oracle.imaging.common.MachinePort;
import oracle.imaging.common.PreferenceItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @After
  public void unbind() {
    // Without this, a session set by one test could stay on the JUnit thread, and a later test's
    // hasSession check would see it.
    SessionContext.getThreadLocal().remove();
  }

  @Test
  public void sessionAndLocaleAreBoundToTheThread() throws Exception {
    assertFalse(SessionContext.hasSession());
    // With no session bound, the user locale falls back to the JVM default.
    assertEquals(Locale.getDefault(), SessionContext.getUserLocale());

    SessionData data = new SessionData(Locale.FRENCH);
    SessionContext.getThreadLocal().set(data);
    assertSame(data, SessionContext.getSessionData());
    assertEquals(Locale.FRENCH, SessionContext.getUserLocale());

    Thread other = new Thread(() -> assertFalse(SessionContext.hasSession()));
    other.start();
    other.join();
  }

  @Test
  public void theAuthenticatedGroupIsAlwaysAdded() {
    SessionData data = new SessionData(Locale.ENGLISH);
    List<SecurityMember> groups = new ArrayList<SecurityMember>();
    groups.add(new SecurityMember("staff", SecurityMember.Type.GROUP));
    // setGroups appends the authenticated group when it is missing, so one group becomes two with
    // it last; a list that already holds "AUTHENTICATED" stays at one entry.
    data.setGroups(groups);
    assertEquals(2, data.getGroups().size());
    assertEquals(SessionData.AUTHENTICATED_GROUP_NAME, data.getGroups().get(1).getName());

    List<SecurityMember> already = new ArrayList<SecurityMember>();
    already.add(new SecurityMember("AUTHENTICATED", SecurityMember.Type.GROUP));
    data.setGroups(already);
    assertEquals(1, data.getGroups().size());
  }

  @Test(expected = IllegalStateException.class)
  public void anExtraServiceExitIsRefused() {
    SessionData data = new SessionData(Locale.ENGLISH);
    // Entering returns the depth before it rises (0, then 1), and exiting returns the depth after
    // it drops (1, then 0). The third exit, with nothing open, throws the IllegalStateException
    // the test expects.
    assertEquals(0, data.enteringServiceOperation());
    assertEquals(1, data.enteringServiceOperation());
    assertEquals(1, data.exitingServiceOperation());
    assertEquals(0, data.exitingServiceOperation());
    data.exitingServiceOperation();
  }

  @Test
  public void uploadFilesAreFoundByTokenAndDeletedWhenReplacedOrUnbound() throws Exception {
    SessionData data = new SessionData(Locale.ENGLISH);
    File first = folder.newFile("upload1.tif");
    data.setUploadFile(new SessionData.UploadFile(first, "scan.tif"));
    // The token is matched against the file's name ignoring case, and the upload keeps its
    // original name "scan.tif"; an unknown token gives null.
    assertEquals("scan.tif", data.getUploadFile("UPLOAD1.TIF").getFileName());
    assertNull(data.getUploadFile("other"));

    File second = folder.newFile("upload2.tif");
    // Setting a new upload deletes the file of the one it replaces.
    data.setUploadFile(new SessionData.UploadFile(second, "scan2.tif"));
    assertFalse(first.exists());
    assertTrue(second.exists());

    // valueUnbound, called here with a null event, deletes the current upload file and forgets it.
    data.valueUnbound(null);
    assertFalse(second.exists());
    assertNull(data.getUploadFile("upload2.tif"));
  }

  @Test
  public void stickyPortIsNotKeptForAgentSessions() {
    SessionData data = new SessionData(Locale.ENGLISH);
    SessionContext.getThreadLocal().set(data);
    MachinePort port = new MachinePort("ucm1", "4444", MachinePort.Type.PRIMARY);
    // The port is kept per id in the session bound to the thread. Once the session is marked as an
    // agent, a new port is not stored, so id 8 reads null.
    SessionContext.setStickyUcmMachinePort(7, port);
    assertSame(port, SessionContext.getStickyUcmMachinePort(7));

    data.setAgent(true);
    SessionContext.setStickyUcmMachinePort(8, port);
    assertNull(SessionContext.getStickyUcmMachinePort(8));
  }

  @Test
  public void permissionCacheHoldsOnlyForTheSameApplicationVersion() {
    SessionData data = new SessionData(Locale.ENGLISH);
    Application app = new Application();
    app.setId(5);
    app.setVersion(1);
    Document.Permissions permissions = new Document.Permissions();
    // Cached permissions hold only while the application's version matches: raising it from 1 to 2
    // makes the lookup return null.
    data.setApplicationDocumentPermissionsCache(app, permissions);
    assertSame(permissions, data.getDocumentPermissionsFromCache(app));

    app.setVersion(2);
    assertNull(data.getDocumentPermissionsFromCache(app));
  }

  @Test
  public void sessionDataKeepsWorkingAfterSerialization() throws Exception {
    SessionData data = new SessionData(Locale.ENGLISH);
    data.setUploadFile(new SessionData.UploadFile(folder.newFile("upload3.tif"), "scan.tif"));
    MachinePort port = new MachinePort("ucm1", "4444", MachinePort.Type.PRIMARY);
    data.setStickyUcmMachinePort(7, port);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(data);
    }
    // After the round trip, the upload and the sticky port are still found, the port by equals
    // rather than identity. The permission cache, preferences and valueUnbound also still work on
    // the copy.
    SessionData back = (SessionData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals("scan.tif", back.getUploadFile("upload3.tif").getFileName());
    assertEquals(port, back.getStickyUcmMachinePort(7));

    Application app = new Application();
    app.setId(5);
    Document.Permissions permissions = new Document.Permissions();
    back.setApplicationDocumentPermissionsCache(app, permissions);
    assertSame(permissions, back.getDocumentPermissionsFromCache(app));
    back.getUserPreferences().put(new PreferenceItem.Key("layout", "ann"), "wide");
    back.valueUnbound(null);
    assertNull(back.getUploadFile("upload3.tif"));
  }
}
