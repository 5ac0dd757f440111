/*
 * Checks that ParseUtils numbers a line's columns from 1, keeping empty fields and trimming each
 * one (" a " becomes "a"). A null separator gives the whole untrimmed line as column 1, and an
 * empty one leaves "x|y" unsplit under "Column 1".
 */
package oracle.imaging.input;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class ParseUtilsTest {

  @Test
  public void splitsIntoNumberedColumnsKeepingEmptyFields() {
    assertEquals("{1=a, 2=, 3=b}", ParseUtils.parseLineIds(" a ,,b", ",").toString());
    assertEquals("{1= whole|line }", ParseUtils.parseLineIds(" whole|line ", null).toString());
  }

  @Test
  public void namesColumnsWithTheLocalizedColumnName() {
    assertEquals("Column 1", ParseUtils.getColumnName(1, Locale.ENGLISH));
    assertEquals("{Column 1=x, Column 2=, Column 3=z}", ParseUtils.parseLineNames("x||z", "|", Locale.ENGLISH).toString());
    assertEquals("{Column 1=x|y}", ParseUtils.parseLineNames("x|y", "", Locale.ENGLISH).toString());
  }
}
