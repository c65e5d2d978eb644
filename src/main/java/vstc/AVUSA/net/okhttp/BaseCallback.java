/*
 * Callback shape for the com.squareup.okhttp client: a failure with request and exception, or an
 * HTTP status code with the body text.
 */
package vstc.AVUSA.net.okhttp;

import com.squareup.okhttp.Request;

public abstract class BaseCallback {

    public abstract void onFailure( Request request, final Exception e);

    /**
     * state is the HTTP status code, which callers switch on.
     */
    public  abstract void onResponse(int state,String json);
}
