/*
 * Single-method callback with no arguments; implementers react when changeLog is invoked.
 */
package vstc.AVUSA.utilss;

public interface MyChangeLogIconInterface {
	public void changeLog();
}
