/*
 * Times server API calls with DMS phase events: for each table and method name it creates, once, a
 * DMSContainer and phase event for that method and one shared All pair for the table, attaches
 * both to a TimingLogPoint and starts them. stopPhaseEvent stops whatever that log point started,
 * so each start needs a matching stop on the same log point.
 */
package oracle.imaging.common;

import java.util.HashMap;
import java.util.Map;

import oracle.dms.instrument.Event;
import oracle.dms.instrument.PhaseEvent;
import oracle.imaging.common.logging.TimingLogPoint;

/**
 * This class creates DMS nouns (in-memory root logical folders) and objects  to serve  
 * as monitors of events (i.e. Time) for each of the API's .
 */
public class DMSOperationRecorder 
{
	/**
	 * Containers and phase events are cached under keys of the form table/method and table/All,
	 * and these static maps are shared by all callers.
	 */
	static Map<String, DMSContainer> monitors;
    static Map<String, PhaseEvent> sensors;
    static Map<String, Event> events;

	static
	{
	    monitors = new HashMap<String, DMSContainer>(75);
        sensors = new HashMap<String, PhaseEvent>(75);
        events = new HashMap<String, Event>(5);
	}
	
    /**
     * Counts every call as an API operation as well as timing it.
     */
    public static void startPhaseEvent(TimingLogPoint logPoint, String tableName, String methodName) 
    {
        startPhaseEvent(logPoint, tableName, methodName, true);
    }

    // Synchronized so that lookup and creation are one step: concurrent first calls for a key
    // make a single noun and event.
    public static synchronized void startPhaseEvent(TimingLogPoint logPoint, String tableName,
                                                    String methodName, boolean recordAPIActivity)
    {
        // For tableName IPM API and methodName search, nouns go under /imaging-server/IPM API and
        // are cached as IPM API/search and IPM API/All; a method named All maps to the same key,
        // so both phase events of its log point are one object.
        String pathName = DMSContainer.PATHNAME_IMAGING_SERVER + "/" + tableName;
        String methodKey = tableName + "/" + methodName;
        DMSContainer methodContainer = monitors.get(methodKey);
        if (methodContainer == null)
        {
          methodContainer = new DMSContainer(pathName, methodName, tableName);
          monitors.put(methodKey, methodContainer);
        }
        
        PhaseEvent methodSensor = sensors.get(methodKey);
        if (methodSensor == null) 
        {
            methodSensor = methodContainer.createPhaseEvent(DMSContainer.IMAGING_COUNTER_OPERATIONS,
                                                            "API Operation Timings");
            sensors.put(methodKey, methodSensor);
        }
        
        logPoint.setPhaseEvent(methodSensor);
        
        String allName = tableName + "/All";
        DMSContainer allContainer = monitors.get(allName);
        if (allContainer == null)
        {
          allContainer = new DMSContainer(pathName, "All", tableName);
          monitors.put(allName, allContainer);
        }

        PhaseEvent allSensor = sensors.get(allName);
        if (allSensor == null) 
        {
            allSensor = allContainer.createPhaseEvent(DMSContainer.IMAGING_COUNTER_OPERATIONS,
                                                            "API Operation Timings");
            sensors.put(allName, allSensor);
        }

        logPoint.setPhaseEvent2(allSensor);
       
        logPoint.startPhaseEvent();

        if (recordAPIActivity)
        {
            DMSActvityCounters.occurred(DMSActvityCounters.Counter.API_OPERATIONS);
        }
    }
    
    public static void stopPhaseEvent(TimingLogPoint logPoint)
    {  
        logPoint.stopPhaseEvent();
    }

}
