package oracle.imaging.importexport;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;

import oracle.imaging.Application;
import oracle.imaging.Definition;
import oracle.imaging.ExportData;
import oracle.imaging.ImagingException;
import oracle.imaging.Input;
import oracle.imaging.Search;
import oracle.imaging.common.Persistence;

/**
 * An ExportFile instance provides access to the information contained in an export file: the
 * application, input and search definitions together with the export comment and date.
 */
public class ExportFile {

  private ExportData exportData;

  /**
   * Construct a new ExportFile instance with the specified exportData
   * 
   * @param exportData Export data elements
   * @see oracle.imaging.ExportData 
   */
  public ExportFile(ExportData exportData) {
    // Stored as given with no null check. Every getter below delegates to it, so a null exportData
    // makes each of them throw NullPointerException.
    this.exportData = exportData;
  }


  public void setExportData(ExportData exportData) {
    this.exportData = exportData;
  }

  public ExportData getExportData() {
    return exportData;
  }


  /**
   * Returns the optional comment assigned to the export
   * 
   * @return comments
   */
  public String getExportComments() {
    return exportData.getExportComments();
  }

  /**
   * Returns the date and time the export was performed
   * 
   * @return date
   */
  public Date getExportFileDate() {
    return exportData.getExportFileDate();
  }

  /**
   * Returns the list of Application definitions contained in the ExportData element
   * 
   * @return applications
   */
  public List<Application> getApplications() {
    return exportData.getApplications();
  }

  /**
   * Returns the list of Input definitions contained in the ExportData element
   * 
   * @return inputs
   */
  public List<Input> getInputs() {
    return exportData.getInputs();
  }

  /**
   * Returns the list of Search definitions contained in the ExportData element
   * 
   * @return searches
   */
  public List<Search> getSearches() {
    return exportData.getSearches();
  }

  /**
   * Create an ExportFile instance from an export XML file.
   * 
   * @param fileName Path to the file
   * @return instance
   * @throws oracle.imaging.ImagingException An error occurred initiating the retrieval of data
   * @throws javax.xml.bind.JAXBException An error occurred parsing the contents of the file
   * @throws IOException If an error occurs while reading the file
   */
  public static ExportFile getInstance(String fileName) throws JAXBException, ImagingException,
                                                               IOException {
    try (FileInputStream stream = new FileInputStream(fileName)) {
      return getInstance(stream);
    }
  }

  /**
   * Create an ExportFile instance from an export XML stream. The content is validated against
   * the imaging schema while it is unmarshalled.
   * 
   * @param exportStream stream containing the XML definition of the exported data.
   * @return instance
   * @throws oracle.imaging.ImagingException An error occurred initiating the retrieval of data
   * @throws javax.xml.bind.JAXBException An error occurred parsing the contents of the stream
   * @throws IOException If an error occurs while reading the stream
   */
  public static ExportFile getInstance(InputStream exportStream) throws JAXBException,
                                                                        ImagingException,
                                                                        IOException {
    JAXBContext jaxbContext = Persistence.getJAXBContext();
    Schema schema = Persistence.getSchema();
    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
    // With a schema set, content that breaks the schema raises JAXBException during unmarshal.
    unmarshaller.setSchema(schema);
    // The root element must unmarshal to ExportData. A connection file fails here with
    // ClassCastException rather than JAXBException.
    ExportData exportData = (ExportData) unmarshaller.unmarshal(exportStream);
    return new ExportFile(exportData);
  }

  /**
   * Get the object from the export data for a particular class and with the given name.
   * 
   * @param defClass Application, Input or Search class
   * @param defName definition name, compared case-insensitively
   * @return the matching definition, or null if none is found
   */
  public Definition getDefinition(Class defClass, String defName) {
    // The class must equal Application, Input or Search exactly; a subclass or any other class
    // leaves the list null, and the method returns null. Names match case-insensitively, and the
    // first match wins, so "Invoices" and "INVOICES" resolve to whichever comes first. A null
    // defName never matches. A definition whose name is null throws NullPointerException.
    List<? extends Definition> definitionList = null;
    if (defClass.equals(Application.class)) {
      definitionList = exportData.getApplications();
    } else if (defClass.equals(Input.class)) {
      definitionList = exportData.getInputs();
    } else if (defClass.equals(Search.class)) {
      definitionList = exportData.getSearches();
    }

    if (definitionList != null) {
      for (Definition definition : definitionList) {
        if (definition.getName().equalsIgnoreCase(defName)) {
          return definition;
        }
      }
    }

    return null;
  }
}
