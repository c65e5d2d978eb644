/*
 * Header for a buffered payload: a start code and a length.
 */
package vstc.AVUSA.utilss;

public class CustomBufferHead {
    public int startcode;
    public int length;
}
