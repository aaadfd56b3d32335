/*
 * Part of the stand-in for the app's backend: the checker/scrutinizer list, search, category polls, profiles and follows (issue: browse).
 */
package stub.server;

final class BrowseActions {

    private BrowseActions() {
    }

    static void register(Store store) {
    }
}
