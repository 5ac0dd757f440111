package oracle.imaging.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dms.instrument.PhaseEvent;
import oracle.imaging.common.logging.TimingLogPoint;

/**
 * This is a container of DMS agents for monitoring the performance of the Workflow agents.
 */
public class DMSWorkflowAgentTable
{
    /**
     * Shares the map with enum labels and the "Injection: " + applicationName keys, so an
     * application named "All" gets this same aggregate event.
     */
    protected static final String INJECTION_ALL = "Injection: All" ;

    /**
     * Enumeration with the DMS timings 
     * contained in this this Java class. This enumeration is used internally
     * to create the DMS Timings.
     */
    public enum Counter
    {
        //WSILParser
        WSIL_PARSER  
        { @Override protected String getLabel() {return "WSIL Parser";} },       
        WSDL_READER     
        { @Override protected String getLabel() {return "WSDL Reader";} },     
        WEB_SERVICE_INVOKE
        { @Override protected String getLabel() {return "Web Service Invoke";} },       
        INIT_APPL_SESSION
        { @Override protected String getLabel() {return "Initialize ApplSession";} },        
        TERMINATE_APPL_SESSION
        { @Override protected String getLabel() {return "Terminate ApplSession";} };

        /**
         * All members of this enumeration inherit from this class. Enumeration
         * members must implement this method and provide the DMS monitor
         * name as it appears in the UI. 
         * 
         * @return DMS activity event counter UI label
         */
        protected abstract String getLabel();
    }

    /** DMS phase events keyed by counter label */
    private static Map<String, PhaseEvent> phaseEvents;

    // Create the DMS counters to store the activity.
    static
    {
        // Class load fills the map with the aggregate and one event per Counter label;
        // startInjection adds per-application entries later.
        phaseEvents = new ConcurrentHashMap<String, PhaseEvent>(6);
        String counterLabel = INJECTION_ALL;
        phaseEvents.put(counterLabel,
                  createCounterEvent(counterLabel));
        for (Counter counter : Counter.values()) 
        {
            counterLabel = counter.getLabel();
            phaseEvents.put(counterLabel, createCounterEvent(counterLabel));
        }
    }

    /**
     * Starts a DMS activity counter 
     * 
     * @param counter DMS activity counter 
     */
    public static TimingLogPoint start(Counter counter)
    {
        TimingLogPoint logPoint = new TimingLogPoint();
        // Counter events all exist from class load, so this lookup never gives null for a non-null
        // counter.
        logPoint.setPhaseEvent(phaseEvents.get(counter.getLabel()));
        logPoint.startPhaseEvent();
        return logPoint;
    }

    /**
     * Starts a DMS activity counter specific to an application
     * 
     * @param applicationName application customization name
     */
    public static TimingLogPoint startInjection(String applicationName)
    {
        PhaseEvent phaseEvent = null;
        // The lock makes lookup and creation one step, so concurrent first calls for one
        // application make a single event.
        synchronized (phaseEvents)
        {
            // Example: application "Payables" gives the label "Injection: Payables", a noun under
            // /imaging-agents.
            String counterLabel = "Injection: " + applicationName;
            phaseEvent = phaseEvents.get(counterLabel);
            if (phaseEvent == null)
            {
                phaseEvent = createCounterEvent(counterLabel);
                phaseEvents.put(counterLabel, phaseEvent);
            }
        }
        TimingLogPoint logPoint = new TimingLogPoint();
        logPoint.setPhaseEvent(phaseEvent);
        // The second event is the shared aggregate, so each injection is timed under its own
        // application and under "Injection: All".
        logPoint.setPhaseEvent2(phaseEvents.get(INJECTION_ALL));
        logPoint.startPhaseEvent();
        return logPoint;
    }

    /**
     * Stop a DMS activity counter 
     * 
     * @param logPoint log point whose phase events are stopped
     */
    public static void stop(TimingLogPoint logPoint)
    {
        // Pass the log point returned by start or startInjection.
        logPoint.stopPhaseEvent();
    }

    /**
     * Each label gets its own noun under /imaging-agents in the IPM BPEL Agent table, with one
     * Operations phase event.
     */
    private static PhaseEvent createCounterEvent(String counterLabel)
    {
        DMSContainer container = new DMSContainer(DMSContainer.PATHNAME_IMAGING_BPEL_AGENT, 
                                                   counterLabel,
                                                   DMSContainer.TABLENAME_BPEL_AGENT );
        return container.createPhaseEvent(DMSContainer.IMAGING_COUNTER_OPERATIONS, 
                                          DMSContainer.IMAGING_COUNTER_OPERATIONS_DESC );
    }
}
