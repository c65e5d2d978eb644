/*
 * Abstract base that keeps one long-click callback in a public field; each setter call replaces
 * the previous callback.
 */
package vstc.AVUSA.rzi.factory;

public abstract class OnRebackClickInterface {

    public OnItemLongClickCallback callback;
    public void setOnItemLongClickCallback(OnItemLongClickCallback callback){
        this.callback=callback;
    }

    public interface OnItemLongClickCallback{
        void OnItemLongClick();
    }
}
