package oracle.imaging.repository;

import java.io.Serializable;
import java.util.List;

import oracle.imaging.Application;
import oracle.imaging.Document;

/**
 * Contains the options data for the updateDocument method.
 */

public class UpdateDocumentData implements Serializable {
  /**
   * Explicit serial version; changing the field set without updating it risks mismatched
   * serialized forms.
   */
  private static final long serialVersionUID = 1L;

  /**
   * With the no-argument constructor, fileName, fieldValues and application start null,
   * versionAnnotations starts false and the timeout starts 0.
   */
  private String       fileName;
  private List<Document.FieldValue> fieldValues;
  private Application  application;
  private boolean      versionAnnotations;
  /**
   * No unit or range is enforced; any int, including zero or negative, is stored as given.
   */
  private int          documentFileTimeOut;
  
  /**
   * Constructor for UpdateDocumentData.
   */
  public UpdateDocumentData() {
    
  }
  
  /**
   * Construct UpdateDocumentData with all of the data.
   * @param fileName The name of the file for which the data is to be updated.
   * @param fieldValues The modified metadata for the call to updateDocument.
   * @param application These details identify the application to be updated.
   * @param versionAnnotations Whether or not to version the annotations.
   * @param documentFileTimeOut The timeout of the document.
   */
  public UpdateDocumentData(String fileName, 
                            List<Document.FieldValue> fieldValues, 
                            Application application, 
                            boolean versionAnnotations, 
                            int documentFileTimeOut) {
    this.fileName = fileName;
    // The caller's list is stored by reference, so later changes to it by the caller are seen
    // here.
    this.fieldValues = fieldValues;
    this.application = application;
    this.versionAnnotations = versionAnnotations;
    this.documentFileTimeOut = documentFileTimeOut;
  }


  /**
   * Sets the name of the file for which the data is to be updated.
   * @param fileName The file name.
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Gets the name of the file for which the data is to be updated.
   * @return The file name.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * This is a list that contains the modified metadata for the call to updateDocument.
   * @param fieldValues The field values.
   */
  public void setFieldValues(List<Document.FieldValue> fieldValues) {
    this.fieldValues = fieldValues;
  }

  /**
   * This is a list that contains the modified metadata for the call to updateDocument.
   * @return The field values.
   */
  public List<Document.FieldValue> getFieldValues() {
    return fieldValues;
  }

  /**
   * Sets whether or not to version the document annotations.
   * @param versionAnnotations Whether or not to version the document annotations.
   */
  public void setVersionAnnotations(boolean versionAnnotations) {
    this.versionAnnotations = versionAnnotations;
  }

  /**
   * Gets whether or not to version the document annotations.
   * @return Whether or not to version the document annotations.
   */
  public boolean getVersionAnnotations() {
    // The boolean getter uses the "get" prefix, not "is", so bean tools that expect "is" for
    // booleans will not find it.
    return this.versionAnnotations;
  }

  /**
   * These details identify the application to be updated.
   * @param application The application to be updated.
   */
  public void setApplication(Application application) {
    this.application = application;
  }

  /**
   * These details identify the application to be updated.
   * @return The application to be updated.
   */
  public Application getApplication() {
    return application;
  }

  /**
   * @param documentFileTimeOut The documentFileTimeOut to set.
   */
  public void setDocumentFileTimeOut(int documentFileTimeOut) {
    this.documentFileTimeOut = documentFileTimeOut;
  }

  /**
   * @return The documentFileTimeOut.
   */
  public int getDocumentFileTimeOut() {
    return documentFileTimeOut;
  }
}
