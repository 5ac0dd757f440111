/*
 * Exercises the file helpers in a TemporaryFolder and in the temp directory. ZipOutputFileWrapper
 * writes entries that java.util.zip reads back. AutoDeleteFileInputStream removes its file once it
 * is read to the end or closed. TempFileManager creates files in named subdirectories and cleans
 * up either by name prefix or by whole subdirectory.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Zip writing, self-deleting input files and temp files; java.io.tmpdir is the build directory.
 */
public class FilesTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private static final Logger LOGGER = Logger.getLogger("oracle.imaging.test");

  @Test
  public void zipWritesEntriesReadBackByJavaUtilZip() throws Exception {
    File zip = new File(folder.getRoot(), "out.zip");
    ZipOutputFileWrapper wrapper = new ZipOutputFileWrapper(zip.getPath());
    wrapper.addZipEntry("a.txt", new ByteArrayInputStream("first".getBytes()), true);
    wrapper.addZipEntry("dir/b.txt", new ByteArrayInputStream("second".getBytes()), true);
    // The wrapper is closed before reading so that the archive is complete.
    wrapper.close();

    // Entries must come back in the order they were added, the dir/ path must stay in the name,
    // and there must be no third entry.
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
      ZipEntry entry = in.getNextEntry();
      assertEquals("a.txt", entry.getName());
      assertArrayEquals("first".getBytes(), in.readAllBytes());
      assertEquals("dir/b.txt", in.getNextEntry().getName());
      assertArrayEquals("second".getBytes(), in.readAllBytes());
      assertNull(in.getNextEntry());
    }
  }

  @Test(expected = IOException.class)
  public void zipRefusesAnEmptyEntryName() throws Exception {
    ZipOutputFileWrapper wrapper = new ZipOutputFileWrapper(new File(folder.getRoot(), "x.zip").getPath());
    // An empty entry name throws IOException.
    wrapper.addZipEntry("", new ByteArrayInputStream(new byte[1]), true);
  }

  @Test
  public void autoDeleteStreamDeletesAtEndOfDataAndOnClose() throws Exception {
    File first = folder.newFile();
    Files.write(first.toPath(), "hello".getBytes());
    AutoDeleteFileInputStream in = new AutoDeleteFileInputStream(first.getPath());
    // getStreamLength gives the file's size before any read, 5 for hello.
    assertEquals(5, in.getStreamLength());
    assertArrayEquals("hello".getBytes(), in.readAllBytes());
    // Reading to the end deleted the file without a close call.
    assertFalse(first.exists());

    File second = folder.newFile();
    Files.write(second.toPath(), "abc".getBytes());
    in = new AutoDeleteFileInputStream(second);
    assertEquals(3, in.getStreamLength());
    // Only one of three bytes is read, so the close on the next line is what must delete the file.
    assertEquals('a', in.read());
    in.close();
    assertFalse(second.exists());
  }

  @Test
  public void tempFilesInSubDirectoriesAndTheirCleanUp() throws Exception {
    // Two files asking for the same subdirectory name land in one directory under tmpDirName.
    File a = TempFileManager.createTempFileSubDir("fmtest", ".tmp", "fmtest-sub");
    File b = TempFileManager.createTempFileSubDir("fmtest", ".tmp", "fmtest-sub");
    File sub = a.getParentFile();
    assertEquals(new File(TempFileManager.tmpDirName, "fmtest-sub").getAbsolutePath(), sub.getAbsolutePath());
    assertEquals(sub, b.getParentFile());

    // A null subdirectory name is accepted.
    File top = TempFileManager.createTempFileSubDir("fmtest-top", ".tmp", null);
    File other = TempFileManager.createTempFile("keep", ".tmp");
    // Cleanup by the prefix fmtest-top removes top but keeps the keep file and the file in the
    // subdirectory.
    TempFileManager.cleanupTempFiles(LOGGER, "fmtest-top");
    assertFalse(top.exists());
    assertTrue(other.exists());
    assertTrue(a.exists());
    // Cleanup kept this file, so the test removes it by hand.
    other.delete();

    // Removing the subdirectory takes its files with it but leaves the temp directory itself.
    TempFileManager.cleanupTempDir(LOGGER, "fmtest-sub");
    assertFalse(sub.exists());
    assertTrue(new File(TempFileManager.tmpDirName).isDirectory());
  }
}
