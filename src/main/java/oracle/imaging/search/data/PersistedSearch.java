/*
 * Stores a search definition as a JPA entity and a JAXB root, together with a map that ties each
 * application and field of the search to a repository source and field. In XML the map travels
 * whole, written as parallel key/value arrays whose lookup maps init() rebuilds lazily. In the
 * database it is flattened into RepositoryApplicationItem rows. prePersist copies the map's item
 * list into the persisted one-to-many list and points each item back at this search, and postLoad
 * rebuilds the map from the loaded rows. getSearch turns the entity back into a plain Search that
 * holds only the chosen sections.
 */
package oracle.imaging.search.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import oracle.imaging.ImagingException;
import oracle.imaging.NameId;
import oracle.imaging.Search;

/**
 * In XML this class adds only repositoryApplicationMap to what Search contributes;
 * repositoryApplicationItems is XmlTransient and stays database-only.
 */
@Entity
@DiscriminatorValue("PersistedSearch")
@Table(name = "SEARCHES")
@XmlRootElement (name = "PersistedSearch")
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "PersistedSearch", propOrder={"repositoryApplicationMap"})
public class PersistedSearch extends Search
{
    private static final long serialVersionUID = 1L;

    // Runs super.prePersist() first. It then replaces the persisted list with the map's own item
    // list, the same list object returned by getApplicationItems, and sets each item's search
    // back-reference.
    @PrePersist
    protected void prePersist ()
    {
        super.prePersist ();
        repositoryApplicationItems = repositoryApplicationMap.getApplicationItems();
        
        for (RepositoryApplicationItem appItem: repositoryApplicationItems)
        {
            // The association is mappedBy "search", so the item side owns the
            // SEARCH_ID/SEARCH_VERSION join columns and fills them from this reference.
            appItem.search = this;
        }
    }

    // Runs after the entity and its eagerly fetched items are loaded, and rebuilds the transient
    // map by adding each loaded item. The new map keeps its own list, which the next prePersist
    // assigns back to repositoryApplicationItems.
    @PostLoad
    protected void postLoad ()
    {
        super.postLoad();
        repositoryApplicationMap = new RepositoryApplicationMap(repositoryApplicationItems);
    }
    
    // Starts with the id and version inherited from Search at 0 and with an empty repository map.
    public PersistedSearch ()
    {
        id = 0;
        version = 0;
    }

    // Copies the given Search through Search's constructor that takes a Search, which can throw
    // ImagingException; the repository map starts empty and must be filled separately.
    public PersistedSearch (Search aSearch) throws ImagingException
    {
        super (aSearch);
    }

    public Search getSearch ()
    {
        return getSearch (Search.SectionSet.all());
    }

    // Builds a new Search in which id, name, description and search expressions are always set.
    // Each other section is set only when its flag is in sectionSet; otherwise it stays as new
    // Search() leaves it. The repository map is not carried over. A null sectionSet throws
    // NullPointerException at the first contains check.
    public Search getSearch (Search.SectionSet sectionSet)
    {
        Search searchObject = new Search ();
        searchObject.setId (this.getId ());
        searchObject.setName (this.getName());
        searchObject.setDescription(this.description);
        searchObject.setSearchExpressions (this.getSearchExpressions ());
        if (sectionSet.contains (Search.SectionFlag.PROPERTIES))
        {
            searchObject.setProperties (this.getProperties ());
        }
        if (sectionSet.contains (Search.SectionFlag.PARAMETERS))
        {
            // Parameter definitions go into a fresh list one at a time through
            // addParameterDefinition, while the other sections reach the setters exactly as this
            // object's getters return them.
            searchObject.setParameterDefinitions (new ArrayList<Search.ParameterDefinition>());
            for (Search.ParameterDefinition param : this.getParameterDefinitions ())
                searchObject.addParameterDefinition (param);
        }
        if (sectionSet.contains (Search.SectionFlag.RESULT_COLUMNS))
        {
            searchObject.setResultColumns (this.getResultColumns ());
        }
        if (sectionSet.contains (Search.SectionFlag.PERMISSIONS))
        {
            searchObject.setPermissions (this.getPermissions ());
        }
        if (sectionSet.contains (Search.SectionFlag.SECURITY))
        {
            searchObject.setSecurity (this.getSecurity ());
        }
        if (sectionSet.contains (Search.SectionFlag.HISTORY))
        {
            searchObject.setHistory(this.getHistory());
        }
        return searchObject;
    }

