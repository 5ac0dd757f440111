/*
 * Tests the XML and Java-stream persistence helpers on definition types. Applications and searches
 * are marshalled to XML and back, deep-copied and streamed. PersistedSearch is checked for its
 * repository-application lookups and for copying chosen sections of its search. search() builds
 * the fixture that ExportFileTest also reuses, and the first test requires the JAXB context and
 * schema to build.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oracle.imaging.Application;
import oracle.imaging.Definition;
import oracle.imaging.NameId;
import oracle.imaging.Search;
import oracle.imaging.SecurityMember;
import oracle.imaging.search.SearchBuilder;
import oracle.imaging.search.data.PersistedSearch;
import oracle.imaging.search.data.PersistedSearch.RepositoryApplicationItem;
import oracle.imaging.search.data.PersistedSearch.RepositoryApplicationMap;

import org.junit.Test;

public class PersistenceTest {

  /**
   * Creates a NameId from the id and then sets its name, giving the id-and-name pairs that the
   * conditions and map items below use.
   */
  static NameId nameId(long id, String name) {
    NameId nameId = new NameId(id);
    nameId.setName(name);
    return nameId;
  }

  /** A search over application 7 with "Amount = :amount AND (Vendor = :vendor OR :any)". */
  public static Search search() {
    Search search = SearchBuilder.createSearch();
    search.setId(20);
    search.setName("Unpaid");
    search.setDescription("unpaid invoices");
    // One empty parameter definition is enough to make the parameter list non-empty, which the
    // section-copy test counts.
    search.addParameterDefinition(new Search.ParameterDefinition());
    search.getResultColumns().add(new Search.ResultColumn("Amount"));
    search.getSecurity().add(new Definition.Security(new SecurityMember("clerks", SecurityMember.Type.GROUP), false));
    // The right-most condition has no field definition, and after an XML round trip it must come
    // back as a leaf.
    Search.Node tree =
      new Search.Conjunction(new Search.Condition(nameId(12, "Amount"), "amount"), Search.Operator.AND,
                             new Search.Conjunction(new Search.Condition(nameId(11, "Vendor"), "vendor"), Search.Operator.OR,
                                                    new Search.Condition(null, "any")));
    search.getSearchExpressions().add(new Search.ApplicationExpression(nameId(7, "Invoices"), tree));
    return search;
  }

  @Test
  public void theContextAndSchemaBuildFromTheClassList() {
    assertNotNull(Persistence.getJAXBContext());
    assertNotNull(Persistence.getSchema());
  }

  @Test
  public void applicationsRoundTripAndCopyDeeply() throws Exception {
    Application app = new Application();
    app.setId(7);
    app.setName("Invoices");
    app.getProperties().setRepository(new NameId("ucm"));
    app.getFieldDefinitions().add(new Application.FieldDefinition(12, "Amount"));
    app.getDocumentSecurity().add(new Application.DocumentSecurity(new SecurityMember("clerks", SecurityMember.Type.GROUP), true));

    String xml = Persistence.objToXml(app);
    Application back = Persistence.xmlToObj(xml, Application.class);
    assertEquals("Invoices", back.getName());
    assertEquals("ucm", back.getProperties().getRepository().getName());
    assertEquals("Amount", back.getFieldDefinitions().get(0).getName());
    assertEquals(SecurityMember.Type.GROUP, back.getDocumentSecurity().get(0).getType());
    assertTrue(back.getDocumentSecurity().get(0).isFullControl());

    // copyObj must copy deeply: clearing the copy's field list leaves the original's one field in
    // place.
    Application copy = Persistence.copyObj(app, Application.class);
    copy.getFieldDefinitions().clear();
    assertEquals(1, app.getFieldDefinitions().size());
    // Streaming the application out and back must give an object that marshals to exactly the same
    // XML as the original.
    assertEquals(xml, Persistence.objToXml(Persistence.streamToObj(Persistence.objToStream(app), Application.class)));
  }

  @Test
  public void searchesKeepTheirConditionTree() throws Exception {
    Search back = Persistence.xmlToObj(Persistence.objToXml(search()), Search.class);
    assertEquals("unpaid invoices", back.getDescription());
    assertEquals("clerks", back.getSecurity().get(0).getName());
    Search.ApplicationExpression expression = back.getSearchExpressions().get(0);
    assertEquals(7, expression.getApplication().getId());
    Search.Node root = expression.getSearchCondition();
    assertEquals(Search.Operator.AND, root.getSearchOperator());
    assertEquals("amount", ((Search.Condition) root.getLeftOperand()).getParameterName());
    // The condition's field definition keeps its id through XML, so lookups by field id still work
    // after loading.
    assertEquals(12, ((Search.Condition) root.getLeftOperand()).getFieldDefinition().getId());
    assertEquals(Search.Operator.OR, root.getRightOperand().getSearchOperator());
    assertTrue(root.getRightOperand().getRightOperand().isLeaf());
  }

  @Test
  public void persistedSearchMapAnswersAfterUnmarshalling() throws Exception {
    // A freshly wrapped search starts with an empty repository-application map, as the last
    // assertion of the section-copy test also shows.
    PersistedSearch persisted = new PersistedSearch(search());
    RepositoryApplicationMap map = persisted.getRepositoryApplicationMap();
    // Each item links a repository application and one of its field names to an application and
    // field, with a flag and a scale. Two items share application 7, and one belongs to
    // application 8.
    map.addRepositoryApplicationItem(new RepositoryApplicationItem(nameId(3, "Invoices_cat"), "xAmount", nameId(7, "Invoices"),
                                                                   nameId(12, "Amount"), true, 2));
    map.addRepositoryApplicationItem(new RepositoryApplicationItem(nameId(3, "Invoices_cat"), "xVendor", nameId(7, "Invoices"),
                                                                   nameId(11, "Vendor"), false, 0));
    map.addRepositoryApplicationItem(new RepositoryApplicationItem(nameId(4, "Receipts_cat"), "xTotal", nameId(8, "Receipts"),
                                                                   nameId(30, "Total"), false, 0));

    PersistedSearch back = Persistence.xmlToObj(Persistence.objToXml(persisted), PersistedSearch.class);
    RepositoryApplicationMap backMap = back.getRepositoryApplicationMap();
    // Worked lookups: application 7 maps to repository application "Invoices_cat" and application
    // 8 to repository id 4. Application 7 has two mapped fields, and its field 11 is "xVendor".
    assertEquals("Invoices_cat", backMap.getCategoryName(7));
    assertEquals(4, backMap.getRepositoryAppId(8));
    assertEquals(2, backMap.getFieldMap(7).size());
    assertEquals("xVendor", backMap.getFieldName(7, 11));
    // The scale is found from the condition's field id alone, here 12, giving the 2 stored with
    // "xAmount".
    assertEquals(2, backMap.getFieldScale(7, new Search.Condition(new NameId(12), "amount")));
    // The reverse lookup goes from the field name "Amount" to its NameId with id 12.
    assertEquals(12, backMap.getFieldNameId(7, "Amount").getId());
    assertEquals("xTotal", backMap.getRepositoryFieldId(8, 30));
    // Applications 7 and 8 are the two distinct applications across the three items.
    assertEquals(2, backMap.getApplicationsInSearch().size());
    assertEquals("Unpaid", back.getName());

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Java serialization must keep the map as well as XML does.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(persisted);
    }
    back = (PersistedSearch) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals("xTotal", back.getRepositoryApplicationMap().getRepositoryFieldId(8, 30));
  }

  @Test
  public void getSearchCopiesOnlyTheFlaggedSections() throws Exception {
    PersistedSearch persisted = new PersistedSearch(search());
    // Only the PARAMETERS flag is set. The name and search expressions still come back and
    // parameter definitions are included, while result columns and properties are null and
    // security is an empty list rather than null.
    Search some = persisted.getSearch(Search.SectionSet.of(Search.SectionFlag.PARAMETERS));
    assertEquals("Unpaid", some.getName());
    assertEquals(1, some.getSearchExpressions().size());
    assertEquals(1, some.getParameterDefinitions().size());
    assertNull(some.getResultColumns());
    assertNull(some.getProperties());
    assertTrue(some.getSecurity().isEmpty());

    // Without a section set, every section is copied.
    Search all = persisted.getSearch();
    assertEquals("Amount", all.getResultColumns().get(0).getColumnTitle());
    assertEquals("clerks", all.getSecurity().get(0).getName());
    assertTrue(persisted.getRepositoryApplicationMap().getApplicationsInSearch().isEmpty());
  }

  @Test
  public void aSearchWithoutParametersKeepsAnEmptyListAfterXml() throws Exception {
    Search search = search();
    // Clearing the list checks that an empty parameter list comes back as empty, not null, after
    // marshalling and reading back.
    search.getParameterDefinitions().clear();
    PersistedSearch back = Persistence.xmlToObj(Persistence.objToXml(new PersistedSearch(search)), PersistedSearch.class);
    assertTrue(back.getSearch(Search.SectionSet.all()).getParameterDefinitions().isEmpty());
  }
}
