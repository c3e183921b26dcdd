/*
 * Callback receiving an int's new value.
 */
package garbeno.ambition.listeners;

public interface OnIntegerChangeListener {
    void onIntegerChanged(int newValue);
}
