/*
 * Folds object hash codes into one int with the 17/37 multiply-and-add scheme, either one add call
 * at a time or in a single static call.
 */
package oracle.apiplatform.util;

public class HashCodeBuilder {
    int hashCode = 17;

    public void add(Object object) {
        // Swapping the order of two adds changes the result unless their hashes match; a null
        // object adds zero.
        hashCode = 37 * hashCode + getObjectHashCode(object);
    }

    private static int getObjectHashCode(Object object) {
        int hashCode = 0;
        if (object != null) {
            hashCode = object.hashCode();
        }
        return hashCode;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    
    public static int hashCode(final Object... objects) {
        HashCodeBuilder builder = new HashCodeBuilder();
        for (Object object: objects) {
            builder.add(object);
        }
        return builder.hashCode();
    }
}
