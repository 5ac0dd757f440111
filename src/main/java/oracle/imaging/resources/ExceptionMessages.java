package oracle.imaging.resources;

import java.util.ListResourceBundle;

/**
 * The bundle IpmLogger binds its loggers to; a message that is no key here is logged as given.
 */
public class ExceptionMessages extends ListResourceBundle {
  @Override
  protected Object[][] getContents() {
    return contents;
  }

  private static final Object[][] contents = {};
}
