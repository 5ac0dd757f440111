package oracle.imaging;

import java.io.Serializable;

/**
 * A value given for a search parameter when the search runs.
 */
public class SearchArgument implements Serializable {
  private static final long serialVersionUID = 1L;
}
