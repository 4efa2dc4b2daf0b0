package magic;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.mobilesafe.receiver.ProtectionDeviceAdminReceiver;

/**
 * Uninstall protection through the device admin ProtectionDeviceAdminReceiver.
 */
public final class DeviceAdminHelper {

    private DeviceAdminHelper() {
    }

    public static boolean isAdminActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.isAdminActive(new ComponentName(context, ProtectionDeviceAdminReceiver.class));
    }

    /** Asks the system to make the app a device admin; the answer comes to onActivityResult(requestCode). */
    public static void requestAdmin(Activity activity, int requestCode) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, ProtectionDeviceAdminReceiver.class));
        activity.startActivityForResult(intent, requestCode);
    }
}
