/*
 * Throws a NullPointerException carrying the given message when a value is null.
 */
package app.ui.tint;

public class Checks {
    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
