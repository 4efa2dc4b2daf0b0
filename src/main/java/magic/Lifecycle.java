/*
 * Start and stop contract for components that a caller switches on and off.
 */
package magic;

public interface Lifecycle {

    void start();

    void stop();
}
