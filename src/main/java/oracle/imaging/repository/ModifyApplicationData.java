/*
 * Carries one application change as a serializable value. It holds the modified and the existing
 * Application, the existing field definitions, three field lists named for deletion, modification
 * and addition, and a section set. Only the full seven-argument constructor exists, and each field
 * also has a plain setter and getter.
 */
package oracle.imaging.repository;

import java.io.Serializable;
import java.util.List;

import oracle.imaging.Application;

/**
 * Serialization needs every non-null field, including the list contents and the SectionSet, to be
 * serializable.
 */
public class ModifyApplicationData implements Serializable {
    /**
     * Pins the serialization version id instead of one computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The new state of the application; existingApplication below holds the state it replaces, and
     * the two are kept as separate references.
     */
    private Application modifiedApplication;
    private Application existingApplication;
    private List<Application.FieldDefinition> existingFields;
    /**
     * The three change lists are stored as given; nothing here checks that they are disjoint or
     * drawn from existingFields.
     */
    private List<Application.FieldDefinition> deleteFields;
    private List<Application.FieldDefinition> modifyFields;
    private List<Application.FieldDefinition> addFields;
    private Application.SectionSet sectionSet;

    /**
     * Argument order matters: existingFields comes before the delete, modify and add lists, and
     * all four share one type, so type checking does not catch a swapped pair.
     */
    public ModifyApplicationData(Application modifiedApplication, Application existingApplication,
                                 List<Application.FieldDefinition> existingFields,
                                 List<Application.FieldDefinition> deleteFields,
                                 List<Application.FieldDefinition> modifyFields,
                                 List<Application.FieldDefinition> addFields, Application.SectionSet sectionSet) {
        this.modifiedApplication = modifiedApplication;
        this.existingApplication = existingApplication;
        this.existingFields = existingFields;
        this.deleteFields = deleteFields;
        this.modifyFields = modifyFields;
        this.addFields = addFields;
        this.sectionSet = sectionSet;
    }

    public void setModifiedApplication(Application modifiedApplication) {
        this.modifiedApplication = modifiedApplication;
    }

    public Application getModifiedApplication() {
        return modifiedApplication;
    }

    public void setExistingApplication(Application existingApplication) {
        this.existingApplication = existingApplication;
    }

    public Application getExistingApplication() {
        return existingApplication;
    }

    public void setExistingFields(List<Application.FieldDefinition> existingFields) {
        this.existingFields = existingFields;
    }

    public List<Application.FieldDefinition> getExistingFields() {
        return existingFields;
    }

    public void setDeleteFields(List<Application.FieldDefinition> deleteFields) {
        this.deleteFields = deleteFields;
    }

    public List<Application.FieldDefinition> getDeleteFields() {
        return deleteFields;
    }

    public void setModifyFields(List<Application.FieldDefinition> modifyFields) {
        this.modifyFields = modifyFields;
    }

    public List<Application.FieldDefinition> getModifyFields() {
        return modifyFields;
    }

    public void setAddFields(List<Application.FieldDefinition> addFields) {
        this.addFields = addFields;
    }

    public List<Application.FieldDefinition> getAddFields() {
        return addFields;
    }

    public void setSectionSet(Application.SectionSet sectionSet) {
        this.sectionSet = sectionSet;
    }

    public Application.SectionSet getSectionSet() {
        return sectionSet;
    }
}
