/*
 * Checks IpmLogger and ExceptionHandler by attaching a Records handler to the named
 * java.util.logging logger and reading what gets published. Each test assigns records, and detach
 * closes it afterwards, taking the handler off and restoring the inherited level so that tests do
 * not leak records or levels into one another.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.imaging.common.logging.IpmLogger;
import oracle.imaging.common.logging.TimingLogPoint;

import org.junit.After;
import org.junit.Test;

public class LoggingTest {

  /** Collects the records of one logger. */
  static class Records extends Handler {
    final List<LogRecord> records = new ArrayList<LogRecord>();
    final Logger logger;

    /**
     * The level is set so that records down to it reach the handler. Holding the logger in a field
     * keeps it reachable, so the level set here is not lost along with a collected logger.
     */
    Records(String name, Level level) {
      logger = Logger.getLogger(name);
      logger.setLevel(level);
      logger.addHandler(this);
    }

    @Override
    public void publish(LogRecord record) {
      records.add(record);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
      // A null level makes the logger inherit its parent's level again.
      logger.removeHandler(this);
      logger.setLevel(null);
    }
  }

  private Records records;

  @After
  public void detach() {
    records.close();
  }

  /**
   * Exists only for its class name: the API entry record names it LoggingTest$DocService, without
   * the Impl suffix.
   */
  static class DocServiceImpl {
  }

  @Test
  public void everyLoggerHasItsBundle() {
    records = new Records(IpmLogger.AGENT_LOGGER, Level.INFO);
    IpmLogger[] loggers = {IpmLogger.getServiceLogger(), IpmLogger.getRepositoryLogger(this), IpmLogger.getAgentLogger(),
                           IpmLogger.getUILogger(), IpmLogger.getSecurityLogger(this), IpmLogger.getLogger("oracle.imaging.x")};
    // Every kind of logger, including one obtained by a plain name, must be bound to a resource
    // bundle.
    for (IpmLogger logger : loggers)
      assertNotNull(logger.getJavaLogger().getResourceBundle());
    loggers[2].log(Level.INFO, "agent started");
    // The record keeps the message exactly as given.
    assertEquals("agent started", records.records.get(0).getMessage());
  }

  @Test
  public void entryAndExitRecordsCarryClassMethodAndTiming() throws Exception {
    // FINER is needed because entry and exit are logged at FINER and the API records at FINE.
    records = new Records(IpmLogger.SERVICE_LOGGER, Level.FINER);
    IpmLogger logger = IpmLogger.getServiceLogger();

    TimingLogPoint lp = logger.entering(LoggingTest.class, "work");
    // Sleeping 5 ms ensures the log point's age is at least 5.
    Thread.sleep(5);
    logger.exiting(lp, "done");
    TimingLogPoint api = logger.enteringAPI(DocServiceImpl.class, "getDocument", new Object[] {"id1", 2});
    logger.exitingAPI(api);

    LogRecord entry = records.records.get(0);
    assertEquals(Level.FINER, entry.getLevel());
    assertEquals(LoggingTest.class.getName(), entry.getSourceClassName());
    assertEquals("work", entry.getSourceMethodName());
    assertEquals("ENTRY", entry.getMessage());
    LogRecord exit = records.records.get(1);
    assertEquals("work", exit.getSourceMethodName());
    // The first parameter of the exit record is the elapsed time followed by the result, such as "
    // - 5 msec, done".
    assertTrue(String.valueOf(exit.getParameters()[0]).matches(" - \\d+ msec, done"));
    assertTrue(lp.getAge() >= 5);

    LogRecord apiEntry = records.records.get(2);
    // API entry is logged at FINE, with the method and its arguments left as {0} and {1} in the
    // message.
    assertEquals(Level.FINE, apiEntry.getLevel());
    assertEquals(LoggingTest.class.getName() + "$DocService", apiEntry.getSourceClassName());
    assertEquals("ENTRY API {0} {1}", apiEntry.getMessage());
    LogRecord apiExit = records.records.get(3);
    assertEquals("RETURN API {0}", apiExit.getMessage());
    // The API exit carries only the elapsed time, with no result part.
    assertTrue(String.valueOf(apiExit.getParameters()[0]).matches(" - \\d+ msec"));
  }

  @Test
  public void exceptionsAreLoggedIgnoredAtFinerAndLoggedAtSevere() {
    // ALL is needed to see the FINER record of the ignored exception.
    records = new Records(IpmLogger.SERVICE_EXCEPTION_LOGGER, Level.ALL);
    IllegalStateException ignored = new IllegalStateException("ignored");
    ExceptionHandler.logAndIgnoreException(ignored);
    ExceptionHandler.logException(new IllegalStateException("logged"));

    // Ignoring logs at FINER with the same exception attached, while logException logs at SEVERE
    // with the exception's message.
    assertEquals(Level.FINER, records.records.get(0).getLevel());
    assertSame(ignored, records.records.get(0).getThrown());
    assertEquals(Level.SEVERE, records.records.get(1).getLevel());
    assertEquals("logged", records.records.get(1).getMessage());
  }
}
