package oracle.apiplatform.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 * Simplifies access to header content type information.
 * 
 */
public class ContentTypeUtils {

    // Common header name
    public static final String HEADER_NAME = "Content-Type";

    // Common content types
    public static final String CT_TEXT_PLAIN = "text/plain";
    public static final String CT_TEXT_XML = "text/xml";
    public static final String CT_BINARY = "binary/octet-stream";
    public static final String CT_APP_TEXT = "application/text";
    public static final String CT_APP_JSON = "application/json";
    public static final String CT_APP_JSON_UTF8 = "application/json; charset=utf-8";
    public static final String CT_APP_XML = "application/xml";
    public static final String CT_APP_XML_UTF8 = "application/xml; charset=utf-8";
    public static final String CT_APP_BINARY = "application/octet-stream";
    
    private static final String CONTENT_TYPE_PARAMETER_CHARSET = "charset";
    private static final String CONTENT_TYPE_PARAMETER_BOUNDARY = "boundary";
    private static final String CONTENT_TYPE_PARAMETER_START = "start";
    private static final String CONTENT_TYPE_PARAMETER_TYPE = "type";
    private static final String CONTENT_TYPE_PARAMETER_ACTION = "action";
    
    private static final String MIME_MULTIPART = "multipart";
    private static final String MIME_MULTIPART_FORMDATA = "multipart/form-data";
    
