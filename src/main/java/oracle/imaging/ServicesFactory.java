package oracle.imaging;

/**
 * Hands out the imaging server's services; the library's caller supplies the implementation.
 */
public interface ServicesFactory {
  ApplicationService getApplicationService();

  InputService getInputService();

  SearchService getSearchService();

  SecurityService getSecurityService();

  LifecycleService getLifecycleService();
}
