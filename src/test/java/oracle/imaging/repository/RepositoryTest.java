/*
 * Checks how RepositoryDetail derives its capability flags from repository type, database engine
 * and forced or imaging flags. It also checks how Util builds, splits and describes volume names
 * of the form media:group.
 */
package oracle.imaging.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import oracle.imaging.Volume;

import org.junit.Test;

public class RepositoryTest {

  @Test
  public void repositoryDetailCapabilitiesFollowTypeAndEngine() {
    RepositoryDetail detail = new RepositoryDetail();
    assertFalse(detail.isCompleteDetail());
    assertFalse(detail.isFullTextCapable());
    assertFalse(detail.isFastCheckInCapable());
    assertFalse(detail.isDocumentVersioningFixed());

    // UCM11G with the "oracletextsearch" engine turns on fast check-in, fixed document versioning,
    // full text and Oracle Text; after that, an unrecognised engine name still counts as Oracle
    // Text.
    detail.setRepositoryType(RepositoryDetail.TYPE.UCM11G);
    detail.setDatabaseEngine("oracletextsearch");
    assertTrue(detail.isFastCheckInCapable());
    assertTrue(detail.isDocumentVersioningFixed());
    assertTrue(detail.isFullTextCapable());
    assertTrue(detail.isOracleText());
    detail.setDatabaseEngine("unknown");
    assertTrue(detail.isOracleText());

    // UOA loses fixed versioning, while forcing fast check-in makes it capable whatever the type.
    detail.setRepositoryType(RepositoryDetail.TYPE.UOA);
    assertFalse(detail.isDocumentVersioningFixed());
    detail.setFastCheckinForced(true);
    assertTrue(detail.isFastCheckInCapable());

    detail.setImagingCapable(false);
    assertFalse(detail.isCreateApplications());
  }

  @Test
  public void volumeNamesBuildSplitAndDescribe() {
    assertEquals("disk:g1", Util.getVolumeName("disk", "g1"));
    assertEquals("disk", Util.getVolumeName("disk", null));
    assertEquals("disk", Util.mediaNameFromVolumeName("disk:g1"));
    assertEquals("g1", Util.storageGroupFromVolumeName("disk:g1"));
    // A trailing colon with no group gives null rather than an empty group. In the descriptions
    // below, Locale.GERMAN still yields the English text "Database db".
    assertNull(Util.storageGroupFromVolumeName("disk:"));
    assertEquals("File System disk:g1", Util.getVolumeDescription(Volume.MediaType.FILE_SYSTEM, "disk:g1", Locale.ENGLISH));
    assertEquals("Database db", Util.getVolumeDescription(Volume.MediaType.DATABASE, "db", Locale.GERMAN));
  }
}
