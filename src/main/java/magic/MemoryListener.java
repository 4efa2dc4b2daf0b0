/*
 * The callback that MemoryListenerManager invokes with the changed MemoryData.
 */
package magic;

public interface MemoryListener {

    void onMemoryChanged(MemoryData data);
}
