package oracle.imaging.common.logging;

import java.util.Date;

/**
 *  wraps common tracker for timing, logging. It is the parent of TimingLogPoint. Both this class and
 *  the child TimingLogPoint are used to record time and point of an action to be logged inside the system.
 */
public class LogPoint {

	Class sourceObject = null;
	/**
	 * Age is measured from construction, because createTime is copied from this date in both
	 * constructors.
	 */
	Date createDate = new Date();
	long createTime = 0;
	String name = "";
	

	/**
	 * Set name of logPoint
	 * @param newname
	 */
	 public void setName(String newname){
		name = newname;
	}
	 
	 public String getName(){
		 return name;
	 }
	 
	 public void setSourceObject(Class newsourceObject){
	 	sourceObject = newsourceObject;
	 }

	 public Class getSourceObject(){
	 	return sourceObject;
	 }

 	public LogPoint() {
 		super();

 		createTime = createDate.getTime();
 	}
	/**
	 * Creates an logPoint with a given name
	 *
	 * @param name
	 */
	public LogPoint(String name, Class sourceObject) {
		super();
		this.name = name;
		createTime = createDate.getTime();
		this.sourceObject = sourceObject;
	}

	
	public long getAge() {
		Date newDate = new Date();
		// Wall-clock milliseconds, so a clock change between creation and this call shifts the
		// result.
		long mSec = newDate.getTime() - createTime;
		return mSec;
	}

	public String getSourceObjectClassName() {
		if( sourceObject != null){
			return sourceObject.getName();
		}
		// A log point without a source class still yields a printable name.
		return "no_class";
	}

	public String getFullMethodName(){
		return getSourceObjectClassName() + "." + getName();
	}
	
	/**
	 * Timing message with the full method name
	 * @param logPoint
	 * @return Time string in msec
	 */
	public static String getTimingMessage(LogPoint logPoint){
		// For example, "Timing: a.B.run - 42 msec".
		return String.format( "Timing: %s - %d msec", logPoint.getFullMethodName(), logPoint.getAge());
	}
	
	/**
	 * Timing message without the method name
	 * @param logPoint
	 * @return Time string in msec
	 */
	public static String getSimpleTimingMessage(LogPoint logPoint){
		// For example, " - 42 msec". The leading space and dash let it be appended directly after
		// other text.
		return String.format( " - %d msec", logPoint.getAge());
	}

}