    public void setParameterDefinitions (List<Search.ParameterDefinition> p)
    {
        super.setParameterDefinitions (p);
    }

    // Working copy of the repository mapping. @Transient keeps it out of the SEARCHES row, so it
    // reaches the database only through repositoryApplicationItems, which prePersist fills from
    // it.
    @Transient
    @XmlElement (name = "repositoryApplicationMap", required = false)
    private RepositoryApplicationMap repositoryApplicationMap = new RepositoryApplicationMap();
    
    // Database side of the mapping. Cascade ALL saves and removes the items with the search, and
    // eager fetch loads them together so postLoad can rebuild the map at once; XML already carries
    // the items through the map.
    @OneToMany (cascade = CascadeType.ALL, mappedBy = "search", fetch = FetchType.EAGER)
    @XmlTransient
    private List<RepositoryApplicationItem> repositoryApplicationItems = new ArrayList<RepositoryApplicationItem>();
    
    public PersistedSearch.RepositoryApplicationMap getRepositoryApplicationMap ()
    {
        return repositoryApplicationMap;
    }

    // Replacing the map changes what prePersist writes: the persisted item list becomes the new
    // map's list.
    public void setRepositoryApplicationMap (RepositoryApplicationMap repositoryApplicationMap)
    {
        this.repositoryApplicationMap = repositoryApplicationMap;
    }

    // Holds the search's repository items in a master list plus lookups by repository field id, by
    // repository source id, by application id, and, per application, by field id and by field
    // name. Every map except fieldNameMap has a parallel array of key/value entries, because the
    // maps are XmlTransient and only the list and arrays go to XML. Maps keep the last item per
    // key, while the list and arrays keep every item added.
    @XmlRootElement (name = "RepositoryApplicationMap")
    @XmlAccessorType (XmlAccessType.FIELD)
    @XmlType (name = "RepositoryApplicationMap", propOrder={"repositoryApplicationItems", "repositoryFieldsArray", "repositorySourcesArray", "applicationIdArray", "fieldIdArray"})
    public static class RepositoryApplicationMap implements Serializable
    {
        private static final long serialVersionUID = 1L;

        // Reads applicationIdMap through its getter, so after unmarshalling init() fills it first.
        // The key is the id as text, e.g. 42 gives "42". An unknown id throws
        // NullPointerException. When several items share an application, the last one added wins.
        public String getCategoryName (long applicationId)
        {
            return getApplicationIdMap().get (new Long (applicationId).toString()).getRepositorySourceId ().getName ();
        }

        // Same lookup as getCategoryName, but returns the repository source's id; an unknown
        // application id throws NullPointerException in the same way.
        public long getRepositoryAppId (long applicationId)
        {
            return getApplicationIdMap().get (new Long (applicationId).toString()).getRepositorySourceId ().getId ();
        }

        // Returns one application's map from field id as text to item, or null when no item has
        // that application; unlike applicationIdMap, the outer key here is a Long.
        public HashMap<String, RepositoryApplicationItem> getFieldMap (long applicationId)
        {
            return getFieldIdMap().get (new Long (applicationId));
        }

