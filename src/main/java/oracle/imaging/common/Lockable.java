package oracle.imaging.common;

import java.util.logging.Logger;

import oracle.imaging.common.logging.IpmLogger;

/**
 * Simple helper class for threads to lock. Provides a method to
 * lock and unlock.
 *  
 */
public class Lockable
{

    /**
     * The lock is not reentrant: a thread calling lock twice without unlock waits forever. Any
     * thread may unlock, not only the holder.
     */
    private boolean threadLocked = false;
    private Logger logger =
        Logger.getLogger(IpmLogger.SERVICE_LOGGER);
    
    /**
     * Call to lock the thread. If the thread is already locked, the
     * calling thread will enter a wait state until the current
     * lock is released through unlock().
     * 
     */
    public synchronized void lock()
    {
        logger.finest("thread acquiring lock: " + Thread.currentThread().getId());
        if (threadLocked)
        {
            // The flag is checked again after each wake-up, because notifyAll wakes every waiter
            // and only one of them can take the lock.
            while (threadLocked)
            {
                try
                {
                    logger.finest("thread waiting for lock: " + Thread.currentThread().getId());
                    wait();
                }
                catch (InterruptedException ignore)
                {
                    // An interrupt does not end the wait; the loop keeps waiting for the lock.
                    ignore.getMessage();
                }
            }
        }
        threadLocked = true;
        logger.finest("thread acquired lock: " + Thread.currentThread().getId());
    }

    /**
     * Releases the current lock on the thread. All threads
     * waiting for the lock will be notified.
     *
     */
    public synchronized void unlock()
    {
        // Calling unlock when not locked does nothing and wakes no one.
        if (threadLocked)
        {
            logger.finest("thread released lock: " + Thread.currentThread().getId());
            threadLocked = false;
            this.notifyAll();
        }
    }

    public synchronized boolean isLocked()
    {
        return threadLocked;
    }
}
