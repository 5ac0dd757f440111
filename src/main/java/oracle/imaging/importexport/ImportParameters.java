package oracle.imaging.importexport;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.imaging.Application;
import oracle.imaging.Definition;
import oracle.imaging.common.logging.IpmLogger;

/**
 * Class to hold all parameters for Imaging Import
 */
public class ImportParameters{
    
    // Instance logger for all logging needs.
    private static IpmLogger logger = IpmLogger.getServiceLogger();
    // Class type of the definition being imported
    private Class defClass;
    // Definition name
    private String name;
    // Action to perform on the definition
    private ImportAction action;
    // Means by which to create the security of the definition
    private ImportSecurityOption securityOption;
    // Security member to add security to the definition
    private String securityMember;
    // Only used for applications. Targeted document repository of the definition 
    private String repository;
    // Only used for applications. Means by which to create the document security of the definition
    private ImportSecurityOption docSecurityOption;
    // Group security to use when creating document security
    private String docSecurityGroup;
    // Only used for applications. Storage option to use with the definition
    private ImportStorageOption storageOption;
    // Storage volume to use with the definition
    private String storageVolume;
    // The definition that already exists on the server, if any
    private Definition existingDefinition;
    // Parameter names used in WLST messages
    public static final String WLST_NAME = "name";
    /**
     * These names form the left side of the name='value' pairs in validateParams exception
     * messages, so renaming one changes the text users see.
     */
    public static final String WLST_ACTION = "action";
    public static final String WLST_SECURITYOPTION = "securityOption";
    public static final String WLST_SECURITYMEMBER = "securityMember";
    public static final String WLST_DOCSECURITYOPTION = "docSecurityOption";
    public static final String WLST_DOCSECURITYGROUP = "docSecurityGroup";
    public static final String WLST_REPOSITORY = "repository";
    public static final String WLST_STORAGEOPTION = "storageOption";
    public static final String WLST_STORAGEVOLUME = "storageVolume";
    

    /**
     * Constructor.
     * @param defClass
     * @param name
     * @param action
     * @param securityOption
     * @param securityMember
     * @param repository
     * @param docSecurityOption
     * @param docSecurityGroup
     * @param storageOption
     * @param storageVolume
     * @param existingDefinition
     */
    public ImportParameters(Class defClass, String name, String action, String securityOption, String securityMember, 
         String repository, String docSecurityOption, String docSecurityGroup, String storageOption, String storageVolume, 
         Definition existingDefinition) {
        // Expects input that has already passed validateParams. action and securityOption must be
        // non-null enum names in any case, or valueOf throws. For an Application,
        // docSecurityOption and storageOption must be as well.
        this.defClass = defClass;
        this.name = name;
        
        // Upper-casing with Locale.US keeps the enum match independent of the default locale.
        // ADDONCE is kept as given here; only ADDORUPDATE is resolved.
        this.action = ImportAction.valueOf(action.toUpperCase(Locale.US));
        // Always perform an add or update depending on if the definition already exists
        if (this.action == ImportAction.ADDORUPDATE)
            this.action = (existingDefinition == null) ? ImportAction.ADD : ImportAction.UPDATE;
        // For example, "existing" and "Existing" both parse to EXISTING.
        this.securityOption = ImportSecurityOption.valueOf(securityOption.toUpperCase(Locale.US));
        this.securityMember = securityMember;
        
        // Repository, doc security and storage values are read only for applications. For other
        // definition classes they stay null and their strings are never parsed.
        if (this.defClass.equals(Application.class)){
            this.repository = repository;
            this.docSecurityOption = ImportSecurityOption.valueOf(docSecurityOption.toUpperCase(Locale.US));
            this.docSecurityGroup = docSecurityGroup;
            this.storageOption = ImportStorageOption.valueOf(storageOption.toUpperCase(Locale.US));
            this.storageVolume = storageVolume;
        }
        
        this.existingDefinition = existingDefinition;

    }
    
    /**
     * Public getter:
     * @return name
     */
    public String getName(){
        return name;
    }
    
    /**
     * Public getter:
     * @return definitionClass
     */
    public Class getDefClass(){
        return defClass;
    }
    
    /**
     * Public getter:
     * @return action
     */
    public ImportAction getAction() {
        return action;
    }
    
    /**
     * Public getter:
     * @return secOp
     */
    public ImportSecurityOption getSecurityOption() {
        return securityOption;
    }
    
    /**
     * Public getter:
     * @return securityMember
     */
    public String getNewSecurityMember() {
        return securityMember;
    }
    
    /**
     * Public getter:
     * @return repository
     */
    public String getRepository() {
        return repository;
    }
    
    /**
     * Public getter:
     * @return docSecurityOption
     */
    public ImportSecurityOption getDocSecurityOption() {
        return docSecurityOption;
    }
    
