/*
 * Five screen callbacks; an implementer must supply every one.
 */
package magic;

public interface ScreenListener {

    void onScreenOn();

    void onScreenOff();

    void onScreenFinish();

    void onScreenEvent();

    void onScreenDismiss();
}
