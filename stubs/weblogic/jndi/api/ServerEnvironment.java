// Plain stand-in for the application server's sign-in environment: holds the principal and
// credentials that Authenticate checks.
package weblogic.jndi.api;

public interface ServerEnvironment {
  void setSecurityPrincipal(String principal);

  void setSecurityCredentials(Object credentials);

  String getSecurityPrincipal();

  Object getSecurityCredentials();
}
