package oracle.imaging.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps a java.util.logging Logger bound to a resource bundle. Each factory call returns a new
 * wrapper, but the Logger for a given name is shared, so level changes reach every wrapper of that
 * name.
 */
public class IpmLogger
{
	/**
	 * The public facing logger.
	 */
	public static final String SERVICE_LOGGER = "oracle.imaging.service";
	
        /**
         * The public facing logger - exception.
         */
	public static final String SERVICE_EXCEPTION_LOGGER = "oracle.imaging.service.exceptions";
	/**
	 * Agent logger
	 */
	public static final String AGENT_LOGGER = "oracle.imaging.agents";
	/**
	 * Repository logger
	 */
	private static final String REPOSITORY_LOGGER = "oracle.imaging.repository";
	/**
	 * UI logger
	 */
	public static final String UI_LOGGER = "oracle.imaging.ui";
	/**
	 * Security logger
	 */
	public static final String SECURITY_LOGGER = "oracle.imaging.security";

	/**
	 * Tracing levels: API entry and exit at FINE, ordinary method entry and exit at FINER,
	 * dependency calls at FINEST.
	 */
	private static Level DEPEND_LOG_LEVEL = Level.FINEST;

	private static Level ENTER_API_LOG_LEVEL = Level.FINE;

	private static Level BASIC_LOG_LEVEL = Level.FINER;

	private static final String API_ENTRY = "ENTRY API";

	private static final String API_ENTRY_ARG = "ENTRY API {0}";

	private static final String API_RETURN = "RETURN API {0}";

	private static final String API_RETURN_RESULT = "RETURN API {0}, {1}";

	private static final String API_RETURN_NO_TIME = "RETURN API";

	/**
	 * Only {1} is used here. The parameter array keeps index 0 for timing (null when timing is
	 * off), so the result stays at index 1.
	 */
	private static final String API_RETURN_RESULT_NO_TIME = "RETURN API, {1}";

	
	private Logger logger = null;

	/**
	 * Used only by logEnteringMethod(String) to supply the class name.
	 */
	Object parent = null;
	
	private boolean detailedTiming = true;
	
	/**
	 * All factories lock on the class. The agent loggers use a different bundle, and a name must
	 * always be paired with the same bundle, because java.util.logging rejects a second bundle for
	 * an existing logger.
	 */
	public static synchronized IpmLogger getLogger(String loggerName)
	{
		Logger logger = Logger.getLogger(loggerName, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger) ;
	}
	
	/**
	 * Creates a new instance of LocalizedLogger
	 */
	public static synchronized IpmLogger getLogger(String loggerName, Object obj)
	{
		Logger logger = Logger.getLogger(loggerName, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger, obj);
	}

	/**
	 * Creates a new instance of LocalizedLogger
	 */
	public static synchronized IpmLogger getServiceLogger()
	{
		Logger logger = Logger.getLogger(SERVICE_LOGGER, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger) ;
	}
	
	/**
	 * Creates a new instance of LocalizedLogger
	 */
	public static synchronized IpmLogger getServiceLogger( Object obj)
	{
		Logger logger = Logger.getLogger(SERVICE_LOGGER, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger, obj);
	}

	/**
	 * Creates a new instance of LocalizedLogger
	 */
	public static synchronized IpmLogger getRepositoryLogger()
	{
		Logger logger = Logger.getLogger(REPOSITORY_LOGGER, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger) ;
	}
	
	/**
	 * Creates a new instance of LocalizedLogger
	 */
	public static synchronized IpmLogger getRepositoryLogger( Object obj)
	{
		Logger logger = Logger.getLogger(REPOSITORY_LOGGER, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger, obj);
	}
	
	/**
	 * Creates a new instance of LocalizedLogger
	 */
	public static synchronized IpmLogger getAgentLogger( )
	{
		Logger logger = Logger.getLogger(AGENT_LOGGER, "oracle.imaging.resources.AgentStrings");
		return new IpmLogger(logger);
	}
	
	/**
	 * Creates a new instance of LocalizedLogger
	 */
	public static synchronized IpmLogger getAgentLogger( Object obj)
	{
		Logger logger = Logger.getLogger(AGENT_LOGGER, "oracle.imaging.resources.AgentStrings");
		return new IpmLogger(logger, obj);
	}
	
	/**
	 * Creates a new instance of UI LocalizedLogger
	 */
	public static synchronized IpmLogger getUILogger( )
	{
		Logger logger = Logger.getLogger(UI_LOGGER, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger);
	}
	
	/**
	 * Creates a new instance of UI LocalizedLogger
	 */
	public static synchronized IpmLogger getUILogger( Object obj)
	{
		Logger logger = Logger.getLogger(UI_LOGGER, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger, obj);
	}
	
