/*
 * Holds one user's session state: locale, identity, groups, roles, an audit map, a nesting counter
 * for service calls, a temporary upload file and a few caches. It is serializable so it can live
 * in an HTTP session, and as a binding listener it deletes its upload file when it is unbound. The
 * permission cache and the preference map are transient and are recreated after deserialization.
 * The repository data map is also transient and is created lazily on first access.
 */
package oracle.imaging.session;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import oracle.imaging.Application;
import oracle.imaging.Document;
import oracle.imaging.SecurityMember;
import oracle.imaging.common.Lockable;
import oracle.imaging.common.MachinePort;
import oracle.imaging.common.PreferenceItem;

/**Holds the data of a user session.
 */
public class SessionData extends Lockable implements Serializable, HttpSessionBindingListener {

	/**
	 * Binding only logs; it sets up no state.
	 */
	@Override
	public void valueBound(HttpSessionBindingEvent httpSessionBindingEvent) {
		logger.finest("SessionData bound");
		
	}

	/*
	 * Deletes the upload file when the session data is unbound from the user session.
	 * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
	 */
	@Override
	public void valueUnbound(HttpSessionBindingEvent httpSessionBindingEvent) {
		logger.finest("SessionData unbound");
		// Unbinding removes the temporary upload file from disk, so it does not outlive the
		// session.
		deleteUploadFile();
	}

	

  /*
   * Holds a temporary upload file, identified by a token (the file name).
   */
  public static class UploadFile implements Serializable {
	    private static final long serialVersionUID = 1L;
	    private File file;
	    private String fileName;
	    
	    public UploadFile(File aFile, String aFileName) {
			file = aFile;
			fileName = aFileName;
		}
	    public void setFile(File file) {
	 		this.file = file;
	 	}
		public File getFile() {
			return file;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public String getFileName() {
			return fileName;
		}
		/**
		 * The token comes from the file's name on disk, not from fileName. For a file "u123.tmp"
		 * uploaded as "report.pdf", the token is "u123.tmp".
		 */
		public String getToken(){
			return this.file.getName();
		}
		public boolean equalsToken(String aToken){
			// The comparison ignores case, so "U123.TMP" matches "u123.tmp". A null token never
			// matches.
			return (this.file.getName().equalsIgnoreCase(aToken));
		}
		public void delete(){
			// The return value of File.delete is ignored, so a failed delete goes unnoticed.
			if(file.exists()){
				file.delete();
			}
		}
  }
  
  /**
   * The user, groups and roles stay null until their setters are called. The audit map starts
   * empty.
   */
  public SessionData(Locale locale)
  {
    this.locale    = locale;

    auditRecord = new HashMap<String, Date>();
  }
  
  public Locale getLocale()
  {	  
    return locale;
  }
  
  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }

  public HashMap<String, Date> auditRecord()
  {
    return auditRecord;
  }
  
  public int enteringServiceOperation()
  {
    // Post-increment returns the depth before entering. For example, the first call returns 0 and
    // leaves the count at 1.
    return stackCount++;
  }
  
  public int exitingServiceOperation()
  {
    // Calls must pair with enteringServiceOperation. For example, enter, enter, exit, exit returns
    // 0, 1, 1, 0, and one more exit throws.
    if (stackCount == 0)
      throw new IllegalStateException();
     
    return --stackCount;
  }
  
  public void setUser(SecurityMember user)
  {
    this.user = user;
  }

  public SecurityMember getUser()
  {
    return user;
  }

  public void setGroups(List<SecurityMember> groups)
  {
	// Guarantees that the authenticated group is present, matching its name case-insensitively.
	// For example, ["Admins"] becomes ["Admins", "authenticated"], while ["AUTHENTICATED"] is left
	// unchanged. The caller's list is changed in place, so it must be modifiable and non-null.
	boolean authenticatedGroup = false;
	for (SecurityMember group: groups){
		if (group.getName().equalsIgnoreCase(AUTHENTICATED_GROUP_NAME)){
			authenticatedGroup = true;
			break;
		}
	}

	if (!authenticatedGroup){
		groups.add( new SecurityMember(AUTHENTICATED_GROUP_NAME, SecurityMember.Type.GROUP));
	}

    // The stored list is the caller's own object, so later changes by the caller show through
    // getGroups.
    this.groups = groups;
   }

  public List<SecurityMember> getGroups()
  {
    return groups;
  }

  public void setRoles(List<SecurityMember> roles)
  {
    this.roles = roles;
  }
  
  public List<SecurityMember> getRoles()
  {
    return roles;
  }
 
/**returns the data store for this session
 * 
 * @return the data store for this session
 */  
  public Map<String, Object> getRepositoryData()
  {
    // Because the field is transient, it is null again after deserialization and is recreated
    // empty here.
    if (repositoryData == null)
      repositoryData = new HashMap<String, Object>();
     
    return repositoryData;
  }
  
  public void setAgent(boolean agent)
  {
    this.agent = agent;
  }
    
  public boolean isAgent()
  {
    return agent;
  }

  public void setLogoutOnExit(boolean logoutOnExit)
  {
    this.logoutOnExit = logoutOnExit;
  }
  
  public boolean getLogoutOnExit()
  {
    return logoutOnExit;
  }
  
