/*
 * An empty data holder, passed with each action name to ActionInterface.handleEvent.
 */
package magic;

public class ActionData {
}
