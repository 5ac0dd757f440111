package oracle.imaging.common.logging;

import oracle.dms.instrument.PhaseEvent;

/**
 *  wraps common tracker for timing, logging, and metric tracking
 */
public class TimingLogPoint extends LogPoint{

	/**
	 * Each token returned by start must be handed back to the matching stop.
	 */
	PhaseEvent phaseEvent = null;
	long phaseToken = 0;
	PhaseEvent phaseEvent2 = null;
	long phaseToken2 = 0;

	public TimingLogPoint() {
		super();
	}

	/**
	 * Creates an logPoint with a given name
	 *
	 * @param name
	 */
	public TimingLogPoint(String name, Class sourceObject) {
		super(name, sourceObject);
	}

	public PhaseEvent getPhaseEvent() {
		return phaseEvent;
	}
	public void setPhaseEvent(PhaseEvent namedSensor) {
		phaseEvent = namedSensor;
	}
	public void setPhaseEvent2(PhaseEvent namedSensor) {
		phaseEvent2 = namedSensor;
	}
	/**
	 * Called to start phase event
	 */
	public void startPhaseEvent(){
		// phaseEvent must be set before this call; the second event is optional.
		phaseToken = phaseEvent.start();
		if( phaseEvent2 != null){
			phaseToken2 = phaseEvent2.start();
		}
	}
	/**
	 * Called to stop phase event
	 */
	public void stopPhaseEvent(){
		phaseEvent.stop(phaseToken);
		// The second event is stopped only when its start produced a nonzero token.
		if( phaseToken2 != 0){
			phaseEvent2.stop(phaseToken2);
		}
	}

}
