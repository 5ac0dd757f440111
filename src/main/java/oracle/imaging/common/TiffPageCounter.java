package oracle.imaging.common;

import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import oracle.imaging.common.logging.IpmLogger;
import oracle.imaging.common.logging.TimingLogPoint;

/**
 * The only entry point to this class is countPages().
 */
public class TiffPageCounter {

  /**
   * This is the only entry point to TiffPageCounter.
   * Returns the number of pages in the tiff image stream.
   * 
   * @param inputStream - The stream of bytes that can be cached if necessary while reading the TIFF's IFD headers.
   * @return The number of pages.
   * @throws BadTiffHeaderException when the Tiff header information is incorrect. This would typically mean that the stream is not a tiff stream.
   * @throws IOException generally indicates an serious system I/O failure
   */
  public static int countPages(InputStream inputStream ) throws BadTiffHeaderException, IOException {

    String methodName = "countPages";
    
    IpmLogger localLogger = IpmLogger.getServiceLogger();
    TimingLogPoint lp =
      localLogger.logEnteringMethod( methodName, TiffPageCounter.class );
 
    try {
     SeekableStream sStrm;
     // A SeekableStream passed in is used as is and repositioned, so the caller's read position is
     // lost.
     if ( inputStream instanceof SeekableStream ) {
       sStrm = (SeekableStream) inputStream;
       
     } else {
     
       //wrap the stream so it can be seeked.
       //with canSeekBackwards=true the stream is cached in memory.
       sStrm = SeekableStream.wrapInputStream(inputStream, true);    
     }
  
     int ifd_count = 0;
        
     //will always skip to the beginning of the stream
     sStrm.seek(0);
    
     byte[] header = new byte[10]; //we need 4 bytes
     sStrm.readFully(header,0,4);
    
     boolean isBigEndian = isBigEndian(header);
    
     //next 4 bytes after the header give you a pointer to the offset of the first ifd.
     //FYI: The TIFF specification allows multiple directories
     sStrm.seek(4);
     // The offset is unsigned 32-bit. It is held in a long so values above 2^31 stay positive.
     long ifd_offset = readUnsignedInt(sStrm, isBigEndian);
    
     //offsets of the directories already read; a directory chain must not repeat
     Set<Long> visitedOffsets = new HashSet<Long>();
    
     //loop through the list of Image File Directories in the TIFF
     //each has an ifd_offset to the next
     //0 as an ifd_offset means there are no more ifd entries
     while (0L != ifd_offset) {
        
       // A repeated offset means the chain loops. Without this check the loop would never end.
       if (!visitedOffsets.add(Long.valueOf(ifd_offset))) {
         throw new BadTiffHeaderException();
       }
        
       sStrm.seek(ifd_offset);
       
       // Each IFD is a 2-byte entry count, then 12 bytes per entry, then a 4-byte next offset. For
       // example, 10 entries at offset 8 put the next offset at 8 + 2 + 120 = 130.
       long entries = readUnsignedShort(sStrm, isBigEndian);
       
       //each entry is 12 bytes long, so skip them all to get to the next header offset
       sStrm.skip(12 * entries);
       
       //pull the next header ifd_offset
       ifd_offset = readUnsignedInt(sStrm, isBigEndian);
       
       // Every directory in the chain counts as one page.
       ifd_count++;
     }
    
     // Zero only when the header's first offset is already 0.
     return ifd_count;
    
    }finally {
      localLogger.exiting(lp);
    }
    
  }

  /**
   * Determine what the endian-ness of the file is based on the first 4 bytes.
   * @param header The first 4 bytes of the TIFF stream.
   * @return true if stream is big endian, otherwise false
   * @throws BadTiffHeaderException if the header isn't what it should be based on the TIFF specification
   */
  private static boolean isBigEndian(byte[] header) throws BadTiffHeaderException {
    
    //Byte order indication. 
    //This is either `II' (0x4949) or `MM' (0x4D4D) followed by 42.
    
    //intel
    if ( (73 ==header[0]) && (73 ==header[1]) &&
         (42 ==header[2]) && (0  ==header[3]) ) {
      return false;
    }
    
    //motorola
    if ( (77 ==header[0]) && (77 ==header[1]) &&
         (0 ==header[2]) && (42  ==header[3]) ) {
      return true;
    }
    
    throw new BadTiffHeaderException();
  }

  private static long readUnsignedInt(SeekableStream instr, boolean isBigEndian) throws IOException {
    if (isBigEndian) {
      return instr.readUnsignedInt();
    } 
    return instr.readUnsignedIntLE();
  }
  
  private static long readUnsignedShort(SeekableStream instr, boolean isBigEndian) throws IOException {
    if (isBigEndian) {
      return instr.readUnsignedShort();
    } 
    return instr.readUnsignedShortLE();
  }
  
}
