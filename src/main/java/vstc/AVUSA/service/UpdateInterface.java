/*
 * Callback with a single method, ation, that takes no arguments and returns nothing.
 */
package vstc.AVUSA.service;

public interface UpdateInterface {
    public void ation();
}
