/*
 * Registers the global version registrar and two LibraryVersion set entries, builds the runtime,
 * and checks that its UserAgentPublisher joins each name/version pair with spaces.
 */
package app.version;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The library-version component as firebase-components' runtime builds it. */
public class UserAgentTest {

    @Test
    public void theRuntimesUserAgentJoinsTheRegisteredLibraryVersions() {
        ComponentRegistrar libraries = () -> Arrays.asList(GlobalLibraryVersionRegistrar.getComponent(),
                Component.intoSet(new LibraryVersionImpl("fire-core", "19.3.0"), LibraryVersion.class),
                Component.intoSet(new LibraryVersionImpl("right2vote", "1.0"), LibraryVersion.class));
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.singletonList(libraries));

        String userAgent = runtime.get(UserAgentPublisher.class).getUserAgent();
        // Compared as sets, because the order of set entries is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/19.3.0", "right2vote/1.0")),
                new HashSet<>(Arrays.asList(userAgent.split(" "))));
        // The set check ignores duplicates and extra separators. Matching the length, 16 + 1 + 14
        // = 31 characters, pins the output to exactly those two entries and one space.
        assertEquals(userAgent.length(), "fire-core/19.3.0 right2vote/1.0".length());
    }
}
