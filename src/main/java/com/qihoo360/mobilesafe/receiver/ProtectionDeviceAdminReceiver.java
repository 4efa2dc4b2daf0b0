package com.qihoo360.mobilesafe.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin of uninstall protection: while it is active the app cannot be uninstalled.
 */
public class ProtectionDeviceAdminReceiver extends DeviceAdminReceiver {
}
