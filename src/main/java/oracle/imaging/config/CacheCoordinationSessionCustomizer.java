package oracle.imaging.config;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.sessions.Session;

/**
 * Makes every descriptor of the session send invalidations of changed objects to the other members
 * of the cluster. The transport stays with the deployment's cache coordination settings, so a
 * single server sends nothing.
 */
public class CacheCoordinationSessionCustomizer implements SessionCustomizer {

  @Override
  public void customize(Session session) {
    for (ClassDescriptor descriptor : session.getDescriptors().values()) {
      descriptor.setCacheSynchronizationType(ClassDescriptor.INVALIDATE_CHANGED_OBJECTS);
    }
  }
}
