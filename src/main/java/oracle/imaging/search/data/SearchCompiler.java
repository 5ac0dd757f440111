/*
 * Compiles a search expression tree into a backend-specific query object by walking it
 * recursively. compileSearchTree handles the recursion itself and calls compileCondition for each
 * leaf and join for each inner node, so the shape of the result depends only on those abstract
 * methods and on compileDefaultSearch. Both maps are looked up by parameter name in lower case,
 * and the field map is looked up by the field id written as a decimal string.
 */
package oracle.imaging.search.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.imaging.Application;
import oracle.imaging.ImagingException;
import oracle.imaging.NameId;
import oracle.imaging.Search;
import oracle.imaging.SearchArgument;

public abstract class SearchCompiler {
     public abstract CompiledSearch compileSearchExpressions(PersistedSearch persistedSearch, List<SearchArgument> searchArguments, Application application,  Search.ApplicationExpression applicationExpression) throws ImagingException ;
     protected abstract Object compileDefaultSearch(NameId appid);
     /**
      * Leaf nodes are cast to Search.Condition, so any leaf must be one. A null node compiles to
      * null, and that null is passed to join when a subtree is missing.
      */
     protected Object compileSearchTree(Search.Node node, Map<String, Search.ParameterDefinition> parmMap, Map<String, SearchArgument> argMap,  NameId appid, HashMap<String, PersistedSearch.RepositoryApplicationItem> fieldMap) throws ImagingException {
      if (node == null) {
         return null;
      }
     
      if (node.isLeaf()) {
         Search.Condition cond = (Search.Condition)node;
         NameId fieldId= cond.getFieldDefinition();
        
         // The field id is turned into its decimal string for the lookup, for example id 42
         // becomes key "42". A condition with no field definition gets a null item.
         PersistedSearch.RepositoryApplicationItem repApp = fieldId==null ? null : fieldMap.get(Long.toString(fieldId.getId()));
         String name = cond.getParameterName();

         Search.ParameterDefinition def = null;
         SearchArgument arg = null;

         if (name != null) {
            // Lowercasing makes parameter matching case-insensitive, so "CustName" finds the
            // entries stored under "custname". Keys in both maps must already be lower case.
            name = name.toLowerCase();
            def = parmMap.get(name);
            arg = argMap.get(name);
         }
         return compileCondition(cond, def,  arg,   appid,  repApp);
      }

      // The left operand is compiled before the right one, and each is compiled fully before join
      // combines them.
      return join(compileSearchTree(node.getLeftOperand(), parmMap, argMap,appid, fieldMap),
                  node.getSearchOperator(),
                  compileSearchTree(node.getRightOperand(),  parmMap, argMap,appid, fieldMap));
    }

       protected abstract Object join(Object leftresult, Search.Operator op, Object rightresult);
       protected abstract Object compileCondition(Search.Condition cond, Search.ParameterDefinition def, SearchArgument argument, NameId appID, PersistedSearch.RepositoryApplicationItem appItem)throws ImagingException;
}
