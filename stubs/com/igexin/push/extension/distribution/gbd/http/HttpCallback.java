package com.igexin.push.extension.distribution.gbd.http;

/**
 * Stand-in for the Getui extension's HTTP callback type (com.igexin, not served here): HttpPlugin
 * only holds one in a field and never calls it, so it declares nothing.
 */
public interface HttpCallback {
}
