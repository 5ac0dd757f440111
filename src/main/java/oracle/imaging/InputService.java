package oracle.imaging;

/**
 * Service of the imaging server; the library's caller supplies it through its ServicesFactory.
 */
public interface InputService {
  Input getInput(NameId input, Input.SectionSet sectionSet) throws ImagingException;
}
