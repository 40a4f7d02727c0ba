/*
 * Declares an empty class in the ucrop.bridge package, with no members.
 */
package ucrop.bridge;

public class EmptyPlaceholder {
}
