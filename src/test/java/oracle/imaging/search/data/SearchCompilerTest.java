/*
 * Tests SearchCompiler.compileSearchTree through TextCompiler, a subclass that writes each join as
 * parenthesised text. It writes each condition as the application id, the parameter name, markers
 * for a found definition and argument, and the repository field id. The expected string shows how
 * the base walks a Conjunction and what it finds for each Condition.
 */
package oracle.imaging.search.data;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.imaging.Application;
import oracle.imaging.NameId;
import oracle.imaging.Search;
import oracle.imaging.SearchArgument;

import org.junit.Test;

public class SearchCompilerTest {

  /** A repository plug-in's compiler that writes the tree as text. */
  static class TextCompiler extends SearchCompiler {
    @Override
    public CompiledSearch compileSearchExpressions(PersistedSearch persistedSearch, List<SearchArgument> searchArguments,
                                                   Application application, Search.ApplicationExpression applicationExpression) {
      return null;
    }

    @Override
    protected Object compileDefaultSearch(NameId appid) {
      return null;
    }

    @Override
    protected Object join(Object leftresult, Search.Operator op, Object rightresult) {
      // join gets the already compiled left and right results, so deeper trees nest their
      // parentheses.
      return "(" + leftresult + " " + op + " " + rightresult + ")";
    }

    @Override
    protected Object compileCondition(Search.Condition cond, Search.ParameterDefinition def, SearchArgument argument,
                                      NameId appID, PersistedSearch.RepositoryApplicationItem appItem) {
      // appID is the id passed to compileSearchTree (7 in the test), not the condition's own field
      // id.
      return appID.getId() + ":" + cond.getParameterName() + (def != null ? "+def" : "") + (argument != null ? "+arg" : "")
        + "=" + (appItem == null ? null : appItem.getRepositoryFieldId());
    }
  }

  @Test
  public void conditionsReachTheCompilerWithTheirParameterArgumentAndItem() throws Exception {
    Search.Node tree =
      new Search.Conjunction(new Search.Condition(new NameId(12), "Amount"), Search.Operator.OR,
                             new Search.Condition(null, "vendor"));
    // Keys are lower case while the first condition says "Amount", yet the expected text shows its
    // definition and argument were found; "vendor" has an argument but no definition.
    Map<String, Search.ParameterDefinition> parameters = new HashMap<String, Search.ParameterDefinition>();
    parameters.put("amount", new Search.ParameterDefinition());
    Map<String, SearchArgument> arguments = new HashMap<String, SearchArgument>();
    arguments.put("amount", new SearchArgument());
    arguments.put("vendor", new SearchArgument());
    HashMap<String, PersistedSearch.RepositoryApplicationItem> fields = new HashMap<String, PersistedSearch.RepositoryApplicationItem>();
    // Items are keyed by the field id as text, so the condition with field 12 gets "xAmount",
    // while the one with no field id gets none and prints null.
    fields.put("12", new PersistedSearch.RepositoryApplicationItem(new NameId(1), "xAmount", new NameId(7), new NameId(12), true, 2));

    Object compiled = new TextCompiler().compileSearchTree(tree, parameters, arguments, new NameId(7), fields);
    assertEquals("(7:Amount+def+arg=xAmount OR 7:vendor+arg=null)", compiled);
  }
}
