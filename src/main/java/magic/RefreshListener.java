package magic;

/**
 * Takes the news refresh messages of RefreshBroadcastHelper (what 2: refreshed; 3: screen shown).
 */
public interface RefreshListener extends MessageCallback {
}