        // Returns the repositoryFieldId string of the item found under the application id and the
        // field id as text. For example, (7, 12) reads fieldIdMap[7L]["12"]; an unknown
        // application or field throws NullPointerException.
        public String getFieldName (long applicationId, long fieldid)
        {
            Long appId = new Long (applicationId);
            HashMap<String, RepositoryApplicationItem> mapItem = getFieldIdMap().get (appId);
            RepositoryApplicationItem appItem = mapItem.get (Long.toString (fieldid));
            return appItem.getRepositoryFieldId ();
        }
        
        // Finds the item under the application by the id of the condition's field definition, as
        // text, and returns its fieldScale; a missing application or field throws
        // NullPointerException.
        public int getFieldScale (long applicationId, Condition condition)
        {
            return getFieldIdMap().get(new Long(applicationId)).get(new Long(condition.getFieldDefinition().getId()).toString()).fieldScale;
        }
        
        // Keyed by field name within the application; items without a field sit under the empty
        // name. fieldNameMap has no getter of its own; init() rebuilds it together with fieldIdMap.
        public NameId getFieldNameId (long appId, String fieldName)
        {
            init ();
            // An unknown appId or field name throws NullPointerException.
            return fieldNameMap.get (new Long (appId)).get (fieldName).getFieldId ();
        }

        // Same result as getFieldName: the repositoryFieldId of the item at
        // fieldIdMap[applicationId] under the field id as text, and a miss throws
        // NullPointerException.
        public String getRepositoryFieldId (long applicationId, long fieldId)
        {
            return getFieldIdMap().get (new Long (applicationId)).get (new Long (fieldId).toString ()).getRepositoryFieldId ();
        }

        // One String-keyed entry of a serialized map. JAXB needs the no-argument constructor,
        // which leaves key "" and a fresh empty item until unmarshalling sets them.
        @XmlRootElement (name = "RepositoryMapItem")
        @XmlAccessorType (XmlAccessType.FIELD)
        @XmlType (name = "RepositoryMapItem", propOrder={"key", "value"})
        public static class RepositoryMapItem implements Serializable
        {
            private static final long serialVersionUID = 1L;

            public RepositoryMapItem (String key, RepositoryApplicationItem value)
            {
                this.key = key;
                this.value = value;
            }
            
            public RepositoryMapItem () {}
            
            public String getKey()
            {
                return key;
            }

            public RepositoryApplicationItem getValue()
            {
                return value;
            }

            @XmlElement (name = "key", required = false)
            private String key = "";
            
            @XmlElement (name = "value", required = false)
            private RepositoryApplicationItem value = new RepositoryApplicationItem();
        }

        // Long-keyed counterpart of RepositoryMapItem, used here for repositorySourcesArray; its
        // key defaults to 0.
        @XmlRootElement (name = "RepositoryMapLongItem")
        @XmlAccessorType (XmlAccessType.FIELD)
        @XmlType (name = "RepositoryMapLongItem", propOrder={"key", "value"})
        public static class RepositoryMapLongItem implements Serializable
        {
            private static final long serialVersionUID = 1L;

            public RepositoryMapLongItem (Long key,
                                          RepositoryApplicationItem value)
            {
                this.key = key;
                this.value = value;
            }
            
            public RepositoryMapLongItem () { }

            public Long getKey ()
            {
                return key;
            }

            public RepositoryApplicationItem getValue ()
            {
                return value;
            }


            @XmlElement (name = "key", required = false)
            private Long key = new Long (0);
            
            @XmlElement (name = "value", required = false)
            private 
            RepositoryApplicationItem value = new RepositoryApplicationItem();
        }

        // Master list of every added item, in insertion order and with duplicates.
        // getApplicationItems hands out this same list, and getApplicationsInSearch reads it
        // directly.
        @XmlElement (name = "repositoryApplicationItems", required = false)
        private List<RepositoryApplicationItem> repositoryApplicationItems = new ArrayList<RepositoryApplicationItem>();
        
