/*
 * Single-method callback with no arguments for reporting that something changed.
 */
package com.qihoo.magic.ui;

public interface ChangeListener {
    void onChanged();
}
