/*
 * Holds an int and notifies at most one listener on each set call.
 */
package garbeno.ambition.listeners;

public class ObservableInteger {

    private OnIntegerChangeListener listener;

    private int value;

    public void setOnIntegerChangeListener(OnIntegerChangeListener listener) {
        this.listener = listener;
    }

    public void removeOnIntegerChangeListener() { this.listener = null; }

    public int get() { return value; }

    /**
     * The value is stored before the listener runs, so get() inside the callback sees it; the
     * listener is notified even when the value is unchanged.
     */
    public void set(int value) {
        this.value = value;
        if(listener != null) listener.onIntegerChanged(value);
    }

}
