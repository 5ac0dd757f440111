/*
 * Tests that a RepositoryManager subclass takes its name and connection details from its
 * Connection. It also tests that the base class's enterRepositoryOperation and
 * exitRepositoryOperation record each repository call as a completed DMS phase event. TestManager
 * gives every abstract operation a body that does nothing and returns null or false, and adds one
 * listVolumes(List) overload that only opens and closes a timed operation. The test calls that
 * overload twice, then finds the phase event by the repository table's noun path, the operation
 * name and the event name "Operations", and reads its counters.
 */
package oracle.imaging.repository;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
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
import oracle.imaging.common.logging.TimingLogPoint;
import oracle.imaging.search.data.CompiledSearch;
import oracle.imaging.search.data.PersistedSearch;

import org.junit.Test;

public class RepositoryManagerTest {

  /** A repository plug-in's manager: one operation that logs through the base. */
  static class TestManager extends RepositoryManager {
    /**
     * The manager is built from the connection alone; getNameId and getConnectionDetails in the
     * test read back its name and detail values.
     */
    TestManager(Connection connection) {
      super(connection);
    }

    /**
     * An overload distinct from the no-argument listVolumes override below; it returns its
     * argument unchanged, null included, which is what the test passes.
     */
    List<Volume> listVolumes(List<Volume> volumes) throws ImagingException {
      // The name given to enterRepositoryOperation becomes the child noun under the repository
      // table that the test looks up. The returned log point must be handed to
      // exitRepositoryOperation to close that same operation; each such pair adds one completed
      // call and leaves none active.
      TimingLogPoint lp = enterRepositoryOperation("managerTestListVolumes");
      // The result list goes along with the log point; here it is the caller's list, possibly
      // null.
      exitRepositoryOperation(lp, volumes);
      return volumes;
    }

    /**
     * These overrides only satisfy the abstract methods: the test calls none of them, and each
     * returns null or false or does nothing.
     */
    @Override public boolean isWriteable() { return false; }
    @Override public boolean supportsImaging() { return false; }
    @Override public List<String> getReservedNames() { return null; }
    @Override public RepositoryDetail getRepositoryDetails(boolean completeDetail) { return null; }
    @Override public void fireEvent(final AuditEvent event) {  }
    @Override public ApplicationContext createApplication(Application imgCommonApp) { return null; }
    @Override public void postCreateApplication(ApplicationContext appContext) {  }
    @Override public ImagingException rollbackCreateApplication(ApplicationContext appContext, ImagingException exception) { return null; }
    @Override public ApplicationContext modifyApplication(ModifyApplicationData modifyData, ApplicationContext appContext) { return null; }
    @Override public void deleteApplication(ApplicationContext appContext) {  }
    @Override public List<Volume> listVolumes() { return null; }
    @Override public Volume getDefaultVolume() { return null; }
    @Override public List<String> listRetentionPolicies() { return null; }
    @Override public void connect( Locale userLocale, SecurityMember user, List<SecurityMember> providerConfigurations) {  }
    @Override public void disconnect() {  }
    @Override public Document.Permissions getDocumentPermissions(ApplicationContext appContext) { return null; }
    @Override public List<Application.DocumentSecurity> getDocumentSecurity(ApplicationContext appContext) { return null; }
    @Override public String moveDocumentTo(Document document, Application application, List<Document.FieldValue> fieldValues, int moveFlag, ApplicationContext appContext, ApplicationContext destAppContext, RepositoryManager destRepositoryManager) { return null; }
    @Override public String createDocument(InputStream documentStream, CreateDocumentData createDocumentData, ApplicationContext appContext) { return null; }
    @Override public String getBatchDocument(long batchNbr, long index, Application application) { return null; }
    @Override public void deleteDocuments(String[] documents) {  }
    @Override public List<Document> getDocuments(String[] docIds, long[] docVersions, Map<Long, ApplicationContext> appMap, EnumSet docInfoOptions) { return null; }
    @Override public void lockDocument(String docId) {  }
    @Override public void unlockDocument(String docId, boolean isCheckedOut) {  }
    @Override public void setSupportingContent(String contentId, String contentType, String docId, InputStream contentStream, ApplicationContext appContext) {  }
    @Override public InputStream getSupportingContent(String docId, String contentId) { return null; }
    @Override public Map<String, String> getSupportingContentInformation(String docId) { return null; }
    @Override public InputStream getAnnotations(String docId, long docVer, ApplicationContext appContext) { return null; }
    @Override public void setAnnotations(String docId, InputStream annotationStream, ApplicationContext appContext, boolean versionAnnotations) {  }
    @Override public void setAnnotations(String docId, InputStream annotationStream, ApplicationContext appContext, boolean versionAnnotations, int docAnnotationsTimeOut) {  }
    @Override public InputStream retrieveRawDocument(String docId, long docVer) { return null; }
    @Override public void makeRetrievalAuditEntry(String docIds) {  }
    @Override public void makeWorkflowAuditEntry(String docIds) {  }
    @Override public String updateDocument(String docId, InputStream docStream, UpdateDocumentData updateDocumentData, ApplicationContext appContext) { return null; }
    @Override public boolean hasStatusChanged(String docId, String dssuTitle) { return false; }
    @Override public List<NameId> listApplicationsForUser(String searchPattern, String searchType, String imagingUserName) { return null; }
    @Override public List<NameId> listApplications() { return null; }
    @Override public ApplicationContext getApplicationContext(long systemId, Application application) { return null; }
    @Override public void setSystemGuidForApplications(List<String> systemGuids) {  }
    @Override public PersistedSearch.RepositoryApplicationItem getSearchApplicationItem(GetSearchApplicationItemData getSearchApplicationItemData, ApplicationContext applicationContext) { return null; }
    @Override public CompiledSearch compileSearchExpression(PersistedSearch persistedSearch, List<SearchArgument> searchArgs, Application imagingApp, Search.ApplicationExpression applicationExpression) { return null; }
    @Override public Search.ResultSet executeCompiledSearch(CompiledSearch compiledSearch) { return null; }  }

  @Test
  public void operationsAreTimedUnderTheRepositoryTable() throws Exception {
    // Only the name and the repository.type detail are set; the connection's own type is left as
    // constructed, which the manager's constructor accepts.
    Connection connection = new Connection(4, "repo");
    connection.getDetails().getValues().put("repository.type", "fsr");
    TestManager manager = new TestManager(connection);
    // The manager's NameId carries the connection name "repo", and its connection details hold the
    // same values put on the connection.
    assertEquals("repo", manager.getNameId().getName());
    assertEquals("fsr", manager.getConnectionDetails().getValues().get("repository.type"));

    // Two enter/exit pairs, so the event below counts two completed operations and none still
    // active.
    manager.listVolumes(null);
    manager.listVolumes(null);
    // The table noun is "/imaging-server/" followed by DMSContainer.TABLENAME_IMAGING_REPOSITORY,
    // and the operation noun under it is named exactly as the string given to
    // enterRepositoryOperation.
    Noun table = Noun.create("/imaging-server/" + DMSContainer.TABLENAME_IMAGING_REPOSITORY);
    PhaseEvent operation = PhaseEvent.create(Noun.create(table, "managerTestListVolumes", null), "Operations", "");
    assertEquals(2, operation.getCompleted());
    // getActive counts operations entered but not yet exited, so 0 shows each enter was closed.
    assertEquals(0, operation.getActive());
  }
}
