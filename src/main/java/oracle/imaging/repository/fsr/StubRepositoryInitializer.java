package oracle.imaging.repository.fsr;

import oracle.imaging.Connection;
import oracle.imaging.ImagingException;
import oracle.imaging.common.logging.TimingLogPoint;
import oracle.imaging.repository.RepositoryDetail;
import oracle.imaging.repository.RepositoryInitializer;
import oracle.imaging.session.SessionData;

/**
 * Initializer for runs that are not live and for the repository types that need no set-up (imr,
 * fsr): always configured, and none of the typed repositories.
 */
public class StubRepositoryInitializer extends RepositoryInitializer {

  public StubRepositoryInitializer(Connection connection, SessionData sessionData) {
    super(connection);
  }

  @Override
  public RepositoryDetail.TYPE getRepositoryType() throws ImagingException {
    TimingLogPoint logPoint = enterOperation("getRepositoryType");
    exitOperation(logPoint, RepositoryDetail.TYPE.NONE);
    return RepositoryDetail.TYPE.NONE;
  }

  @Override
  public boolean isRepositoryConfigured() throws ImagingException {
    TimingLogPoint logPoint = enterOperation("isRepositoryConfigured");
    exitOperation(logPoint, Boolean.TRUE);
    return true;
  }
}
