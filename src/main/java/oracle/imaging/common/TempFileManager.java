/*
 * Manages files and directories under the JVM temp directory, read once from java.io.tmpdir at
 * class load. createTempFile and createTempFileSubDir create files marked for deletion at JVM
 * exit; the latter first resolves a subdirectory name against the temp directory with fixSubDir
 * and creates it with mkdirs. cleanupTempFiles removes top-level files by name prefix, and
 * cleanupTempDir resolves a directory the same way and deletes its tree through recursiveDelete.
 * Cleanup and directory creation are synchronized on the class, so they do not interleave with
 * each other.
 */
package oracle.imaging.common;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TempFileManager {
  
  final static String  tmpDirName;
  private static boolean useTempFiles = true;
  
  static {
    String tmpdir=null;
    try {
      // If a security manager denies reading the property, tmpDirName stays null; the file
      // creation methods then return null and cleanupTempFiles does nothing.
      tmpdir=System.getProperty("java.io.tmpdir");
    }
    catch (AccessControlException ex) {
      //  Not allowed to read the temp directory property; temp files are unavailable.
      useTempFiles=false;
    }
    
    tmpDirName=tmpdir;
  }
  
  
   static class TempFileDeleteFilter implements FileFilter {

      String tempFilePrefix;
      public TempFileDeleteFilter(String tempFilePrefix) {
        this.tempFilePrefix = tempFilePrefix;
      }
    
      @Override
      public boolean accept(File pathname) {
        // Only plain files whose names start with the prefix match; subdirectories are never
        // entered or removed here.
        return !pathname.isDirectory()
                   && pathname.getName().startsWith(tempFilePrefix);
      }

   }

  public static synchronized void cleanupTempFiles(Logger logger, String tempFilePrefix) {
    if (tmpDirName==null) {
      return;
    }
    
    File tempDir = new File(tmpDirName);
    FileFilter tmpDirFilter = new TempFileDeleteFilter(tempFilePrefix);
    // listFiles returns null if the directory is missing or cannot be listed, which the check
    // below turns into a no-op; each failed delete is logged and the loop goes on.
    File[] tempContents = tempDir.listFiles(tmpDirFilter);

    if (null != tempContents) {
      for (int i = 0; i < tempContents.length; i++) {
        File item = tempContents[i];
        if (!item.delete()) {
          logger.log(Level.INFO, "Unable to delete file: " +
          item.getAbsolutePath());
        }
      }
    }
  }

  /**
   * Check temp path and return with the correct sub-path based on
   * System temporary directory.
   * @param tempSubDir
   * @return
   */
  private static String fixSubDir(String tempSubDir) {
    if (null == tempSubDir) {
      // Examples with a temp directory of /tmp: null gives /tmp; ipm gives /tmp/ipm/; /tmp/ipm is
      // already under it and is returned unchanged, without a trailing separator.
      tempSubDir = tmpDirName;
    } else if (!tempSubDir.startsWith(tmpDirName)) {
      tempSubDir = tmpDirName+
                   (tmpDirName.endsWith(File.separator) ? "" : File.separator)+
                   tempSubDir;
      if (!tempSubDir.endsWith(File.separator)) {
        tempSubDir += File.separator;
      }
    }
    return tempSubDir;
  }

  public static synchronized void cleanupTempDir(Logger logger,  
                                                 String tempSubDir) {
    String path = fixSubDir(tempSubDir);
    File parent = new File(path);
    // With a null subdirectory the path is the temp directory itself, so its whole contents are
    // deleted while recursiveDelete keeps the directory.
    if (parent.exists()) {
      recursiveDelete(logger, parent);
    }
  }
  

  private static void recursiveDelete(Logger logger, File parent) {
    // A failure on one entry is logged and the walk continues with the rest. listFiles returns
    // null for a directory that cannot be listed; its own delete below then fails and is logged.
    File[] items = parent.listFiles();
    for (File item : items == null ? new File[0] : items) {
      try { 
        if (item.isDirectory()) {
          recursiveDelete(logger, item);
        } else {
          if(!item.delete()) {
            throw new IOException("Could not delete: "+item.getAbsolutePath());
          }
        }
      } catch(IOException ex) {
        logger.log(Level.INFO, "Temp file management error: "+ex.getMessage());
        ExceptionHandler.logAndIgnoreException(ex);
      }
    }
    try {
      // Never remove the system temp directory itself.
      if (!parent.getAbsoluteFile().equals(new File(TempFileManager.tmpDirName).getAbsoluteFile())) {
        if(!parent.delete()) {
          throw new IOException("Could not delete: "+
                                parent.getAbsolutePath());
      }}
    } catch(IOException ex) {
      logger.log(Level.INFO, "Temp file management error: "+ex.getMessage());
      ExceptionHandler.logAndIgnoreException(ex);
    }
    
  }

  public static synchronized File mkdirs(String dirName) throws IOException {
    File tmpDir = new File(dirName);

    // mkdirs returns false when the directory already exists, so only a directory that is not
    // there afterwards is an error.
    if (!tmpDir.mkdirs() && !tmpDir.isDirectory()) {
      throw new
      IOException("Could not create directory:"+tmpDir.getAbsolutePath());
    }
    return tmpDir;
  }


  public static File createTempFile(String prefix, String suffix) throws IOException {
    return createTempFile(prefix,suffix, null);
  }

  public static File createTempFileSubDir(String prefix, String suffix, 
                                          String tempSubDir) throws IOException {
    if (tmpDirName ==null) {
      return null;
    }
    
    File subDir = null;
    String path = fixSubDir(tempSubDir);
      if (null != path && 0 < path.length()) {
        subDir = mkdirs(path);
      }
    // The file goes into the resolved subdirectory, which for a null name is the temp directory
    // itself.
    return createTempFile(prefix, suffix, subDir);
  }

  public static File createTempFile(String prefix, String suffix, 
                                    File tempSubDir) throws IOException {

    if (tmpDirName ==null) {
      return null;
    }
    
    File tempFile = null;
    if (null != tempSubDir) {
      tempFile = File.createTempFile(prefix, suffix, tempSubDir);
    } else {
      // With no directory given, File.createTempFile uses the default temporary-file directory.
      tempFile = File.createTempFile(prefix, suffix);
    }
    // The file is only removed when the JVM exits normally, so callers that finish with it earlier
    // should delete it themselves.
    tempFile.deleteOnExit();
    
    return tempFile;
  }

}
