/*
 * Names a repository storage volume and says whether it keeps content in the file system or in the
 * database. JAXB can write it as a root Volume element, with name before mediaType.
 */
package oracle.imaging;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A storage volume of a repository.
 */
@XmlRootElement(name = "Volume")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "volume", propOrder = {"name", "mediaType"})
public class Volume implements Serializable {
  private static final long serialVersionUID = 1L;

  public enum MediaType {
    FILE_SYSTEM, DATABASE
  }

  private String name;
  private MediaType mediaType;

  // JAXB creates the object through this constructor, leaving name and media type null until it
  // sets the fields.
  public Volume() {
  }

  public Volume(String name, MediaType mediaType) {
    this.name = name;
    this.mediaType = mediaType;
  }

  public String getName() {
    return name;
  }

  public MediaType getMediaType() {
    return mediaType;
  }
}
