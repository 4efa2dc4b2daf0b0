/*
 * Only logs that a fingerprint result arrived, taking no result data.
 */
package magic;

public class AuthResultHandler {

    public static void onAuthResult() {
        LogUtil.d("AuthResultHandler", "fingerprint result");
    }
}
