/*
 * Persists an application's string key/value details as REPOSITORY_APPDETAILS rows tied to one
 * REPOSITORY_APPCONTEXT row. Callers work with the transient details map through get, put, remove
 * and the other accessors. The JPA callbacks copy that map into detailList before persisting, and
 * copy detailList back into the map after loading. merge reconciles a context that is already
 * stored: it deletes stored rows whose keys are gone from the map, then rebuilds detailList and
 * merges. appName is not stored, so it is null after loading unless set.
 */
package oracle.imaging.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class that holds information relating to the current application the Document belongs to.
 * You can then store/retrieve different details related to the application, such as HashMap keys/and values
 *
 */
@Entity
@Table(name = "REPOSITORY_APPCONTEXT")
public class ApplicationContext {
    //app id
    @Id
    @Column(name = "APP_ID")
    private long appId;

    //this is not persisted
    @Transient
    private String appName;

    //persisted details, loaded lazily
    @OneToMany(mappedBy = "contextData", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    List<Detail> detailList;

    //transient values
    @Transient
    Map<String, String> details;

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Rebuilds detailList from the map, one Detail per key carrying this appId, so appId must be
     * set first; when the map is null the loaded list is left as it is.
     */
    @PrePersist
    protected void prePersist(){
        if (details != null){
            detailList = new ArrayList<Detail>();
            for (String key : details.keySet()){
                Detail detail = new Detail(key, details.get(key), appId);
                // Detail.contextData owns the join column, so this link is what writes APP_ID for
                // each row.
                detail.contextData = this;
                detailList.add(detail);
            }
        }
    }

    @PostLoad
    protected void postLoad(){
        // Reading the lazy list here loads the rows; each row becomes one map entry.
        if (detailList != null){
            details = new HashMap<String, String>();
            for (Detail detail : detailList){
                details.put(detail.getDetailKey(), detail.getDetailValue());
            }
        }
    }

    /**
     * Updating a context using this application context
     * @param em the entity manager to do the find/merge using.  Note that after the merge, you would likely have
     * to do the find to get the merged entity if you want to work with it anymore as that joining of the two is done
     * in a new entity... the merged entity is NOT done in this entity.
     */
    public void merge(EntityManager em){
        //first, do a find to get the current one
        ApplicationContext original = em.find(ApplicationContext.class, appId);
        // Stored rows whose key is no longer in the map are removed explicitly, since the mapping
        // has no orphan removal and the merge below only adds or updates rows from the rebuilt
        // list.
        for (Detail detail : original.detailList){
            if (!containsKey(detail.getDetailKey())){
                em.remove(detail);
            }
        }
        prePersist();
        em.merge(this);
    }

    /**
     * Lazily creates an empty map, so every accessor works on a context that was neither loaded
     * nor filled; get then returns null for any key.
     */
    private void ensureDetails(){
        if (details == null){
            details = new HashMap<String, String>();
        }
    }

    public String get(String key){
        ensureDetails();
        return details.get(key);
    }

    public void put(String key, String value){
        ensureDetails();
        details.put(key, value);
    }

    public boolean containsKey(String key){
        ensureDetails();
        return details.containsKey(key);
    }

    public boolean isEmpty(){
        ensureDetails();
        return details.isEmpty();
    }

    public String remove(String key) {
        ensureDetails();
        return details.remove(key);
    }

    /**
     * Returns the live key view, so removing keys through it changes the map that the next persist
     * or merge writes.
     */
    public Set<String> keySet() {
        ensureDetails();
        return details.keySet();
    }

    public Collection<String> values() {
        ensureDetails();
        return details.values();
    }

    /**
     * One stored key/value row, identified by appId plus detailKey, so a key appears at most once
     * per application.
     */
    @Entity
    @IdClass(Detail.DetailPk.class)
    @Table(name = "REPOSITORY_APPDETAILS")
    @NamedQueries(
        {
         // Finds every detail row holding the given value, across all applications.
         @NamedQuery(name = "AppDetail.FindAppDetails",
                    query =
                        "Select i FROM ApplicationContext$Detail i WHERE i.detailValue = :detailValue")
         })
    public static class Detail {
        //app id
        @Id
        @Column(name = "APP_ID", insertable = false, updatable = false)
        private long appId;

        // Shares the APP_ID column with appId, which is read-only, so the row's application id is
        // written through this relationship.
        @ManyToOne(cascade = {CascadeType.MERGE, CascadeType.PERSIST, CascadeType.REFRESH})
        @JoinColumn(name = "APP_ID", referencedColumnName = "APP_ID")
        @XmlTransient
        private ApplicationContext contextData;

        @Id
        @Column
        private String detailKey;
        @Column
        private String detailValue;

        // Composite key class; its field names and types match the @Id fields of Detail, as the
        // IdClass mapping requires.
        public static class DetailPk implements Serializable {
            private static final long serialVersionUID = 1L;
            long appId;
            String detailKey;

            @Override
            public boolean equals(Object object) {
                return object instanceof DetailPk && ((DetailPk) object).appId == appId
                    && Objects.equals(((DetailPk) object).detailKey, detailKey);
            }

            @Override
            public int hashCode() {
                // Combines the same two fields that equals compares, so equal keys hash equally;
                // for example, appId 5 with a null key gives 5*37+0=185.
                return Long.hashCode(appId) * 37 + Objects.hashCode(detailKey);
            }
        }

        // No-argument constructor that JPA needs to instantiate loaded rows.
        public Detail(){}

        // Leaves contextData unset; prePersist links each new Detail to its owning context.
        public Detail(String detailKey, String detailValue, long appId){
            this.detailKey = detailKey;
            this.detailValue = detailValue;
            this.appId = appId;
        }

        @Override
        public String toString(){
            return detailKey + ":" + detailValue;
        }


        public void setAppId(long appId) {
            this.appId = appId;
        }

        public long getAppId() {
            return appId;
        }

        public void setDetailKey(String detailKey) {
            this.detailKey = detailKey;
        }

        public String getDetailKey() {
            return detailKey;
        }

        public void setDetailValue(String detailValue) {
            this.detailValue = detailValue;
        }

        public String getDetailValue() {
            return detailValue;
        }
    }
}
