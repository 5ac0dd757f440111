package oracle.imaging.common;

/**
 * Simple class for document id string manipulation.
 *
 */
public class DocumentId
{
    /**
     * Only the first dot splits an id, so the repository part may itself contain dots.
     */
    private static final String DELIMITER = ".";
    
    /**
     * Creates an IPM document id combining the application id and the given
     * document id value.
     * 
     * @param applicationId application id
     * @param documentId enterprise documentId
     * 
     * @return IPM document id
     */
    public static String get(long applicationId, long documentId)
    {
        return get(applicationId, String.valueOf(documentId));
    }
    
    /**
     * Creates an IPM document id combining the application id and the given
     * document id value.
     * 
     * @param applicationId application id
     * @param documentId enterprise documentId
     * 
     * @return IPM document id
     */
    public static String get(long applicationId, String documentId)
    {
        // Example: get(3, "ABC.1") gives "3.ABC.1".
        return String.valueOf(applicationId) + DELIMITER + documentId;
    }

    /**
     * Parses the application id from an IPM document id.
     * 
     * @param documentId document id
     * 
     * @return application id or 0 if not present.
     */
    public static long getApplicationId(String documentId)
    {
        long docAppId = 0;
        
        // With no dot the result is 0; a non-numeric prefix such as "x.1" throws
        // NumberFormatException, and a null id throws NullPointerException.
        if (documentId.contains(DELIMITER))
        {
            int index = documentId.indexOf(DELIMITER, 0);
            docAppId = Long.parseLong(documentId.substring(0, index));
        }
        return docAppId;
    }

    /**
     * Parses the repository document id of an IPM document id. Repository
     * document id is the part of the IPM document id after removing the
     * application id prefix.
     * 
     * @param documentId IPM document id
     * 
     * @return repository document id or null if no application id prefix is present
     */
    public static String getRepositoryDocId(String documentId)
    {
        String repositoryId = null;
        
        if (documentId.contains(DELIMITER))
        {
            int index = documentId.indexOf(DELIMITER, 0);
            // Example: "3.ABC.1" gives "ABC.1", "3." gives the empty string, and an id with no dot
            // gives null.
            repositoryId = documentId.substring(index + 1);
        }
        return repositoryId;
    }
}
