/*
 * Describes one HTTP request as plain mutable state: URL, body, headers, timeouts, redirect,
 * cache, cookie and SSL switches, plus the callback. It also tracks progress through the
 * cancelled, responded and finished flags, which are set and read only through their accessors.
 * Subclasses override the empty hooks to receive the response code, headers and body, errors, and
 * completion.
 */
package com.igexin.push.extension.distribution.gbd.http;

import com.igexin.push.extension.distribution.gbd.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HttpPlugin {
    public byte[] body;
    public boolean cancelled;
    public HttpCallback callback;
    /**
     * Both timeouts start at 20000 and can be changed only through the public fields, since no
     * setters exist.
     */
    public int connectTimeout = 20000;
    public boolean finished;
    public boolean followRedirects = true;
    public HashMap<String, String> headers = new HashMap();
    public int readTimeout = 20000;
    public boolean responded;
    public boolean skipSsl;
    public String url;
    public boolean useCache = true;

    public boolean useCookies = true;

    public HttpPlugin() {
    }

    /**
     * Every request made with a URL starts with a form-encoded Content-Type header, which a later
     * addHeader call with the same name replaces.
     */
    public HttpPlugin(String url) {
        Logger.log("HttpPlugin", "http url:" + url);
        this.url = url;
        addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * HashMap.put keeps one value per name, so adding a header twice keeps only the last value.
     */
    public void addHeader(String name, String value) {
        this.headers.put(name, value);
    }

    // Hooks for subclasses; they do nothing by default.
    public void onResponse(Map<String, List<String>> responseHeaders, byte[] responseBody) {
    }

    public void onResponseCode(int code) {
    }

    public void onError(Throwable throwable) {
    }

    public void onComplete() {
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setResponded(boolean responded) {
        this.responded = responded;
    }

    public boolean isUseCache() {
        return this.useCache;
    }

    public boolean isSkipSsl() {
        return this.skipSsl;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public boolean isFollowRedirects() {
        return this.followRedirects;
    }

    public boolean isUseCookies() {
        return this.useCookies;
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter the headers this
     * request carries.
     */
    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public boolean isResponded() {
        return this.responded;
    }

    public String getUrl() {
        return this.url;
    }

    public byte[] getBody() {
        return this.body;
    }
}
