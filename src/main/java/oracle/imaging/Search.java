/*
 * Models a search definition for JAXB and JPA. Its six sections are transient to JPA: properties,
 * parameter definitions, per-application condition trees, result columns, permissions and history.
 * prePersist writes them, with the inherited security list, into definitionXml through
 * Persistence.objToXml, and postLoad parses that text and copies the sections and security onto
 * the loaded instance. Condition trees are built from Node, with Condition leaves and Conjunction
 * nodes joining two operands by AND or OR. Result pairs a Document with its column values.
 */
package oracle.imaging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import oracle.imaging.common.Persistence;

/**
 * A search definition: per application a tree of conditions, the parameters the conditions take
 * and the result columns. Stored, the sections without columns of their own travel in one XML
 * text column.
 */
@MappedSuperclass
@XmlRootElement(name = "Search")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "search", propOrder = {"properties", "parameterDefinitions", "searchExpressions", "resultColumns", "permissions", "history"})
public class Search extends Definition {
  private static final long serialVersionUID = 1L;

  public enum SectionFlag {
    PROPERTIES, PARAMETERS, RESULT_COLUMNS, PERMISSIONS, SECURITY, HISTORY
  }

  /**
   * The sections of a search that a call reads or writes.
   */
  public static class SectionSet implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A serializable EnumSet; of and all are the only ways to fill it.
     */
    private final EnumSet<SectionFlag> flags;

    private SectionSet(EnumSet<SectionFlag> flags) {
      this.flags = flags;
    }

    /**
     * EnumSet.of needs a first flag, so of never yields an empty set; repeated flags collapse.
     */
    public static SectionSet of(SectionFlag first, SectionFlag... rest) {
      return new SectionSet(EnumSet.of(first, rest));
    }

    /**
     * Holds all six flags.
     */
    public static SectionSet all() {
      return new SectionSet(EnumSet.allOf(SectionFlag.class));
    }

