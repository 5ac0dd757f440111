/*
 * Holds entry, exit and call log text patterns, each with a single {0} argument slot; the private
 * constructor blocks instantiation.
 */
package oracle.imaging.common;

public class Messages {
  public static final String ENTERING = "Entering {0}";
  public static final String EXITING = "Exiting {0}";
  public static final String BEFORE_CDB = "Calling CDB {0}";
  public static final String AFTER_CDB = "Return from CDB {0}";

  private Messages() {
  }
}
