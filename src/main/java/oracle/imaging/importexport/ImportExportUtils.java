/*
 * Prepares definitions from an export file for import, and looks up definitions that already exist
 * on the server. getImportData reads the file and picks each definition named in the import
 * parameters. applyImportParameters then rewrites that definition's security. Applications also
 * pass through applyAppImportParameters, which sets the repository, document security and
 * lifecycle policy, building the policy with createLifecyclePolicy. getExistingDefinition stands
 * apart: it fetches a live definition by name through the services and returns null instead of
 * throwing.
 */
package oracle.imaging.importexport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import oracle.imaging.Application;
import oracle.imaging.ApplicationService;
import oracle.imaging.Definition;
import oracle.imaging.ImagingException;
import oracle.imaging.ImportData;
import oracle.imaging.Input;
import oracle.imaging.InputService;
import oracle.imaging.LifecycleService;
import oracle.imaging.NameId;
import oracle.imaging.Search;
import oracle.imaging.SearchService;
import oracle.imaging.SecurityMember;
import oracle.imaging.SecurityService;
import oracle.imaging.ServicesFactory;
import oracle.imaging.Volume;
import oracle.imaging.common.ExceptionHandler;
import oracle.imaging.common.logging.IpmLogger;

/**
 * The <code>ImportExportUtils</code> class contains common functions required for importing 
 * and exporting.
 */
public class ImportExportUtils {
  private static IpmLogger logger = IpmLogger.getServiceLogger();

  /**
   * Fetches only the properties section, plus the lifecycle policy for applications, through the
   * service that matches defClass; a class other than Application, Input or Search leaves the
   * result null.
   */
  public static Definition getExistingDefinition(Class defClass, String name,
                                                 ServicesFactory servicesFactory) {
    Definition definition = null;
    try {
      // A null name returns null before any service is contacted.
      if (name == null) return null;
      NameId nameId = new NameId(name);
      if (defClass.equals(Application.class)) {
        ApplicationService appService = servicesFactory.getApplicationService();
        Application.SectionSet sectionSet = Application.SectionSet.of(Application.SectionFlag.PROPERTIES,
                                                                      Application.SectionFlag.LIFECYCLEPOLICY);
        definition = appService.getApplication(nameId, sectionSet);
      } else if (defClass.equals(Input.class)) {
        InputService inputService = servicesFactory.getInputService();
        Input.SectionSet sectionSet = Input.SectionSet.of(Input.SectionFlag.PROPERTIES);
        definition = inputService.getInput(nameId, sectionSet);
      } else if (defClass.equals(Search.class)) {
        SearchService searchService = servicesFactory.getSearchService();
        Search.SectionSet sectionSet = Search.SectionSet.of(Search.SectionFlag.PROPERTIES);
        definition = searchService.getSearch(nameId, sectionSet);
      }
    } catch (ImagingException e) {
      // Any ImagingException from a service is logged and turned into a null result, so callers
      // test for null rather than catch.
      ExceptionHandler.logAndIgnoreException(e);
      definition = null;
    }
    return definition;
  }

  /**
   * Builds the ImportData, one definition per parameter entry. The three lists start empty, so an
   * import with no matches still yields non-null lists. Entries whose class and name match nothing
   * in the file are skipped, since a null definition fails every instanceof test below.
   */
  public static ImportData getImportData(String fileName,
                                         List<ImportParameters> importParamsList,
                                         ServicesFactory serviceFactory,
                                         SecurityMember currentUser) throws JAXBException,
                                                                            ImagingException,
                                                                            IOException {
    Definition definition;
    ExportFile exportFile = ExportFile.getInstance(fileName);

    ImportData dataForImport = new ImportData();
    dataForImport.setApplications(new ArrayList<Application>());
    dataForImport.setInputs(new ArrayList<Input>());
    dataForImport.setSearches(new ArrayList<Search>());

    for (ImportParameters importParams : importParamsList) {
      // Names match case-insensitively. The definition object from the file is changed in place,
      // so an entry repeated for the same definition applies its options again and adds the same
      // object twice.
      definition = exportFile.getDefinition(importParams.getDefClass(), importParams.getName());
      if (definition != null) {
        applyImportParameters(definition, importParams, serviceFactory, currentUser);
      }

      if (definition instanceof Application) {
        Application app = (Application) definition;
        // Applications get the extra repository, document security and storage handling after the
        // general security step.
        applyAppImportParameters(app, importParams, serviceFactory);
        dataForImport.getApplications().add(app);
      } else if (definition instanceof Input) {
        Input input = (Input) definition;
        dataForImport.getInputs().add(input);
      } else if (definition instanceof Search) {
        Search search = (Search) definition;
        dataForImport.getSearches().add(search);
      }
    }

    return dataForImport;
  }

