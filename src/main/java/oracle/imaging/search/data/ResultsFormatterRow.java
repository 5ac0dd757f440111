package oracle.imaging.search.data;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

import oracle.imaging.Document;
import oracle.imaging.FieldType;
import oracle.imaging.ImagingException;
import oracle.imaging.Search;
import oracle.imaging.TypedValue;

/**
 *  This class is the representation of a result row. 
 *  The Search.Result object uses a List to hold the results with specific ordering, 
 *  while this class keeps the fields in key value pairs (keyed by column name). 
 *  After all fields have been added for the row, getSearchResult(List<Search.ResultColumn>) 
 *  returns a Search.Result object ordered by the given columns.
 */

public class ResultsFormatterRow{

   /**
    * Keyed by column name. Hashtable rejects null keys and values, so add throws
    * NullPointerException for a pair whose name is null.
    */
   private Hashtable<String,ResultPair> results = new Hashtable<String,ResultPair>();

   public ResultsFormatterRow(){
   }
   /**
    * Stores a returned value, indexed by its column name.
    * @param aResultPair
    */
   public void add(ResultPair aResultPair){
      // A later pair with the same name replaces the earlier one. Names must match column titles
      // exactly, including case.
      this.results.put(aResultPair.getName(), aResultPair);
   }
   /**
    * Builds the Search.Result for this row; columns without a value get an empty text value. 
    * @param resultColumns
    * @return the result holding one value per column
    * @throws ImagingException
    */
   public Search.Result getSearchResult(List<Search.ResultColumn> resultColumns) throws ImagingException {
     // Holds exactly one value per requested column, in the order of resultColumns. An empty
     // column list gives an empty result.
     List<TypedValue> columnValues =  new ArrayList<TypedValue>();
     for(Search.ResultColumn column: resultColumns)
     {
       if(results.containsKey(column.getColumnTitle()))
       {
         Object dataValue =  results.get(column.getColumnTitle()).getValue();
         if (dataValue!=null)
         {
            // Calendar values are passed on as java.util.Date. Every other non-null value is
            // wrapped unchanged.
            if(dataValue  instanceof GregorianCalendar){
               GregorianCalendar calDate = (GregorianCalendar)dataValue;
               dataValue = calDate.getTime();
            }
            columnValues.add(new TypedValue(dataValue));
         } else
         {
            // A stored null and a missing column both become an empty TEXT value.
            columnValues.add(new TypedValue(FieldType.TEXT, null));
         }
       } else 
       {
         columnValues.add(new TypedValue(FieldType.TEXT, null));

       }
     }

     // The document is whatever setDocument last set, or null if it was never called.
     return new Search.Result(document, columnValues);
   }

    private Document document; 
   
   /**
    * This class holds the string column name and an object for its result with getName and 
    * getValue methods; the value should already have its correct data type when passed to 
    * ResultsFormatterRow.add
    */
   public static class ResultPair {
      private String name = "";
      private Object value; 
      
      public ResultPair(){
         
      }
      public ResultPair(String aName, Object aValue){
         this.name = aName; 
         this.value = aValue; 
      }

      public void setName(String name) {
         this.name = name;
      }

      public String getName() {
         return name;
      }

      public void setValue(Object value) {
         this.value = value;
      }

      public Object getValue() {
         return value;
      }
      public int hashCode(){
         return name.hashCode();
      }
   }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }
}
