package oracle.imaging;

import java.io.Serializable;

/**
 * A value a search condition compares with; a CURRENTUSER value stands for the user running the
 * search and needs no value.
 */
public class SearchValue implements Serializable {
  private static final long serialVersionUID = 1L;

  public enum Type {
    TEXT, NUMBER, CURRENTUSER
  }

  private Type searchValueType;
  private Object value;

  public SearchValue(Type searchValueType, Object value) {
    this.searchValueType = searchValueType;
    this.value = value;
  }

  public Type getSearchValueType() {
    return searchValueType;
  }

  public Object getValue() {
    return value;
  }

  public String getStringValue() {
    return value == null ? null : value.toString();
  }
}
