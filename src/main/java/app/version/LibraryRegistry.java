package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The one registry of library versions that are added while the app runs.
 */
public class LibraryRegistry {

    private static final LibraryRegistry INSTANCE = new LibraryRegistry();

    private final Set<LibraryVersion> versions = new HashSet<>();

    public static LibraryRegistry getInstance() {
        return INSTANCE;
    }

    Set<LibraryVersion> getRegisteredVersions() {
        return Collections.unmodifiableSet(versions);
    }
}
