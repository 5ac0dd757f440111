/*
 * Maps one row of the PREFERENCES table: a setting string stored under a composite key of context
 * and user GUID, described by the nested Key class. Key uppercases both parts when built from
 * values, and the entity constructor copies them, so entities made that way carry uppercase ids,
 * while the plain setters store values unchanged. The named queries list rows held by ordinary
 * user GUIDs, and rename or delete the row matching a given context and GUID.
 */
package oracle.imaging.common;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * An instance of this class represents a piece of persistent data that can be interpreted by a specific context for a given user.
 * 
 */
@Entity
@Table(name = "PREFERENCES")
@IdClass(PreferenceItem.Key.class)
@NamedQueries({
  // Excludes the system row and every GUID beginning with the user preference prefix, matching the
  // two constants below.
  @NamedQuery(name = "PreferenceItem.FindUserGuidPreferences",
              query = "SELECT i FROM PreferenceItem i WHERE i.userGuid != 'SYSTEM_PREFERENCE' AND i.userGuid NOT LIKE 'USER_PREFERENCE:%'"),
  @NamedQuery(name = "PreferenceItem.UpdatePreference", query = "UPDATE PreferenceItem SET userGuid = :name WHERE context = :context and userGuid = :guid"),
  @NamedQuery(name = "PreferenceItem.DeletePreference", query = "DELETE FROM PreferenceItem WHERE context = :context and userGuid = :guid")})
public class PreferenceItem {
  public static final String SYSTEM_PREFERENCE = "SYSTEM_PREFERENCE";
  public static final String USER_PREFERENCE_PREFIX = "USER_PREFERENCE:";

  // JPA requires this id class to be serializable, to have a public no-argument constructor and to
  // use field names that match the entity's @Id fields.
  public static class Key implements Serializable {
    private static final long serialVersionUID = 1L;
    String context;
    String userGuid;

    public Key() {
    }

    /**
     * Example: Key("search", "ab12") stores SEARCH and AB12; a null argument throws
     * NullPointerException from toUpperCase.
     */
    public Key(String context, String userGuid) {
      this.context = context.toUpperCase();
      this.userGuid = userGuid.toUpperCase();
    }

    public String getContext() {
      return context;
    }

    public String getUserGuid() {
      return userGuid;
    }

    /**
     * Orders by context ignoring case, then by user GUID case-sensitively; Key does not implement
     * Comparable, so sorted collections need a comparator that calls this.
     */
    public int compareTo(Key key) {
      int comparison = context.compareToIgnoreCase(key.context);
      if (comparison == 0)
        comparison = userGuid.compareTo(key.userGuid);
      return comparison;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (!(object instanceof Key)) {
        return false;
      }
      Key key = (Key) object;
      if (context == null ? key.context != null : !context.equals(key.context)) {
        return false;
      }
      if (userGuid == null ? key.userGuid != null : !userGuid.equals(key.userGuid)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Combines both fields with the same null handling as equals, so equal keys produce equal
      // hashes.
      final int PRIME = 37;
      int result = 1;
      result = PRIME * result + (context == null ? 0 : context.hashCode());
      result = PRIME * result + (userGuid == null ? 0 : userGuid.hashCode());
      return result;
    }
  }

  @Id
  //uppercase context and user guid
  private String context;

  @Id
  private String userGuid;

  @Column
  private String setting;

  public PreferenceItem() {
  }

  public PreferenceItem(Key key, String setting) {
    context = key.context;
    userGuid = key.userGuid;
    this.setting = setting;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public String getContext() {
    return context;
  }

  public void setUserGuid(String userGuid) {
    this.userGuid = userGuid;
  }

  public String getUserGuid() {
    return userGuid;
  }

  public void setSetting(String setting) {
    this.setting = setting;
  }

  public String getSetting() {
    return setting;
  }

}
