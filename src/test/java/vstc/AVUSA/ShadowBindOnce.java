package vstc.AVUSA;

import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Binding a connection that is bound already connects it once, as Android does (its ServiceDispatcher ignores
 * the repeat); Robolectric would call onServiceConnected again for each bind.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowBindOnce extends ShadowContextImpl {

    /**
     * Weak keys let a connection of a destroyed screen be collected instead of staying in the set.
     */
    private static final Set<ServiceConnection> bound = Collections.newSetFromMap(new WeakHashMap<>());

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        // add is false for a connection already in the set, so a repeat bind reports success
        // without reaching super and without a second onServiceConnected.
        return !bound.add(conn) || super.bindService(intent, conn, flags);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        // Removed first, so a later bind of the same connection connects again.
        bound.remove(conn);
        super.unbindService(conn);
    }
}