    // Define a primary cache containing commons content types that will never be expired
    private final static Map<String, ContentType> _primaryCache = new HashMap<String, ContentType>();
    static {
        // Filled only here, during class initialization, and only read afterwards, so a plain
        // HashMap is shared without locking. Lookups match the exact string, which is why charset
        // spellings that differ only in case are listed separately.
        try {
            String[] commonContentTypes = {"text/plain", 
                                           "text/xml", "text/xml; charset=UTF-8", "text/xml; charset=utf-8", "text/xml; charset=iso-8859-1", 
                                           "binary/octet-stream",
                                           "application/xml", "application/xml; charset=utf-8", "application/xml; charset=UTF-8",
                                           "application/json", "application/json; charset=utf-8", "application/json; charset=UTF-8",
                                           "application/octet-stream"};
            for (String s: commonContentTypes)
                _primaryCache.put(s, new ContentType(s));
        }
        catch (Exception e) {
            // Should never happen
            throw new ExceptionInInitializerError(e);
        }
    }
    // Define a secondary cache for all other content types, these entries will be auto-expired 
    private final static Map<String, ContentType> _secondaryCache = Collections.synchronizedMap(new LinkedHashMap<String, ContentType>(40, 0.75f, true) {
        // The third constructor argument sets access order, so even get() moves an entry and
        // changes the map; that is why every access goes through the synchronized wrapper.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ContentType> eldest) {
            // Checked after each insert: when a 41st key arrives, the least recently used entry is
            // dropped, holding the cache at 40.
            return size() > 40;
        }   
    });

    private ContentTypeUtils()
    {
    }



    /** Returns true if the content type represents a multipart */
    public static boolean isMultipart(String contentType) {
        // Only the primary type is compared, so every multipart subtype (mixed, related,
        // form-data) matches.
        return MIME_MULTIPART.equalsIgnoreCase(get(contentType).getPrimaryType());
    }

    /** Returns true if the content type represents a multipart form data */
    public static boolean isMultipartFormData(String contentType) {
        // Parameters such as boundary are ignored; only the base type must equal
        // multipart/form-data, in any case.
        return MIME_MULTIPART_FORMDATA.equalsIgnoreCase(get(contentType).getBaseType());
    }

    /** Returns true if the content type is json */
    public static boolean isJson(String contentType) {

        // Exact base type match only; a suffixed type such as application/problem+json is not
        // treated as JSON.
        return CT_APP_JSON.equalsIgnoreCase(get(contentType).getBaseType());
    }

    /** Returns true if the content type is xml */
    public static boolean isXml(String contentType) {
        String baseType = get(contentType).getBaseType();
        return (CT_APP_XML.equalsIgnoreCase(baseType) || CT_TEXT_XML.equalsIgnoreCase(baseType));
    }

    /** Returns true if the content type is text */
    public static boolean isText(String contentType) {
        String baseType = get(contentType).getBaseType();
        // Form-urlencoded bodies are counted as text here.
        return (CT_APP_TEXT.equalsIgnoreCase(baseType) || CT_TEXT_PLAIN.equalsIgnoreCase(baseType) || "application/x-www-form-urlencoded".equalsIgnoreCase(baseType));
    }

    /**
     * Returns the content type base type
     * 
     * @param contentType The content type to parse
     * 
     * @return The content type base type
     */
    public static String getBaseType(String contentType) {
        return get(contentType).getBaseType();
    }
    
    /**
     * Returns the content type 'action' parameter
     * 
     * @param contentType The content type to parse
     * 
     * @return The content type 'action' parameter
     */
    public static String getAction(String contentType) {
        return get(contentType).getParameter(CONTENT_TYPE_PARAMETER_ACTION);
    }
    
    /**
     * Returns the content type sub-type
     * 
     * @param contentType The content type to parse
     * 
     * @return The content type sub-type
     */    
    public static String getSubType(String contentType) {
        return get(contentType).getSubType();
    }

    /**
     * Returns the content type 'boundary' parameter
     * 
     * @param contentType The content type to parse
     * 
     * @return The content type 'boundary' parameter
     */
    public static String getBoundary(String contentType) {
        // Returns null when the parameter is absent; the same holds for the other parameter
        // getters.
        return get(contentType).getParameter(CONTENT_TYPE_PARAMETER_BOUNDARY);
    }

    /**
     * Returns the content type 'charset' parameter
     * 
     * @param contentType The content type to parse
     * 
     * @return The content type 'charset' parameter
     */
    public static String getCharset(String contentType) {
        return get(contentType).getParameter(CONTENT_TYPE_PARAMETER_CHARSET);
    }

    /**
     * Returns the content type 'start' parameter
     * 
     * @param contentType The content type to parse
     * 
     * @return The content type 'start' parameter
     */    
    public static String getStart(String contentType) {
        return get(contentType).getParameter(CONTENT_TYPE_PARAMETER_START);
    }
    
    /**
     * Returns the content type 'type' parameter
     * 
     * @param contentType The content type to parse
     * 
     * @return The content type 'type' parameter
     */
    public static String getType(String contentType) {
        return get(contentType).getParameter(CONTENT_TYPE_PARAMETER_TYPE);
    }
    
    /**
     * Returns true if the specified string represents a valid content type
     * 
     * @param contentType The string to validate
     * 
     * @return true if content type is valid; false otherwise
     */
    public static boolean isValid(String contentType) {
        // Any parse failure reaches here as the RuntimeException from get() and becomes false. A
        // valid string is cached as a side effect.
        try {
            get(contentType);
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    
    /**
     * Resolves a string in three steps: the fixed cache, then the LRU cache, then a fresh parse.
     * The returned instance may be shared with other callers through the caches, so it must not be
     * modified. The lookups and the store are separate calls, so two threads may parse the same
     * string, and putIfAbsent keeps the first stored copy. Unparseable strings are never cached
     * and are parsed again on every call.
     */
    private static ContentType get(String contentTypeString) {
        try {
            ContentType contentType = _primaryCache.get(contentTypeString);
            if (contentType == null) {
                contentType = _secondaryCache.get(contentTypeString);
                if (contentType == null) {
                    contentType = new ContentType(contentTypeString);
                    _secondaryCache.putIfAbsent(contentTypeString, contentType);
                }
            }
            return contentType;
        }
        catch (ParseException e) {
            // ParseException is checked; wrapping it keeps the public accessors free of throws
            // clauses.
            throw new RuntimeException(e);
        }
    }
}
