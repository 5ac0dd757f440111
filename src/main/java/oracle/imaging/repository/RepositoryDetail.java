package oracle.imaging.repository;

import java.io.Serializable;
import java.util.Properties;

/**
 * A class used to hold information about a repository.
 */
public class RepositoryDetail implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final String DB_ENGINE_MD_ONLY  = "Database.Metadata";
  public static final String DB_ENGINE_FT       = "Database.FullText"; 
  public static final String DB_ENGINE_ORCL_TEXT  = "OracleTextSearch"; 
 
  /**
   * A new instance starts incomplete, and only setCompleteDetail changes that.
   */
  private boolean completeDetail = false;
  private boolean imagingCapable = true;
  private boolean createApplications = true;
  private TYPE repositoryType = TYPE.NONE;
  Properties props;
  private DB_ENGINE databaseEngine = DB_ENGINE.METADATA;
  /**
   * Until a setter supplies a count, both field capacities read as Long.MAX_VALUE rather than
   * zero.
   */
  private long availableFields = Long.MAX_VALUE;
  private long availableNonTextFields = Long.MAX_VALUE;
  private boolean fastCheckinForced = false;
  
  
  /**
   * The engine kind is private, so callers can set it only by name through setDatabaseEngine and
   * read it only through isFullTextCapable and isOracleText.
   */
  private enum DB_ENGINE {METADATA, FULL_TEXT, ORACLE_TEXT}

  /**
   * The NONE type represents a connection that does not refer to a valid repository.
   */
  public enum TYPE {UCM10G, UCM11G, UOA, BPEL, NONE}
  
  /**
   * Default constructor. This leaves the RepositoryDetail in the incomplete state.
   */
  public RepositoryDetail() {
    props = new Properties();
  }
  
  public void setImagingCapable(boolean imagingCapable) {
   this.imagingCapable = imagingCapable;
  }
  public boolean isImagingCapable() {
    return imagingCapable;
  }
  public void setCreateApplications(boolean createApplications) {
    this.createApplications = createApplications;
  }
  public boolean isCreateApplications() {
    // Both flags must be true, so setCreateApplications(true) has no effect while imagingCapable
    // is false.
    return imagingCapable && createApplications;
  }
  public void setRepositoryType(RepositoryDetail.TYPE repositoryType) {
    this.repositoryType = repositoryType;
  }
  public RepositoryDetail.TYPE getRepositoryType() {
    return repositoryType;
  }

  /**
   * Names match case-insensitively against the three constants. A null or unknown name matches
   * none of them and leaves the current engine as it was, which starts as METADATA.
   */
  public void setDatabaseEngine(String engineName) {
    if (DB_ENGINE_MD_ONLY.equalsIgnoreCase(engineName)) {
      databaseEngine = DB_ENGINE.METADATA;
    }
    else if (DB_ENGINE_FT.equalsIgnoreCase(engineName)) {
      databaseEngine = DB_ENGINE.FULL_TEXT;
    }
    else if (DB_ENGINE_ORCL_TEXT.equalsIgnoreCase(engineName)) {
      databaseEngine = DB_ENGINE.ORACLE_TEXT;
    }
  }
  
  public void setAvailableFields(long availableFields) {
    this.availableFields = availableFields;
  }
  public long getAvailableFields() {
    return availableFields;
  }
  public void setAvailableNonTextFields(long availableNonTextFields) {
    this.availableNonTextFields = availableNonTextFields;
  }
  public long getAvailableNonTextFields() {
    return availableNonTextFields;
  }
  
  public void setFastCheckinForced(boolean repositoryForceFast) {
	  fastCheckinForced = repositoryForceFast;
  }
  public boolean isFastCheckinForced() {
	  return fastCheckinForced;
  }
  public boolean isFastCheckInCapable() {
	  // UCM11G is fast check-in capable without the forced flag; every other type needs
	  // setFastCheckinForced(true).
	  return repositoryType.equals(TYPE.UCM11G) || fastCheckinForced;
  }
  public boolean isDocumentVersioningFixed() {
	  return repositoryType.equals(TYPE.UCM10G) || repositoryType.equals(TYPE.UCM11G);
  }
  public boolean isFullTextCapable() {
    // Every engine other than METADATA counts here, so ORACLE_TEXT is full-text capable too.
    return !databaseEngine.equals(DB_ENGINE.METADATA);
  }
  
  public boolean isOracleText() {
    return databaseEngine.equals(DB_ENGINE.ORACLE_TEXT);
  }
  public long getMaxTextLength() {
    return 200;
  }

  public boolean isDocumentCharSetAndLanguageCapable() {
    return false;
  }
  
  public boolean isLifecyclePolicySupported() {
	  return true;
  }
  
  public boolean isStorageMigrationCapable() {
    return false;
  }
  
  /**
   * Sets a property.
   * @param key The property name.
   * @param value The property value.
   */
  public void setProperty(String key, String value) {
    props.setProperty(key, value);
  }
  
  /**
   * Returns the value of a property.
   * @param key The property name.
   * @return The property value, or null if the property does not exist.
   */
  public String getProperty(String key) {
    return props.getProperty(key);
  }

  /**
   * Sets whether or not this RepositoryDetail is complete.
   * @param completeDetail Use true to set this to the complete state, otherwise false.
   */
  public void setCompleteDetail(boolean completeDetail) {
    this.completeDetail = completeDetail;
  }

  /**
   * Tests whether or not this RepositoryDetail is complete.
   * @return true if this is complete, otherwise false.
   */
  public boolean isCompleteDetail() {
    return completeDetail;
  }
}
