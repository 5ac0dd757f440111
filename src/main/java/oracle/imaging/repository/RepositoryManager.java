package oracle.imaging.repository;

import java.io.InputStream;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.imaging.Application;
import oracle.imaging.AuditEvent;
import oracle.imaging.Connection;
import oracle.imaging.Document;
import oracle.imaging.ImagingException;
import oracle.imaging.NameId;
import oracle.imaging.Search;
import oracle.imaging.SearchArgument;
import oracle.imaging.SecurityMember;
import oracle.imaging.Volume;
import oracle.imaging.common.DMSContainer;
import oracle.imaging.common.DMSOperationRecorder;
import oracle.imaging.common.logging.IpmLogger;
import oracle.imaging.common.logging.TimingLogPoint;
import oracle.imaging.search.data.CompiledSearch;
import oracle.imaging.search.data.PersistedSearch;

/**
 * Manages repositories.
 */
public abstract class RepositoryManager {
   /**
    * These are assigned once in the constructor and shared with subclasses.
    */
   protected IpmLogger logger; 
   protected NameId nameId;
   protected Connection.Details connectionDetails;

  /**
   * Constructor that implementations may use to obtain details about the repository.
   * @param connection Connection for the repository.
   */
  protected RepositoryManager(Connection connection) {
    // getClass() is the concrete manager, so log output is attributed to the implementing package.
    logger = IpmLogger.getLogger(getClass().getPackage().getName());
    // Both values are read from the connection once, at construction.
    nameId = connection.toNameId();
    connectionDetails = connection.getDetails();
  }
  
  /**
   * Indicates that an operation is starting.
   * @param operationName The name of the operation.
   * @return An object that holds timing information and data about the operation.
   * @throws ImagingException if logging fails.
   */
  protected TimingLogPoint enterRepositoryOperation(String operationName) throws ImagingException {
    // The log entry comes first and the DMS phase starts second. Every call must be paired with
    // one exitRepositoryOperation on the returned log point, or the phase event is never stopped.
    TimingLogPoint logPoint = logger.entering(getClass(), operationName);
    // The phase is recorded under the repository DMS table with the operation name as the event
    // name.
    DMSOperationRecorder.startPhaseEvent(logPoint, DMSContainer.TABLENAME_IMAGING_REPOSITORY, operationName, false);
    return logPoint;
  }
  
  /**
   * Indicates that an operation is ending.
   * @param logPoint The object returned by enterRepositoryOperation.
   * @throws ImagingException if logging fails.
   */
  protected void exitRepositoryOperation(TimingLogPoint logPoint) throws ImagingException {
    // Shutdown runs in the reverse order of entry: the DMS phase stops before the exit is logged.
    // If stopPhaseEvent throws, the exit is not logged.
    DMSOperationRecorder.stopPhaseEvent(logPoint);    
    logger.exiting(logPoint); 
  }
  
  /**
   * Indicates that an operation is ending.
   * @param logPoint The object returned by the enterRepositoryOperation method.
   * @param result The result of the operation.
   * @throws ImagingException if logging fails.
   */
  protected void exitRepositoryOperation(TimingLogPoint logPoint, Object result) throws ImagingException {
    // Same ordering as the single-argument form; the result is only passed to the logger.
    DMSOperationRecorder.stopPhaseEvent(logPoint);
    logger.exiting( logPoint,  result);
  }
  
  /**
   * Retrieves the repository nameid.
   * @return A nameid that identifies the repository.
   * @throws ImagingException If an error occurs.
   */
  public NameId getNameId() throws ImagingException {
    // This returns the value captured at construction and does not itself throw, despite the
    // declaration.
    return nameId;
  }
  
  /**
   * Retrieves the repository connection details.
   * @return The connection details.
   * @throws ImagingException If an error occurs.
   */
  public Connection.Details getConnectionDetails() throws ImagingException {
    // This is the same Connection.Details reference captured in the constructor.
    return connectionDetails;
  }
  
  /**
   * Identifies if the repository is writeable.
   * @return true if the repository is writeable, otherwise false.
   * @throws ImagingException If an error occurs.
   */
  public abstract boolean isWriteable() throws ImagingException;

  
  /**
   * Identifies whether or not the repository supports imaging operations.
   * @return true if the repository supports imaging operations, otherwise false.
   */
  public abstract boolean supportsImaging()throws ImagingException;
  
