/*
 * Collects the fields of a store record in one map; the setters chain by returning the builder,
 * and build finishes the map for PasswordStore.add.
 */
package magic;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the fields of a new password store record.
 */
public class PasswordInfoBuilder {
    private final Map<String, String> info = new HashMap<>();

    public PasswordInfoBuilder setKey(String key) {
        info.put("key", key);
        return this;
    }

    public PasswordInfoBuilder setLabel(String label) {
        info.put("label", label);
        return this;
    }

    public PasswordInfoBuilder setAccount(String account) {
        info.put("account", account);
        return this;
    }

    /**
     * Returns the builder's own map, so later calls on the builder change it too.
     */
    public Map<String, String> build(String secure, String auth) {
        info.put("secure", secure);
        info.put("auth", auth);
        return info;
    }
}