    public boolean contains(SectionFlag flag) {
      return flags.contains(flag);
    }
  }

  /**
   * How the two operands of a conjunction are joined.
   */
  public enum Operator {
    AND, OR
  }

  @XmlType(name = "searchProperties")
  public static class Properties implements Serializable {
    private static final long serialVersionUID = 1L;
  }

  @XmlType(name = "parameterDefinition")
  public static class ParameterDefinition implements Serializable {
    private static final long serialVersionUID = 1L;
  }

  /**
   * A node of a search's condition tree: a condition is a leaf, a conjunction joins two nodes.
   */
  @XmlTransient
  public abstract static class Node implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Walkers test isLeaf first: true means a Condition, false a Conjunction whose operands and
     * operator come from the getters below.
     */
    public abstract boolean isLeaf();

    /**
     * These base versions return null, which is what a leaf answers.
     */
    public Node getLeftOperand() {
      return null;
    }

    public Node getRightOperand() {
      return null;
    }

    public Operator getSearchOperator() {
      return null;
    }
  }

  @XmlRootElement(name = "Condition")
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "condition", propOrder = {"fieldDefinition", "parameterName"})
  public static class Condition extends Node {
    private static final long serialVersionUID = 1L;

    public static class Property implements Serializable {
      private static final long serialVersionUID = 1L;
    }

    // Pairs a field definition with a parameter name; both stay null when JAXB builds the
    // condition through the no-argument constructor.
    private NameId fieldDefinition;
    private String parameterName;

    public Condition() {
    }

    public Condition(NameId fieldDefinition, String parameterName) {
      this.fieldDefinition = fieldDefinition;
      this.parameterName = parameterName;
    }

    @Override
    public boolean isLeaf() {
      return true;
    }

    public NameId getFieldDefinition() {
      return fieldDefinition;
    }

    public String getParameterName() {
      return parameterName;
    }
  }

  @XmlRootElement(name = "Conjunction")
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "conjunction", propOrder = {"leftOperand", "searchOperator", "rightOperand"})
  public static class Conjunction extends Node {
    private static final long serialVersionUID = 1L;

    // The element name tells which subclass an operand is, e.g. leftCondition builds a Condition
    // and leftConjunction a Conjunction; Node itself is XmlTransient, so it has no XML type of its
    // own.
    @XmlElements({@XmlElement(name = "leftCondition", type = Condition.class),
                  @XmlElement(name = "leftConjunction", type = Conjunction.class)})
    private Node leftOperand;
    private Operator searchOperator;
    @XmlElements({@XmlElement(name = "rightCondition", type = Condition.class),
                  @XmlElement(name = "rightConjunction", type = Conjunction.class)})
    private Node rightOperand;

    public Conjunction() {
    }

    // Nests to any depth, e.g. A AND (B OR C) is Conjunction(A, AND, Conjunction(B, OR, C)), with
    // A, B and C as Conditions.
    public Conjunction(Node leftOperand, Operator searchOperator, Node rightOperand) {
      this.leftOperand = leftOperand;
      this.searchOperator = searchOperator;
      this.rightOperand = rightOperand;
    }

    @Override
    public boolean isLeaf() {
      return false;
    }

    @Override
    public Node getLeftOperand() {
      return leftOperand;
    }

    @Override
    public Node getRightOperand() {
      return rightOperand;
    }

    @Override
    public Operator getSearchOperator() {
      return searchOperator;
    }
  }

  /**
   * The condition tree a search applies to one application.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "applicationExpression", propOrder = {"application", "searchCondition"})
  public static class ApplicationExpression implements Serializable {
    private static final long serialVersionUID = 1L;

    private NameId application;
    // The root of the tree is written as condition or conjunction, the same way as the operands
    // below it.
    @XmlElements({@XmlElement(name = "condition", type = Condition.class),
                  @XmlElement(name = "conjunction", type = Conjunction.class)})
    private Node searchCondition;

    public ApplicationExpression() {
    }

    public ApplicationExpression(NameId application, Node searchCondition) {
      this.application = application;
      this.searchCondition = searchCondition;
    }

    public NameId getApplication() {
      return application;
    }

    public Node getSearchCondition() {
      return searchCondition;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "resultColumn")
  public static class ResultColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    private String columnTitle;

    public ResultColumn() {
    }

    public ResultColumn(String columnTitle) {
      this.columnTitle = columnTitle;
    }

    public String getColumnTitle() {
      return columnTitle;
    }
  }

  /**
   * One result row: the document and one value per result column.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "searchResult", propOrder = {"document", "columnValues"})
  public static class Result implements Serializable {
    private static final long serialVersionUID = 1L;

    private Document document;
    // Null when built without arguments; the list passed in is kept, not copied.
    private List<TypedValue> columnValues;

    public Result() {
    }

    public Result(Document document, List<TypedValue> columnValues) {
      this.document = document;
      this.columnValues = columnValues;
    }

    public Document getDocument() {
      return document;
    }

    public List<TypedValue> getColumnValues() {
      return columnValues;
    }
  }

  @XmlRootElement(name = "ResultSet")
  @XmlType(name = "resultSet")
  public static class ResultSet implements Serializable {
    private static final long serialVersionUID = 1L;
  }

  // The six sections below are Transient for JPA; only definitionXml reaches the database for
  // them.
  @Transient
  private Properties properties;
  // The only section list that starts non-null, which addParameterDefinition relies on; the others
  // stay null until set or read from XML.
  @Transient
  private List<ParameterDefinition> parameterDefinitions = new ArrayList<ParameterDefinition>();
  @Transient
  private List<ApplicationExpression> searchExpressions;
  @Transient
  private List<ResultColumn> resultColumns;
  @Transient
  private Document.Permissions permissions;
  @Transient
  private List<AuditEvent> history;

  /**
   * The sections above as XML, written before the search is stored and read back after loading.
   */
  @Lob
  @Column(name = "DEFINITION_XML")
  @XmlTransient
  private String definitionXml;

  public Search() {
  }

  // Copies the inherited fields and the sections by reference, so the copy and the original share
  // the same lists and section objects; definitionXml is not copied.
  public Search(Search search) {
    id = search.id;
    version = search.version;
    name = search.name;
    description = search.description;
    security = search.security;
    copySections(search, this);
  }

  // Copies the six section references but not the security list, which each caller handles itself.
  private static void copySections(Search from, Search to) {
    to.properties = from.properties;
    to.parameterDefinitions = from.parameterDefinitions;
    to.searchExpressions = from.searchExpressions;
    to.resultColumns = from.resultColumns;
    to.permissions = from.permissions;
    to.history = from.history;
  }

  protected void prePersist() {
    try {
      // Marshals a plain Search built from this one, so the XML holds the fields of Search even
      // when this is an instance of a subclass; definitionXml is XmlTransient, so it is never
      // nested in its own XML.
      definitionXml = Persistence.objToXml(new Search(this));
    } catch (ImagingException e) {
      // The method declares no checked exceptions, so a failed conversion surfaces as an
      // IllegalStateException carrying the ImagingException.
      throw new IllegalStateException(e);
    }
  }

  protected void postLoad() {
    // With no stored XML, the sections keep their current values: an empty parameter list and
    // nulls elsewhere for a freshly built search.
    if (definitionXml == null)
      return;
    try {
      Search stored = Persistence.xmlToObj(definitionXml, Search.class);
      // Replaces the sections of this instance with those parsed from the XML.
      copySections(stored, this);
      // Security is also Transient in Definition, so the XML is its only stored copy; id, version,
      // name and description keep the values read from their columns.
      security = stored.security;
    } catch (ImagingException e) {
      throw new IllegalStateException(e);
    }
  }

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  public List<ParameterDefinition> getParameterDefinitions() {
    return parameterDefinitions;
  }

  public void setParameterDefinitions(List<ParameterDefinition> parameterDefinitions) {
    this.parameterDefinitions = parameterDefinitions;
  }

  public void addParameterDefinition(ParameterDefinition parameterDefinition) {
    // Appends to the current list, so after setParameterDefinitions(null) this throws
    // NullPointerException.
    parameterDefinitions.add(parameterDefinition);
  }

  // Null until set or loaded; the getters return the stored references, not copies.
  public List<ApplicationExpression> getSearchExpressions() {
    return searchExpressions;
  }

  public void setSearchExpressions(List<ApplicationExpression> searchExpressions) {
    this.searchExpressions = searchExpressions;
  }

  public List<ResultColumn> getResultColumns() {
    return resultColumns;
  }

  public void setResultColumns(List<ResultColumn> resultColumns) {
    this.resultColumns = resultColumns;
  }

  public Document.Permissions getPermissions() {
    return permissions;
  }

  public void setPermissions(Document.Permissions permissions) {
    this.permissions = permissions;
  }

  public List<AuditEvent> getHistory() {
    return history;
  }

  public void setHistory(List<AuditEvent> history) {
    this.history = history;
  }
}
