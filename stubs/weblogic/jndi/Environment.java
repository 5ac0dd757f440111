// Plain stand-in for the application server's sign-in environment: holds the principal and
// credentials that Authenticate checks.
package weblogic.jndi;

import weblogic.jndi.api.ServerEnvironment;

public class Environment implements ServerEnvironment {
  private String principal;
  private Object credentials;

  @Override
  public void setSecurityPrincipal(String principal) {
    this.principal = principal;
  }

  @Override
  public void setSecurityCredentials(Object credentials) {
    this.credentials = credentials;
  }

  @Override
  public String getSecurityPrincipal() {
    return principal;
  }

  @Override
  public Object getSecurityCredentials() {
    return credentials;
  }
}
