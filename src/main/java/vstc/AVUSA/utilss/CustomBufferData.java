/*
 * A buffered payload: the header that describes it plus its raw bytes.
 */
package vstc.AVUSA.utilss;

public class CustomBufferData {
    public CustomBufferHead head;
    public byte[] data;
}