	/**
	 * Creates a new instance of Security LocalizedLogger
	 */
	public static synchronized IpmLogger getSecurityLogger( )
	{
		Logger logger = Logger.getLogger(SECURITY_LOGGER, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger);
	}
	
	/**
	 * Creates a new instance of Security LocalizedLogger
	 */
	public static synchronized IpmLogger getSecurityLogger( Object obj)
	{
		Logger logger = Logger.getLogger(SECURITY_LOGGER, "oracle.imaging.resources.ExceptionMessages");
		return new IpmLogger(logger, obj);
	}
	
	
	private IpmLogger(Logger theLogger)
	{
		// With no owner given, parent is a plain Object, so logEnteringMethod(String) reports
		// java.lang.Object.
		this(theLogger, new Object());
	}

	/**
	 * Creates a new instance of LocalizedLogger
	 */
	private IpmLogger(Logger theLogger, Object obj)
	{
		logger =  theLogger;
		parent = obj;
		detailedTiming = true;
	}

	public boolean isLoggable( Level level )
	{
		return logger.isLoggable( level );
	}
	
	/**
	 * Affects only this wrapper instance, not other wrappers of the same logger.
	 */
	public void setDetailedTiming( boolean flag)
	{
		detailedTiming = flag;
	}

	/**
	 * Log a message
	 */
	public void log(Level level, String message)
	{
		logger.log(level, message);
	}

	/**
	 * Log a message with argument
	 */
	public void log(Level level, String message, Object arg)
	{
		logger.log(level, message, arg);
	}

	/*
	 * These logging are translated into Java Utility Logging levels.
	 */
	public void finest(LogPoint logPoint, String message)
	{
		// The guard skips logp below the level. The caller has still built the message string.
		if ( logger.isLoggable(Level.FINEST)){
			logger.logp(Level.FINEST, logPoint.getSourceObjectClassName(), logPoint.getName(), message);
		}
	}

