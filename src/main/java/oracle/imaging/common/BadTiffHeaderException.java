/*
 * Checked exception type whose four constructors pass a message, a cause, both or neither straight
 * to Exception.
 */
package oracle.imaging.common;

public class BadTiffHeaderException extends Exception
{
    
    public BadTiffHeaderException(Throwable cause)
    {
        super(cause);
    }

    public BadTiffHeaderException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public BadTiffHeaderException(String message)
    {
        super(message);
    }

    public BadTiffHeaderException()
    {
        super();
    }
}
