package oracle.imaging.importexport;

/**
 * The <code>ImportAction</code> java enum defines constants for specifying the action taken 
 * on import of an IPM object.
 */
public enum ImportAction {
  /** add: only the add operation will be done - add application, add doc type etc. */
  ADD, 
  /** update: only the update operation will be done on existing entries. */

  UPDATE, 
  /**
   * add or update: This option will add the application, add doc type etc. if the entry does not exist
   * else the entry will be updated with the values from the import file. 
   */
  ADDORUPDATE, 
  /**
   * add once: This option will add the application, add doc type etc. if the entry does not exist;
   * if the entry exists it will not be updated. 
   */
  ADDONCE
}
