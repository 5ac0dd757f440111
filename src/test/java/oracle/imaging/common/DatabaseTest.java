/*
 * Runs the persistence layer against in-memory H2 databases. Db opens IpmEntityManager's units and
 * runs each piece of work in one committed transaction. The tests cover cache synchronization,
 * opening a unit by system properties or by explicit JDBC settings, the preference queries, the
 * merging of application context details and persisted searches stored and loaded whole. The tests
 * share the ipm database, which DB_CLOSE_DELAY=-1 keeps alive for the whole JVM.
 */
package oracle.imaging.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import oracle.imaging.Definition;
import oracle.imaging.NameId;
import oracle.imaging.Search;
import oracle.imaging.repository.ApplicationContext;
import oracle.imaging.search.data.PersistedSearch;

import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.jpa.JpaEntityManagerFactory;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseTest {

  /** The caller's entity manager: a subclass of IpmEntityManager. */
  static class Db extends IpmEntityManager {
    Db() {
      super(PersistenceUnit.IPMDB);
    }

    /**
     * Settings given here point the unit at its connection, as the byUrl case does to reach a
     * separate database.
     */
    Db(PersistenceUnit unit, Map<String, String> properties) {
      super(unit, properties);
    }

    Db(PersistenceUnit unit) {
      super(unit);
    }

    /**
     * Closing drops the unit's factory from emfMap, so the next Db for that unit builds a new one.
     */
    void closeFactory() {
      closeEntityManagerFactory();
    }

    <T> T inTransaction(java.util.function.Function<EntityManager, T> work) {
      // Begins, runs the work, then commits. If the work throws, nothing is committed, and the
      // finally block still closes the entity manager.
      EntityManager em = openEntityManager();
      try {
        em.getTransaction().begin();
        T result = work.apply(em);
        em.getTransaction().commit();
        return result;
      } finally {
        closeEntityManager(em);
      }
    }
  }

  /**
   * Returns the primary key the persistence unit sees for the entity, such as a PreferenceItem.Key
   * for a preference.
   */
  static Object keyOf(EntityManager em, Object entity) {
    return em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
  }

  @BeforeClass
  public static void dataSource() {
    // These jdbc.IPMDS properties are set before any test opens a unit. DB_CLOSE_DELAY=-1 keeps
    // the database after its last connection closes, so rows outlive one entity manager.
    System.setProperty("jdbc.IPMDS.url", "jdbc:h2:mem:ipm;DB_CLOSE_DELAY=-1");
    System.setProperty("jdbc.IPMDS.user", "sa");
    System.setProperty("jdbc.IPMDS.password", "");
  }

  @Test
  public void unitsOpenThroughTheNamingServiceOrAJdbcUrl() {
    Db db = new Db();
    // Reads the live server session's descriptor for PreferenceItem to check the cache
    // synchronization type it was given.
    ClassDescriptor descriptor = IpmEntityManager.emfMap.get(IpmEntityManager.PersistenceUnit.IPMDB)
      .unwrap(JpaEntityManagerFactory.class).getServerSession().getDescriptor(PreferenceItem.class);
    assertEquals(ClassDescriptor.INVALIDATE_CHANGED_OBJECTS, descriptor.getCacheSynchronizationType());
    db.closeFactory();
    assertNull(IpmEntityManager.emfMap.get(IpmEntityManager.PersistenceUnit.IPMDB));

    Map<String, String> settings = new HashMap<String, String>();
    // This URL sends the same IPMDB unit to a separate in-memory database named other.
    settings.put("javax.persistence.jdbc.url", "jdbc:h2:mem:other;DB_CLOSE_DELAY=-1");
    settings.put("javax.persistence.jdbc.user", "sa");
    Db byUrl = new Db(IpmEntityManager.PersistenceUnit.IPMDB, settings);
    byUrl.inTransaction(em -> {
      em.persist(new PreferenceItem(new PreferenceItem.Key("ctx", "u1"), "v"));
      return null;
    });
    byUrl.closeFactory();

    // A fresh factory on the property settings must not see the row written through the URL, which
    // shows that the two reached different databases.
    new Db().inTransaction(em -> {
      assertNull(em.find(PreferenceItem.class, new PreferenceItem.Key("ctx", "u1")));
      return null;
    });
    // The AXFDB unit must open as well.
    Db axf = new Db(IpmEntityManager.PersistenceUnit.AXFDB);
    EntityManager em = axf.openEntityManager();
    assertTrue(em.isOpen());
    axf.closeEntityManager(em);
  }

  @Test
  public void preferencesStoreAndTheirQueriesRun() {
    Db db = new Db();
    // Three rows under layout: a plain guid, the SYSTEM_PREFERENCE name and a name with
    // USER_PREFERENCE_PREFIX.
    db.inTransaction(em -> {
      em.persist(new PreferenceItem(new PreferenceItem.Key("layout", "guid-1"), "wide"));
      em.persist(new PreferenceItem(new PreferenceItem.Key("layout", PreferenceItem.SYSTEM_PREFERENCE), "narrow"));
      em.persist(new PreferenceItem(new PreferenceItem.Key("layout", PreferenceItem.USER_PREFERENCE_PREFIX + "ann"), "x"));
      return null;
    });
    List<?> raw = db.inTransaction(em -> em.createNamedQuery("PreferenceItem.FindUserGuidPreferences").getResultList());
    // Only the plain guid row is returned; the system row and the prefixed row are not.
    assertEquals(1, raw.size());
    // getUserGuid gives GUID-1 for the stored guid-1, while the key on the next line keeps the
    // stored lower-case value.
    assertEquals("GUID-1", ((PreferenceItem) raw.get(0)).getUserGuid());
    assertEquals(new PreferenceItem.Key("layout", "guid-1"), db.inTransaction(em -> keyOf(em, raw.get(0))));

    // The parameters are upper case yet match the lower-case row. The update renames guid-1 to
    // user_preference:bob under layout, as the find below confirms.
    int updated = db.inTransaction(em -> em.createNamedQuery("PreferenceItem.UpdatePreference").setParameter("name", "USER_PREFERENCE:BOB")
                                   .setParameter("context", "LAYOUT").setParameter("guid", "GUID-1").executeUpdate());
    assertEquals(1, updated);
    assertEquals("wide", db.inTransaction(em -> em.find(PreferenceItem.class, new PreferenceItem.Key("layout", "user_preference:bob")))
                 .getSetting());
    // The delete also matches the stored lower-case row through upper-case parameters.
    int deleted = db.inTransaction(em -> em.createNamedQuery("PreferenceItem.DeletePreference").setParameter("context", "LAYOUT")
                                   .setParameter("guid", "USER_PREFERENCE:BOB").executeUpdate());
    assertEquals(1, deleted);
  }

  @Test
  public void applicationContextsStoreLoadAndMergeTheirDetails() {
    Db db = new Db();
    ApplicationContext context = new ApplicationContext();
    context.setAppId(7);
    context.put("a", "1");
    context.put("b", "2");
    db.inTransaction(em -> {
      em.persist(context);
      return null;
    });

    // A separate, unmanaged object with the same id 7. The merge must replace the stored details:
    // a changes to 10, c is added and b is dropped.
    ApplicationContext changed = new ApplicationContext();
    changed.setAppId(7);
    changed.put("a", "10");
    changed.put("c", "3");
    db.inTransaction(em -> {
      changed.merge(em);
      return null;
    });

    ApplicationContext loaded = db.inTransaction(em -> {
      // Evicting the shared cache makes the find read the database, so the checks see what was
      // stored rather than cached objects.
      em.getEntityManagerFactory().getCache().evictAll();
      return em.find(ApplicationContext.class, 7L);
    });
    assertNotSame(changed, loaded);
    assertEquals("10", loaded.get("a"));
    assertEquals("3", loaded.get("c"));
    assertFalse(loaded.containsKey("b"));
    // Finding details by the value 3 returns the c detail, whose text is key:value.
    List<?> details = db.inTransaction(em -> em.createNamedQuery("AppDetail.FindAppDetails").setParameter("detailValue", "3")
                                       .getResultList());
    assertEquals("c:3", details.get(0).toString());
    Object key = db.inTransaction(em -> keyOf(em, details.get(0)));
    // The detail's key round-trips: finding a Detail by the key read from it gives an entity with
    // the same key.
    assertEquals(key, db.inTransaction(em -> keyOf(em, em.find(ApplicationContext.Detail.class, key))));
  }

  @Test
  public void persistedSearchesStoreAndLoadWhole() throws Exception {
    Db db = new Db();
    // The finds below use Definition.Key(20, 2), which pairs an id of 20 with the version 2 set
    // here.
    PersistedSearch search = new PersistedSearch(PersistenceTest.search());
    search.setVersion(2);
    NameId category = new NameId(3);
    category.setName("Invoices_cat");
    NameId amount = new NameId(12);
    amount.setName("Amount");
    // Two items under application 7 and category 3: field 12 maps to xAmount, and field 11 maps to
    // xVendor.
    search.getRepositoryApplicationMap()
      .addRepositoryApplicationItem(new PersistedSearch.RepositoryApplicationItem(category, "xAmount", new NameId(7), amount, true, 2));
    search.getRepositoryApplicationMap()
      .addRepositoryApplicationItem(new PersistedSearch.RepositoryApplicationItem(category, "xVendor", new NameId(7), new NameId(11), false, 0));
    db.inTransaction(em -> {
      em.persist(search);
      return null;
    });

    PersistedSearch loaded = db.inTransaction(em -> {
      em.getEntityManagerFactory().getCache().evictAll();
      return em.find(PersistedSearch.class, new Definition.Key(20, 2));
    });
    // A distinct object comes back, with its whole tree restored: names, the field map, the
    // expression tree, the columns and the security.
    assertNotSame(search, loaded);
    assertEquals("Unpaid", loaded.getName());
    assertEquals("xAmount", loaded.getRepositoryApplicationMap().getFieldName(7, 12));
    assertEquals("Invoices_cat", loaded.getRepositoryApplicationMap().getCategoryName(7));
    Search.Node root = loaded.getSearchExpressions().get(0).getSearchCondition();
    assertEquals(Search.Operator.AND, root.getSearchOperator());
    assertEquals("Amount", loaded.getResultColumns().get(0).getColumnTitle());
    assertEquals("clerks", loaded.getSecurity().get(0).getName());

    db.inTransaction(em -> {
      PersistedSearch stored = em.find(PersistedSearch.class, new Definition.Key(20, 2));
      // The field map is keyed by the field id as a string, so "11" selects the xVendor item to
      // remove.
      em.remove(stored.getRepositoryApplicationMap().getFieldMap(7).get("11"));
      return null;
    });
    PersistedSearch kept = db.inTransaction(em -> {
      em.getEntityManagerFactory().getCache().evictAll();
      return em.find(PersistedSearch.class, new Definition.Key(20, 2));
    });
    // After the removal, only the xAmount item remains under application 7.
    assertEquals("xAmount", kept.getRepositoryApplicationMap().getFieldMap(7).values().iterator().next().getRepositoryFieldId());
    assertEquals(1, kept.getRepositoryApplicationMap().getFieldMap(7).size());
  }
}
