/*
 * Splits one delimited input line into an ordered map of column keys to values. parseLineIds keys
 * each column by its 1-based number as text. parseLineNames keys each column by a localized label
 * from getColumnName, which reads the INPUT_COLUMN pattern from the CommonStrings bundle. Both
 * keep insertion order, trim each value and treat two adjacent delimiters as an empty column.
 */
package oracle.imaging.input;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class ParseUtils {

    /**
     * private helper method to load the common strings resource bundle for the given locale
     * @param locale
     * @return
     */
    private static ResourceBundle getResourceBundle(Locale locale) {
        return ResourceBundle.getBundle("oracle.imaging.resources.CommonStrings", locale);
    }

    /**
     * Fills the bundle pattern with colNum; the MessageFormat is built with locale, so the number
     * is formatted for that locale.
     */
    public static String getColumnName(int colNum, Locale locale) {
        MessageFormat mf = new MessageFormat(getResourceBundle(locale).getString("INPUT_COLUMN"), locale);
        return mf.format(new Object[]{colNum});
    }

    /**
     * creates a Map of key/value pairs using the delimited string, using a LinkedHashMap to keep items inserted in order
     * @param line
     * @param delim
     * @return
     */
    public static Map<String, String> parseLineIds(String line, String delim) {

        Map<String, String> indexValues = new LinkedHashMap<String, String>();
        if (delim != null && delim.length() > 0) {
            // Delimiters come back as tokens, so "a,,b" with "," yields a, ",", ",", b and the map
            // {1=a, 2=, 3=b}; a trailing delimiter adds no empty column.
            StringTokenizer token = new StringTokenizer(line, delim, true);

            Integer colNum = 1;
            while (token.hasMoreTokens()) {
                String inputField = colNum.toString();

                colNum++;
                String rawToken = token.nextToken();
                String tokenValue = rawToken.trim();

                // A delimiter here means no value sat between two delimiters; otherwise the
                // delimiter after the value is consumed, so the next pass reads the next value.
                if (rawToken.equals(delim)) {
                    tokenValue = "";
                } else if (token.hasMoreTokens()) {
                    token.nextToken();
                }

                indexValues.put(inputField, tokenValue);

            }

        } else {
            // With no delimiter, the whole untrimmed line becomes column 1.
            String inputField = "1";
            indexValues.put(inputField, line);
        }
        return indexValues;
    }

    /**
     * Same tokenizing as parseLineIds, but each key is the localized column label for its 1-based
     * position.
     */
    public static Map<String, String> parseLineNames(String line, String delim, Locale locale) {

        Map<String, String> indexValues = new LinkedHashMap<String, String>();
        if (delim != null && delim.length() > 0) {
            StringTokenizer token = new StringTokenizer(line, delim, true);

            int colNum = 1;
            while (token.hasMoreTokens()) {
                String inputField = getColumnName(colNum++, locale);

                String rawToken = token.nextToken();
                String tokenValue = rawToken.trim();

                if (rawToken.equals(delim)) {
                    tokenValue = "";
                } else if (token.hasMoreTokens()) {
                    token.nextToken();
                }

                indexValues.put(inputField, tokenValue);
            }
        } else {
            String inputField = getColumnName(1, locale);
            indexValues.put(inputField, line);
        }
        return indexValues;
    }
}
