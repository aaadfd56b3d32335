/*
 * A singleton factory that builds the user agent publisher from every LibraryVersion in the
 * component container, together with the global LibraryRegistry.
 */
package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class LibraryVersionFactory implements ComponentFactory {

    private static final LibraryVersionFactory INSTANCE = new LibraryVersionFactory();

    private LibraryVersionFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }


    @Override
    public Object create(ComponentContainer container) {
        // setOf gathers all LibraryVersion components, matching the set dependency declared in
        // GlobalLibraryVersionRegistrar.getComponent.
        return new GlobalLibraryVersionRegistrar(container.setOf(LibraryVersion.class), LibraryRegistry.getInstance());
    }
}
