/*
 * Tests the rules for importing definitions from an export file. ImportParameters.validateParams
 * accepts, reports or refuses a combination of action, security, repository, document-security and
 * storage options, and the ImportParameters constructor parses those options.
 * getExistingDefinition looks definitions up through the caller's services, and getImportData
 * applies the options to the definitions read from a file. Services provides the application,
 * input, search, security and lifecycle services these calls use, with fixed known users, groups
 * and existing definitions.
 */
package oracle.imaging.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import oracle.imaging.Application;
import oracle.imaging.ApplicationService;
import oracle.imaging.Definition;
import oracle.imaging.ExportData;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The caller of the import, and also the only user that the stub's findUsers knows.
   */
  static final SecurityMember ANN = new SecurityMember("ann", SecurityMember.Type.USER);

  /** The caller's services: "Existing" definitions exist, users ann and groups clerks are known. */
  static class Services implements ServicesFactory, SecurityService {
    /**
     * Returned for the name "Existing". Its old repository and its lifecycle policy let the update
     * case check what is kept.
     */
    final Application existing = new Application();

    Services() {
      existing.setName("Existing");
      existing.getProperties().setRepository(new NameId("old-repo"));
      existing.setLifecyclePolicy(new Application.LifecyclePolicy());
    }

    @Override
    public ApplicationService getApplicationService() {
      // "broken" makes the lookup throw and "Existing" returns the shared definition. Any other
      // name returns null, meaning no such application.
      return (nameId, sections) -> {
        if ("broken".equals(nameId.getName()))
          throw new ImagingException(Locale.ENGLISH, new IllegalStateException());
        return "Existing".equals(nameId.getName()) ? existing : null;
      };
    }

    @Override
    public InputService getInputService() {
      // Input and search lookups return a new object for every name, so every input and search
      // counts as existing.
      return (nameId, sections) -> new Input();
    }

    @Override
    public SearchService getSearchService() {
      return (nameId, sections) -> new Search();
    }

    @Override
    public SecurityService getSecurityService() {
      return this;
    }

    @Override
    public LifecycleService getLifecycleService() {
      // Each repository's default volume is named after it, so the repository "new-repo" gives
      // "new-repo-default".
      return repository -> new Volume(repository.getName() + "-default", Volume.MediaType.FILE_SYSTEM);
    }

    @Override
    public List<SecurityMember> findUsers(String pattern) {
      // Only exact matches are found: the user "ann" here and the group "clerks" below.
      return "ann".equals(pattern) ? Collections.singletonList(ANN) : Collections.<SecurityMember>emptyList();
    }

    @Override
    public List<SecurityMember> findGroups(String pattern) {
      return "clerks".equals(pattern) ? Collections.singletonList(new SecurityMember(pattern, SecurityMember.Type.GROUP))
                                      : Collections.<SecurityMember>emptyList();
    }
  }

  private static String validate(Class defClass, String action, String security, String member, String repository,
                                 String docSecurity, String docGroup, String storage, String volume, Definition existing,
                                 boolean fusion) {
    // Returns null when the parameters are accepted and a message otherwise. Refusals come as an
    // IllegalArgumentException, whose message refused compares.
    return ImportParameters.validateParams(defClass, "Invoices", action, security, member, repository, docSecurity, docGroup,
                                           storage, volume, existing, Locale.ENGLISH, fusion);
  }

  private static void refused(String expected, Class defClass, String action, String security, String member, String repository,
                              String docSecurity, String docGroup, String storage, String volume, Definition existing,
                              boolean fusion) {
    // Passes only if validation throws with exactly the expected message; an accepted combination
    // fails the test.
    try {
      validate(defClass, action, security, member, repository, docSecurity, docGroup, storage, volume, existing, fusion);
      fail("accepted: " + expected);
    } catch (IllegalArgumentException e) {
      assertEquals(expected, e.getMessage());
    }
  }

  @Test
  public void validateParamsFollowsTheImportRules() {
    Application existing = new Application();
    assertNull(validate(Application.class, "add", "imported", null, "ucm", "imported", null, "default", null, null, false));
    // Action names are read without regard to case. "existing" security, document security and
    // storage are all allowed once the definition exists.
    assertNull(validate(Application.class, "AddOrUpdate", "existing", null, null, "existing", null, "existing", null, existing, false));
    // addonce on an existing definition is not thrown as a refusal but returned as a message
    // naming the action and the definition.
    assertEquals("action='addonce': the Application \"Invoices\" already exists.",
                 validate(Application.class, "addonce", null, null, null, null, null, null, null, existing, false));
    // Inputs need no repository, and an explicit user member is accepted without checking that it
    // exists.
    assertNull(validate(Input.class, "addonce", "user", "bob", null, null, null, null, null, null, false));

    refused("action='add': the Application \"Invoices\" already exists.", Application.class, "add", "imported", null, "ucm",
            "imported", null, "default", null, existing, false);
    refused("action='update': the Search \"Invoices\" does not exist.", Search.class, "update", "imported", null, null, null,
            null, null, null, null, false);
    refused("action='bogus'", Application.class, "bogus", null, null, null, null, null, null, null, null, false);
    // A missing option is reported as 'None'.
    refused("securityOption='None'", Input.class, "add", null, null, null, null, null, null, null, null, false);
    // Without an existing definition, addorupdate is reported as ADD, and "existing" security is
    // then refused.
    refused("action='ADD',securityOption='existing'", Input.class, "addorupdate", "existing", null, null, null, null, null, null,
            null, false);
    refused("securityOption='group',securityMember='None'", Input.class, "add", "group", null, null, null, null, null, null, null,
            false);
    refused("action='add',repository='None'", Application.class, "add", "imported", null, null, "imported", null, "default",
            null, null, false);
    refused("action='add',docSecurityOption='existing'", Application.class, "add", "imported", null, "ucm", "existing", null,
            "default", null, null, false);
    // With the last flag set, currentuser is refused for document security.
    refused("docSecurityOption='currentuser'", Application.class, "add", "imported", null, "ucm", "currentuser", null,
            "default", null, null, true);
    refused("docSecurityOption='group',docSecurityGroup='None'", Application.class, "add", "imported", null, "ucm", "group",
            null, "default", null, null, false);
    refused("storageOption='volume',storageVolume='None'", Application.class, "add", "imported", null, "ucm", "imported", null,
            "volume", null, null, false);
    // Security, document security and storage are all "existing" here with the flag set, yet the
    // expected message names only the storage option.
    refused("action='add',storageOption='existing'", Application.class, "add", "existing", null, "ucm", "existing", null,
            "existing", null, null, true);
  }

  @Test
  public void theConstructorParsesOptionsAndResolvesAddOrUpdate() {
    ImportParameters params = new ImportParameters(Application.class, "Invoices", "addOrUpdate", "Existing", null, "ucm", "group",
                                                   "clerks", "volume", "vol1", new Application());
    // addOrUpdate becomes UPDATE because an existing definition is passed, and option names are
    // parsed without regard to case.
    assertEquals(ImportAction.UPDATE, params.getAction());
    assertEquals(ImportSecurityOption.EXISTING, params.getSecurityOption());
    assertEquals(ImportSecurityOption.GROUP, params.getDocSecurityOption());
    assertEquals(ImportStorageOption.VOLUME, params.getStorageOption());
    assertEquals("vol1", params.getStorageVolume());
    // With no existing definition, addorupdate becomes ADD. For an input, the repository and
    // document-security arguments are not kept.
    ImportParameters input = new ImportParameters(Input.class, "Scans", "addorupdate", "user", "bob", "ucm", null, null, null, null, null);
    assertEquals(ImportAction.ADD, input.getAction());
    assertNull(input.getRepository());
    assertNull(input.getDocSecurityOption());
  }

  @Test
  public void existingDefinitionsComeFromTheServices() {
    Services services = new Services();
    assertSame(services.existing, ImportExportUtils.getExistingDefinition(Application.class, "Existing", services));
    assertNull(ImportExportUtils.getExistingDefinition(Application.class, "New", services));
    // The service throws for "broken", and the lookup reports that as null, the same as not found.
    assertNull(ImportExportUtils.getExistingDefinition(Application.class, "broken", services));
    assertNull(ImportExportUtils.getExistingDefinition(Application.class, null, services));
    assertTrue(ImportExportUtils.getExistingDefinition(Input.class, "Scans", services) instanceof Input);
    assertTrue(ImportExportUtils.getExistingDefinition(Search.class, "Unpaid", services) instanceof Search);
  }

  /**
   * Each member goes into both the definition security and the document security without full
   * control, so the import's filtering of each list shows in the results.
   */
  private static Application application(String name, SecurityMember... security) {
    Application app = new Application();
    app.setName(name);
    for (SecurityMember member : security) {
      app.getSecurity().add(new Definition.Security(member, false));
      app.getDocumentSecurity().add(new Application.DocumentSecurity(member, false));
    }
    return app;
  }

  private static ImportParameters params(Class defClass, String name, String action, String security, String member,
                                         String docSecurity, String docGroup, String storage, String volume, Definition existing) {
    // Every import in this test targets the repository "new-repo".
    return new ImportParameters(defClass, name, action, security, member, "new-repo", docSecurity, docGroup, storage, volume,
                                existing);
  }

  @Test
  public void importDataAppliesEverySecurityAndStorageOption() throws Exception {
    Services services = new Services();
    SecurityMember bob = new SecurityMember("bob", SecurityMember.Type.USER);
    SecurityMember clerks = new SecurityMember("clerks", SecurityMember.Type.GROUP);
    SecurityMember others = new SecurityMember("others", SecurityMember.Type.GROUP);
    SecurityMember admins = new SecurityMember("admins", SecurityMember.Type.ROLE);
    ExportData data = new ExportData();
    data.getApplications().addAll(Arrays.asList(application("ValidOnly", ANN, bob, clerks, others, admins),
                                                application("Members", ANN), application("Existing", ANN)));
    Input input = new Input();
    input.setName("Scans");
    data.getInputs().add(input);
    Search search = new Search();
    search.setName("Unpaid");
    data.getSearches().add(search);
    String file = ExportFileTest.write(folder, data).getPath();

    // "validonly" in lower case still matches the file's "ValidOnly", while the "Missing" search
    // does not appear in the file.
    List<ImportParameters> params =
      Arrays.asList(params(Application.class, "validonly", "add", "validonly", null, "validonly", null, "default", null, null),
                    params(Application.class, "Members", "addonce", "user", "bob", "group", "auditors", "volume", "vol1", null),
                    params(Application.class, "Existing", "update", "existing", null, "existing", null, "existing", null,
                           services.existing),
                    params(Input.class, "Scans", "add", "currentuser", null, null, null, null, null, null),
                    params(Search.class, "Unpaid", "add", "role", "readers", null, null, null, null, null),
                    params(Search.class, "Missing", "add", "group", "g", null, null, null, null, null));
    // ANN is the current user that the currentuser option resolves to.
    ImportData result = ImportExportUtils.getImportData(file, params, services, ANN);

    Application validOnly = result.getApplications().get(0);
    // The validonly option keeps only members the services accept: ann, the group clerks and the
    // role admins. It drops the unknown user bob and the unknown group others.
    assertEquals("[ann, clerks, admins]", names(validOnly.getSecurity()));
    // Document security keeps no user entries, ann included, leaving the group and the role.
    assertEquals("[clerks, admins]", names(validOnly.getDocumentSecurity()));
    assertEquals("new-repo", validOnly.getProperties().getRepository().getName());
    // The default storage option takes the repository's default volume from the lifecycle service,
    // for both the retention policy and the first storage policy entry.
    assertEquals("new-repo-default", validOnly.getLifecyclePolicy().getRetentionPolicy());
    assertEquals("new-repo-default", validOnly.getLifecyclePolicy().getStoragePolicy().get(0).getVolumeName());

    Application members = result.getApplications().get(1);
    // The named user bob replaces the imported members and gets full control, even though
    // findUsers does not know bob.
    assertEquals("[bob]", names(members.getSecurity()));
    assertTrue(members.getSecurity().get(0).isFullControl());
    assertEquals("[auditors]", names(members.getDocumentSecurity()));
    assertEquals(SecurityMember.Type.GROUP, members.getDocumentSecurity().get(0).getType());
    // The volume option puts vol1 on the lifecycle policy as its supporting content volume.
    assertEquals("vol1", members.getLifecyclePolicy().getSupportingContentVolume());

    Application existing = result.getApplications().get(2);
    // With "existing" options the result carries no security lists, keeps the old repository and
    // reuses the existing definition's lifecycle policy object.
    assertNull(existing.getSecurity());
    assertNull(existing.getDocumentSecurity());
    assertEquals("old-repo", existing.getProperties().getRepository().getName());
    assertSame(services.existing.getLifecyclePolicy(), existing.getLifecyclePolicy());

    // currentuser grants access to the caller passed to getImportData.
    assertEquals("[ann]", names(result.getInputs().get(0).getSecurity()));
    // The "Missing" parameters name no definition in the file, so only one search is imported.
    assertEquals(1, result.getSearches().size());
    assertEquals(SecurityMember.Type.ROLE, result.getSearches().get(0).getSecurity().get(0).getType());
  }

  private static String names(List<? extends Definition.Security> security) {
    StringBuilder sb = new StringBuilder("[");
    for (Definition.Security entry : security)
      sb.append(sb.length() > 1 ? ", " : "").append(entry.getName());
    return sb.append(']').toString();
  }
}
