/*
 * Declares no methods; classes implement it only to be passed around as this type.
 */
package magic;

public interface ConfigListener {
}
