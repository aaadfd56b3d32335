package app.version;

/**
 * A library's name and version, as they appear in the user agent.
 */
public abstract class LibraryVersion {

    public abstract String getLibraryName();

    public abstract String getVersion();
}
