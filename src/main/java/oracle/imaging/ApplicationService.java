package oracle.imaging;

/**
 * Service of the imaging server; the library's caller supplies it through its ServicesFactory.
 */
public interface ApplicationService {
  Application getApplication(NameId application, Application.SectionSet sectionSet) throws ImagingException;
}
