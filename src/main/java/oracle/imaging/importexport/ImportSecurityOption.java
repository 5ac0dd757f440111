/*
 * Names the security options an import parameter string is parsed into.
 */
package oracle.imaging.importexport;

public enum ImportSecurityOption {
    EXISTING,
    IMPORTED,
    VALIDONLY,
    CURRENTUSER,
    USER,
    GROUP,
    ROLE
}
