/*
 * Feeds hand-built TIFF byte streams to TiffPageCounter.countPages. It must count the linked image
 * file directories in either byte order, and refuse streams with a bad header or a directory chain
 * that loops back on itself.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class TiffPageCounterTest {

  /**
   * A TIFF whose IFDs (one entry each) start at the given offsets, each pointing at the next; the
   * last points at nextOfLast.
   */
  private static byte[] tiff(ByteOrder order, long nextOfLast, int... ifdOffsets) {
    // 200 bytes hold the 8-byte header and every directory used below. Each directory takes 18
    // bytes: a 2-byte entry count of 1, one zeroed 12-byte entry and a 4-byte offset to the next
    // directory.
    ByteBuffer buf = ByteBuffer.allocate(200).order(order);
    buf.put(order == ByteOrder.LITTLE_ENDIAN ? (byte) 'I' : (byte) 'M');
    buf.put(order == ByteOrder.LITTLE_ENDIAN ? (byte) 'I' : (byte) 'M');
    // The header is the byte-order mark, the value 42 and the offset of the first directory, all
    // written in the chosen byte order.
    buf.putShort((short) 42).putInt(ifdOffsets[0]);
    for (int i = 0; i < ifdOffsets.length; i++) {
      buf.position(ifdOffsets[i]);
      buf.putShort((short) 1).put(new byte[12]);
      buf.putInt(i + 1 < ifdOffsets.length ? ifdOffsets[i + 1] : (int) nextOfLast);
    }
    return buf.array();
  }

  private static int count(byte[] data) throws Exception {
    return TiffPageCounter.countPages(new ByteArrayInputStream(data));
  }

  @Test
  public void countsPagesInBothByteOrders() throws Exception {
    assertEquals(1, count(tiff(ByteOrder.LITTLE_ENDIAN, 0, 8)));
    assertEquals(3, count(tiff(ByteOrder.LITTLE_ENDIAN, 0, 8, 40, 100)));
    assertEquals(1, count(tiff(ByteOrder.BIG_ENDIAN, 0, 8)));
    // Directories need not be in file order: the first, at 60, points back to the one at 8, whose
    // next offset of 0 ends the chain.
    assertEquals(2, count(tiff(ByteOrder.BIG_ENDIAN, 0, 60, 8)));
  }

  @Test(expected = BadTiffHeaderException.class)
  public void aStreamThatIsNoTiffIsRefused() throws Exception {
    count("GIF89a-not-a-tiff".getBytes("US-ASCII"));
  }

  @Test(expected = BadTiffHeaderException.class)
  public void aLoopingDirectoryChainIsRefused() throws Exception {
    // The directory at 8 points to 40, which points back to 8, so following the offsets would
    // never end.
    count(tiff(ByteOrder.BIG_ENDIAN, 8, 8, 40));
  }
}
