/*
 * Carries the applications, inputs and searches of an import for JAXB, each list bound as repeated
 * elements without a wrapper, in that order.
 */
package oracle.imaging;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The definitions an import adds or updates.
 */
@XmlRootElement(name = "ImportData")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "importData", propOrder = {"applications", "inputs", "searches"})
public class ImportData {
  // Unlike ExportData, the lists start null: a getter returns null until its setter runs or
  // unmarshalling meets at least one such element.
  @XmlElement(name = "application")
  private List<Application> applications;
  @XmlElement(name = "input")
  private List<Input> inputs;
  @XmlElement(name = "search")
  private List<Search> searches;

  // Returns the list as set, without copying it.
  public List<Application> getApplications() {
    return applications;
  }

  public void setApplications(List<Application> applications) {
    this.applications = applications;
  }

  public List<Input> getInputs() {
    return inputs;
  }

  public void setInputs(List<Input> inputs) {
    this.inputs = inputs;
  }

  public List<Search> getSearches() {
    return searches;
  }

  public void setSearches(List<Search> searches) {
    this.searches = searches;
  }
}
