package oracle.imaging;

import java.util.Locale;

/**
 * Checked exception of the imaging services; it keeps the locale of the user it is reported to.
 */
public class ImagingException extends Exception {
  private static final long serialVersionUID = 1L;

  private final Locale locale;

  public ImagingException(Locale locale, Throwable cause) {
    super(cause);
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
}