        // One entry per added item, keyed by repositoryFieldId; written to XML and used by init()
        // to refill repositoryFieldsMap.
        @XmlElement (name = "repositoryFieldsArray", required = false)
        ArrayList<RepositoryMapItem> repositoryFieldsArray = new ArrayList<RepositoryMapItem>();
        // Maps repository field id to item; when a key repeats, the last item added wins.
        @XmlTransient
        private HashMap<String, RepositoryApplicationItem> repositoryFieldsMap = new HashMap<String, RepositoryApplicationItem>();

        
        // One entry per added item, keyed by the repository source's id; backs
        // repositorySourcesMap after unmarshalling.
        @XmlElement (name = "repositorySourcesArray", required = false)
        ArrayList<RepositoryMapLongItem> repositorySourcesArray = new ArrayList<RepositoryMapLongItem>();
        @XmlTransient
        private HashMap<Long, RepositoryApplicationItem> repositorySourcesMap = new HashMap<Long, RepositoryApplicationItem>();

        // One entry per added item, keyed by application id as text; backs applicationIdMap after
        // unmarshalling.
        @XmlElement (name = "applicationIdArray", required = false)
        ArrayList<RepositoryMapItem> applicationIdArray = new ArrayList<RepositoryMapItem>();
        @XmlTransient
        private HashMap<String, RepositoryApplicationItem> applicationIdMap = new HashMap<String, RepositoryApplicationItem>();
        
        // Keys hold only the field id as text, "0" when the item has no field, so init() takes the
        // application from each item's applicationId to rebuild the nested maps.
        @XmlElement (name = "fieldIdArray", required = false)
        ArrayList<RepositoryMapItem> fieldIdArray = new ArrayList<RepositoryMapItem>();
        // Maps application id to a map from field id as text to item; application 7 with field 12
        // is found under 7L and then "12".
        @XmlTransient
        private HashMap<Long, HashMap<String, RepositoryApplicationItem>> fieldIdMap = new HashMap<Long, HashMap<String, RepositoryApplicationItem>>();
        
        // Maps application id to a map from field name to item; it is rebuilt from the items in
        // fieldIdArray, keyed by each item's field name.
        @XmlTransient
        private HashMap<Long, HashMap<String, RepositoryApplicationItem>> fieldNameMap = new HashMap<Long, HashMap<String, RepositoryApplicationItem>>();

        public RepositoryApplicationMap ()
        {
        }

        // Adds each item in order, as postLoad does with the loaded rows. Null items are skipped,
        // the map keeps its own list rather than the one passed in, and a null list throws
        // NullPointerException.
        public RepositoryApplicationMap (List<RepositoryApplicationItem> fdkApplicationItems)
        {
            for (RepositoryApplicationItem appItem : fdkApplicationItems)
            {
                addRepositoryApplicationItem(appItem);
            }
        }

        // Null is ignored. The item joins the list first and is indexed afterwards, so an item
        // whose repositorySourceId or applicationId is null throws NullPointerException when it is
        // already in the list.
        public void addRepositoryApplicationItem (RepositoryApplicationItem repositoryApplicationItem)
        {
            if (repositoryApplicationItem == null)
                return;
            
            repositoryApplicationItems.add (repositoryApplicationItem);
            // After unmarshalling, call a getter (which runs init()) before adding. Otherwise an
            // add leaves the still-empty maps holding only the new item, and init() no longer
            // refills them from the arrays.
            internalAddApplicationItem (repositoryApplicationItem);
        }
        
        protected List<RepositoryApplicationItem> getApplicationItems ()
        {
            return repositoryApplicationItems;
        }
        
