/*
 * Checks that the recorder classes update DMS sensors which a test can look up again by noun path.
 * It covers an activity counter, per-method and whole-table phase events with an API operation
 * count, and workflow-agent phase events per application and for all injections. Counts that other
 * code in the same JVM may also raise are compared with values read beforehand.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertEquals;

import oracle.dms.instrument.Event;
import oracle.dms.instrument.Noun;
import oracle.dms.instrument.PhaseEvent;
import oracle.imaging.common.logging.TimingLogPoint;

import org.junit.Test;

public class MetricsTest {

  /**
   * Builds the noun path and noun and asks for their "Operations" phase event. The assertions rely
   * on this returning the same sensor that the recorders update.
   */
  static PhaseEvent phase(String path, String noun) {
    return PhaseEvent.create(Noun.create(Noun.create(path), noun, null), "Operations", "");
  }

  static long apiOperations() {
    return Event.create(Noun.create("/imaging-activity/API Operations"), "Operations", "").getCount();
  }

  @Test
  public void activityCountersCount() {
    Event login = Event.create(Noun.create("/imaging-activity/Login"), "Operations", "");
    long before = login.getCount();
    DMSActvityCounters.occurred(DMSActvityCounters.Counter.LOGIN);
    assertEquals(before + 1, login.getCount());
  }

  @Test
  public void operationTimingsPerMethodAndForTheWholeTable() {
    long apiBefore = apiOperations();
    TimingLogPoint lp = new TimingLogPoint("metricsSearch", MetricsTest.class);
    DMSOperationRecorder.startPhaseEvent(lp, "IPM Test", "metricsSearch");
    PhaseEvent method = phase("/imaging-server/IPM Test", "metricsSearch");
    // Between start and stop, the method's phase event counts one active operation.
    assertEquals(1, method.getActive());
    // Stopping a phase that was started without the extra flag adds one to the API Operations
    // count.
    DMSOperationRecorder.stopPhaseEvent(lp);
    assertEquals(apiBefore + 1, apiOperations());

    TimingLogPoint other = new TimingLogPoint();
    // With the extra false argument the operation is still timed, but it does not add to the API
    // Operations count.
    DMSOperationRecorder.startPhaseEvent(other, "IPM Test", "metricsOther", false);
    DMSOperationRecorder.stopPhaseEvent(other);
    assertEquals(apiBefore + 1, apiOperations());

    assertEquals(1, method.getCompleted());
    assertEquals(0, method.getActive());
    // "All" gathers every method of the "IPM Test" table, so both metricsSearch and metricsOther
    // count toward it.
    assertEquals(2, phase("/imaging-server/IPM Test", "All").getCompleted());
    assertEquals(1, phase("/imaging-server/IPM Test", "metricsOther").getCompleted());
  }

  @Test
  public void workflowAgentTimingsPerApplicationAndForAllInjections() {
    PhaseEvent all = phase("/imaging-agents", "Injection: All");
    long allBefore = all.getCompleted();
    DMSWorkflowAgentTable.stop(DMSWorkflowAgentTable.startInjection("Payables"));
    DMSWorkflowAgentTable.stop(DMSWorkflowAgentTable.startInjection("Payables"));
    DMSWorkflowAgentTable.stop(DMSWorkflowAgentTable.start(DMSWorkflowAgentTable.Counter.WSIL_PARSER));

    assertEquals(2, phase("/imaging-agents", "Injection: Payables").getCompleted());
    // "Injection: All" is checked as a difference from its earlier value, while the
    // per-application count is expected to be exactly two.
    assertEquals(allBefore + 2, all.getCompleted());
    // A counter outside injections is recorded under its own noun, "WSIL Parser".
    assertEquals(1, phase("/imaging-agents", "WSIL Parser").getCompleted());
  }
}
