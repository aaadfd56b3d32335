/*
 * Part of the stand-in for the app's backend: voting (issue: voting).
 */
package stub.server;

final class VoteActions {

    private VoteActions() {
    }

    static void register(Store store) {
    }
}
