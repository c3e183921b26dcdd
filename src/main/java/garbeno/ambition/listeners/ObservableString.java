package garbeno.ambition.listeners;

/**
 * Holds a string, starting at "", and notifies at most one listener.
 */
public class ObservableString {

    private OnStringChangeListener listener;

    private String value = "";

    public void setOnStringChangeListener(OnStringChangeListener listener) {
        // Replaces any earlier listener.
        this.listener = listener;
    }

    public void removeOnStringChangeListener() { this.listener = null; }

    public String get() { return value; }

    public void set(String value) {
        this.value = value;
        // Notifies on every set, even when the value is unchanged.
        if(listener != null) listener.onStringChanged(value);
    }

}
