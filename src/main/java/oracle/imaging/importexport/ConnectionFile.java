package oracle.imaging.importexport;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;

import oracle.imaging.Connection;
import oracle.imaging.ImagingException;
import oracle.imaging.common.Persistence;

/**
 * The ConnectionFile class provides access to the Connection definition contained in a
 * connection XML file.
 */
public class ConnectionFile {

  private Connection connection;

  /**
   * Construct a new ConnectionFile instance with the specified Connection
   * 
   * @param connection IPM API Connection instance
   */
  protected ConnectionFile(Connection connection) {
    this.connection = connection;
  }

  /**
   * Returns the Connection associated with the file
   * 
   * @return connection
   * @see oracle.imaging.Connection
   */
  public Connection getConnection() {
    return connection;
  }

  /**
   * Create a ConnectionFile instance from a connection XML file.
   * 
   * @param fileName Path to the file
   * @return instance
   * @throws oracle.imaging.ImagingException An error occurred initiating the retrieval of data
   * @throws javax.xml.bind.JAXBException An error occurred parsing the contents of the file
   * @throws IOException If an error occurs while reading the file
   */
  public static ConnectionFile getInstance(String fileName) throws JAXBException, ImagingException,
                                                                   IOException {
    // A path that cannot be opened raises FileNotFoundException, an IOException, before any
    // parsing starts.
    try (FileInputStream stream = new FileInputStream(fileName)) {
      return getInstance(stream);
    }
  }

  /**
   * Create a ConnectionFile instance from a connection XML stream. The content is validated
   * against the imaging schema while it is unmarshalled.
   * 
   * @param exportStream stream containing the XML definition of the connection.
   * @return instance
   * @throws oracle.imaging.ImagingException An error occurred initiating the retrieval of data
   * @throws javax.xml.bind.JAXBException An error occurred parsing the contents of the stream
   * @throws IOException If an error occurs while reading the stream
   */
  public static ConnectionFile getInstance(InputStream exportStream) throws JAXBException,
                                                                            ImagingException,
                                                                            IOException {
    JAXBContext jaxbContext = Persistence.getJAXBContext();
    Schema schema = Persistence.getSchema();
    // A new Unmarshaller is created per call because Unmarshaller instances are not thread-safe,
    // while the JAXBContext can be shared.
    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
    // With a schema set, unmarshal validates as it parses. Content that breaks the schema raises
    // JAXBException instead of yielding a partly filled Connection.
    unmarshaller.setSchema(schema);
    // The cast requires the document's root element to unmarshal to a Connection. Any other root,
    // such as an export file, fails here with ClassCastException rather than JAXBException.
    Connection connection = (Connection) unmarshaller.unmarshal(exportStream);
    return new ConnectionFile(connection);
  }
}
