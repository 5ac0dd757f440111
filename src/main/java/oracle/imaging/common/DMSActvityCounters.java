package oracle.imaging.common;

import java.util.HashMap;
import java.util.Map;

import oracle.dms.instrument.Event;

/**
 * Utility class containing the definitions of and operations on the DMS activity 
 * event counters.
 *
 */
public class DMSActvityCounters 
{

    /**
     * Enumeration with the DMS activity counter names and their UI labels
     * contained in this Java class. This enumeration is used internally
     * to create the DMS activity events.
     */
    public enum Counter
    {
        /**
         * Each label becomes the name of a separate child noun under /imaging-activity, so two
         * members with the same label would give nouns with the same name.
         */
        LOGIN 
        { @Override protected String getLabel() {return "Login";} }, 
        LOGOUT 
        { @Override protected String getLabel() {return "Logout";} }, 
        API_OPERATIONS 
        { @Override protected String getLabel() {return "API Operations";} }, 
        DOCUMENTS_CREATED
        { @Override protected String getLabel() {return "Documents Created";} }, 
        DOCUMENTS_RETRIEVED 
        { @Override protected String getLabel() {return "Documents Retrieved";} }, 
        WORKFLOW_INSTANCES 
        { @Override protected String getLabel() {return "Workflow Instances";} }, 
        INPUT_AGENT_DOCUMENTS 
        { @Override protected String getLabel() {return "Input Agent Documents";} }, 
        INPUT_AGENT_ERRORS 
        { @Override protected String getLabel() {return "Input Agent Errors";} }, 
        INPUT_AGENT_FILESPROCESSED 
        { @Override protected String getLabel() {return "Input Files Processed";} }, 
        SEARCH_EXECUTIONS 
        { @Override protected String getLabel() {return "Search Executions";} };

        /**
         * All members of this enumeration inherit from this class. Enumeration
         * members must implement this method and provide the counter name
         * as it appears in the UI. 
         * 
         * @return DMS activity event counter UI label
         */
        protected abstract String getLabel();
    }

    /** DMS Event storing activity counters of type occurred() */
    private static Map<Counter, Event> events;

    // Create the DMS counters to store the activity.
    static
    {
        // 5 is only the starting capacity; the map grows to hold all ten counters.
        events = new HashMap<Counter, Event>(5);
        // Every member gets an event here at class load, before occurred can run, so a non-null
        // counter always finds its event.
        for (Counter counter : Counter.values()) 
        {
            DMSContainer container = new DMSContainer(DMSContainer.PATHNAME_IMAGING_ACTIVITY, 
                                                      counter.getLabel(),
                                                      DMSContainer.TABLENAME_IMAGING_COUNTERS );
            Event event = container.createEvent(DMSContainer.IMAGING_COUNTER_OPERATIONS, 
                                                DMSContainer.IMAGING_COUNTER_OPERATIONS_DESC );
            events.put(counter, event);
        }
    }


    /**
     * Records that a DMS activity counter has ocurred.
     * 
     * @param counter DMS activity counter to signal
     */
    public static void occurred(Counter counter)
    {
        // A null counter gets null from the map and throws NullPointerException here.
        events.get(counter).occurred();
    }
}
