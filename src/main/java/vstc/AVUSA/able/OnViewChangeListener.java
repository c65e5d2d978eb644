/*
 * Listener interface whose single method receives an int describing a view change.
 */
package vstc.AVUSA.able;

/**
 * @description 视图改变监听
 */
public interface OnViewChangeListener {

    public abstract void onViewChange(int view);

}