        // Writes the item into five maps and four arrays. For example, source 3, repository field
        // "F1", application 7 and field (12, "Amount") give repositoryFieldsMap["F1"],
        // repositorySourcesMap[3L], applicationIdMap["7"], fieldIdMap[7L]["12"] and
        // fieldNameMap[7L]["Amount"], plus one entry in each array.
        private void internalAddApplicationItem (RepositoryApplicationItem fdkApplicationItem)
        {
            repositoryFieldsMap.put (fdkApplicationItem.getRepositoryFieldId (), fdkApplicationItem);
            repositoryFieldsArray.add (new RepositoryMapItem (fdkApplicationItem.getRepositoryFieldId (), fdkApplicationItem));
            
            repositorySourcesMap.put (fdkApplicationItem.getRepositorySourceId ().getId (), fdkApplicationItem);
            repositorySourcesArray.add (new RepositoryMapLongItem(fdkApplicationItem.getRepositorySourceId().getId(), fdkApplicationItem));
            
            Long applicationId = new Long (fdkApplicationItem.getApplicationId ().getId ());
            applicationIdMap.put (applicationId.toString(), fdkApplicationItem);
            applicationIdArray.add (new RepositoryMapItem (applicationId.toString(), fdkApplicationItem));
            
            // An item with no field is indexed under field id "0" and field name "", so such items
            // of one application share those keys and the last one wins.
            Long fieldId = 0L;
            String fieldName = "";
            if (fdkApplicationItem.getFieldId() != null)
            {
                fieldId = new Long (fdkApplicationItem.getFieldId ().getId ());
                fieldName = fdkApplicationItem.getFieldId().getName();
            }
            
            fieldIdArray.add (new RepositoryMapItem (fieldId.toString(), fdkApplicationItem));
            
            // Inner maps are created the first time each application appears.
            if (!fieldIdMap.containsKey(applicationId))
                fieldIdMap.put (applicationId, new HashMap<String, RepositoryApplicationItem>());
            fieldIdMap.get(applicationId).put (fieldId.toString(), fdkApplicationItem);
            
            if (!fieldNameMap.containsKey(applicationId))
                fieldNameMap.put (applicationId, new HashMap<String, RepositoryApplicationItem>());
            fieldNameMap.get(applicationId).put (fieldName, fdkApplicationItem);
        }
        
        // Rebuilds the lookup maps from the serialized arrays when they are still empty.
        private void init ()
        {
            // Each block runs only while its map is empty and its array is not, so after the first
            // rebuild later calls do nothing; a map that was filled by adding items is never
            // rebuilt from its array.
            if ((repositoryFieldsMap.size() == 0) && (repositoryFieldsArray.size() > 0))
            {
                repositoryFieldsMap.clear ();
                
                if (repositoryFieldsArray != null)
                    for (RepositoryMapItem mapItem : repositoryFieldsArray)
                    {
                        repositoryFieldsMap.put (mapItem.getKey(),  mapItem.getValue());
                    }
            }
            
            if ((repositorySourcesMap.size() == 0) && (repositorySourcesArray.size() > 0))
            {
                repositorySourcesMap.clear ();
                
                if (repositorySourcesArray != null)
                    for (RepositoryMapLongItem mapItem : repositorySourcesArray)
                    {
                        repositorySourcesMap.put (mapItem.getKey(),  mapItem.getValue());
                    }
            }
            
            if ((applicationIdMap.size() == 0) && (applicationIdArray.size() > 0))
            {
                applicationIdMap.clear ();
                
                if (applicationIdArray != null)
                    for (RepositoryMapItem mapItem : applicationIdArray)
                    {
                        applicationIdMap.put (mapItem.getKey(),  mapItem.getValue());
                    }
            }
            
            // fieldNameMap has no array of its own, so it is cleared and rebuilt here whenever
            // fieldIdMap is.
            if ((fieldIdMap.size() == 0) && (fieldIdArray.size() > 0))
            {
                fieldIdMap.clear ();
                fieldNameMap.clear ();
                if (fieldIdArray != null)
                    for (RepositoryMapItem mapItem : fieldIdArray)
                    {
                        // The array key holds only the field id, so the application comes from the
                        // item itself.
                        Long applicationId = new Long (mapItem.getValue ().applicationId.getId ());
                        if (!fieldIdMap.containsKey (applicationId))
                            fieldIdMap.put (applicationId, new HashMap<String, RepositoryApplicationItem>());
                        if (!fieldNameMap.containsKey (applicationId))
                            fieldNameMap.put (applicationId, new HashMap<String, RepositoryApplicationItem>());
                        fieldIdMap.get (applicationId).put (mapItem.getKey(),  mapItem.getValue());
                        // Names come from each item's fieldId, and items with the same application
                        // and field name overwrite each other.
                        fieldNameMap.get (applicationId).put (mapItem.getValue().getFieldId ().getName (),  mapItem.getValue());
                    }
            }
        }

