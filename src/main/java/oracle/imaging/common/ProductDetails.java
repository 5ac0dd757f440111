package oracle.imaging.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProductDetails {

  /**
   * Product name
   */
  private static final String NAME = "WebCenter Content: Imaging";

  /**
   * The ADE label of IPM.
   * This entry is in the version info properties file.
   */
  private static final String ADE_LABEL = "Built-From";

  private static final String MANIFEST_PATH = "META-INF/VersionInfo.properties";

  private static final String IMPLEMENTATION_VERSION_KEY = "Implementation-Version";

  private static String IMPLEMENTATION_VERSION = null;

  private static ProductDetails productDetails;

  private ProductDetails() {
  }

  public static ProductDetails getInstance() {
    // Created lazily without locking. The instance keeps no state of its own; every value comes
    // from statics or the properties file.
    if (productDetails == null)
      productDetails = new ProductDetails();
    return productDetails;
  }

  public String getIpmName() {
    return NAME;
  }

  /**
   * Retrieve the IPM version
   * @return
   */
  public String getIpmVersion() {
    String versionNum = "";

    // Each call reloads the properties file and builds a new matcher.
    Matcher regMatch = getPatternMatcher();
    if (regMatch != null && regMatch.find()) {
      versionNum = regMatch.group(1);
    }
    return versionNum;
  }

  /**
   * Retrieve the full IPM version and IPM version detail
   * @return
   */
  public String getFullIpmVersion() {
    String versionNum = "";

    Matcher regMatch = getPatternMatcher();
    if (regMatch != null && regMatch.find()) {
      // Both groups are greedy, so the split is at the last "_GENERIC_". For example, "ADE label
      // IPM_MAIN_GENERIC_B2" gives "MAIN (B2)".
      versionNum = regMatch.group(1) + " (" + regMatch.group(2) + ")";
    }
    return versionNum;
  }

  /**
   * Get the IPM version detail, the part of the ADE label after "_GENERIC_".
   * @return
   */
  public String getIpmVersionDetail() {
    String versionNum = "";

    Matcher regMatch = getPatternMatcher();
    if (regMatch != null && regMatch.find()) {
      versionNum = regMatch.group(2);
    }
    return versionNum;
  }

  /**
   * Retrieve the version information from the IPM package.
   * @return
   */
  public String getIpmImplementationVersion() {

    // Only a non-null value is cached. A missing file or key is looked up again on every call.
    if (IMPLEMENTATION_VERSION == null)
      IMPLEMENTATION_VERSION = getManifestAttribute(IMPLEMENTATION_VERSION_KEY);
    return IMPLEMENTATION_VERSION;

  }

  /**
   * Create a pattern matcher on the IPM ADE label.
   * @return
   */
  private Matcher getPatternMatcher() {
    String ipmLabel = getManifestAttribute(ADE_LABEL);

    if (ipmLabel != null) {
      // The pattern is anchored at both ends. A label in any other form gives no match, and the
      // getters return "".
      Pattern regPattern = Pattern.compile("^ADE label IPM_(.+)_GENERIC_(.+)$");
      return regPattern.matcher(ipmLabel);
    } else {
      return null;
    }
  }

  private String getManifestAttribute(String key) {
    ClassLoader loader = getClass().getClassLoader();
    try (InputStream inputStream = loader.getResourceAsStream(MANIFEST_PATH)) {

      Properties prop = new Properties();
      // A missing file leaves the properties empty, so every attribute comes back null rather than
      // raising an error.
      if (inputStream != null) {
          prop.load(inputStream);
      }
      return prop.getProperty(key);
      
    } catch (IOException ie) {
      ExceptionHandler.logAndIgnoreException(ie);
      return null;
    }
  }
}
