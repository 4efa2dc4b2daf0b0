package com.dralerio.droidplugin.interfaces;

/**
 * Listener registered with the engine for plugin notification events.
 */
public interface INotificationInterface {
}
