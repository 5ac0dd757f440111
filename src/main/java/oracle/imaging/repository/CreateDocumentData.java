/*
 * Carries the inputs for creating one document as a serializable value with plain getters and
 * setters. These inputs are a file name, field values, the target application, a batch id and
 * sequence, a file timeout and an optional tenant. Each setter stores what it is given.
 */
package oracle.imaging.repository;

import java.io.Serializable;
import java.util.List;

import oracle.imaging.Application;
import oracle.imaging.Document;

/**
 * Class that holds the data used to create a document.
 */
public class CreateDocumentData implements Serializable {
    /**
     * Pins the serialization version id instead of one computed from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String fileName;
    private List<Document.FieldValue> fieldValues;
    /**
     * Serializing an instance needs each non-null field value, including the Application and every
     * FieldValue, to be serializable; otherwise writing fails.
     */
    private Application application;
    private long batchId;
    private long batchSeq;
    private int documentFileTimeOut;
    private String tenant;

    /**
     * Leaves every field null or zero, for callers that fill the object through setters.
     */
    public CreateDocumentData(){}

    public CreateDocumentData(String fileName, List<Document.FieldValue> fieldValues,
                              Application application, long batchId, long batchSeq, int documentFileTimeOut) {
        this.fileName = fileName;
        this.fieldValues = fieldValues;
        this.application = application;
        this.batchId = batchId;
        this.batchSeq = batchSeq;
        this.documentFileTimeOut = documentFileTimeOut;
        // An explicit null marks a request with no tenant; the setter or the seven-argument
        // constructor can supply one.
        this.tenant = null;
    }

    /**
     * No field is checked; a null fileName, list or application is stored as it is.
     */
    public CreateDocumentData(String fileName, List<Document.FieldValue> fieldValues,
                              Application application, long batchId, long batchSeq, int documentFileTimeOut, String tenant) {
        this.fileName = fileName;
        this.fieldValues = fieldValues;
        this.application = application;
        this.batchId = batchId;
        this.batchSeq = batchSeq;
        this.documentFileTimeOut = documentFileTimeOut;
        this.tenant = tenant;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFieldValues(List<Document.FieldValue> fieldValues) {
        this.fieldValues = fieldValues;
    }

    public List<Document.FieldValue> getFieldValues() {
        return fieldValues;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchSeq(long batchSeq) {
        this.batchSeq = batchSeq;
    }

    public long getBatchSeq() {
        return batchSeq;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setDocumentFileTimeOut(int documentFileTimeOut) {
        this.documentFileTimeOut = documentFileTimeOut;
    }

    public int getDocumentFileTimeOut() {
        return documentFileTimeOut;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getTenant() {
        return tenant;
    }
}