        // Every map getter calls init() first, so reads after unmarshalling see the rebuilt map;
        // it returns the live map, not a copy.
        public HashMap<String, RepositoryApplicationItem> getRepositoryFieldsMap ()
        {
            init ();
            return repositoryFieldsMap;
        }

        // Map setters replace the live map. A non-empty replacement is never refilled from its
        // array, an empty one is refilled by init() on the next getter call, and null makes init()
        // throw at its size check.
        public void setRepositoryFieldsMap (HashMap<String, RepositoryApplicationItem> repositoryFieldsMap)
        {
            this.repositoryFieldsMap = repositoryFieldsMap;
        }

        public HashMap<Long, RepositoryApplicationItem> getRepositorySourcesMap()
        {
            init ();
            return repositorySourcesMap;
        }

        public void setRepositorySourcesMap (HashMap<Long, RepositoryApplicationItem> repositorySourcesMap)
        {
            this.repositorySourcesMap = repositorySourcesMap;
        }


        public HashMap<String, RepositoryApplicationItem> getApplicationIdMap ()
        {
            init ();
            return applicationIdMap;
        }

        public void setApplicationIdMap (HashMap<String, RepositoryApplicationItem> applicationIdMap)
        {
            this.applicationIdMap = applicationIdMap;
        }

        public HashMap<Long, HashMap<String, RepositoryApplicationItem>> getFieldIdMap ()
        {
            init ();
            return fieldIdMap;
        }

        public void setFieldIdMap (HashMap<Long, HashMap<String, RepositoryApplicationItem>> fieldIdMap)
        {
            this.fieldIdMap = fieldIdMap;
        }

        public ArrayList<RepositoryMapItem> getRepositoryFieldsArray()
        {
            return repositoryFieldsArray;
        }

        // Array setters leave the maps alone: a map that is already filled keeps its old content,
        // and only an empty map picks up the new array through init().
        public void setRepositoryFieldsArray (ArrayList<RepositoryMapItem> repositoryFieldsArray)
        {
            this.repositoryFieldsArray = repositoryFieldsArray;
        }

        public ArrayList<RepositoryMapLongItem> getRepositorySourcesArray ()
        {
            return repositorySourcesArray;
        }

        public void setRepositorySourcesArray (ArrayList<RepositoryMapLongItem> repositorySourcesArray)
        {
            this.repositorySourcesArray = repositorySourcesArray;
        }

        public ArrayList<RepositoryMapItem> getApplicationIdArray ()
        {
            return applicationIdArray;
        }

        public void setApplicationIdArray (ArrayList<RepositoryMapItem> applicationIdArray)
        {
            this.applicationIdArray = applicationIdArray;
        }

        public ArrayList<RepositoryMapItem> getFieldIdArray ()
        {
            return fieldIdArray;
        }

        public void setFieldIdArray (ArrayList<RepositoryMapItem> fieldIdArray)
        {
            this.fieldIdArray = fieldIdArray;
        }
        
        // Lists the distinct applications, read straight from the item list without init(),
        // keeping the NameId of the first item seen for each application id. The result is the
        // values view of a local HashMap, so its order is unspecified, and an empty list gives an
        // empty collection.
        public Collection<NameId> getApplicationsInSearch ()
        {
            HashMap<Long, NameId> applicationsById = new HashMap<Long, NameId>();
            for (RepositoryApplicationItem appItem : repositoryApplicationItems)
            {
                Long applicationId = new Long (appItem.getApplicationId().getId());
                if (!applicationsById.containsKey(applicationId))
                    applicationsById.put(applicationId, appItem.getApplicationId());
            }
            
            return applicationsById.values();
        }
    }

