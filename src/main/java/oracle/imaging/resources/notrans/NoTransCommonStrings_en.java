/*
 * English-locale bundle variant that adds nothing and inherits every entry unchanged.
 */
package oracle.imaging.resources.notrans;

public class NoTransCommonStrings_en extends NoTransCommonStrings {}