  public UploadFile getUploadFile(String aUploadToken)
  {
    // Don't make available unless uploadToken is correct.
    if(uploadFile != null && uploadFile.equalsToken(aUploadToken))
	  return uploadFile;
    else
      return null;
  }
  public void setUploadFile(UploadFile aUploadFile) {
	// Any earlier upload file is deleted from disk before it is replaced. The argument must be
	// non-null, because its token is logged next.
	deleteUploadFile();
    uploadFile = aUploadFile;
    logger.finest("setUploadFile: " + uploadFile.getToken());
  }

  public void deleteUploadFile()
  {
    // Setting the field to null afterwards makes a repeated call do nothing.
    if (uploadFile != null) {
    	uploadFile.delete();
    logger.finest("deleteUploadFile:" + uploadFile.getToken());
	  uploadFile = null;
    }
  }

  public void setLiveRun(boolean liveRun)
  {
    this.liveRun = liveRun;
  }

  /**
   * Tells the caller whether this is a "live" run; logs a warning naming the caller when it is not.
   * 
   * @param theCallingClass
   * @param theCallingMethodName
   * @return true if liveRun is true; false if liveRun is false
   *
   */
  public boolean isLiveRun(Class theCallingClass, String theCallingMethodName) {
	  // liveRun starts true. While it is false, each query logs a warning naming the caller as
	  // "ClassName.method".
	  if (!liveRun) {
		  String caller = theCallingClass.getName() + "." + theCallingMethodName;
		  logger.warning("LiveRun is false. Code path is being conditionally altered by " + caller);
	  }
	  return liveRun;
  }
  /* 
   * Sets the sticky UCM machine/port for the given connection.
   */ 
  public void setStickyUcmMachinePort(long connectionId, MachinePort theStickyUcmMachinePort) {
    // One port is kept per connection id, and storing again replaces it. Unlike the caches, this
    // map is serialized with the session.
    stickyUcmMachinePort.put(connectionId, theStickyUcmMachinePort);
  }
  public MachinePort getStickyUcmMachinePort(long connectionId) {
    return stickyUcmMachinePort.get(connectionId);
  }
public void setSystemGUID(String id) {
	this.systemGUID = id;
}
public String getSystemGUID() {
	return systemGUID;
}
public void setT2P(boolean t2p) {
	this.t2p = t2p;
}
public boolean isT2P() {
	return t2p;
}
public void setApplicationDocumentPermissionsCache (Application anApplication, Document.Permissions permissions) {
   	// The application's version at caching time is stored with the permissions, so a later version
   	// change invalidates the entry.
   	AppDocumentPermissions appDocumentPermissions = new AppDocumentPermissions (anApplication.getVersion(), permissions);
	appDocumentPermissionsCache.put(anApplication.getId(), appDocumentPermissions);
}
public Document.Permissions getDocumentPermissionsFromCache (Application anApplication) {
	Document.Permissions documentPermissions = null;
	AppDocumentPermissions appDocumentPermissions = appDocumentPermissionsCache.get(anApplication.getId());
	// Cached permissions are returned only when the version still matches. For example, an entry
	// cached at version 3 gives null once the application is at version 4, and the caller must
	// compute permissions afresh.
	if(appDocumentPermissions != null && appDocumentPermissions.getVersion().equals(anApplication.getVersion()))
		documentPermissions = appDocumentPermissions.getDocumentPermissions();
	return documentPermissions;
}
private static class AppDocumentPermissions {
   private Long version;
   private Document.Permissions permissions;
   public AppDocumentPermissions (Long appVersion, Document.Permissions appPermissions) {
	   version = appVersion;
	   permissions = appPermissions;
   }
   protected Long getVersion() { return version; }
   protected Document.Permissions getDocumentPermissions () { return permissions; }
}
  private boolean               agent;
  private Locale                locale;
  private int                   stackCount;
  private HashMap<String, Date> auditRecord;
  private SecurityMember        user;
  private List<SecurityMember>  groups;
  private List<SecurityMember>  roles;
  private boolean               logoutOnExit;
  private String                systemGUID;
  /**
   * Defaults to true, so isLiveRun warns only after setLiveRun(false).
   */
  private boolean               liveRun = true;
  private HashMap<Long, MachinePort> stickyUcmMachinePort = new HashMap<Long, MachinePort>();
  private boolean               t2p = false;

  private UploadFile				uploadFile;
  
  private transient Map<String, Object>	repositoryData;
  /**
   * Transient fields are not carried across serialization of the session; readObject makes
   * these two anew, empty.
   */
  private transient Map<Long, AppDocumentPermissions> appDocumentPermissionsCache  = new HashMap<Long, AppDocumentPermissions>();
  private transient ConcurrentHashMap<PreferenceItem.Key, String> userPreferences = new ConcurrentHashMap<PreferenceItem.Key, String>();
  
  private static Logger 		logger = Logger.getLogger("oracle.imaging");
  
  public static final String AUTHENTICATED_GROUP_NAME="authenticated";
  private static final long   serialVersionUID = 1L;

private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	// Field initializers do not run when a Serializable object is read back, so without these
	// assignments both transient maps would be null. repositoryData stays null here until
	// getRepositoryData creates it.
	in.defaultReadObject();
	appDocumentPermissionsCache = new HashMap<Long, AppDocumentPermissions>();
	userPreferences = new ConcurrentHashMap<PreferenceItem.Key, String>();
}

/**
 * Returns the live concurrent map, so callers can update preferences in place from several
 * threads.
 */
public ConcurrentHashMap<PreferenceItem.Key,String> getUserPreferences() {
	return this.userPreferences;
}
}
