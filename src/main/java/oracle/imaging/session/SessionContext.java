/*
 * Gives static, per-thread access to the current user's SessionData through a ThreadLocal. Code
 * that sets the session on the thread gets the ThreadLocal from getThreadLocal, and later code on
 * that thread reads it through the static accessors. Only getUserLocale copes with no session
 * being bound, by falling back to the JVM default locale. The other accessors expect a session and
 * throw NullPointerException when none is bound, so callers can check hasSession first.
 */
package oracle.imaging.session;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import oracle.imaging.SecurityMember;
import oracle.imaging.common.MachinePort;

public class SessionContext 
{
  /**
   * Each thread sees only the value it set itself, so a session bound on one request thread is
   * invisible to other threads.
   */
  protected static ThreadLocal<SessionData> sessionContext = new ThreadLocal<SessionData>(); 
  
    public static ThreadLocal<SessionData> getThreadLocal()
    {
      return sessionContext;
    }

	public static SessionData getSessionData()
	{
	  return sessionContext.get();
	}  
	
	public static boolean hasSession()
	{
	  return getSessionData() != null;
	}
	
    public static Locale getUserLocale()
    {
      SessionData sessionData = getSessionData();
      return sessionData != null ? sessionData.getLocale() : Locale.getDefault();
    }

   	public static HashMap<String, Date> getRetrievalAuditRecord()
    {
      SessionData sessionData = getSessionData();
	  
      return sessionData.auditRecord();
    }
	
	public static SecurityMember getUser()
	{
	  SessionData sessionData = getSessionData();
	  return sessionData.getUser();
	}	

    public static List<SecurityMember> getUserGroups()
	{
	  SessionData sessionData = getSessionData();
	  return sessionData.getGroups();
	}	
	
	public static List<SecurityMember> getUserRoles()
	{
	  SessionData sessionData = getSessionData();
	  return sessionData.getRoles();
	}	
	
	public static MachinePort getStickyUcmMachinePort(long connectionId)
	{
	  SessionData sessionData = getSessionData();  
	  return sessionData.getStickyUcmMachinePort(connectionId);
	}
	
	public static void setStickyUcmMachinePort(long connectionId, MachinePort machinePort)
	{
	  SessionData sessionData = getSessionData();

	  // Agent sessions never record a sticky port. A later getStickyUcmMachinePort for that
	  // connection returns null unless a port was already stored.
	  if (!sessionData.isAgent())
	  {
	    sessionData.setStickyUcmMachinePort(connectionId, machinePort);
	  }
	}
}
