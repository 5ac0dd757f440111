package oracle.imaging.repository;

import java.lang.reflect.Constructor;

import oracle.imaging.Connection;
import oracle.imaging.ImagingException;
import oracle.imaging.NameId;
import oracle.imaging.common.logging.IpmLogger;
import oracle.imaging.common.logging.TimingLogPoint;
import oracle.imaging.session.SessionData;

/**
 * Used to initialize the repository.
 */
public abstract class RepositoryInitializer {
  protected IpmLogger logger;
  protected NameId nameId;
  protected Connection.Details connectionDetails;

  /**
   * Connection Property name for getting the Node value
   */
  public static final String CONNECTION_REPOSITORY_NODE_KEY = "repository.node";
  /**
   * Connection Property name for getting the Repository Admin webserver HTTP address
   */
  public static final String CONNECTION_REPOSITORY_ADMIN_HTTP_ADDRESS_KEY = "repository.adminServerHttpAddress";
  /**
   * Connection Property name for getting the server admin account name
   */
  public static final String CONNECTION_REPOSITORY_SERVER_ADMIN_KEY = "repository.serverAdmin";
  /**
   * Connection Property name for getting the server admin account password
   */
  public static final String CONNECTION_REPOSITORY_SERVER_ADMIN_PW_KEY = "repository.serverAdminPw";


  /**
   * Constructor.
   * @param connection The connection for which this provides initialization.
   */
  public RepositoryInitializer(Connection connection) {
    // getClass() gives the runtime subclass, so the logger is named after the concrete
    // initializer's package, not this one's.
    logger = IpmLogger.getLogger(getClass().getPackage().getName());
    nameId = connection.toNameId();
    connectionDetails = connection.getDetails();
  }

  /**
   * A helper method, which individual initializers can use to log operation entry.
   * @param operationName The name of the operation to be logged.
   * @return The timing log point which corresponds to the entered operation.
   * @throws ImagingException If an error occurs.
   */
  protected TimingLogPoint enterOperation(String operationName) throws ImagingException {
    return logger.entering(getClass(), operationName);
  }

  /**
   * A helper method, which individual initializers can use to log operation completion.
   * @param logPoint The log point corresponding to the operation that completed.
   * @throws ImagingException If an error occurs.
   */
  protected void exitOperation(TimingLogPoint logPoint) throws ImagingException {
    logger.exiting(logPoint);
  }

  /**
   * Helper method, which individual initializers can use to log operation
   * return value.
   * @param logPoint The TimingLogPoint spanning the completed
   * operation.
   * @param result The returned value.
   * @throws ImagingException if an error occurs.
   */
  protected void exitOperation(TimingLogPoint logPoint, Object result) throws ImagingException {
    logger.exiting(logPoint,result);
  }
  /**
   * Used by the system to get instances of initializers.
   * @param connection The connection for which an initializer is required.
   * @param sessionData Information about the current IPM session.
   * @return The best matching initializer instance for the given connection, or null if none matches.
   * @throws ImagingException If an initializer cannot be supplied.
   */
  public static RepositoryInitializer getInstance(Connection connection, SessionData sessionData) throws ImagingException {
    // A non-repository connection raises an unchecked IllegalArgumentException instead of an
    // ImagingException.
    if (connection.getProperties().getType() != Connection.ConnectionType.REPOSITORY) {
      throw new IllegalArgumentException("Not a repository connection");
    }
    RepositoryInitializer initializer = null;
    String className = null;
    boolean isLiveRun = sessionData.isLiveRun(RepositoryInitializer.class, "getInstance");
    String repoType = connection.findDetailValue("repository.type");

    // In a live run the type comparison ignores case, so "UCM" and "ucm" select the same
    // initializer.
    if (isLiveRun && repoType.equalsIgnoreCase("ucm")) {
      className = "oracle.imaging.repository.ucm.UcmRepositoryInitializer";
      initializer = getClassInstance(connection, className, sessionData);
    }
    else if (!isLiveRun ||
             repoType.equalsIgnoreCase("imr") ||
             repoType.equalsIgnoreCase("fsr")) {
      className = "oracle.imaging.repository.fsr.StubRepositoryInitializer";
      initializer = getClassInstance(connection, className, sessionData);
    }

    // This is null only for a live run whose type is none of ucm, imr or fsr.
    return initializer;
  }

  /**
   * The class is loaded by name, so this package has no compile-time reference to the
   * implementation classes. The target must have a public constructor taking exactly (Connection,
   * SessionData).
   */
  private static RepositoryInitializer getClassInstance(Connection connection, String className, SessionData sessionData) throws ImagingException {

    String errorMessage = "Failed to create " + className;
    try {
      Class<?>[] ctorParamTypes = {Connection.class, SessionData.class};
      Object[] ctorParams = {connection, sessionData};

      // The class is initialized on load, using the loader that loaded RepositoryInitializer.
      Class<?> initializerClass =
        Class.forName(className, true,
                      RepositoryInitializer.class.getClassLoader());

      Constructor<?> ctor = initializerClass.getConstructor(ctorParamTypes);

      Object initializerObject = ctor.newInstance(ctorParams);

      // If the loaded class is not a RepositoryInitializer, the cast throws ClassCastException,
      // which is wrapped below like any other failure.
      return RepositoryInitializer.class.cast(initializerObject);

    } catch (Exception e) {
      // Every failure, including a missing class, a missing constructor or an exception thrown by
      // the constructor, surfaces as an unchecked RuntimeException naming the class, never as an
      // ImagingException.
      throw new RuntimeException(errorMessage, e);
    }

  }


  /**
   * For a repository connection identifies its type.
   * @return The type of repository.
   * @throws ImagingException If an error occurs determining the repository type.
   */
  public abstract RepositoryDetail.TYPE getRepositoryType() throws ImagingException;

  /**
   * Identifies if this repository has been set up correctly.
   * @return true if the repository has been set up correctly, otherwise false.
   * @throws ImagingException If an error occurs checking the repository
   * configuration.
   */
  public abstract boolean isRepositoryConfigured() throws ImagingException;
}