	public void finer(LogPoint logPoint, String message)
	{
		if( logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, logPoint.getSourceObjectClassName(), logPoint.getName(), message);
		}
	}

	public void fine(LogPoint logPoint, String message)
	{
		if( logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, logPoint.getSourceObjectClassName(), logPoint.getName(), message);
		}
	}

	public void config(LogPoint logPoint, String message)
	{
		if( logger.isLoggable(Level.CONFIG)){
			logger.logp(Level.CONFIG, logPoint.getSourceObjectClassName(), logPoint.getName(), message);
		}
	}

	public void info(LogPoint logPoint, String message)
	{
		if( logger.isLoggable(Level.INFO)){
			logger.logp(Level.INFO, logPoint.getSourceObjectClassName(), logPoint.getName(), message);
		}
	}

	public void severe(LogPoint logPoint, String message)
	{
		if( logger.isLoggable(Level.SEVERE)){
			logger.logp(Level.SEVERE, logPoint.getSourceObjectClassName(), logPoint.getName(), message);
		}
	}

	public void warning(LogPoint logPoint, String message)
	{
		if( logger.isLoggable(Level.WARNING)){
			logger.logp(Level.WARNING, logPoint.getSourceObjectClassName(), logPoint.getName(), message);
		}
	}
	/**
	 * No guard needed: the Logger applies its own level check.
	 */
	public void finest(String message) {
		logger.finest(message);
	}

	public void finer(String message) {
		logger.finer(message);
	}

	public void fine(String message) {
		logger.fine(message);
	}

	public void config(String message) {
		logger.config(message);
	}

	public void throwing(String classOfException, String methodName, Throwable exception) {
		logger.throwing(classOfException, methodName, exception);
	}

	public void severe(String message)
	{
		if( logger.isLoggable(Level.SEVERE)){
			logger.severe(message);
		}
	}

	public void severe(Throwable exception)
	{
		if( logger.isLoggable(Level.SEVERE)){
			// The log message is the exception's own message, which may be null. The throwable
			// carries the stack trace.
			logger.log(Level.SEVERE, exception.getMessage(), exception);
		}
	}
	public void warning(String message)
	{
		if( logger.isLoggable(Level.WARNING)){
			logger.warning(message);
		}
	}

	public TimingLogPoint enteringAPI(Class sourceClass, String methodName)
	{
		TimingLogPoint lp = new TimingLogPoint(methodName, sourceClass);
		if( logger.isLoggable(ENTER_API_LOG_LEVEL)){
			// Entry records name the service class with "Impl" removed, not the implementation
			// class.
			logger.logp(ENTER_API_LOG_LEVEL, this.getServiceName(sourceClass), methodName, API_ENTRY);
		}
		return lp;
	}


	/**
	 * Log api entry with a single argument
	 */
	public TimingLogPoint enteringAPI(Class sourceClass, String methodName, Object arg1)
	{
		TimingLogPoint lp = new TimingLogPoint(methodName, sourceClass);

		/* Call logging interface only when level is applicable */
		if( logger.isLoggable(ENTER_API_LOG_LEVEL)){
			Object[] params =
			{ arg1 };
			logger.logp(ENTER_API_LOG_LEVEL, this.getServiceName(sourceClass), methodName, API_ENTRY_ARG, params);
		}
		return lp;
	}

	/**
	 * Log api entry with a several arguments
	 *
	 * @param sourceClass
	 * @param methodName
	 * @param args
	 */
	public TimingLogPoint enteringAPI(Class sourceClass, String methodName, Object[] args)
	{
		TimingLogPoint lp = new TimingLogPoint(methodName, sourceClass);

		/* Call logging interface only when level is applicable */
		if( logger.isLoggable(ENTER_API_LOG_LEVEL)){
			// A null array logs plain "ENTRY API". Three arguments give "ENTRY API {0} {1} {2}",
			// filled from args in order.
			StringBuilder msg = new StringBuilder(API_ENTRY);
			if( args == null){
				logger.logp(ENTER_API_LOG_LEVEL, this.getServiceName(sourceClass), methodName, msg.toString());
			}else{
				/* add an argument placeholder for each argument */
				for (int i = 0; i < args.length; i++) {
					msg.append(" {"+i+"}");
				}
				logger.logp(ENTER_API_LOG_LEVEL, this.getServiceName(sourceClass), methodName, msg.toString(), args);
			}
		}
		return lp;
	}

	public void exitingAPI(LogPoint logPointObject)
	{
		/* Call logging interface only when level is applicable */
		if( logger.isLoggable(ENTER_API_LOG_LEVEL) ){
			String msg = null;
			String timingInfo = null;
			// With detailed timing off, timingInfo stays null and the message has no placeholder
			// for it.
			if (detailedTiming) {
				msg = API_RETURN;
				timingInfo = LogPoint.getSimpleTimingMessage(logPointObject);
			} else {
				msg = API_RETURN_NO_TIME;
			}
			Object[] params =
			{ timingInfo };
			// The log point must carry a source class, since getServiceName calls getName on it.
			logger.logp(ENTER_API_LOG_LEVEL, this.getServiceName(logPointObject.getSourceObject()), logPointObject.getName(), msg, params);
		}
	}

	/**
	 *
	 * @param logPointObject
	 * @param result
	 */
	public void exitingAPI(LogPoint logPointObject, Object result)
	{
		/* Call logging interface only when level is applicable */
		if( logger.isLoggable(ENTER_API_LOG_LEVEL) ){
			String msg = null;
			String timingInfo = null;
			if (detailedTiming) {
				// For example, " - 12 msec" and result "ok" produce "RETURN API  - 12 msec, ok".
				msg = API_RETURN_RESULT;
				timingInfo = LogPoint.getSimpleTimingMessage(logPointObject);
			} else {
				msg = API_RETURN_RESULT_NO_TIME;
			}
			Object[] params =
			{ timingInfo, result };
			logger.logp(ENTER_API_LOG_LEVEL, this.getServiceName(logPointObject.getSourceObject()), logPointObject.getName(), msg,
					params);
		}
	}

	public TimingLogPoint entering(Class sourceClass, String method)
	{
		TimingLogPoint lp = new TimingLogPoint(method, sourceClass);
		// Logger.entering logs at FINER, which matches this guard level.
		if( logger.isLoggable(BASIC_LOG_LEVEL)){
			logger.entering(lp.getSourceObjectClassName(), lp.getName());
		}
		return lp;
	}

	/**
	 * Log method entry with an argument.
	 *
	 * @param sourceClass
	 * @param method
	 * @param param1
	 */
	public TimingLogPoint entering(Class sourceClass, String method, Object param1)
	{
		TimingLogPoint lp = new TimingLogPoint(method, sourceClass);
		if( logger.isLoggable(BASIC_LOG_LEVEL)){
			logger.entering(lp.getSourceObjectClassName(), lp.getName(), param1);
		}
		return lp;
	}

	/**
	 * Log method entry with several arguments.
	 *
	 * @param sourceClass
	 * @param method
	 * @param params
	 */
	public TimingLogPoint entering(Class sourceClass, String method, Object[] params)
	{
		TimingLogPoint lp = new TimingLogPoint(method, sourceClass);
		if( logger.isLoggable(BASIC_LOG_LEVEL)){
			logger.entering(lp.getSourceObjectClassName(), lp.getName(), params);
		}
		return lp;
	}

	public void exiting(LogPoint logPointObject)
	{
		if( logger.isLoggable(BASIC_LOG_LEVEL)){
			// The timing string is passed as the exiting "result", giving for example "RETURN  -
			// 12 msec".
			if (detailedTiming) {
				logger.exiting(logPointObject.getSourceObjectClassName(), logPointObject.getName(), LogPoint.getSimpleTimingMessage(logPointObject));
			} else {
				exitingLight(logPointObject);
			}
		}
	}
	
	private void exitingLight(LogPoint logPointObject)
	{
		logger.exiting(logPointObject.getSourceObjectClassName(), logPointObject.getName());
	}

	public void exiting(LogPoint logPointObject, Object result)
	{
		if( logger.isLoggable(BASIC_LOG_LEVEL)){
			String theResultString = null;
			// A null result is logged as fixed text so the record still shows that null was
			// returned.
			if( result != null){
				theResultString = result.toString();
			}else {
				theResultString = "In exiting, the result value is null.";
			}
			String loggedResult = theResultString;
			if (detailedTiming) {
				// For example, " - 12 msec" and "ok" give " - 12 msec, ok".
				loggedResult = LogPoint.getSimpleTimingMessage(logPointObject) + ", " + theResultString;
			}
			logger.exiting(logPointObject.getSourceObjectClassName(), logPointObject.getName(), loggedResult);
		}
	}
	
	public TimingLogPoint logEnteringDependency(String callingMethod, Class dependentObject)
	{
		TimingLogPoint lp = new TimingLogPoint(callingMethod, dependentObject);
		// Dependency calls are traced at FINEST, one level below ordinary method tracing.
		if( logger.isLoggable(DEPEND_LOG_LEVEL)){
			String msg = "ENTRY Dependency";
			logger.logp(DEPEND_LOG_LEVEL, lp.getSourceObjectClassName(), lp.getName(), msg);
		}
		return lp;
	}
	
	/**
	 * Log getting out of a dependent call.
	 * @param logPointObject
	 */
	public void logExitingDependency(LogPoint logPointObject)
	{
		if( logger.isLoggable(Level.FINEST)){
			// For example, "Exiting Dependent Call Timing: a.B.run - 5 msec". It goes through
			// finest, so the record carries no explicit class or method.
			String msg = String.format("Exiting Dependent Call %s", LogPoint.getTimingMessage(logPointObject));
			logger.finest(msg);
		}
	}

	/**
	 * Log exception with class name and method name information
	 *
	 * @param logPointObject
	 * @param exception
	 */
	public void logException(LogPoint logPointObject, Throwable exception)
	{
		// No guard: SEVERE is always offered to the Logger, which decides by its own level.
		logger.logp(Level.SEVERE, logPointObject.getSourceObjectClassName(), logPointObject.getName(), exception.getMessage(),
				exception);
	}

	/**
	 * Log exception an ignore it
	 * @param exception
	 */
	public void logAndIgnoreException(Throwable exception)
	{
		// Ignored exceptions go to FINER, so they stay hidden unless tracing is enabled.
		logger.log(Level.FINER, exception.getMessage(), exception);
	}
	
	/**
	 * Log exception and ignore it. Add class name and method to the logs.
	 * @param exception
	 */
	public void logAndIgnoreException(LogPoint logPoint, Throwable exception)
	{
		logger.logp(Level.FINER, logPoint.getSourceObjectClassName(), logPoint.getName(), exception.getMessage(), exception);
	}
	
	/**
	 * Log method/function entry. This call provides a more generic utility method for both services and non-service classes such as helper classes with some public methods.
	 * @param theName of the method or function
	 * @param theParent class the method belongs to
	 */
	public TimingLogPoint logEnteringMethod(String theName, Class theParent)
	{
		TimingLogPoint lp = new TimingLogPoint(theName, theParent);
		// No level guard here: Logger.entering does its own FINER check, but the log point is
		// always created.
		logger.entering(lp.getSourceObjectClassName(), lp.getName());
		return lp;
	}
	
	public TimingLogPoint logEnteringMethod(String theName)
	{
		return logEnteringMethod(theName, parent.getClass());
	}
	
	/**
	 * Class name without "Impl" is used for the service name
	 *
	 * @param sourceClass
	 * @return classname as should be shown in logs
	 */
	private String getServiceName(Class sourceClass)
	{
		// Every occurrence of "Impl" anywhere in the qualified name is removed. For example,
		// "a.DocServiceImpl" becomes "a.DocService".
		return (sourceClass.getName()).replace("Impl", "");
	}

	
	public Level getLevel()
	{
		return logger.getLevel();
	}
	
	public void setLevel( Level newLevel)
	{
		// Changes the shared Logger, so every wrapper with the same name sees the new level.
		logger.setLevel(newLevel);
	}
	
	public Logger getJavaLogger()
	{
		return logger;
	}

}
