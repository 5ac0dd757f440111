/*
 * Writes export data and a connection as XML files with the persistence helpers, then reads them
 * back through ExportFile and ConnectionFile. The export file exposes its comments, date and
 * definition lists, and getDefinition finds a definition by type and name. A document with an
 * element the schema does not allow must be refused.
 */
package oracle.imaging.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.xml.bind.JAXBException;

import oracle.imaging.Application;
import oracle.imaging.Connection;
import oracle.imaging.ExportData;
import oracle.imaging.Input;
import oracle.imaging.Search;
import oracle.imaging.common.Persistence;
import oracle.imaging.common.PersistenceTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportFileTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Holds one definition of each kind: the application "Invoices", the input "Scans" and the
   * search "Unpaid" from PersistenceTest.
   */
  static ExportData exportData() {
    ExportData data = new ExportData();
    data.setExportComments("nightly");
    // A fixed millisecond timestamp, compared again after reading back.
    data.setExportFileDate(new Date(1700000000000L));
    Application app = new Application();
    app.setName("Invoices");
    data.getApplications().add(app);
    Input input = new Input();
    input.setName("Scans");
    data.getInputs().add(input);
    data.getSearches().add(PersistenceTest.search());
    return data;
  }

  /**
   * Marshals with the shared persistence helper and writes UTF-8 bytes to a new file under the
   * rule's folder, which is removed after each test.
   */
  static File write(TemporaryFolder folder, Object data) throws Exception {
    File file = folder.newFile();
    Files.write(file.toPath(), Persistence.objToXml(data).getBytes(StandardCharsets.UTF_8));
    return file;
  }

  @Test
  public void readsAnExportFileAndFindsDefinitionsByName() throws Exception {
    ExportFile file = ExportFile.getInstance(write(folder, exportData()).getPath());
    assertEquals("nightly", file.getExportComments());
    assertEquals(new Date(1700000000000L), file.getExportFileDate());
    assertEquals("Invoices", file.getApplications().get(0).getName());
    assertEquals("Scans", file.getInputs().get(0).getName());
    // Name matching ignores case: "UNPAID" finds the search named "Unpaid" and "scans" finds the
    // input "Scans". Both lookups return the same objects that sit in the lists.
    assertSame(file.getSearches().get(0), file.getDefinition(Search.class, "UNPAID"));
    assertSame(file.getInputs().get(0), file.getDefinition(Input.class, "scans"));
    // The type narrows the lookup: "Scans" names an input, not an application, and a type that is
    // not a definition gives null.
    assertNull(file.getDefinition(Application.class, "Scans"));
    assertNull(file.getDefinition(String.class, "Invoices"));
  }

  @Test
  public void readsAConnectionFile() throws Exception {
    Connection connection = new Connection(4, "Content Server");
    connection.getProperties().setType(Connection.ConnectionType.REPOSITORY);
    connection.getDetails().getValues().put("repository.type", "ucm");
    Connection back = ConnectionFile.getInstance(write(folder, connection).getPath()).getConnection();
    assertEquals("Content Server", back.toNameId().getName());
    assertEquals(Connection.ConnectionType.REPOSITORY, back.getProperties().getType());
    assertEquals("ucm", back.findDetailValue("repository.type"));
  }

  @Test(expected = JAXBException.class)
  public void aFileThatBreaksTheSchemaIsRefused() throws Exception {
    // Inserting an unknown element before exportComments keeps the XML well-formed but breaks the
    // schema, so reading it from an input stream must throw.
    String xml = Persistence.objToXml(exportData()).replace("<exportComments>", "<unknown/><exportComments>");
    ExportFile.getInstance(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }
}
