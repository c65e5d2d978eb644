/*
 * Callback that MyHttpUtils.post runs on its worker thread: the response body on success, or
 * onError on failure.
 */
package vstc.AVUSA.net.myhttp;

public interface MyCallback {
    void onSuccess(String results);
    void onError();
}