  /**
   * The reserved names are names returned by the repository,
   * and which cannot be used as field names.
   * @return The reserved names
   */
  public abstract List<String> getReservedNames(); 
  
  /**
   * Gets details about the repository.
   * @param completeDetail Whether to fetch complete details or not.
   * @return The details for the repository.
   * @throws ImagingException If an error occurs.
   */
  public abstract RepositoryDetail getRepositoryDetails(boolean completeDetail) throws ImagingException;
  
  /**
   * Send an audit event to the repository.
   * Note that support for auditing events varies according to the repository type.
   * @param event An audit event to be sent.
   * @throws ImagingException Thrown if a repository error occurs.
   */
  abstract public void fireEvent(final AuditEvent event) throws ImagingException;

  /**
   * Creates an application in the repository.
   * @param imgCommonApp The ImgCommon application that is used to build the repository application.
   * @return An object that contains context information to be used subsequently in operations on this application.
   */
  abstract public ApplicationContext createApplication(Application imgCommonApp) throws ImagingException;

  /**
   * Used to perform post create application processing.
   * @throws ImagingException If an error occurs creating the repository application.
   */
  abstract public void postCreateApplication(ApplicationContext appContext) throws ImagingException;

  /**
   * Used to perform rollback operations after creating an application failed.
   * @param appContext The application context that represents the current repository application.
   * @param exception The ImagingException thrown by postCreateApplication.
   * @throws ImagingException If an error occurs related to creating the repository application.
   */
  abstract public ImagingException rollbackCreateApplication(ApplicationContext appContext, ImagingException exception) throws ImagingException;
  
  /**
   * Modifies an application in the repository.
   * @param modifyData Container for the ImgCommon application that is used to modify the repository application.
   * @param appContext The application context that represents the current repository application.
   * @return The application context for the newly modified application.
   * @throws ImagingException If an error occurs.
   */
  public abstract ApplicationContext modifyApplication(ModifyApplicationData modifyData, ApplicationContext appContext) throws ImagingException;

  /**
   * Deletes an application from the repository.
   * @param appContext The application context that represents the current repository application.
   * @throws ImagingException If the application does not exist.
   */
  public abstract void deleteApplication(ApplicationContext appContext) throws ImagingException;
 
  /**
   * Gets the storage volumes available in the repository.
   * @return The list of available volumes.
   * @throws ImagingException If an error occurs.
   */
  abstract public List<Volume> listVolumes() throws ImagingException;
  
  /**
   * Gets a reference to the default storage volume.
   * @return The volume.
   * @throws ImagingException If the default volume cannot be found.
   */
  abstract public Volume getDefaultVolume() throws ImagingException;
  /**
   * Gets a list of the retention policies.
   * @return The retention policies.
   * @throws ImagingException If an error occurs.
   */
  abstract public List<String> listRetentionPolicies() throws ImagingException;
  
  /**
   * Establishes a connection to the repository. 
   * @param userLocale The user's locale.
   * @param user The user name and password.
   * @param providerConfigurations The collection of provider configurations.
   */
  public abstract void connect(
      Locale userLocale,
      SecurityMember user,
      List<SecurityMember> providerConfigurations) throws ImagingException;
  
  /**
   * Closes the connection to the repository.
   */
  public abstract void disconnect() throws ImagingException;
  
  /**
   * Gets the access rights from the new document permission definition.
   * @param appContext The application context that represents the current repository application.
   * @return Diagnostic and access rights information.
   * @throws ImagingException If an error occurs.
   */
  public abstract Document.Permissions getDocumentPermissions(ApplicationContext appContext) throws ImagingException;

  /**
   * Gets the documents security rights from the application.
   * @param appContext The application context that represents the current repository application.
   * @return The list of document security rights.
   * @throws ImagingException If an error occurs.
   */
  public abstract List<Application.DocumentSecurity> getDocumentSecurity(ApplicationContext appContext) throws ImagingException;

  /**
   * Moves a document to the specified application.
   * @param document The document.
   * @param application The document's common application.
   * @param fieldValues The updated field values.
   * @param moveFlag How the document will be moved.
   * @param appContext The application context that represents the current repository application.
   * @param destAppContext The application context of the destination application.
   * @param destRepositoryManager The manager for the repository that contains the destination application.
   * @return A revised revision identifier.
   * @throws ImagingException If an error occurs processing the document.
   */
  public abstract String moveDocumentTo(Document document, Application application, List<Document.FieldValue> fieldValues, int moveFlag, ApplicationContext appContext, ApplicationContext destAppContext, RepositoryManager destRepositoryManager) throws ImagingException;

