package oracle.imaging;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Anything identified by an id and a name; an id of 0 means the id is not known.
 */
@XmlTransient
public abstract class BaseId {

  public abstract long getId();

  public abstract String getName();
}