    // One SEARCH_APP_ITEM row linking a search to a repository source, a repository field, an
    // application and an optional field. Its composite key is SEARCH_ID and SEARCH_VERSION plus a
    // generated appItemId, matched by ApplicationItemPk. XML carries the seven mapping fields in
    // propOrder and none of the key or search fields.
    @Entity
    @IdClass (PersistedSearch.RepositoryApplicationItem.ApplicationItemPk.class)
    @Table (name = "SEARCH_APP_ITEM")
    @XmlRootElement (name = "RepositoryApplicationItem")
    @XmlAccessorType (XmlAccessType.FIELD)
    @XmlType (name = "RepositoryApplicationItem", propOrder={"repositorySourceId", "repositoryFieldId", "applicationId", "fieldId", "repositoryDocumentId", "fieldDecimal", "fieldScale"})
    public static class RepositoryApplicationItem implements Serializable
    {
        private static final long serialVersionUID = 1L;
        
        // Key fields start at 0; on persist the table generator assigns appItemId, and the search
        // join columns write SEARCH_ID and SEARCH_VERSION.
        public RepositoryApplicationItem ()
        {
            id = 0;
            version = 0;
            appItemId = 0;
        }
        
        // Owning side of the association, set by prePersist; its join columns reference the
        // search's DEFINITION_ID and DEFINITION_VERSION. XmlTransient stops XML from following the
        // link back to the search.
        @ManyToOne
        @JoinColumns({@JoinColumn (name = "SEARCH_ID", referencedColumnName = "DEFINITION_ID"),
                      @JoinColumn (name = "SEARCH_VERSION", referencedColumnName = "DEFINITION_VERSION")})
        @XmlTransient
        protected PersistedSearch search;
        
        // Read-only mapping of SEARCH_ID: insertable and updatable are false because the search
        // join column writes the same column.
        @Id
        @Column (name = "SEARCH_ID", insertable = false, updatable = false)
        @XmlTransient
        private long id;
        
        // Read-only for the same reason, since SEARCH_VERSION is written through the search join
        // column.
        @Id
        @Column (name = "SEARCH_VERSION", insertable = false, updatable = false)
        @XmlTransient
        private long version;
        
        // Third key part, drawn from the IPM_SEQUENCE table; allocationSize 1 takes one value from
        // that table for each new row.
        @GeneratedValue(strategy = GenerationType.TABLE, generator = "SEQ_GEN")
        @TableGenerator(name = "SEQ_GEN", table = "IPM_SEQUENCE", allocationSize = 1)
        @Id
        @XmlTransient
        private long appItemId;

        // IdClass key whose field names and types match the three @Id fields, as JPA requires.
        // equals and hashCode use all three; for example, id 1, version 2 and appItemId 3 hash to
        // (1*37 + 2)*37 + 3 = 1446.
        public static class ApplicationItemPk implements Serializable
        {
            private static final long serialVersionUID = 1L;
            long id;
            long version;
            long appItemId;

            @Override
            public boolean equals (Object object)
            {
                return object instanceof ApplicationItemPk && ((ApplicationItemPk) object).id == id
                    && ((ApplicationItemPk) object).version == version && ((ApplicationItemPk) object).appItemId == appItemId;
            }

            @Override
            public int hashCode ()
            {
                return (Long.hashCode (id) * 37 + Long.hashCode (version)) * 37 + Long.hashCode (appItemId);
            }
        }
                
