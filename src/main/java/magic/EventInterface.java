/*
 * Declares no methods; it is only a type for classes to implement.
 */
package magic;

public interface EventInterface {
}
