// Plain stand-in for the application server's sign-in: the users and their passwords come from a
// properties file (user=password) that the system property weblogic.authenticate.users names.
package weblogic.security.auth;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import weblogic.jndi.api.ServerEnvironment;

public class Authenticate {
  public static final String USERS_PROPERTY = "weblogic.authenticate.users";

  /**
   * A signed-in user.
   */
  public record UserPrincipal(String getName) implements Principal {
  }

  /**
   * Puts a principal for the user into the subject when the credentials are the user's password.
   */
  public static void authenticate(ServerEnvironment env, Subject subject) throws LoginException, IOException {
    String usersFile = System.getProperty(USERS_PROPERTY);
    if (usersFile == null)
      throw new LoginException("No user list: set " + USERS_PROPERTY);
    Properties users = new Properties();
    try (InputStream in = new FileInputStream(usersFile)) {
      users.load(in);
    }
    String user = env.getSecurityPrincipal();
    Object password = env.getSecurityCredentials();
    if (user == null || password == null || !password.toString().equals(users.getProperty(user)))
      throw new LoginException("Authentication failed for " + user);
    subject.getPrincipals().add(new UserPrincipal(user));
  }
}
