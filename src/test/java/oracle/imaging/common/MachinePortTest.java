/*
 * Exercises parsing and rendering of host-and-port lists tagged primary or secondary.
 * Comma-separated text becomes MachinePort entries, and createPersistenceString turns the entries
 * of one type back into text. The tests cover bracketed IPv6 hosts, the round trip, the null
 * result for an empty selection, and the exceptions for malformed entries.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MachinePortTest {

  @Test
  public void parsesAndRendersPrimaryAndSecondaries() {
    List<MachinePort> ports = new ArrayList<MachinePort>();
    ports.addAll(MachinePort.parseMachines(MachinePort.Type.PRIMARY, "ucm1:4444"));
    // The space after the comma is tolerated. The brackets around the IPv6 literal are dropped
    // from the stored machine name, and getAuthority puts them back.
    ports.addAll(MachinePort.parseMachines(MachinePort.Type.SECONDARY, "ucm2:4445, [::1]:4446"));

    assertEquals(3, ports.size());
    assertEquals("ucm2", ports.get(1).getMachineName());
    MachinePort ipv6 = ports.get(2);
    assertTrue(ipv6.isIPv6());
    assertFalse(ports.get(0).isIPv6());
    assertEquals("::1", ipv6.getMachineName());
    assertEquals(Integer.valueOf(4446), ipv6.getPort());
    assertEquals("[::1]:4446", ipv6.getAuthority());
    assertEquals("ucm1:4444", ports.get(0).getAuthority());

    // Only entries of the requested type are rendered, so the two secondaries are left out here.
    assertEquals("ucm1:4444", MachinePort.createPersistenceString(MachinePort.Type.PRIMARY, ports));
    String secondaries = MachinePort.createPersistenceString(MachinePort.Type.SECONDARY, ports);
    // The persisted form joins entries with a bare comma and writes the IPv6 host without
    // brackets. The next line requires this form to parse back to entries equal to the originals.
    assertEquals("ucm2:4445,::1:4446", secondaries);
    assertEquals(ports.subList(1, 3), MachinePort.parseMachines(MachinePort.Type.SECONDARY, secondaries));
  }

  @Test
  public void emptyListsGiveNoPersistenceString() {
    assertTrue(MachinePort.parseMachines(MachinePort.Type.SECONDARY, "").isEmpty());
    assertNull(MachinePort.createPersistenceString(MachinePort.Type.PRIMARY, new ArrayList<MachinePort>()));
    // A list holding only a primary entry has nothing of type SECONDARY, which gives null rather
    // than an empty string.
    assertNull(MachinePort.createPersistenceString(MachinePort.Type.SECONDARY,
                                                   MachinePort.parseMachines(MachinePort.Type.PRIMARY, "a:1")));
  }

  @Test(expected = IllegalArgumentException.class)
  public void anEntryWithoutPortIsRefused() {
    MachinePort.parseMachines(MachinePort.Type.SECONDARY, "ucm1:4444,ucm2");
  }

  @Test(expected = NumberFormatException.class)
  public void aNonNumericPortIsRefused() {
    MachinePort.parseMachines(MachinePort.Type.PRIMARY, "ucm1:http");
  }
}
