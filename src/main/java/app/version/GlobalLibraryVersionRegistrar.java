/*
 * Builds the user agent string that is published to the Firebase component system from library
 * versions. Versions injected at construction are formatted once, and any registered later in
 * LibraryRegistry are appended on each request.
 */
package app.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class GlobalLibraryVersionRegistrar implements UserAgentPublisher {

    private final String userAgent;

    private final LibraryRegistry provider;

    GlobalLibraryVersionRegistrar(
            Set<LibraryVersion> libraryVersions, LibraryRegistry provider) {
        this.userAgent = buildUserAgent(libraryVersions);
        this.provider = provider;
    }

    public static Component<UserAgentPublisher> getComponent() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(LibraryVersionFactory.getInstance())
                .build();
    }

    /**
     * Libraries a 1.0 and b 2.0 give "a/1.0 b/2.0". An empty set gives an empty string, and the
     * order follows the set's iterator.
     */
    private static String buildUserAgent(Set<LibraryVersion> libraries) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            LibraryVersion libraryVersion = iterator.next();
            builder
                    .append(libraryVersion.getLibraryName())
                    .append('/')
                    .append(libraryVersion.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // Registered versions are read on every call, so libraries registered after construction
        // still appear. For example, a/1.0 injected plus c/3.0 registered yields "a/1.0 c/3.0".
        if (provider.getRegisteredVersions().isEmpty()) {
            return userAgent;
        } else {
            return userAgent + ' ' + buildUserAgent(provider.getRegisteredVersions());
        }
    }
}
