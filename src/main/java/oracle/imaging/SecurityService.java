package oracle.imaging;

import java.util.List;

/**
 * Service of the imaging server; the library's caller supplies it through its ServicesFactory.
 */
public interface SecurityService {
  List<SecurityMember> findUsers(String pattern) throws ImagingException;

  List<SecurityMember> findGroups(String pattern) throws ImagingException;
}
