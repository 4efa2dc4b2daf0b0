/*
 * Declares the action bridge: named events with data, plus switches for availability, visibility,
 * refresh, workflow triggers and pausing.
 */
package magic;

/**
 * The host's action bridge (ActionFacade).
 */
public interface ActionInterface {

    void handleEvent(String actionName, ActionData data);

    boolean isAvailable();

    void setEnabled(boolean enabled);

    void trigger(String workflow);

    void show();

    void manualRefresh();

    void hide();

    void clear();

    void pause();

    void resume();
}
