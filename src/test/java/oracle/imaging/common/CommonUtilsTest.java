/*
 * Checks several small common helpers. Bytes round-trip through streams and data handlers, and
 * product details follow the version info. Viewer-option numbers map both ways and unknown numbers
 * are refused. Outside a container the MBean server is the platform one, and Lockable holds a
 * second thread back until unlock.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oracle.imaging.common.viewer.ViewerOptions.PanelPosition;
import oracle.imaging.common.viewer.ViewerOptions.ZoomLevel;
import oracle.imaging.config.MBeanUtils;

import org.junit.Test;

public class CommonUtilsTest {

  @Test
  public void streamUtilsConvertBytesStreamsAndDataHandlers() throws Exception {
    // (byte) i wraps every 256, so 2000 bytes hold every byte value, negatives included; for
    // example, i = 200 stores -56.
    byte[] bytes = new byte[2000];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) i;
    assertArrayEquals(bytes, StreamUtils.toBytes(StreamUtils.toStream(bytes)));
    assertArrayEquals(bytes, StreamUtils.toBytes(StreamUtils.toDataHandler(bytes)));
    assertEquals("application/octet-stream", StreamUtils.toDataHandler(bytes).getContentType());
    // A null array gives a null handler, not an exception.
    assertNull(StreamUtils.toDataHandler(null));
  }

  @Test
  public void productDetailsComeFromTheVersionInfo() {
    ProductDetails details = ProductDetails.getInstance();
    String version = details.getIpmImplementationVersion();
    // The version must be dotted digits with an optional -SNAPSHOT suffix, such as 1.0-SNAPSHOT;
    // the value itself is the failure message.
    assertTrue(version, version.matches("\\d+(\\.\\d+)*(-SNAPSHOT)?"));
    assertEquals(version, details.getIpmVersion());
    assertFalse(details.getIpmVersionDetail().isEmpty());
    // The full version is the version followed by the detail in parentheses.
    assertEquals(version + " (" + details.getIpmVersionDetail() + ")", details.getFullIpmVersion());
    assertEquals("WebCenter Content: Imaging", details.getIpmName());
  }

  @Test
  public void viewerOptionNumbersMapBothWays() throws Exception {
    assertEquals(PanelPosition.LEFT, PanelPosition.getPanelPosition(2));
    for (ZoomLevel zoom : ZoomLevel.values()) {
      // DEFAULT is left out of the round trip; every other level must come back from its ordinal
      // through its zoom number.
      if (zoom != ZoomLevel.DEFAULT)
        assertEquals(zoom, ZoomLevel.getZoomLevel(ZoomLevel.getZoomFromOrdinal(zoom.ordinal())));
    }
    assertEquals(100, ZoomLevel.getZoomFromOrdinal(0));
    // Both 0 and 4 must be refused, and the message must name the number. AssertionError is an
    // Error, not an Exception, so the catch below does not swallow it when a value is accepted.
    for (int unknown : new int[] {0, 4}) {
      try {
        PanelPosition.getPanelPosition(unknown);
        throw new AssertionError("accepted " + unknown);
      } catch (Exception expected) {
        assertTrue(expected.getMessage().contains(String.valueOf(unknown)));
      }
    }
    try {
      ZoomLevel.getZoomLevel(75);
      throw new AssertionError("accepted 75");
    } catch (Exception expected) {
      assertTrue(expected.getMessage().contains("75"));
    }
  }

  @Test
  public void mbeanServerOutsideAContainerIsThePlatformServer() {
    assertSame(ManagementFactory.getPlatformMBeanServer(), MBeanUtils.getMBeanServer());
  }

  @Test
  public void lockMakesASecondThreadWaitUntilUnlock() throws Exception {
    Lockable lockable = new Lockable();
    lockable.lock();
    CountDownLatch acquired = new CountDownLatch(1);
    Thread second = new Thread(() -> {
      lockable.lock();
      acquired.countDown();
    });
    second.start();
    // While the first lock is held, the second thread must still be waiting after 200 ms. After
    // unlock it must get through within 5 seconds.
    assertFalse(acquired.await(200, TimeUnit.MILLISECONDS));
    lockable.unlock();
    assertTrue(acquired.await(5, TimeUnit.SECONDS));
    // The lock is still held, now by the second thread.
    assertTrue(lockable.isLocked());
  }
}
