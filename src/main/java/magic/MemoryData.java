/*
 * A mutable holder of a single int value, handed to each MemoryListener on a change.
 */
package magic;

public class MemoryData {

    public int value;
}
