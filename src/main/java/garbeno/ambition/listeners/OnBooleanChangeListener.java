/*
 * Callback receiving a boolean's new value.
 */
package garbeno.ambition.listeners;

public interface OnBooleanChangeListener {
    void onBooleanChanged(boolean newValue);
}
