/*
 * Finds an MBean server to register management beans with. lookForExistingServer tries the
 * container's runtime server through JNDI, then the JVM platform server, then the first server
 * MBeanServerFactory knows of. getMBeanServer creates a new server only when that chain yields
 * null.
 */
package oracle.imaging.config;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MBeanUtils {

  private static Logger logger = Logger.getLogger(MBeanUtils.class.getPackage().getName());

  public static MBeanServer getMBeanServer(){
    MBeanServer server = lookForExistingServer();
    // A new, separate server is created only when the lookup chain returns null.
    if(server == null) {
      logger.fine("Creating a new MBean Server for registration");
      server = MBeanServerFactory.createMBeanServer();
    }
    return server;
  }

  private static MBeanServer lookForExistingServer() {
    MBeanServer serv = null;
    // Looking for the WebLogic runtime MBean server
    InitialContext ctx = null;
    try {
      ctx = new InitialContext();
      serv = (MBeanServer) ctx.lookup("java:comp/env/jmx/runtime");
      if(serv != null){
        logger.fine("Successfully found WLS Runtime MBean server");
        return serv;
      }
    } catch (NamingException e) {
      // A missing JNDI name raises NamingException, which is logged at FINE level so the search
      // falls through to the JVM server instead of failing.
      logger.log(Level.FINE, "Failed to find WLS Runtime MBean server", e);
    } finally {
      // The finally block closes the context on every path, including the early return of a found
      // server.
      try {
        if (ctx != null)
          ctx.close();
      } catch (NamingException e) {
        logger.log(Level.FINE, "Failed to close the naming context", e);
      }
    }

    // Use the JVM MBean Server
    serv = ManagementFactory.getPlatformMBeanServer();
    if(serv != null){
      logger.fine("Using the JVM MBean for MBean registration");
      return serv;
    }

    List<MBeanServer> mbeanServers = MBeanServerFactory.findMBeanServer(null);
    if(mbeanServers != null && mbeanServers.size() > 0) {
      logger.fine("Using an alternate MBean server for registration");
      return mbeanServers.get(0);
    }

    return null;
  }
}
