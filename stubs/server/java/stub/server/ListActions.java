/*
 * Part of the stand-in for the app's backend: the poll lists and their menus (issue: poll tabs and lists).
 */
package stub.server;

final class ListActions {

    private ListActions() {
    }

    static void register(Store store) {
    }
}