        // Sets every mapping field except repositoryDocumentId, which stays empty, and stores
        // scale in fieldScale. A null fieldId is kept, and the map then indexes the item under
        // field "0" and name "".
        public RepositoryApplicationItem (
                             NameId repositorySourceId,
                             String repositoryFieldId,
                             NameId applicationId,
                             NameId fieldId,
                             boolean fieldDecimal,
                             int scale)
        {
            this.repositorySourceId = repositorySourceId;
            this.repositoryFieldId = repositoryFieldId;
            this.applicationId = applicationId;
            this.fieldId = fieldId;
            this.fieldDecimal = fieldDecimal;
            this.fieldScale = scale;
        }

        public NameId getRepositorySourceId ()
        {
            return repositorySourceId;
        }

        public void setRepositorySourceId (NameId repositorySourceId)
        {
            this.repositorySourceId = repositorySourceId;
        }

        public String getRepositoryFieldId ()
        {
            return repositoryFieldId;
        }

        public void setRepositoryFieldId (String repositoryFieldId)
        {
            this.repositoryFieldId = repositoryFieldId;
        }

        public NameId getApplicationId ()
        {
            return applicationId;
        }

        public void setApplicationId (NameId applicationId)
        {
            this.applicationId = applicationId;
        }

        public NameId getFieldId ()
        {
            return fieldId;
        }

        public void setFieldId (NameId fieldId)
        {
            this.fieldId = fieldId;
        }

        public String getRepositoryDocumentId ()
        {
            return repositoryDocumentId;
        }

        public void setRepositoryDocumentId (String repositoryDocumentId)
        {
            this.repositoryDocumentId = repositoryDocumentId;
        }
        
        public boolean isFieldDecimal ()
        {
            return fieldDecimal;
        }

        public void setFieldDecimal (boolean fieldDecimal)
        {
            this.fieldDecimal = fieldDecimal;
        }

        public int getFieldScale ()
        {
            return fieldScale;
        }

        public void setFieldScale (int fieldScale)
        {
            this.fieldScale = fieldScale;
        }

        // The overrides give each of the three embedded NameIds its own column pair, here
        // SOURCE_ID and SOURCE_NAME, so they fit in one row. Each defaults to new NameId(0) and is
        // non-null unless set to null.
        @Embedded
        @AttributeOverrides({
           @AttributeOverride(name = "id", column = @Column (name = "SOURCE_ID")),
           @AttributeOverride(name = "name", column = @Column (name = "SOURCE_NAME"))})
        @XmlElement (name = "repositorySourceId", required = false)
        private NameId repositorySourceId = new NameId (0);
        
        // No name is given, so JPA stores it in a column named after the field.
        @Column
        @XmlElement (name = "repositoryFieldId", required = false)
        private String repositoryFieldId = "";
        
        @Embedded
        @AttributeOverrides({
            @AttributeOverride(name = "id", column = @Column (name = "APPLICATION_ID")),
            @AttributeOverride(name = "name", column = @Column (name = "APPLICATION_NAME"))})
        @XmlElement (name = "applicationId", required = false)
        private NameId applicationId = new NameId (0);
        
        // Stored in FIELD_ID and FIELD_NAME; it can be null when the item was built without a
        // field.
        @Embedded
        @AttributeOverrides({
            @AttributeOverride(name = "id", column = @Column (name = "FIELD_ID")),
            @AttributeOverride(name = "name", column = @Column (name = "FIELD_NAME"))})
        @XmlElement (name = "fieldId", required = false)
        private NameId fieldId = new NameId (0);
        
        // RepositoryApplicationMap does not index this field, and the main constructor leaves it
        // empty.
        @Column
        @XmlElement (name = "repositoryDocumentId", required = false)
        private String repositoryDocumentId = "";
        
        @Column
        @XmlElement (name = "fieldDecimal", required = false)
        private boolean fieldDecimal = false;
        
        // The map's getFieldScale(long, Condition) returns this value.
        @Column
        @XmlElement (name = "fieldScale", required = false)
        private int fieldScale = 0;

    }
}
