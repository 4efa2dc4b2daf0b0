package magic;

/**
 * A receiver of the news refresh messages that RefreshBroadcastHelper relays.
 */
public interface RefreshListener extends MessageCallback {
}
