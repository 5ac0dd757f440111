/*
 * Checks DocumentId's form of application id, dot, repository id. The split happens at the first
 * dot, so the repository part may itself contain dots.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DocumentIdTest {

  @Test
  public void buildsAndSplitsAtTheFirstDot() {
    String id = DocumentId.get(3, "ABC.1");
    assertEquals("3.ABC.1", id);
    assertEquals(3, DocumentId.getApplicationId(id));
    assertEquals("ABC.1", DocumentId.getRepositoryDocId(id));
    assertEquals("7.42", DocumentId.get(7, 42));
  }

  @Test
  public void anIdWithoutDotHasNoParts() {
    // Without a dot, the application id is 0 and the repository id is null.
    assertEquals(0, DocumentId.getApplicationId("ABC"));
    assertNull(DocumentId.getRepositoryDocId("ABC"));
  }

  @Test(expected = NumberFormatException.class)
  public void aNonNumericApplicationIsRefused() {
    // A part before the dot that is not a number throws rather than giving 0.
    DocumentId.getApplicationId("x.1");
  }
}
