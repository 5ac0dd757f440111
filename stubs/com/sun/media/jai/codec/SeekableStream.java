// Replacement for JAI's codec SeekableStream, which no registry serves: an input stream that can
// seek, with the readers TiffPageCounter calls. wrapInputStream caches the wrapped stream in memory.
package com.sun.media.jai.codec;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream {

  public abstract void seek(long pos) throws IOException;

  public abstract long getFilePointer() throws IOException;

  /**
   * Reads the whole stream into memory; the result seeks anywhere within it.
   */
  public static SeekableStream wrapInputStream(InputStream is, boolean canSeekBackwards) throws IOException {
    // canSeekBackwards is ignored, and the whole input is read into memory before the stream is
    // returned. JAI's version returns a forward-only stream when the flag is false and otherwise
    // caches the input as it is read.
    ByteArrayOutputStream cache = new ByteArrayOutputStream();
    is.transferTo(cache);
    byte[] data = cache.toByteArray();
    return new SeekableStream() {
      private int pos;

      @Override
      public void seek(long newPos) {
        pos = (int) Math.min(newPos, data.length);
      }

      @Override
      public long getFilePointer() {
        return pos;
      }

      @Override
      public int read() {
        return pos < data.length ? data[pos++] & 0xff : -1;
      }

      @Override
      public int read(byte[] b, int off, int len) {
        if (len == 0)
          return 0;
        if (pos >= data.length)
          return -1;
        int n = Math.min(len, data.length - pos);
        System.arraycopy(data, pos, b, off, n);
        pos += n;
        return n;
      }
    };
  }

  public final void readFully(byte[] b, int off, int len) throws IOException {
    while (len > 0) {
      int n = read(b, off, len);
      if (n < 0)
        throw new EOFException();
      off += n;
      len -= n;
    }
  }

  @Override
  public long skip(long n) throws IOException {
    long pos = getFilePointer();
    seek(pos + Math.max(0, n));
    return getFilePointer() - pos;
  }

  private int readByte() throws IOException {
    int b = read();
    if (b < 0)
      throw new EOFException();
    return b;
  }

  public final int readUnsignedShort() throws IOException {
    int b1 = readByte();
    return (b1 << 8) | readByte();
  }

  public final int readUnsignedShortLE() throws IOException {
    int b1 = readByte();
    return (readByte() << 8) | b1;
  }

  public final long readUnsignedInt() throws IOException {
    long high = readUnsignedShort();
    return (high << 16) | readUnsignedShort();
  }

  public final long readUnsignedIntLE() throws IOException {
    long low = readUnsignedShortLE();
    return ((long) readUnsignedShortLE() << 16) | low;
  }
}
