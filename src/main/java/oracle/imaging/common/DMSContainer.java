/*
 * Wraps one DMS noun, binRoot, created as a child of the noun for a path, and hands out the phase
 * events, states and events that hang from it. The constructors differ only in how the child is
 * named and placed: an explicit path and name, or the simple class name of a source object under
 * /imaging-ui, optionally joined to a NameId or preceded by a prefix. The string constants supply
 * the path, table and metric names that callers such as DMSOperationRecorder and
 * DMSActvityCounters pass back in.
 */
package oracle.imaging.common;

import oracle.dms.instrument.Event;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
import oracle.dms.instrument.State;
import oracle.imaging.NameId;

public class DMSContainer
{
    private Noun binRoot;
    
    public static final String TABLENAME_RENDERING = "IPM Rendering";
    public static final String DOC_TRANSLATION_TIME = "Time to process document translation request";
    public static final String DOC_TRANSFORMATION_TIME = "Time to process document transformation";
    public static final String NUM_CACHED_ITEMS = "Number of Cached Items";
    
    // IPM Server DMS Noun: path = /imaging-server
    public static final String PATHNAME_IMAGING_SERVER = "/imaging-server";
    public static final String TABLENAME_IMAGING_API = "IPM API";
    public static String TABLENAME_IMAGING_REPOSITORY = "IPM Repository";
    public static String TABLENAME_IMAGING_UCMREQUEST = "IPM UCMRequest";
    // IPM UI & Counter Nouns
    public static final String TABLENAME_IMAGING_COUNTERS = "IPM Activity";
    public static final String PATHNAME_IMAGING_ACTIVITY = "/imaging-activity";
    // Counter names
    public static final String IMAGING_COUNTER_OPERATIONS = "Operations";
    public static final String IMAGING_COUNTER_OPERATIONS_DESC = "Operations";
    public static final String IMAGING_COUNTER_FAILURE = "Failures";
    public static final String IMAGING_COUNTER_FAILURE_DESC = "Failures";
    public static String INPUT_FILES_PROCESSED = "Input Files Processed";
	// IPM Agent DMS Noun: path = /imaging-agents
	public static final String TABLENAME_BPEL_AGENT = "IPM BPEL Agent";
	public static final String PATHNAME_IMAGING_BPEL_AGENT = "/imaging-agents";
    public static final String PATHNAME_IMAGING_UI = "/imaging-ui";

    public static final String TABLENAME_SEARCH = "IPM Search";
    public static final String TABLENAME_LOGIN = "Imaging-UI Login";
    public static final String TABLENAME_BEAN_USE = "IPM General";
    
    /**
     * The child noun is named className and assigned the metrics table metricsTableName; for
     * example DMSOperationRecorder passes the path /imaging-server/IPM API, a method name and IPM
     * API, so each method gets its own noun under that path.
     */
    public DMSContainer(String pathName, String className, String metricsTableName)
    {
        // initialize the binRoot as a new Noun we will add methods to later
        Noun base = Noun.create(pathName);
        binRoot = Noun.create(base, className, metricsTableName );
    }
        
    public DMSContainer(Object sourceObject, String metricsTableName)
    {
        // initialize the binRoot as a new Noun we will add methods to later
        String className = sourceObject.getClass().getSimpleName();

        Noun base = Noun.create(PATHNAME_IMAGING_UI);
        binRoot = Noun.create(base, className, metricsTableName );
    }
    
    /**
     * The name joins the source's simple class name and objectToTime.toString() with a dot, so a
     * source of class Foo and a NameId printing x give the noun Foo.x.
     */
    public DMSContainer(Object sourceObject, NameId objectToTime, String metricsTableName)
    {
        // initialize the binRoot as a new Noun we will add methods to later
        String className = sourceObject.getClass().getSimpleName() + "." + objectToTime.toString();

        Noun base = Noun.create(PATHNAME_IMAGING_UI);
        binRoot = Noun.create(base, className, metricsTableName );
    }
    
    /**
     * The prefix is prepended with no separator, so prefix Admin and a source of class Foo give
     * the noun AdminFoo.
     */
    public DMSContainer(Object sourceObject, String prefix, String metricsTableName)
    {
        // initialize the binRoot as a new Noun we will add methods to later
        String className = prefix + sourceObject.getClass().getSimpleName();

        Noun base = Noun.create(PATHNAME_IMAGING_UI);
        binRoot = Noun.create(base, className, metricsTableName );
    }
        
    /**
     * deriveMetric is called with the same fixed argument on every phase event before it is
     * returned, so all timings made through this class derive the same metrics.
     */
    public PhaseEvent createPhaseEvent(String phaseName, String phaseDescription)
    {
        PhaseEvent phaseEvent = PhaseEvent.create(binRoot, phaseName, phaseDescription);
        phaseEvent.deriveMetric(511);

        return phaseEvent;
    }
    
    /**
     * Each state hangs from binRoot; this method and the three typed variants below differ only in
     * the type byte they pass to State.create.
     */
    public State createState(String stateName, String stateDescription, String units)
    {
        return State.create(binRoot, stateName, (byte) 5, stateDescription, units);
    }
    
    public State createState_DOUBLE(String stateName, String stateDescription, String units)
    {
        return State.create(binRoot, stateName, (byte) 1, stateDescription, units);
    }

    public State createState_INTEGER(String stateName, String stateDescription, String units)
    {
        return State.create(binRoot, stateName, (byte) 3, stateDescription, units);
    }
    
    public State createState_LONG(String stateName, String stateDescription, String units)
    {
        return State.create(binRoot, stateName, (byte) 2, stateDescription, units);
    }

    /**
     * Events made here are counted through occurred(), as DMSActvityCounters does for each of its
     * activity counters.
     */
    public Event createEvent(String eventName, String eventDescription)
    {
        return Event.create(binRoot, eventName, eventDescription);
    }

}