    /**
     * Public getter:
     * @return secGroup
     */
    public String getDocSecurityGroup() {
        return docSecurityGroup;
    }
    
    /**
     * Public getter:
     * @return storageOption
     */
    public ImportStorageOption getStorageOption() {
        return storageOption;
    }

    /**
     * Public getter:
     * @return storageVolume
     */
    public String getStorageVolume() {
        return storageVolume;
    }
    
    public Definition getExistingDefinition(){
        return existingDefinition;
    }
    
    // Helper method to format a parameter as name='value', using None for a null value
    private static String getWlstParamMsg(String paramName, String value){
        // Example: ("action", "add") gives action='add', and ("name", null) gives name='None'.
        if (value == null)
            value = "None";
        return paramName + "=\'" + value + "\'";
    }
    
    /**
     * Method that is called during import to determine if all the parameters are valid. If an exception is not thrown and message code 
     * is not returned, this means that the parameters are valid.
     * @param defClass
     * @param name
     * @param action
     * @param securityOption
     * @param securityMember
     * @param repository
     * @param docSecurityOption
     * @param docSecurityGroup
     * @param storageOption
     * @param storageVolume
     * @param existingDefinition
     * @param locale
     * @param isFusionAppsMode 
     * @return null if parameters are valid, a String with the message if the definition being imported already exists on the Imaging server
     * @throws IllegalArgumentException if parameters are invalid
     */
    public static String validateParams(Class defClass, String name, String action, String securityOption, String securityMember, 
            String repository, String docSecurityOption, String docSecurityGroup, String storageOption, String storageVolume, 
            Definition existingDefinition, Locale locale, boolean isFusionAppsMode) {
        // Loaded before any check, so a missing bundle fails every call, even with valid input.
        ResourceBundle rb = ResourceBundle.getBundle("oracle.imaging.resources.CommonStrings", locale);
        // Check that name is not null
        if (name == null)
            throw new IllegalArgumentException(getWlstParamMsg(WLST_NAME, name));
        
        // Parse the action
        ImportAction actionEnum = null;
        // Any parse failure is reported with the raw value, including a null action, which gives
        // action='None'.
        try{
            actionEnum = ImportAction.valueOf(action.toUpperCase(Locale.US));
        }
        catch(Exception e){
            throw new IllegalArgumentException(getWlstParamMsg(WLST_ACTION, action));
        }
        // Check that if parameter action equals ADD, the definition does not already exist
        if (actionEnum == ImportAction.ADD && existingDefinition != null){
            // Message arguments are {0} the action pair, {1} the simple class name and {2} the
            // definition name.
            MessageFormat mf = new MessageFormat(rb.getString("IMPORT_DEFINITION_EXISTS"));
            String msg = mf.format(new Object[]{getWlstParamMsg(WLST_ACTION, action), defClass.getSimpleName(), name});
            throw new IllegalArgumentException(msg);
        }
        // Check that if parameter action equals ADDONCE, the definition does not already exist. *NOT EXCEPTION*
        if (actionEnum == ImportAction.ADDONCE && existingDefinition != null){
            // ADDONCE on an existing definition is not an error. The message is returned instead
            // of thrown, and none of the later security or storage checks are run.
            MessageFormat mf = new MessageFormat(rb.getString("IMPORT_DEFINITION_EXISTS"));
            String msg = mf.format(new Object[]{getWlstParamMsg(WLST_ACTION, action), defClass.getSimpleName(), name});
            return msg;
        }
        // Check that if parameter action equals UPDATE, the definition already exists
        if (actionEnum == ImportAction.UPDATE && existingDefinition == null){
            MessageFormat mf = new MessageFormat(rb.getString("IMPORT_DEFINITION_DOES_NOT_EXIST"));
            String msg = mf.format(new Object[]{getWlstParamMsg(WLST_ACTION, action), defClass.getSimpleName(), name});
            throw new IllegalArgumentException(msg);
        }
        // Always perform an add or update depending on if the definition already exists
        if (actionEnum == ImportAction.ADDORUPDATE){
            // Resolved before the checks below so the ADD-only rules apply when nothing exists
            // yet. action is rewritten too, so messages show action='ADD' or action='UPDATE'
            // rather than the given value.
            actionEnum = (existingDefinition == null) ? ImportAction.ADD : ImportAction.UPDATE;
            action = (existingDefinition == null) ? ImportAction.ADD.toString() : ImportAction.UPDATE.toString();
        }
        // Always perform an add, but only call import if the definition does not already exist
        if (actionEnum == ImportAction.ADDONCE){
            // Only reached when the definition does not exist, since the existing case returned
            // above, so it is checked exactly like ADD.
            actionEnum = ImportAction.ADD;
            action = ImportAction.ADD.toString();
        }
        
        ImportSecurityOption optionEnum = null;
        try{
            // A null securityOption ends up here as securityOption='None'.
            optionEnum = ImportSecurityOption.valueOf(securityOption.toUpperCase(Locale.US));
        }
        catch(Exception e){
            throw new IllegalArgumentException(getWlstParamMsg(WLST_SECURITYOPTION, securityOption));
        }
        // Check that if parameter action equals ADD, securityOption must not equal EXISTING
        // Exceptions are thrown only for non-Fusion situations.
        if (actionEnum == ImportAction.ADD && optionEnum == ImportSecurityOption.EXISTING){
            // In Fusion Apps mode, ADD with EXISTING is only logged and validation continues.
            if (!isFusionAppsMode){
                String msg = getWlstParamMsg(WLST_ACTION, action) + "," + getWlstParamMsg(WLST_SECURITYOPTION, securityOption);
                throw new IllegalArgumentException(msg);
            }
            else{
                logger.fine("ADD and EXISTING. Ignore for FA"); 
            }
        }
        // USER, GROUP and ROLE name a member, so one must be given; the other options need none.
        if (securityMember == null && (optionEnum == ImportSecurityOption.USER || optionEnum == ImportSecurityOption.GROUP
                || optionEnum == ImportSecurityOption.ROLE)){
            String msg = getWlstParamMsg(WLST_SECURITYOPTION, securityOption) + "," + getWlstParamMsg(WLST_SECURITYMEMBER, securityMember);
            throw new IllegalArgumentException(msg);
        }
        
        // Repository, doc security and storage rules apply only to applications; for other classes
        // those arguments are ignored.
        if (defClass.equals(Application.class)){
            // Check that if parameter action equals ADD, repository must not be null
            if (actionEnum == ImportAction.ADD && repository == null){
                String msg = getWlstParamMsg(WLST_ACTION, action) + "," + getWlstParamMsg(WLST_REPOSITORY, repository);
                throw new IllegalArgumentException(msg);
            }
            
            try{
                // optionEnum is reused for the doc security option; the definition security value
                // is not needed past this point.
                optionEnum = ImportSecurityOption.valueOf(docSecurityOption.toUpperCase(Locale.US));
            }
            catch(Exception e){
                throw new IllegalArgumentException(getWlstParamMsg(WLST_DOCSECURITYOPTION, docSecurityOption));
            }
            // Check that if parameter action equals ADD, docSecurityOption must not equal EXISTING
            // Exceptions are thrown only for non-Fusion situations.
            if (actionEnum == ImportAction.ADD && optionEnum == ImportSecurityOption.EXISTING){
                if (!isFusionAppsMode){
                    String msg = getWlstParamMsg(WLST_ACTION, action) + "," + getWlstParamMsg(WLST_DOCSECURITYOPTION, docSecurityOption);
                    throw new IllegalArgumentException(msg);
                }
                else{
                    logger.fine("DOCSEC: ADD and EXISTING. Ignore for FA"); 
                }
            }
            // Document security cannot be CURRENTUSER or USER. Unlike the EXISTING check, this
            // throws in Fusion Apps mode as well.
            if (optionEnum == ImportSecurityOption.CURRENTUSER || optionEnum == ImportSecurityOption.USER){
                throw new IllegalArgumentException(getWlstParamMsg(WLST_DOCSECURITYOPTION, docSecurityOption));
            }
            // GROUP document security requires docSecurityGroup.
            if (optionEnum == ImportSecurityOption.GROUP && docSecurityGroup == null){
                String msg = getWlstParamMsg(WLST_DOCSECURITYOPTION, docSecurityOption) + "," + getWlstParamMsg(WLST_DOCSECURITYGROUP, docSecurityGroup);
                throw new IllegalArgumentException(msg);
            }
            ImportStorageOption storageOptionEnum = null;
            try{
                storageOptionEnum = ImportStorageOption.valueOf(storageOption.toUpperCase(Locale.US));
            }
            catch(Exception e){
                throw new IllegalArgumentException(getWlstParamMsg(WLST_STORAGEOPTION, storageOption));
            }
            // VOLUME requires storageVolume.
            if (storageOptionEnum == ImportStorageOption.VOLUME && storageVolume == null){
                String msg = getWlstParamMsg(WLST_STORAGEOPTION, storageOption) + "," + getWlstParamMsg(WLST_STORAGEVOLUME, storageVolume);
                throw new IllegalArgumentException(msg);
            }
            // Check that if parameter action equals ADD, storageOption must not equal EXISTING
            if (actionEnum == ImportAction.ADD && storageOptionEnum == ImportStorageOption.EXISTING){
                String msg = getWlstParamMsg(WLST_ACTION, action) + "," + getWlstParamMsg(WLST_STORAGEOPTION, storageOption);
                throw new IllegalArgumentException(msg);
            }
        }
        
        // null means valid; the only non-null return is the ADDONCE message above.
        return null;
    }
}
