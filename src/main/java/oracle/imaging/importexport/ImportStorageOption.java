/*
 * Names the storage options an application import string is parsed into.
 */
package oracle.imaging.importexport;

public enum ImportStorageOption {
    EXISTING,
    IMPORTED,
    VOLUME,
    DEFAULT
}
