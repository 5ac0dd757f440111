package oracle.imaging.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import oracle.imaging.common.logging.IpmLogger;
import oracle.imaging.common.logging.TimingLogPoint;

/**
 * Input stream over a file that deletes the file once a read reaches end of data, on close, or on
 * finalization when neither has happened yet.
 */
public class AutoDeleteFileInputStream extends InputStream
{
    protected IpmLogger localLogger;
    private BufferedInputStream internalInputStream;
    private File internalSourceFile;
    private String internalFilename;
    // Finalize is called on every ADIS object even if it was successfully closed. Add
    // a flag to ADIS to track if we have already closed it.
    private boolean alreadyClosed = false;
    private long     fileSize;

    public AutoDeleteFileInputStream(File file) throws FileNotFoundException
    {
        super();
        this.localLogger = IpmLogger.getServiceLogger(this);
        this.internalSourceFile = file;
        // The size is read before the file is opened, so it is the size at construction; a missing
        // file gives 0 here and then FileNotFoundException from the open below.
        fileSize = file.length();
        this.internalInputStream = new BufferedInputStream(new FileInputStream(
                                                    this.internalSourceFile));
        this.internalFilename = this.internalSourceFile.getAbsolutePath();
    }

    
    public AutoDeleteFileInputStream(String name) throws FileNotFoundException
    {
        super();
        this.localLogger = IpmLogger.getServiceLogger(this);
        this.internalFilename = name;
        this.internalSourceFile = new File(this.internalFilename);
        // register file for deletion; we may not be able close it with finalize() in case
        // of errors
        this.internalSourceFile.deleteOnExit();
        fileSize = internalSourceFile.length();
        this.internalInputStream = new BufferedInputStream(new FileInputStream(this.internalSourceFile));
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Skipped when close or an end-of-stream read has already closed the buffer and deleted
        // the file.
        if (!alreadyClosed)
        {
            try
            {            
                if (null != internalInputStream)
                internalInputStream.close();
            }
            finally
            {   
                internalSourceFile.delete();
            }
        }
    }

    @Override   
    public int available() throws IOException
    {
        // this will only be an estimate
        return internalInputStream.available();
    }
    
    /**
     * Closes both the AutoDeleteFileInputStream object and the BufferedInputStream 
     * that's on top of the FileInputStream for the backing file contents.
     * 
     */
    @Override
    public void close() throws IOException
    {
        String methodName = "close";
        TimingLogPoint lp = localLogger.logEnteringMethod(methodName, getClass());
        super.close();
        // The buffer is closed even when the file is already gone, for example deleted by a read
        // that hit end of stream or by another party; closing it twice does nothing.
        internalInputStream.close();
        if (internalSourceFile.exists())
        {
            boolean retCode = internalSourceFile.delete();
            localLogger.finest(lp, retCode ? "deletion of backing file was successful." : "deletion of backing file failed!");
        }
        alreadyClosed = true;
        localLogger.exiting(lp);
    }

    @Override
    public void mark(int readlimit)
    {
        internalInputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported()
    {
        return internalInputStream.markSupported();
    }

    @Override
    public int read() throws IOException
    {
        // Reaching end of stream closes the buffer and deletes the file at once, so any later
        // read, mark reset or skip throws IOException.
        int byteRead = internalInputStream.read();
        if (-1 == byteRead)
        {
            internalInputStream.close();
            boolean retCode = internalSourceFile.delete();
            localLogger.finest(retCode ? "deletion of backing file was successful."
                       : "deletion of backing file failed!");
            alreadyClosed = true;
        }
        return byteRead;
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        // A zero-length array makes this return 0 rather than -1, so that call never triggers
        // deletion.
        int bytesRead = internalInputStream.read(b);
        if (-1 == bytesRead)
        {
            internalInputStream.close();
            boolean retCode = internalSourceFile.delete();
            localLogger.finest(retCode ? "deletion of backing file was successful."
                     : "deletion of backing file failed!");
            alreadyClosed = true;

        }
        return bytesRead;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        // len 0 returns 0, never -1, so it does not delete the file.
        int bytesRead = internalInputStream.read(b, off, len);
        if (-1 == bytesRead)
        {
            internalInputStream.close();
            boolean retCode = internalSourceFile.delete();
            localLogger.finest(retCode ? "deletion of backing file was successful."
                : "deletion of backing file failed!");
            alreadyClosed = true;
        }
        return bytesRead;
    }

    @Override
    public void reset() throws IOException
    {
        // Only works before end of stream; after that the buffer is closed.
        internalInputStream.reset();
    }

    @Override
    public long skip(long n) throws IOException
    {
        // Skipping to the end does not delete the file; only a read returning -1, close or
        // finalization does.
        return internalInputStream.skip(n);
    }

    /**
     * The size of the backing file when the stream was opened.
     */
    public long getStreamLength()
    {  
      return fileSize;
    }
}
