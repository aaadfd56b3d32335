/*
 * Part of the stand-in for the app's backend: shared links, push tokens and the start-up actions (issue: shared links, drawer, push).
 */
package stub.server;

final class StartActions {

    private StartActions() {
    }

    static void register(Store store) {
    }
}
