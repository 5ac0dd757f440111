/*
 * Converts binary content between byte arrays, input streams and activation DataHandlers, passing
 * null through as null and wrapping I/O failures in ImagingException with the session's locale.
 * toDataHandler builds on toStream, and toBytes(DataHandler) drains the handler's stream through
 * toBytes(InputStream).
 */
package oracle.imaging.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import oracle.imaging.ImagingException;
import oracle.imaging.session.SessionContext;

public class StreamUtils {

  public static InputStream toStream(byte[] bytes) {

    if (bytes == null)
      return null;

    return new ByteArrayInputStream(bytes);
  }

  public static byte[] toBytes(DataHandler dataHandler) throws ImagingException {
    try {
      if (dataHandler == null)
        return null;

      return toBytes(dataHandler.getInputStream());
    } catch (IOException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    }
  }

  public static byte[] toBytes(InputStream stream) throws ImagingException {

    if (stream == null)
      return null;

    BufferedInputStream bis = null;
    ByteArrayOutputStream baos = null;
    BufferedOutputStream bos = null;

    try {
      byte[] buffer = new byte[512];

      // Create the buffered streams.
      bis = new BufferedInputStream(stream);
      baos = new ByteArrayOutputStream();
      bos = new BufferedOutputStream(baos);

      // Copies in 512-byte chunks until read returns -1 at end of stream; the buffered output is
      // flushed and closed before the bytes are taken, so none are left in its buffer.
      int length = bis.read(buffer);
      // Copy the stream with a buffer.
      while (length > 0) {
        bos.write(buffer, 0, length);
        length = bis.read(buffer);
      }

      // Flush and close the output streams.
      bos.flush();
      bos.close();

      // Return the bytes.
      return baos.toByteArray();

    } catch (IOException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    } finally {
      try {
        if (bis != null) {
          // Closing the buffered input also closes the caller's stream, so the argument cannot be
          // read again after this call.
          bis.close();
        }
        if (baos != null) {
          baos.close();
        }
        if (bos != null) {
          bos.close();
        }
      } catch (IOException e) {
        ExceptionHandler.logAndIgnoreException(e);
      }
    }
  }

  /**
   * Convert the bytes into a DataHandler.
   * 
   * @param bytes
   * @return
   * @throws ImagingException
   */
  public static DataHandler toDataHandler(byte[] bytes) throws ImagingException {

    try {
      if (bytes == null)
        return null;

      InputStream stream = toStream(bytes);
      // ByteArrayDataSource reads the whole stream into its own buffer, and the content type is
      // always application/octet-stream whatever the bytes hold.
      return new DataHandler(new ByteArrayDataSource(stream, "application/octet-stream"));
    } catch (IOException e) {
      throw new ImagingException(SessionContext.getUserLocale(), e);
    }
  }

}
