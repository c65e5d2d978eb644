/*
 * Callback contract passing one int that identifies a view change.
 */
package vstc.AVUSA.widgets;

public interface OnViewChangeListener {
    public void OnViewChange(int view);
}
