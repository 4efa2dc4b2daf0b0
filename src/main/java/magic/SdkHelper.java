/*
 * An empty class: no fields or methods, only the default constructor.
 */
package magic;

public class SdkHelper {
}
