package oracle.imaging.repository;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.imaging.Volume;
import oracle.imaging.common.ExceptionHandler;
import oracle.imaging.resources.CommonStrings;
import oracle.imaging.resources.notrans.NoTransCommonStrings;

/**
 * This class contains static methods which are useful to repositories.
 */
public class Util {

  /**
   * Separator between the media type and the name.
   */
  public static final String MEDIATYPE_NAME_SEP = " ";

  /**
   * To separate the basic media name from the storage group/storage area name.
   */
  public static final String STORAGE_GROUP_SEP = ":";
  
  /**
   * Builds a volume name.
   * @param mediaName The basic name of the media.
   * @param storageGroup The storage group, which is optional.
   * @return The full volume name.
   */
  public static String getVolumeName(String mediaName, String storageGroup) {
    // A null storage group yields the bare media name. For example, ("disk", "g1") gives
    // "disk:g1", and ("disk", "") gives "disk:" with a trailing separator.
    return storageGroup == null ? mediaName : mediaName + STORAGE_GROUP_SEP + storageGroup;
  }
  
  /**
   * Gets the basic media name from a full volume name.
   * @param volumeName The full volume name.
   * @return The name of the media.
   */
  public static String mediaNameFromVolumeName(String volumeName) {
    // This splits on STORAGE_GROUP_SEP. Only the first part is kept, so
    // "a:b:c" gives "a". An empty string gives "", while ":" splits to an empty array and gives
    // null.
    String[] splitParts = volumeName.split(STORAGE_GROUP_SEP);
    return splitParts.length >= 1 ? splitParts[0] : null;
  }
  
  /**
   * Gets the storage group from a full volume name.
   * @param volumeName The full volume name.
   * @return The name of the storage group, or null if volumeName contains none.
   */
  public static String storageGroupFromVolumeName(String volumeName) {
    String[] splitParts = volumeName.split(STORAGE_GROUP_SEP);
    // Trailing empty parts are dropped by split, so "disk:" gives null, not "". For "a:b:c" only
    // "b" is returned.
    return splitParts.length >= 2 ? splitParts[1] : null;
  }

  /**
   * Gets a short description of a volume.
   * @param mediaType The media type.
   * @param volumeName The full volume name.
   * @param locale The locale to use when formatting the output.
   * @return The volume description.
   */
  public static String getVolumeDescription(Volume.MediaType mediaType, String volumeName, Locale locale) {
    ResourceBundle rb = 
      ResourceBundle.getBundle(CommonStrings.class.getCanonicalName(), locale);
    // The resource key is built from the enum constant name, e.g. LIST_VOLUMES_MEDIA_TYPE_
    // followed by that name.
    String key = "LIST_VOLUMES_MEDIA_TYPE_"+ mediaType.toString();
    String mediaDisplayText;
    try {
      mediaDisplayText = rb.getString(key);
    }
    catch(MissingResourceException mre) {
      // If there is no right resource string use the media type enumeration
      ExceptionHandler.logAndIgnoreException(mre);
      // When no translated text exists, the raw enum name is shown instead of failing.
      mediaDisplayText = mediaType.toString();
    }
    
    // The pattern comes from the untranslated bundle in English, while the arguments are formatted
    // with the caller's locale.
    rb = ResourceBundle.getBundle(NoTransCommonStrings.class.getCanonicalName(), Locale.ENGLISH);
    String messagePattern = rb.getString("LIST_VOLUMES_DESCRIPTION");
    // The argument order fixes the placeholders: index 0 is the media display text and index 1 is
    // the volume name.
    Object[] args = {mediaDisplayText, volumeName};
    
    MessageFormat messageForm = new MessageFormat(messagePattern, locale);
    return messageForm.format(args);
  }
}
