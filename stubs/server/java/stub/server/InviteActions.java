/*
 * Part of the stand-in for the app's backend: a poll's invitees, its approval request and its publishing
 * (add_user_to_poll, delete_user_from_poll, send_poll_for_approval, publish_the_poll, get_poll_object).
 * An invite is "sent" by a line in the server's log per recipient.
 */
package stub.server;

import java.util.Date;
import java.util.List;
import java.util.Map;

final class InviteActions {

    private final Store store;

    private InviteActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        InviteActions actions = new InviteActions(store);
        store.on("add_user_to_poll", actions::addUsers);
        store.on("delete_user_from_poll", actions::deleteUsers);
        store.on("send_poll_for_approval", actions::sendForApproval);
        store.on("publish_the_poll", actions::publish);
        store.on("get_poll_object", actions::pollObject);
    }

    /** An invitee as the logins store it: an e-mail id as typed, a number as its digits (country code first). */
    static String invitee(String typed) {
        String trimmed = typed.trim();
        return trimmed.contains("@") ? trimmed.toLowerCase() : trimmed.replaceAll("[^0-9]", "");
    }

    /** The signed-in author's own poll that the request names, or null. */
    private Store.Poll ownPoll(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        Store.Poll poll = store.poll(params, "pollid");
        return store.session(login, params) != null && poll != null && poll.author.equals(login) ? poll : null;
    }

    private Map<String, Object> addUsers(Map<String, String> params) {
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = ownPoll(params);
        if (poll == null) {
            return Store.error("This poll can not be changed.");
        }
        for (String user : Store.list(params, "user")) {
            if (!invitee(user).isEmpty()) {
                poll.invitees.add(invitee(user));
            }
        }
        return Store.success(poll.invitees.size() + " invitees added.");
    }

    private Map<String, Object> deleteUsers(Map<String, String> params) {
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = ownPoll(params);
        if (poll == null) {
            return Store.error("This poll can not be changed.");
        }
        for (String user : Store.list(params, "user")) {
            poll.invitees.remove(invitee(user));
        }
        return Store.success("Invitees removed.");
    }

    private Map<String, Object> sendForApproval(Map<String, String> params) {
        Store.Poll poll = ownPoll(params);
        if (poll == null) {
            return Store.error("This poll can not be sent for approval.");
        }
        if (poll.list("poll_checkers").isEmpty()) {
            return Store.error("This poll has no checker.");
        }
        poll.approval = "SENT_FOR_APPROVAL";
        for (String checker : poll.list("poll_checkers")) {
            BackendServer.log("approval request for poll " + poll.id + " sent to " + checker);
        }
        return Store.success("The poll has been sent for approval.");
    }

    private Map<String, Object> publish(Map<String, String> params) {
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = ownPoll(params);
        if (poll == null) {
            return Store.error("This poll can not be published.");
        }
        if (poll.questions.isEmpty()) {
            return Store.error("Please add at least one question.");
        }
        if (poll.yes("poll_additional_roles") && !poll.approval.equals("APPROVED")) {
            return Store.error("The poll's checker has not approved it yet.");
        }
        Date end = Store.parse(poll.setting("poll_end_time"));
        if (end == null || !end.after(new Date())) {
            return Store.error("The poll's end time has passed.");
        }
        poll.status = "publish";
        List<String> invitees = List.copyOf(poll.invitees);
        for (String invitee : invitees) {
            BackendServer.log("invite to poll " + poll.id + " (" + poll.url() + ") sent to " + invitee);
        }
        return Store.success("The poll is published.");
    }

    private Map<String, Object> pollObject(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null) {
            return Store.error("This poll does not exist.");
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", store.pollRow(poll, params.getOrDefault("username", "")));
        return answer;
    }
}
