/*
 * Tests SearchBuilder's helpers: an empty new Search, matching NameIds, checking SearchValues,
 * finding an application's field definitions, and turning a ResultsFormatterRow into a
 * Search.Result whose values follow the requested columns. nameId builds an id that has both a
 * number and a name, since the NameId constructors used here take only one of them.
 */
package oracle.imaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import oracle.imaging.Application;
import oracle.imaging.Document;
import oracle.imaging.FieldType;
import oracle.imaging.NameId;
import oracle.imaging.Search;
import oracle.imaging.SearchValue;
import oracle.imaging.TypedValue;
import oracle.imaging.search.data.ResultsFormatterRow;

import org.junit.Test;

public class SearchBuilderTest {

  private static NameId nameId(long id, String name) {
    NameId nameId = new NameId(id);
    nameId.setName(name);
    return nameId;
  }

  @Test
  public void aNewSearchHasEmptySections() {
    Search search = SearchBuilder.createSearch();
    assertNotNull(search.getProperties());
    assertTrue(search.getParameterDefinitions().isEmpty());
    assertTrue(search.getSearchExpressions().isEmpty());
    assertTrue(search.getResultColumns().isEmpty());
  }

  @Test
  public void idsCompareByIdWhenBothHaveOneElseByName() {
    // When both ids are nonzero the ids decide, so 3/"a" equals 3/"b" and 3 differs from 4. When
    // one id is 0 the names are compared ignoring case, and a null name does not match "Amount".
    // Two bare 0 ids are equal, as are two nulls, but a null against a value is not.
    assertTrue(SearchBuilder.compareIds(nameId(3, "a"), nameId(3, "b")));
    assertFalse(SearchBuilder.compareIds(nameId(3, "a"), nameId(4, "a")));
    assertTrue(SearchBuilder.compareIds(nameId(0, "Amount"), nameId(4, "AMOUNT")));
    assertFalse(SearchBuilder.compareIds(nameId(0, "Amount"), nameId(4, null)));
    assertTrue(SearchBuilder.compareIds(new NameId(0), new NameId(0)));
    assertTrue(SearchBuilder.compareIds(null, null));
    assertFalse(SearchBuilder.compareIds(nameId(1, "a"), null));
  }

  @Test
  public void valuesAreValidWhenPresentAndTextNotEmpty() {
    // CURRENTUSER needs no value and TEXT needs a non-empty string. NUMBER only needs a non-null
    // value, so 0 passes, and a null SearchValue fails.
    assertTrue(SearchBuilder.isValueValid(new SearchValue(SearchValue.Type.CURRENTUSER, null)));
    assertTrue(SearchBuilder.isValueValid(new SearchValue(SearchValue.Type.TEXT, "x")));
    assertFalse(SearchBuilder.isValueValid(new SearchValue(SearchValue.Type.TEXT, "")));
    assertFalse(SearchBuilder.isValueValid(new SearchValue(SearchValue.Type.NUMBER, null)));
    assertTrue(SearchBuilder.isValueValid(new SearchValue(SearchValue.Type.NUMBER, 0L)));
    assertFalse(SearchBuilder.isValueValid(null));
  }

  @Test
  public void fieldsAreFoundByIdOrName() {
    Application app = new Application();
    Application.FieldDefinition amount = new Application.FieldDefinition(12, "Amount");
    app.getFieldDefinitions().add(new Application.FieldDefinition(11, "Vendor"));
    app.getFieldDefinitions().add(amount);
    // Lookup by id 12 and by name "amount" return the same instance, with the name matched
    // ignoring case; an unknown id gives null.
    assertSame(amount, SearchBuilder.findFieldDefinition(app, new NameId(12)));
    assertSame(amount, SearchBuilder.findFieldDefinition(app, new NameId("amount")));
    assertNull(SearchBuilder.findFieldDefinition(app, new NameId(13)));
  }

  @Test
  public void resultRowsFollowTheColumnOrder() throws Exception {
    ResultsFormatterRow row = new ResultsFormatterRow();
    GregorianCalendar when = new GregorianCalendar(2026, 0, 2);
    row.add(new ResultsFormatterRow.ResultPair("Date", when));
    row.add(new ResultsFormatterRow.ResultPair("Amount", 42L));
    row.add(new ResultsFormatterRow.ResultPair("Empty", null));
    Document document = new Document();
    row.setDocument(document);

    // Columns are matched to row pairs by title, and the values come out in column order: Amount
    // comes first though it was added second. The type follows the value: Long gives NUMBER, and a
    // GregorianCalendar gives DATE with its Date from getTime. Both a null value ("Empty") and a
    // title absent from the row ("Missing") give TEXT with a null value.
    List<Search.ResultColumn> columns = new ArrayList<Search.ResultColumn>();
    for (String title : Arrays.asList("Amount", "Missing", "Date", "Empty"))
      columns.add(new Search.ResultColumn(title));
    Search.Result result = row.getSearchResult(columns);

    assertSame(document, result.getDocument());
    List<TypedValue> values = result.getColumnValues();
    assertEquals(4, values.size());
    assertEquals(FieldType.NUMBER, values.get(0).getType());
    assertEquals(42L, values.get(0).getValue());
    assertEquals(FieldType.TEXT, values.get(1).getType());
    assertNull(values.get(1).getValue());
    assertEquals(FieldType.DATE, values.get(2).getType());
    assertEquals(when.getTime(), (Date) values.get(2).getValue());
    assertEquals(FieldType.TEXT, values.get(3).getType());
    assertNull(values.get(3).getValue());
  }
}
