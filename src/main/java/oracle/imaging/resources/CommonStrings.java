/*
 * Holds the English texts of the common messages as key and text pairs for the ListResourceBundle
 * lookup. The {n} placeholders are left for the caller to fill.
 */
package oracle.imaging.resources;

import java.util.ListResourceBundle;

public class CommonStrings extends ListResourceBundle {
  @Override
  protected Object[][] getContents() {
    return contents;
  }

  /**
   * IMPORT_DEFINITION_* take {0} the action, {1} the definition class and {2} its name.
   */
  private static final Object[][] contents = {
    {"INPUT_COLUMN", "Column {0}"},
    {"IMPORT_DEFINITION_EXISTS", "{0}: the {1} \"{2}\" already exists."},
    {"IMPORT_DEFINITION_DOES_NOT_EXIST", "{0}: the {1} \"{2}\" does not exist."},
    {"LIST_VOLUMES_MEDIA_TYPE_FILE_SYSTEM", "File System"},
    {"LIST_VOLUMES_MEDIA_TYPE_DATABASE", "Database"}
  };
}