  /**
   * Adds a new document to the application.
   * @param appContext The application context that represents the current repository application.
   * @return The ID of the document.
   * @throws ImagingException If an error occurs.
   */
  public abstract String createDocument(InputStream documentStream, CreateDocumentData createDocumentData, ApplicationContext appContext) throws ImagingException;

  /**
   * Gets a reference to a document being scanned.
   * The format of the returned document id is dependent on the capabilities of the destination repository.
   * The resulting id can then be passed to create document.
   * @param batchNbr The document's scan batch number.
   * @param index  The document's index within the batch.
   * @param application The application that is to contain the document.
   * @return The document id.
   * @throws ImagingException If an error occurs.
   */
  public abstract String getBatchDocument(long batchNbr, long index, Application application) throws ImagingException;
  
  
  /**
   * Deletes the documents with the specified revision identifiers from the application.
   * @param documents The revision identifiers of the documents to be deleted.
   * @throws ImagingException if an error occurs.
   */
  public abstract void deleteDocuments(String[] documents) throws ImagingException;
  
  /**
   * Retrieves document metadata for the specified documents.
   * @param docIds The revision identifiers of the documents.
   * @param docVersions The min document versions.
   * @param appMap Mapping of application context to a matching document id.
   * @param docInfoOptions Optional set of document information.
   * @return A list of document objects.
   * @throws ImagingException If an error occurs.
   */
  public abstract List<Document> getDocuments(String[] docIds, long[] docVersions,
		                              Map<Long, ApplicationContext> appMap,
		                              EnumSet docInfoOptions)
  		            throws ImagingException;
  
  /**
   * Locks the document for editing.
   * @param docId The revision identifier of the document to be updated.
   * @throws ImagingException Repository communication problem or if the document is already locked.
   */
  public abstract void lockDocument(String docId) throws ImagingException;

  /**
   * Unlocks the document that was earlier locked for editing.
   * @param docId The revision identifier of the document to be updated.
   * @param isCheckedOut If the document was modified.
   * @throws ImagingException Repository communication problem.
   */
  public abstract void unlockDocument(String docId, boolean isCheckedOut) throws ImagingException;

  /**
   * Updates the specified supporting content for a specified document.
   * @param contentId The identifier of the supporting content.
   * @param contentType The type of supporting content.
   * @param docId The revision identifier of the document.
   * @param contentStream An input stream of the supporting content.
   * @param appContext The application context that represents the current repository application.
   * @throws ImagingException Repository communication problem.
   */
  public abstract void setSupportingContent(String contentId, String contentType, String docId, InputStream contentStream, ApplicationContext appContext) throws ImagingException;
  
  /**
   * Gets the specified supporting content of a specified document.
   * @param docId The revision identifier of the document.
   * @param contentId The identifier of the supporting content.
   * @return The contents of the supporting information.
   * @throws ImagingException If an error occurs.
   */
  public abstract InputStream getSupportingContent(String docId, String contentId) throws ImagingException;
  
  /**
   * Gets the supporting content information of a document.
   * @param docId The revision identifier of the document.
   * @return The supporting content information.
   * @throws ImagingException If an error occurs.
   */
  public abstract Map<String, String> getSupportingContentInformation(String docId) throws ImagingException;

  /**
   * Gets the annotations input stream of a specified document.
   * @param docId The revision identifier of the document.
   * @param docVer The document version.
   * @param appContext The application context that represents the current repository application.
   * @return The annotations for the document.
   * @throws ImagingException If an error occurs.
   */
  public abstract InputStream getAnnotations(String docId, long docVer, ApplicationContext appContext) throws ImagingException;
  
  /**
   * Sets the document annotations.
   * @param docId The revision identifier of the document to be updated.
   * @param annotationStream An input stream of the annotations.
   * @param appContext The application context that represents the current repository application.
   * @param versionAnnotations Whether or not to version the annotations.
   * @throws ImagingException Repository communication problem.
   */
  public abstract void setAnnotations(String docId, InputStream annotationStream, ApplicationContext appContext, boolean versionAnnotations) throws ImagingException;
  
