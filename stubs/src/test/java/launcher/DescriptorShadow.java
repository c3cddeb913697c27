// Stand-in for the device's raw file descriptors under Robolectric, the host here: Robolectric's
// ParcelFileDescriptor can't detach or adopt a raw descriptor on the JVM. A detached descriptor
// stays open, held here, until adoptFd takes it back (and its close() closes it).
package launcher;

import android.os.ParcelFileDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class DescriptorShadow extends ShadowParcelFileDescriptor {
    private static final Map<Integer, ParcelFileDescriptor> detached = new HashMap<>();

    @RealObject private ParcelFileDescriptor real;

    @Implementation
    protected int detachFd() {
        int fd = getFd();
        detached.put(fd, real);
        return fd;
    }

    @Implementation
    protected static ParcelFileDescriptor adoptFd(int fd) {
        ParcelFileDescriptor descriptor = detached.remove(fd);
        if (descriptor == null) throw new IllegalArgumentException("Not a detached descriptor: " + fd);
        return descriptor;
    }
}
