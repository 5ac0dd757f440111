/*
 * Declares one resource-bundle key constant whose value is the same as its own name.
 */
package oracle.imaging.resources.notrans;

public interface NoTransCommonKeys {

  String LIST_VOLUMES_DESCRIPTION = "LIST_VOLUMES_DESCRIPTION";
}
