/*
 * Supplies a resource bundle without translations: getContents returns one fixed entry that maps
 * the shared key to a pattern of two positional placeholders separated by a space.
 */
package oracle.imaging.resources.notrans;

import java.util.ListResourceBundle;

public class NoTransCommonStrings extends ListResourceBundle implements
                                                                NoTransCommonKeys {
  @Override
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * Each row pairs a key from NoTransCommonKeys with its text.
   */
  private static final Object[][] contents = {
    {
        LIST_VOLUMES_DESCRIPTION,"{0} {1}"
    }                                        

  };
}
