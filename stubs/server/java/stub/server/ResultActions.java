/*
 * Part of the stand-in for the app's backend: results, voters, result keys and auctions (issue: results).
 */
package stub.server;

final class ResultActions {

    private ResultActions() {
    }

    static void register(Store store) {
    }
}
