/*
 * An empty public class with no fields, methods or constructors declared.
 */
package magic;

public class ViewConfig {
}