  /**
   * Sets the document annotations.
   * @param docId The revision identifier of the document to be updated.
   * @param annotationStream An input stream of the annotations.
   * @param appContext The application context that represents the current repository application.
   * @param versionAnnotations Whether or not to version the annotations.
   * @param docAnnotationsTimeOut The connection time out for the annotations.
   * @throws ImagingException Repository communication problem.
   */
  public abstract void setAnnotations(String docId, InputStream annotationStream, ApplicationContext appContext, boolean versionAnnotations, int docAnnotationsTimeOut) throws ImagingException;
  
  /**
   * Retrieves the raw content of a document.
   * @param docId The revision identifier of the document.
   * @param docVer specific version of the document being retrieved.
   * @return An input stream containing the contents of the document.
   * @throws ImagingException Repository communication problem.
   */
  public abstract InputStream retrieveRawDocument(String docId, long docVer)  throws ImagingException;
  
  /**
   * Creates an audit entry for document retrieval.
   * @param docIds The revision identifiers of the documents to be included in the audit entry.
   * @throws ImagingException Repository communication problem.
   */
  public abstract void makeRetrievalAuditEntry(String docIds) throws ImagingException;
  
  /**
   * Creates an audit entry for workflow initiation.
   * @param docIds The revision identifiers of the documents to be included in the audit entry.
   * @throws ImagingException Repository communication problem.
   */
  public abstract void makeWorkflowAuditEntry(String docIds) throws ImagingException;
  
  /**
   * Updates the document field metadata, optionally the document content, and the annotations data.
   * @param docId The current revision identifier of the document.
   * @param docStream The document content (optional).
   * @param updateDocumentData The update options.
   * @param appContext The application context that represents the current repository application.
   * @return the new document id.
   * @throws ImagingException Any repository errors.
   */

  public abstract String updateDocument(String docId, InputStream docStream,
                                        UpdateDocumentData updateDocumentData,
                                        ApplicationContext appContext) 
                                        throws ImagingException;
  
  /**
   * Determines if the document status has been changed since it was retrieved.
   * @param docId The revision identifier of the document.
   * @param dssuTitle The document title.
   * @return Whether of not the status has changed.
   * @throws ImagingException Repository communication problem.
   */
  public abstract boolean hasStatusChanged(String docId, String dssuTitle) throws ImagingException;
  
  /**
   * Gets a list of applications.
   * @param searchPattern The search pattern.
   * @param searchType The search type.
   * @param imagingUserName The user name of the imaging user.
   * @return The list of nameIds for the applications that match the search criteria.
   * @throws ImagingException If an error occurs.
   */
  abstract public List<NameId> listApplicationsForUser(String searchPattern, String searchType, String imagingUserName) throws ImagingException;
  
  /**
   * Gets a list of nameIds for the applications.
   * @return The list of nameIds for the applications.
   * @throws ImagingException If an error occurs.
   */
  abstract public List<NameId> listApplications() throws ImagingException;
  
  /**
   * Returns the application context for the specified application.
   * @param systemId The application ID
   * @param application The application
   * @return The application context.
   * @throws ImagingException
   */
  abstract public ApplicationContext getApplicationContext(long systemId, Application application) throws ImagingException;
  
  /**
   * @param systemGuids the systemGuids to set
   */
  abstract public void setSystemGuidForApplications(List<String> systemGuids) throws ImagingException;
  
	/**
	 * Gets the search item for an application in the repository search.
	 * @param getSearchApplicationItemData The data identifying the search application.
	 * @param applicationContext The application context of the application.
	 * @return The repository application item.
	 * @throws ImagingException If a problem occurs.
	 */
	public abstract PersistedSearch.RepositoryApplicationItem getSearchApplicationItem(GetSearchApplicationItemData getSearchApplicationItemData, ApplicationContext applicationContext) throws ImagingException;
	
	/**
	 * Assembles a compiled search.
	 * @param persistedSearch The persisted search argument.
	 * @param searchArgs The search arguments.
	 * @param imagingApp The Imaging application.
	 * @param applicationExpression The application expression.
	 * @return The compiled search.
	 * @throws ImagingException If an error occurs.
	 */
	public abstract CompiledSearch compileSearchExpression(PersistedSearch persistedSearch, List<SearchArgument> searchArgs, Application imagingApp, Search.ApplicationExpression applicationExpression) throws ImagingException; 
	
	/**
	 * Executes the compiled search expression.
	 * @param compiledSearch The compiled search.
	 * @return The result of the search.
	 * @throws ImagingException If an error occurs.
	 */
	public abstract Search.ResultSet executeCompiledSearch(CompiledSearch compiledSearch) throws ImagingException;
}
