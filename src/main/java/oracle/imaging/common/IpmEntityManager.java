package oracle.imaging.common;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Factories are kept per persistence unit in the static emfMap and shared by every instance that
 * uses that unit.
 */
public abstract class IpmEntityManager 
{
    private static final String IPM_PERSISTENCE_UNIT = "ipmdb";
    private static final String AXF_PERSISTENCE_UNIT = "imaging-axf-persistence";
    private static final String LOGGER_PACKAGE = "oracle.imaging.";
    
    protected enum PersistenceUnit
    {
        IPMDB {@Override public String getName(){return IPM_PERSISTENCE_UNIT;}},
        AXFDB {@Override public String getName(){return AXF_PERSISTENCE_UNIT;}};
        
        public abstract String getName();
        /**
         * Both units return "oracle.imaging.ipmdb", so one logger level sets EclipseLink logging
         * for both.
         */
        public String getLoggerName() { return  LOGGER_PACKAGE + IPM_PERSISTENCE_UNIT; }
    };
    
    protected static EnumMap<PersistenceUnit, EntityManagerFactory> emfMap = 
        new EnumMap<PersistenceUnit, EntityManagerFactory>(PersistenceUnit.class);
    
    protected PersistenceUnit persistenceUnit;

    protected IpmEntityManager(PersistenceUnit persistenceUnit)
    {
        this(persistenceUnit, getDefaultEmfProperties(persistenceUnit));
    }
    
    protected IpmEntityManager(PersistenceUnit persistenceUnit,
                               Map<String, String> properties)
    {
        this.persistenceUnit = persistenceUnit;
        openEntityManagerFactory(properties);
    }
    
    private static Map<String, String> getDefaultEmfProperties(PersistenceUnit persistenceUnit)
    {
        Map<String, String> properties = new LinkedHashMap<String, String>();
        properties.put("javax.persistence.nonJtaDataSource", "jdbc/IPMDS");
        properties.put("eclipselink.logging.level", IpmEntityManager.getLoggerLevel(persistenceUnit));
        properties.put("eclipselink.session.customizer", "oracle.imaging.config.CacheCoordinationSessionCustomizer");
        properties.put("eclipselink.cache.type.default", "HardWeak");
        return properties;
    }

    protected static String getLoggerLevel(PersistenceUnit persistenceUnit)
    {
        String loggerName = persistenceUnit.getLoggerName();
        Logger logger = Logger.getLogger(loggerName);
        Level loggerLevel = logger.getLevel();
        // A logger with no level of its own gives SEVERE here, not the level it would inherit from
        // a parent.
        return (loggerLevel != null) ? loggerLevel.toString() : Level.SEVERE.toString();
    }
    
    private void openEntityManagerFactory(Map<String, String> properties)
    {
        // The lock is on the map that all instances share, so concurrent instances for one unit
        // build a single factory.
        synchronized (emfMap)
        {
            EntityManagerFactory emf = null;
            try
            {
                emf = emfMap.get(persistenceUnit);
                // An open factory for the unit is reused, so properties passed while one is open are
                // ignored; a missing or closed one is rebuilt.
                if ((null == emf) || (!emf.isOpen()))
                {     
                    // get the persistence unit name
                    String persistenceUnitName = persistenceUnit.getName();
                
                    // create the entity manager factory
                    emf = javax.persistence.Persistence.createEntityManagerFactory(persistenceUnitName, properties);
                
                    // load the entity managers class files into the JVM and resolve the compiled binding schema
                    // must propagate any exception caught during the resolve/preprocess
                    EntityManager em = emf.createEntityManager();
                    // Opening and closing one entity manager forces setup now, so mapping or
                    // connection errors surface in the constructor, not on first use.
                    em.close();
                
                    // save off the created factory
                    emfMap.put(persistenceUnit, emf);
                }
            }
            catch(Throwable t)
            {
                // Every failure, including Errors, reaches the caller unchecked. A factory built
                // here is closed, and none is stored for the unit.
                if ((null != emf) && (emf != emfMap.get(persistenceUnit)))
                    emf.close();
                throw new RuntimeException(t);
            }
        }
    }
        
    protected void closeEntityManagerFactory()
    {   
        synchronized (emfMap)
        {
            // get the emf from the emfMap
            EntityManagerFactory emf = emfMap.get(persistenceUnit);

            // if the emf was found, close it
            if (emf != null)
            {
                emf.close();  
                // Stored as null so the next constructor for this unit builds a new factory.
                emfMap.put(persistenceUnit, null);
            }
        }
    }
    
    /**
     * Needs a factory for this unit; after closeEntityManagerFactory the map holds null and this
     * throws NullPointerException until a new instance is built.
     */
    public EntityManager openEntityManager()
    {
        // create and return an entity manager using the entity manager factory
        return emfMap.get(persistenceUnit).createEntityManager();
    }
    
    public void closeEntityManager(EntityManager em)
    {
        // close the passed in entity manager
        if (em != null)
            em.close();
    }
}
