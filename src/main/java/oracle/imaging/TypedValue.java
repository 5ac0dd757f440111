package oracle.imaging;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A value together with its field type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "typedValue", propOrder = {"type", "value"})
public class TypedValue implements Serializable {
  private static final long serialVersionUID = 1L;

  private FieldType type;
  private Object value;

  public TypedValue() {
  }

  /**
   * The type follows the value's class: a date is DATE, a whole number NUMBER, another number
   * DECIMAL and anything else TEXT.
   */
  public TypedValue(Object value) {
    this(typeOf(value), value);
  }

  public TypedValue(FieldType type, Object value) {
    this.type = type;
    this.value = value;
  }

  private static FieldType typeOf(Object value) {
    if (value instanceof Date)
      return FieldType.DATE;
    if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof BigInteger)
      return FieldType.NUMBER;
    if (value instanceof Number)
      return FieldType.DECIMAL;
    return FieldType.TEXT;
  }

  public FieldType getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }
}
