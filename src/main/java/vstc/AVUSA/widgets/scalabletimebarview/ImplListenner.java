/*
 * Single-method callback receiving an option string and an integer index.
 */
package vstc.AVUSA.widgets.scalabletimebarview;

/**
 * 网络请求完成的回调
 */
public interface ImplListenner {
    void onFinish(String option, int index);
}
