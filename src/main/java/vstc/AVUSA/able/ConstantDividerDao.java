/*
 * Exposes three static collections shared across the process; interface fields are implicitly
 * final, but their contents stay mutable.
 */
package vstc.AVUSA.able;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ConstantDividerDao {
    public static List<String> playCount = new ArrayList<String>();
    public static List<String> playFourCount = new ArrayList<String>();

    public static HashMap<String, Integer> statusLists = new HashMap<String, Integer>();
}
