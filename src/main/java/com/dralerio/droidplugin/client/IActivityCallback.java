package com.dralerio.droidplugin.client;

/**
 * Handed to the engine with a plugin activity start.
 */
public interface IActivityCallback {
}
