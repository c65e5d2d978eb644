/*
 * FIFO buffer of CustomBufferData: addData appends at the tail and RemoveData takes from the head.
 * Every operation locks the instance, so threads that add and threads that remove can share one
 * buffer.
 */
package vstc.AVUSA.utilss;

import java.util.LinkedList;
import java.util.List;

public class CustomBuffer {
    private List<CustomBufferData> DataBuffer = new LinkedList<CustomBufferData>();

    public boolean addData(CustomBufferData data) {
        synchronized (this) {
            DataBuffer.add(data);
            return true;
        }
    }

    /**
     * Returns null when the buffer is empty instead of blocking, so callers have to poll.
     */
    public CustomBufferData RemoveData() {
        synchronized (this) {
            CustomBufferData data = null;
            if (DataBuffer.isEmpty()) {
                data = null;
            } else {
                data = DataBuffer.remove(0);
            }
            return data;
        }
    }

    public void ClearAll() {
        synchronized (this) {
            DataBuffer.clear();
        }
    }

    public int getSize() {
        synchronized (this) {
            return DataBuffer.size();
        }
    }
}
