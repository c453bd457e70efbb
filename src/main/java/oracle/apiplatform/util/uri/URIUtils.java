package oracle.apiplatform.util.uri;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URIUtils {

    // Suppress default constructor for noninstantiability
    private URIUtils() {}

    /**
     * Decodes a URLEncoded String into a normal String. In the case that passed in <CODE>value</CODE> is
     * null, returns null.
     *
     * @param value the potentially URLEncoded String
     * @return the decoded String.  Will return null if <CODE>value</CODE> is null.
     */
    public static String decode(final String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLDecoder applies form decoding, so "+" becomes a space as well as "%20".
            return URLDecoder.decode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * URLEncodes the passed in String.
     *
     * @param value the String to be URLEncoded
     * @return the URLEncoded String, or, if the passed in <CODE>value</CODE> is null, returns null.
     */
    public static String encode(final String value) {
        if (value == null) {
            return null;
        }
        try {
            // This is form encoding, where a space becomes "+". The result suits query values
            // rather than path segments.
            return URLEncoder.encode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Relativizes the <CODE>uri</CODE> against the <CODE>base</CODE>.  Neither argument may be null.  If the
     * schemes, hosts or ports do not match, then the passed in <CODE>uri</CODE> is returned
     * (no relativization is possible).
     *
     * @param base the base URI for relativization
     * @param uri the target URI to be relativized against the <CODE>base</CODE>
     * @return the relativized URI
     */
    public static URI relativize(final URI base, final URI uri) {
        assert base != null;
        assert uri != null;
        // Ports compare as ints. An explicit default port and an omitted one (-1) therefore
        // differ, and the uri is returned unchanged.
        if (!base.getScheme().equals(uri.getScheme())
                || !base.getHost().equals(uri.getHost())
                || base.getPort() != uri.getPort()) {
            // no meaningful relativize is possible
            return uri;
        }
        // Raw path, query and fragment keep their escapes as they are, so nothing is decoded or
        // re-encoded on the way through.
        final String relativePath = getRelativePath(base.getRawPath(), uri.getRawPath());
        final StringBuilder relativeURI = new StringBuilder(relativePath);
        if (uri.getRawQuery() != null) {
            relativeURI.append("?").append(uri.getRawQuery());
        }
        if (uri.getRawFragment() != null) {
            relativeURI.append("#").append(uri.getRawFragment());
        }
        return URI.create(relativeURI.toString());
    }

    private static String getRelativePath(final String path1, final String path2) {
        // A limit of -1 keeps trailing empty strings, so "/a/b/" splits to "", "a", "b", "" and
        // its last segment is empty.
        final String[] parts1 = path1.split("/", -1);
        final String[] parts2 = path2.split("/", -1);
        // find the index where the paths diverge
        int index = 0;
        // Only directory segments are compared, because the last element is the file segment. For
        // "/a/b/c" to "/a/d/e" the loop stops at index 2, and the result is "../" then "d/" then
        // "e", giving "../d/e".
        final int len = Math.min(parts1.length, parts2.length) - 1;
        while (index < len) {
            final String p1 = parts1[index];
            final String p2 = parts2[index];
            if (!p1.equals(p2)) {
                break;
            }
            index++;
        }
        final StringBuilder relative = new StringBuilder();
        // the from part after the divergence
        for (int i = index; i < parts1.length - 1; ++i) {
            relative.append("../");
        }
        // the to part after the divergence
        for (int i = index; i < parts2.length - 1; ++i) {
            relative.append(parts2[i]).append("/");
        }
        // the last segment, empty where the target path ends with "/"
        relative.append(parts2[parts2.length - 1]);
        return relative.toString();
    }

    /**
     * Compares a path pattern (e.g '/api/ns1') with a request path (e.g. '/api/ns1/w1')
     * @param pathPattern the path pattern
     * @param requestPath the request path
     * @return True if the segments of <code>pathPattern</code> lead the segments of <code>requestPath</code>.
     */
    public static boolean matchPattern(final String pathPattern, final String requestPath) {
        // Without a limit, trailing empty strings are dropped, so "/api/ns1/" behaves like
        // "/api/ns1". The leading "" matches on both sides. Matching is by whole segment, so
        // "/api/ns" does not match "/api/ns1".
        final String[] patternSegments = pathPattern.split("/");
        final String[] requestSegments = requestPath.split("/");
        if (requestSegments.length < patternSegments.length) {
            return false;
        }
        for (int i = 0; i < patternSegments.length; i++) {
            if (!patternSegments[i].equals(requestSegments[i])) {
                return false;
            }
        }
        return true;
    }
}
