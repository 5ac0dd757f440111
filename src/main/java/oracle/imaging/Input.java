/*
 * Adds to Definition only a SectionSet over one flag, PROPERTIES, which InputService.getInput
 * takes as its second argument.
 */
package oracle.imaging;

import java.io.Serializable;
import java.util.EnumSet;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An input definition.
 */
@XmlRootElement(name = "Input")
@XmlType(name = "input")
public class Input extends Definition {
  private static final long serialVersionUID = 1L;

  public enum SectionFlag {
    PROPERTIES
  }

  /**
   * The sections of an input that a call reads or writes.
   */
  public static class SectionSet implements Serializable {
    private static final long serialVersionUID = 1L;

    private final EnumSet<SectionFlag> flags;

    /**
     * Private, so callers go through of.
     */
    private SectionSet(EnumSet<SectionFlag> flags) {
      this.flags = flags;
    }

    /**
     * With one flag, of(PROPERTIES) is the only set this can build; repeats of it collapse.
     */
    public static SectionSet of(SectionFlag first, SectionFlag... rest) {
      return new SectionSet(EnumSet.of(first, rest));
    }

    public boolean contains(SectionFlag flag) {
      return flags.contains(flag);
    }
  }
}
