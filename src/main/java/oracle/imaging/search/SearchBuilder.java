/*
 * Static helpers for building and checking search definitions. createSearch returns a Search with
 * empty properties and three empty lists. compareIds matches two ids by number or by name, and
 * findFieldDefinition uses it to pick a field of an application.
 */
package oracle.imaging.search;

import java.util.ArrayList;

import oracle.imaging.Application;
import oracle.imaging.BaseId;
import oracle.imaging.NameId;
import oracle.imaging.Search;
import oracle.imaging.SearchValue;

public class SearchBuilder
{
  public static Search createSearch ()
  {
    Search search = new Search();
    search.setProperties (new Search.Properties ());
    search.setParameterDefinitions (new ArrayList<Search.ParameterDefinition>());
    search.setSearchExpressions (new ArrayList<>());
    search.setResultColumns (new ArrayList<>());
    
    return search;
  }

  /**
   * Both null counts as equal and one null as unequal. When both ids are nonzero the ids alone
   * decide; otherwise the names are compared ignoring case, and two null names count as equal. For
   * example, id 0 named "Total" matches id 9 named "TOTAL".
   */
  public static boolean compareIds (BaseId lhs, BaseId rhs)
  {
    if ((lhs == null) || (rhs == null))
      return ((lhs == null) && (rhs == null));

    if (!((lhs.getId() == 0) || (rhs.getId() == 0)))
      return (lhs.getId() == rhs.getId());
    else if (!((lhs.getName() == null) || (rhs.getName () == null)))
      return (lhs.getName().compareToIgnoreCase (rhs.getName()) == 0);
    else
      return ((lhs.getName() == null) && (rhs.getName() == null));
  }
  
  /**
   * A null value is invalid, and so is a null payload on any type except CURRENTUSER. TEXT also
   * needs a non-empty string, so CURRENTUSER passes even with no value.
   */
  public static boolean isValueValid (SearchValue value)
  {
    if ((value == null) || ((value.getSearchValueType() != SearchValue.Type.CURRENTUSER) && (value.getValue() == null)))
      return false;
    else if (value.getSearchValueType() == SearchValue.Type.TEXT)
      return !value.getStringValue().isEmpty();
    else
      return true;
  }
  
  /**
   * Linear scan that returns the first field compareIds matches, or null; a null application
   * throws NullPointerException.
   */
  public static Application.FieldDefinition findFieldDefinition (Application application, NameId fieldId)
  {
    for (Application.FieldDefinition field : application.getFieldDefinitions())
    {
      if (compareIds (field, fieldId))
        return field;
    }
    return null;
  }
}
