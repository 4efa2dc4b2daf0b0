package magic;

import com.qihoo360.chargescreensdk.ChargeScreenConfig;

public class PackageHelper {

    /**
     * Fills the list of the apps that can hold the charging screen.
     */
    public static void initPackages() {
        ChargeScreenConfig.getAppPackage(0);
    }
}
