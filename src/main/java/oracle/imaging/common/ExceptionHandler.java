package oracle.imaging.common;

import oracle.imaging.common.logging.IpmLogger;
import oracle.imaging.common.logging.LogPoint;

/**
 * Utility class containing helper methods for exception handling.
 *
 */
public class ExceptionHandler
{
    /**
     * Logs the given exception and then ignore it.
     * 
     * @param t exception
     */
    public static void logAndIgnoreException(Throwable t)
    {
        // All three methods log to "oracle.imaging.service.exceptions", so that logger's level
        // governs all of them.
        IpmLogger.getLogger(IpmLogger.SERVICE_EXCEPTION_LOGGER).logAndIgnoreException(t);
    }

    /**
     * Logs metrics and then ignore the given exception.
     * 
     * @param lp log point
     * @param t exception
     */
    public static void logAndIgnoreException(LogPoint lp, Throwable t)
    {
        IpmLogger.getLogger(IpmLogger.SERVICE_EXCEPTION_LOGGER).logAndIgnoreException(lp, t);
    }

    /**
     * Logs the exception to the IPM exception logger
     * 
     * @param t exception
     */
    public static void logException(Throwable t)
    {
        // Unlike the two methods above, this logs at severe level and does not mark the exception
        // as ignored.
        IpmLogger.getLogger(IpmLogger.SERVICE_EXCEPTION_LOGGER).severe(t);
    }
}
