/*
 * Callback receiving a String's new value.
 */
package garbeno.ambition.listeners;

public interface OnStringChangeListener {
    void onStringChanged(String newValue);
}
