package oracle.imaging;

/**
 * Service of the imaging server; the library's caller supplies it through its ServicesFactory.
 */
public interface LifecycleService {
  Volume getDefaultVolume(NameId repository) throws ImagingException;
}
