/*
 * Holds one host and port pair tagged as primary or secondary, and converts between such pairs and
 * a comma-separated text form. parseMachines splits the text on commas, and parseParts splits each
 * entry at its last colon, so IPv6 hosts with or without brackets keep their own colons; the
 * constructor then strips any surrounding brackets from the host. createPersistenceString writes a
 * list back for one type as host:port entries joined by commas, without brackets, in a form
 * parseMachines can read again. getAuthority instead re-adds brackets around hosts that contain a
 * colon.
 */
package oracle.imaging.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Utility class to maintain the primary, secondaries and their ports on this server.
 * 
 */
public class MachinePort implements Serializable {

  private static final long serialVersionUID = 1L;

  public enum Type {
    PRIMARY,
    SECONDARY
  }

  static public final String CONNECTION_DELIMITER = ",";
  static public final String MACHINE_PORT_DELIMITER = ":";

  private String machine;
  private Integer port;
  private Type type;

  public MachinePort(Type type) {
    this("localhost", "4444", type);
  }
  
  public MachinePort( String machine, String port, Type type ) {
    super();
    setMachineName(machine);
    // Integer.valueOf throws NumberFormatException when the port text is not a decimal integer,
    // and the value is not range-checked.
    this.port = Integer.valueOf(port);
    this.type = type;
  }

  public String getMachineName() {
    return this.machine;
  }

  /**
   * Set the machine name, stripping surrounding IPv6 brackets.
   * 
   * @param aMachine
   */
  public void setMachineName( String aMachine ) {
    String machineName = aMachine;
    // Example: [::1] loses its first and last character and becomes ::1; each bracket is checked
    // on its own, so a lone leading or trailing bracket is also removed, and trimming happens only
    // after both checks.
    if ( aMachine.startsWith("[")) {
      machineName = aMachine.substring(1);
    }
    if ( aMachine.endsWith("]")) {
      machineName = machineName.substring(0,machineName.length()-1);
    }
    this.machine = machineName.trim();
  }

  public Integer getPort() {
    return this.port;
  }

  public void setPort( Integer port ) {
    this.port = port;
  }

  public Type getType() {
    return type;
  }

  /**
   * Any colon left in the stored host marks it as an IPv6 literal, because brackets were removed
   * on set and the port is kept in its own field.
   */
  public boolean isIPv6() {
    return machine.contains( MACHINE_PORT_DELIMITER );
  }

  public String getAuthority() {

    StringBuilder sb = new StringBuilder();
    // Brackets keep the host's own colons apart from the port colon, e.g. ::1 with port 8080 gives
    // [::1]:8080, while host1 with port 443 gives host1:443.
    if ( isIPv6() ) {
      sb.append("[");
      sb.append( machine );
      sb.append("]");
    } else {
      sb.append( machine );
    }

    sb.append( MACHINE_PORT_DELIMITER );
    sb.append( Integer.toString(this.port) );

    return sb.toString();
  }

  public static List<MachinePort> parseMachines( Type type, String secondaries ) {

    List<MachinePort> machinePorts = new ArrayList<MachinePort>();

    // A null or empty string yields an empty list rather than null; a blank entry such as the
    // middle of a,,b makes parseParts throw.
    if ( secondaries == null || secondaries.length() <= 0 )
      return machinePorts;

    String[] secondaryValues = secondaries.split( CONNECTION_DELIMITER );

    for ( String value : secondaryValues ) {

      String[] parts = parseParts( value );

      // Create the machine port object.
      MachinePort machinePort = new MachinePort( parts[0], parts[1], type );

      // Add to the list.
      machinePorts.add( machinePort );
    }

    return machinePorts;
  }

  private static String[] parseParts( String input ) {

    // String.split drops trailing empty fields, so both host: and a bare host give a single part
    // and are rejected.
    String[] parts = input.split( MACHINE_PORT_DELIMITER );

    if ( parts.length == 1 ) {
      throw new IllegalArgumentException( "Machine/Port not properly specified as <host>:<port>." );
    } else if ( parts.length > 2 ) {

      // More than two parts means the host has colons of its own: the text after the last colon is
      // the port and everything before it the host, e.g. [::1]:8080 gives host [::1] and port
      // 8080.
      String port = parts[parts.length - 1];

      String machine = input.substring(0, input.lastIndexOf(MACHINE_PORT_DELIMITER) );

      parts = new String[2];
      parts[0] = machine.trim();
      parts[1] = port.trim();
    } else {
      // With exactly two parts only the port is trimmed here; the host is trimmed later by
      // setMachineName.
      parts[1] = parts[1].trim();
    }

    return parts;
  }

  /**
   * Generate the persistence string for the list of machine ports passed in based on the given type.
   * 
   * @param machinePortType
   * @param machinePorts
   * @return
   */
  public static String createPersistenceString( Type machinePortType, List<MachinePort> machinePorts ) {

    StringBuilder machines = new StringBuilder();

    // Returns null, not an empty string, both for a null or empty list and when no entry has the
    // requested type.
    if ( machinePorts == null || machinePorts.isEmpty() )
      return null;

    for ( ListIterator<MachinePort> iter = machinePorts.listIterator(); iter.hasNext(); ) {

      MachinePort machinePort = iter.next();

      // Skip it if it is not of the type passed in.
      if ( !machinePortType.equals( machinePort.getType() ) )
        continue;

      if ( machines.length() > 0 )
        machines.append( CONNECTION_DELIMITER );

      StringBuilder sb = new StringBuilder();
      sb.append( machinePort.getMachineName() );
      sb.append( MACHINE_PORT_DELIMITER );
      // A null port leaves nothing after the colon.
      sb.append( (machinePort.getPort() != null ? machinePort.getPort() : "") );
      machines.append( sb.toString() );
    }

    if ( machines.length() > 0 )
      return machines.toString();

    return null;
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append( "[" );
    sb.append( machine );
    sb.append( MACHINE_PORT_DELIMITER );
    sb.append( port );
    sb.append( " (" );
    sb.append( type );

    sb.append( ")]" );

    return sb.toString();
  }

  @Override
  /**
   * Compares the machine, port, and type.
   */
  public boolean equals( Object obj ) {
    if ( obj instanceof MachinePort ) {
      MachinePort mp = (MachinePort) obj;
      // Hosts compare case-sensitively in their stored, bracket-free form, so objects built from
      // [::1] and ::1 with the same port and type are equal.
      return machine.equals( mp.machine ) && port.equals( mp.port ) && type.equals( mp.type );
    }

    return false;
  }
}