  /**
   * Replaces the definition's security list according to the security option; an option not
   * handled in the switch leaves the imported list unchanged.
   */
  private static void applyImportParameters(Definition definition,
                                            ImportParameters importParams,
                                            ServicesFactory servicesFactory,
                                            SecurityMember currentUser) throws ImagingException {
    SecurityMember securityMember;
    List<Definition.Security> defSecurity;
    securityMember = null;
    defSecurity = new ArrayList<Definition.Security>();
    ImportSecurityOption secOption = importParams.getSecurityOption();
    switch (secOption) {
    case EXISTING:
      // EXISTING discards the imported security by setting it to null.
      definition.setSecurity(null);
      break;
    case VALIDONLY:
      // Keep only the users and groups that exist on this server; roles are always kept
      List<SecurityMember> securityMembers;
      SecurityService securityService = servicesFactory.getSecurityService();
      List<Definition.Security> importSecurity = definition.getSecurity();
      // Entries of any type other than user, group or role never reach defSecurity and are
      // dropped. A user or group survives only if the name search returns at least one member; for
      // example, a group entry whose findGroups result is empty is removed.
      for (Definition.Security secItem : importSecurity) {
        securityMembers = null;
        if (secItem.getType() == SecurityMember.Type.USER) {
          securityMembers = securityService.findUsers(secItem.getName());
        } else if (secItem.getType() == SecurityMember.Type.GROUP) {
          securityMembers = securityService.findGroups(secItem.getName());
        } else if (secItem.getType() == SecurityMember.Type.ROLE) {
          defSecurity.add(secItem);
        }
        if (securityMembers != null && securityMembers.size() > 0) {
          defSecurity.add(secItem);
        }
      }
      definition.setSecurity(defSecurity);
      break;
    case CURRENTUSER:
      // The caller-supplied member becomes the sole entry, with the flag passed as true, replacing
      // everything imported.
      defSecurity.add(new Definition.Security(currentUser, true));
      definition.setSecurity(defSecurity);
      break;
    // USER, GROUP and ROLE each build one entry from the name in getNewSecurityMember, typed
    // according to the option.
    case USER:
      securityMember =
          new SecurityMember(importParams.getNewSecurityMember(), SecurityMember.Type.USER);
      defSecurity.add(new Definition.Security(securityMember, true));
      definition.setSecurity(defSecurity);
      break;
    case GROUP:
      securityMember =
          new SecurityMember(importParams.getNewSecurityMember(), SecurityMember.Type.GROUP);
      defSecurity.add(new Definition.Security(securityMember, true));
      definition.setSecurity(defSecurity);
      break;
    case ROLE:
      securityMember =
          new SecurityMember(importParams.getNewSecurityMember(), SecurityMember.Type.ROLE);
      defSecurity.add(new Definition.Security(securityMember, true));
      definition.setSecurity(defSecurity);
      break;
    }
  }

