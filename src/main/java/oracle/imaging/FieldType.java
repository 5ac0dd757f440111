package oracle.imaging;

/**
 * The types of a field's value.
 */
public enum FieldType {
  TEXT, NUMBER, DECIMAL, DATE
}
