package garbeno.ambition.listeners;

/**
 * Holds a boolean, starting at false, and notifies at most one listener.
 */
public class ObservableBoolean {

    private OnBooleanChangeListener listener;

    private boolean value;

    public void setOnBooleanChangeListener(OnBooleanChangeListener listener) {
        // Replaces any earlier listener.
        this.listener = listener;
    }

    public void removeOnBooleanChangeListener() { this.listener = null; }

    public boolean get() { return value; }

    public void set(boolean value) {
        this.value = value;
        // Notifies on every set, even when the value is unchanged.
        if(listener != null) listener.onBooleanChanged(value);
    }

}
