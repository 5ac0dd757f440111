/*
 * Writes a zip archive to a file at the best compression level. The constructor opens the file
 * stream, each addZipEntry call starts an entry, copies the given input into it and closes that
 * entry, and close finishes the archive.
 */
package oracle.imaging.common;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 
 * Simple zip file writer. A zip file can be constructed by calling the 
 * addZipEntry(String entryName, InputStream is, boolean closeInput) method
 *
 */
public class ZipOutputFileWrapper
{
	private ZipOutputStream out;
	
	/**
	 * Zipping the output with maximum compression.
	 */
	private final int zipLevel = Deflater.BEST_COMPRESSION;

	public ZipOutputFileWrapper(String zipName) throws FileNotFoundException 
	{
		out = new ZipOutputStream(new FileOutputStream(zipName));
		out.setLevel(zipLevel);
	}

	public void close() throws IOException 
	{
		out.close();
	}

	public void addZipEntry(String entryName, InputStream is, boolean closeInput) throws  IOException 
	{
		// A null stream or a null or empty entry name is rejected before any entry is started, so
		// the archive is left unchanged.
		if( null == is || null == entryName || 0 ==  entryName.length()) {
			throw new IOException();
		}

		out.putNextEntry(new ZipEntry(entryName));
		pipeStream(is, closeInput, out, false);
		out.closeEntry();
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1. The finally blocks flush out even when
	 * reading fails, and close the input only when closeIS is set.
	 */
	private static void pipeStream(InputStream in, boolean closeIS, OutputStream out, boolean closeOS) throws IOException {
		
		byte[] buffer = new byte[8192];
		int count = 0;
		try 
		{
			while ((count = in.read(buffer)) != -1) 
			{
				out.write(buffer, 0, count);
			}
		} finally {
			try
			{
				if(closeIS)
				{
					if(null != in)
					{
						in.close();
					}
				}
			} finally {
				out.flush();
				if(closeOS)
				{
					if(null != out)
					{
						out.close();
					}
				}
			}
		}
	}
}
