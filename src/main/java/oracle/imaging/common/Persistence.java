package oracle.imaging.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import oracle.imaging.Application;
import oracle.imaging.Connection;
import oracle.imaging.Document;
import oracle.imaging.ExportData;
import oracle.imaging.ImagingException;
import oracle.imaging.ImportData;
import oracle.imaging.ImportSummary;
import oracle.imaging.ImportValidation;
import oracle.imaging.Input;
import oracle.imaging.Search;
import oracle.imaging.Volume;
import oracle.imaging.search.data.PersistedSearch;
import oracle.imaging.session.SessionContext;

import org.xml.sax.SAXException;

/**
 * All conversions go through one shared JAXB context, built from the class list below. Only those
 * classes can be written or read.
 */
public class Persistence {

  private Persistence() {
  }

  // Data class names are input here.
  static private JAXBContext jaxbContext;
  static private Class[] schemaClasses;
  static private Schema schema;

  static {
    // A failure here is only logged, so the context and schema stay null until init succeeds.
    try {
      schemaClasses = new Class[] {Application.class, Application.StorageStage.class, Document.class, Input.class, Search.class, PersistedSearch.class, Search.ResultSet.class,
        Search.Condition.class, Search.Conjunction.class, Volume.class, Document.class, ImportData.class, ExportData.class, ImportSummary.class, ImportValidation.class, Connection.class,
        Connection.Details.class};
      init(schemaClasses);
    } catch (Throwable t) {
      ExceptionHandler.logException(t);
    }
  }

  /**
   * Simplify the xml serialization/deserialization by only allow certain classes to be converted.<br/>
   * If more are needed shove them in.
   * 
   * @param schemaClasses
   */
  static void init(Class... schemaClasses) {
    try {
      // The persistence context. From this point forward, all serialization and deserialization will use this context.
      jaxbContext = JAXBContext.newInstance(schemaClasses);

      ByteArrayOutputStream schemaStream = new ByteArrayOutputStream();

      // Local scoped class used to determine persistent data types
      class StreamSchemaOutputResolver extends SchemaOutputResolver {
        @Override
        public Result createOutput(String namespaceUri, String suggestedFileName) throws IOException {

          // Every schema document is written into the same buffer. generateSchema requires the
          // returned Result to carry a system id, hence the empty one.
          StreamResult result = new StreamResult(schemaStream);
          result.setSystemId("");
          return result;
        }
      }

      // Generate the schema into the stream.
      jaxbContext.generateSchema(new StreamSchemaOutputResolver());

      StreamSource schemaSource = new StreamSource(new ByteArrayInputStream(schemaStream.toByteArray()));

      SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

      // The compiled schema is only exposed through getSchema. The conversion methods in this
      // class do not attach it to their marshallers or unmarshallers.
      schema = schemaFactory.newSchema(schemaSource);

    } catch (JAXBException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } catch (SAXException e) {
      throw new RuntimeException(e);
    }
  }

  public static Class[] getSchemaClasses() {
    return schemaClasses;
  }

  public static JAXBContext getJAXBContext() {
    return jaxbContext;
  }

  public static Schema getSchema() {
    return schema;
  }

  /**
   * Create a StAX factory that refuses DTDs and external entities.
   * 
   * @return
   */
  private static XMLInputFactory createSecureInputFactory() {
    // With DTD support and external entities disabled, xmlToObj and streamToObj never expand
    // entities or fetch external resources.
    XMLInputFactory factory = XMLInputFactory.newInstance();
    factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    return factory;
  }

  /**
   * Convert a valid object bound in the persistence layer into a stringified xml document.
   * 
   * @param obj
   * @return
   * @throws ImagingException
   */
  public static String objToXml(Object obj) throws ImagingException {

    try {
      // A new Marshaller is made per call. The JAXBContext may be shared across threads, but a
      // Marshaller may not.
      Marshaller marshaller = jaxbContext.createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
      // Output goes to a Writer, so this only sets the XML declaration. objToStream encodes the
      // text as UTF-8 to match it.
      marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

      StringWriter swriter = new StringWriter();
      marshaller.marshal(obj, swriter);
      return swriter.toString();
    } catch (JAXBException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    }

  }

  /**
   * Convert a valid object bound in the persistence layer into an inputstream representation
   * 
   * @param obj
   * @return
   * @throws ImagingException
   */
  public static InputStream objToStream(Object obj) throws ImagingException {
    String xml = objToXml(obj);
    try {
      return new ByteArrayInputStream(xml.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    }
  }

  /**
   * Transform a xml document represented in string form that was instantiated in the persistence layer.
   * 
   * @param <T>
   * @param xml
   * @param objectClass
   * @return
   * @throws ImagingException
   */
  public static <T> T xmlToObj(String xml, Class<T> objectClass) throws ImagingException {
    try {
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

      StringReader sreader = new StringReader(xml);
      // objectClass.cast throws ClassCastException if the root element binds to a different class.
      return objectClass.cast(unmarshaller.unmarshal(createSecureInputFactory().createXMLStreamReader(sreader)));
    } catch (JAXBException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    } catch (XMLStreamException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    }
  }

  /**
   * Transform a xml document represented in stream form that was instantiated in the persistence layer.
   * 
   * @param stream
   * @param objectClass
   * @return
   * @throws ImagingException
   */
  public static <T> T streamToObj(InputStream stream, Class<T> objectClass) throws ImagingException {

    try {
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      // The stream is not closed here; the caller keeps ownership of it.
      return objectClass.cast(unmarshaller.unmarshal(createSecureInputFactory().createXMLStreamReader(stream)));
    } catch (JAXBException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    } catch (XMLStreamException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    }
  }

  /**
   * Transform an object and its members into another instance using streams as an intermediate.
   * 
   * @param obj
   * @param objectClass
   * @return
   * @throws ImagingException
   */
  public static <T> T copyObj(Object obj, Class<T> objectClass) throws ImagingException {
    // Deep copy by an XML round trip. Only JAXB-bound state survives, and the target class must be
    // in the context.
    String xml = objToXml(obj);
    return xmlToObj(xml, objectClass);
  }

}
