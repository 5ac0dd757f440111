/*
 * Bundles an application, a field definition and an optional search condition property into a
 * serializable value object with plain accessors.
 */
package oracle.imaging.repository;

import java.io.Serializable;

import oracle.imaging.Application;
import oracle.imaging.Search;

/**
 * Class that holds the data used to retrieve search application items:
 * the selected application, one of its fields and an optional search condition property.
 */
public class GetSearchApplicationItemData  implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All three fields must hold serializable objects, or null, for an instance to serialize.
     */
    private Application selectedApp;
    private Application.FieldDefinition field;
    private Search.Condition.Property property;

    /**
     * Leaves all three references null, for filling through setters.
     */
    public GetSearchApplicationItemData() {}

    /**
     * The two-argument form leaves property null, which getProperty then returns.
     */
    public GetSearchApplicationItemData(Application selectedApp, Application.FieldDefinition field) {
        this.selectedApp = selectedApp;
        this.field = field;
    }

    /**
     * Nothing checks that field belongs to selectedApp; the values are stored as given.
     */
    public GetSearchApplicationItemData(Application selectedApp, Application.FieldDefinition field, Search.Condition.Property property) {
        this.selectedApp = selectedApp;
        this.field = field;
        this.property = property;
    }

    public void setSelectedApp(Application selectedApp) {
        this.selectedApp = selectedApp;
    }

    public Application getSelectedApp() {
        return selectedApp;
    }

    public void setField(Application.FieldDefinition field) {
        this.field = field;
    }

    public Application.FieldDefinition getField() {
        return field;
    }
    
    public void setProperty(Search.Condition.Property property) {
        this.property = property;
    }

    public Search.Condition.Property getProperty() {
        return property;
    }
}
