/*
 * Holds an export file's content for JAXB: the comment and date, then the applications, inputs and
 * searches, in that order.
 */
package oracle.imaging;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The content of an export file: a comment, the date of the export and the exported definitions.
 */
@XmlRootElement(name = "ExportData")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "exportData", propOrder = {"exportComments", "exportFileDate", "applications", "inputs", "searches"})
public class ExportData {
  // Null until set; nothing in this class fills it.
  private String exportComments;
  // JAXB binds a java.util.Date as an XML dateTime.
  private Date exportFileDate;
  // Each list entry is its own element with the name XmlElement gives, repeated with no wrapping
  // element.
  @XmlElement(name = "application")
  private List<Application> applications = new ArrayList<Application>();
  @XmlElement(name = "input")
  private List<Input> inputs = new ArrayList<Input>();
  @XmlElement(name = "search")
  private List<Search> searches = new ArrayList<Search>();

  public String getExportComments() {
    return exportComments;
  }

  public void setExportComments(String exportComments) {
    this.exportComments = exportComments;
  }

  public Date getExportFileDate() {
    return exportFileDate;
  }

  public void setExportFileDate(Date exportFileDate) {
    this.exportFileDate = exportFileDate;
  }

  // The lists start empty and have no setters, so callers add to the list this returns, which is
  // the field itself.
  public List<Application> getApplications() {
    return applications;
  }

  public List<Input> getInputs() {
    return inputs;
  }

  public List<Search> getSearches() {
    return searches;
  }
}