  /**
   * Adjusts an application's repository, document security and lifecycle policy. For UPDATE and
   * ADDORUPDATE, and for the EXISTING storage option, the parameters must carry an existing
   * application, because its properties or policy are read directly.
   */
  private static void applyAppImportParameters(Application application,
                                               ImportParameters importParams,
                                               ServicesFactory servicesFactory) throws ImagingException {
    SecurityMember securityMember;
    List<Application.DocumentSecurity> defSecurity;
    Application existingApp = (Application) importParams.getExistingDefinition();

    // ADD and ADDONCE take the repository named in the parameters; any other action copies the
    // repository from the existing application.
    if ((importParams.getAction() == ImportAction.ADD) || (importParams.getAction() == ImportAction.ADDONCE)) {
      application.getProperties().setRepository(new NameId(importParams.getRepository()));
    } else {
      application.getProperties().setRepository(existingApp.getProperties().getRepository());
    }

    securityMember = null;
    defSecurity = new ArrayList<Application.DocumentSecurity>();
    ImportSecurityOption docSecOption = importParams.getDocSecurityOption();
    logger.fine("DocSecOption for App " + docSecOption);
    switch (docSecOption) {
    case EXISTING:
      application.setDocumentSecurity(null);
      break;
    case VALIDONLY:
      // Keep only the groups that exist on this server; roles are always kept
      List<SecurityMember> securityMembers;
      SecurityService securityService = servicesFactory.getSecurityService();
      List<Application.DocumentSecurity> importSecurity = application.getDocumentSecurity();
      for (Application.DocumentSecurity secItem : importSecurity) {
        securityMembers = null;
        // User entries and entries of any type other than group or role are dropped; a group is
        // kept only when findGroups returns a match.
        if (secItem.getType() == SecurityMember.Type.GROUP) {
          securityMembers = securityService.findGroups(secItem.getName());
        } else if (secItem.getType() == SecurityMember.Type.ROLE) {
          defSecurity.add(secItem);
        }
        if (securityMembers != null && securityMembers.size() > 0) {
          defSecurity.add(secItem);
        }
      }
      application.setDocumentSecurity(defSecurity);
      break;
    case GROUP:
      // GROUP and ROLE both take their name from getDocSecurityGroup, even when building a role.
      securityMember =
          new SecurityMember(importParams.getDocSecurityGroup(), SecurityMember.Type.GROUP);
      defSecurity.add(new Application.DocumentSecurity(securityMember, true));
      application.setDocumentSecurity(defSecurity);
      break;
    case ROLE:
      securityMember =
          new SecurityMember(importParams.getDocSecurityGroup(), SecurityMember.Type.ROLE);
      defSecurity.add(new Application.DocumentSecurity(securityMember, true));
      application.setDocumentSecurity(defSecurity);
      break;
    case USER:
        /* Ignored for document security */
        break;
    case CURRENTUSER:
        /* Ignored for document security */
        break;
    }
    // The repository set above must already be in place, because the DEFAULT storage option asks
    // the lifecycle service for that repository's default volume.
    ImportStorageOption storageOption = importParams.getStorageOption();
    switch (storageOption) {
    case EXISTING:
      // EXISTING copies the whole lifecycle policy from the existing application.
      application.setLifecyclePolicy(existingApp.getLifecyclePolicy());
      break;
    case DEFAULT:
      LifecycleService lifecycleService = servicesFactory.getLifecycleService();
      Volume defaultVolume =
        lifecycleService.getDefaultVolume(application.getProperties().getRepository());
      application.setLifecyclePolicy(createLifecyclePolicy(defaultVolume.getName()));
      break;
    case VOLUME:
      // VOLUME builds the policy from the volume named in the parameters.
      application.setLifecyclePolicy(createLifecyclePolicy(importParams.getStorageVolume()));
      break;
    }
  }

  /**
   * Builds a policy that uses one volume for everything. For volume name V1, the storage policy is
   * a single stage on V1, and the retention policy and supporting content volume are both set to
   * V1.
   */
  private static Application.LifecyclePolicy createLifecyclePolicy(String volumeName) {
    Application.StorageStage policyStage = new Application.StorageStage(volumeName);
    List<Application.StorageStage> policyStages = new ArrayList<Application.StorageStage>();
    Application.LifecyclePolicy policy = new Application.LifecyclePolicy();
    policyStages.add(policyStage);
    policy.setStoragePolicy(policyStages);
    policy.setRetentionPolicy(volumeName);
    policy.setSupportingContentVolume(volumeName);
    return policy;
  }
}
