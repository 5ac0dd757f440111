package oracle.imaging;

/**
 * Service of the imaging server; the library's caller supplies it through its ServicesFactory.
 */
public interface SearchService {
  Search getSearch(NameId search, Search.SectionSet sectionSet) throws ImagingException;
}
