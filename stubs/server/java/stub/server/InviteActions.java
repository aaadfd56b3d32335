/*
 * Part of the stand-in for the app's backend: a poll's invitees, its approval request and its publishing
 * (add_user_to_poll, delete_user_from_poll, send_poll_for_approval, publish_the_poll, get_poll_object), the rate
 * card (get_ratecard, the server's own small price table), invites to a live poll (add_users_and_send_invites),
 * reminders (send_reminder) and a new end time (extend_poll_time). An invite, a reminder or a notice of the new end
 * time is "sent" by a line in the server's log per recipient.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class InviteActions {

    /**
     * The server's price table (rupees): sku, name, price. A poll pays for what goes beyond the free plan (FREE_*):
     * questions, days, invitees, and votes in a poll with a premium feature; the other items are extras it may add.
     */
    private static final Object[][] RATES = {
            {"QUES01", "Additional question (each beyond 10)", 10}, {"TIME01", "Additional day (each beyond 30)", 20},
            {"AIB200", "Additional invite (each beyond 100)", 2}, {"PUC01", "Platform usage (poll)", 1000},
            {"PUC03", "Platform usage (auction)", 1500}, {"ISAUCL01", "Auction listing", 500},
            {"VSLF01", "Voter selfie (each vote beyond 100)", 1}, {"GEOT01", "Geo-tag and fence (each vote beyond 100)", 1},
            {"DATH01", "Double authentication (each vote beyond 100)", 1},
            {"STVQ01", "STV question (each vote beyond 100)", 1}, {"VOTSLF", "Voter selfie", 500},
            {"GEOTNF", "Geo-tag and fence", 500}, {"DOAUTH", "Double authentication", 500},
            {"ISSTVQ", "STV question", 500}, {"SPTSRV", "Support services", 2000}, {"RESMK", "Result multi-key lock", 300},
            {"EXP01", "Data export", 100}, {"SC01", "Short code link", 200}, {"FTR01", "Featured poll", 500},
            {"SMS01", "SMS invite", 1}, {"ISMS01", "SMS invite (international)", 5}, {"SMS02", "SMS reminder", 1},
            {"ISMS02", "SMS reminder (international)", 5}, {"SMS03", "App and e-mail reminder", 0},
            {"AUCI01", "Bidder invite", 2}, {"AUCI02", "Bidder invite (international)", 5},
            {"EXDTME", "Extend poll time", 0}, {"OTHSRV", "Other services (amount as agreed)", 0}};
    private static final int FREE_QUESTIONS = 10;
    private static final int FREE_DAYS = 30;
    private static final int FREE_INVITES = 100;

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
        store.on("get_ratecard", actions::rateCard);
        store.on("add_users_and_send_invites", actions::sendInvites);
        store.on("send_reminder", actions::remind);
        store.on("extend_poll_time", actions::extend);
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

    /**
     * The price table. With a poll, the items that apply to it and, under "poll-data", its counts beyond the free
     * plan: for publishing (no invokedfor), for voter_count additional invites, a reminder or a new end time. With
     * one of the user's auction listings, its listing fee for one listing.
     */
    private Map<String, Object> rateCard(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "pollid");
        List<Object> data = new ArrayList<>();
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        List<String> items = new ArrayList<>();
        for (Object[] rate : RATES) {
            items.add((String) rate[0]);
        }
        Store.Auction listing = store.auctions.get(Store.parseInt(params.getOrDefault("pollid", ""), -1));
        if (poll == null && listing != null && listing.owner.equals(params.getOrDefault("username", ""))) {
            items.retainAll(List.of("ISAUCL01"));
            answer.put("poll-data", Json.object("platform_usage", 1));
        }
        if (poll != null) {
            String mode = params.getOrDefault("invokedfor", "");
            int invitees = poll.invitees.size();
            int votes = Math.max(0, invitees - FREE_INVITES);
            boolean premium = poll.yes("poll_save_voter_image") || poll.yes("poll_geotag") || poll.yes("poll_geofence")
                    || poll.yes("poll_allow_verification");
            Date start = Store.parse(poll.setting("post_date"));
            Date end = Store.parse(poll.setting("poll_end_time"));
            long days = start == null || end == null ? 0 : (end.getTime() - start.getTime() + 86_399_999L) / 86_400_000L;
            items.clear();
            if (mode.equals("additionalinvites")) {
                int added = 0;
                try {
                    added = Integer.parseInt(params.getOrDefault("voter_count", "0").trim());
                } catch (NumberFormatException e) {
                    // no count: no additional invites
                }
                votes = Math.max(0, invitees + added - FREE_INVITES) - votes;
                items.add("AIB200");
            } else if (mode.equals("reminder")) {
                items.add("SMS03");
            } else if (mode.equals("extend_time")) {
                items.add("EXDTME");
            } else {
                items.addAll(List.of("QUES01", "TIME01", "AIB200"));
                if (poll.yes("poll_save_voter_image")) {
                    items.add("VSLF01");
                }
                if (poll.yes("poll_geotag") || poll.yes("poll_geofence")) {
                    items.add("GEOT01");
                }
                if (poll.yes("poll_allow_verification")) {
                    items.add("DATH01");
                }
                items.addAll(List.of("EXP01", "SC01", "FTR01", "OTHSRV"));
            }
            answer.put("poll-data", Json.object("days", Math.max(0, days - FREE_DAYS), "votes", votes,
                    "premium_feature_vote_count", premium ? votes : 0,
                    "questions", Math.max(0, poll.questions.size() - FREE_QUESTIONS), "platform_usage", 0));
        }
        for (Object[] rate : RATES) {
            if (items.contains(rate[0])) {
                data.add(Json.object("sku", rate[0], "name", rate[1], "price", rate[2]));
            }
        }
        return answer;
    }

    /** Invites more people to the author's live poll, each by a line in the log. */
    private Map<String, Object> sendInvites(Map<String, String> params) {
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = ownPoll(params);
        if (poll == null || !poll.status.equals("publish")) {
            return Store.error("Invites can be sent only for your published poll.");
        }
        int sent = 0;
        for (String user : Store.list(params, "newusers")) {
            String login = invitee(user);
            if (!login.isEmpty() && poll.invitees.add(login)) {
                BackendServer.log("invite to poll " + poll.id + " (" + poll.url() + ") sent to " + login);
                sent++;
            }
        }
        return sent == 0 ? Store.error("They have all been invited already.")
                : Store.success("Invites sent to " + sent + (sent == 1 ? " person." : " people."));
    }

    /** Reminds each named invitee of an open poll who has not voted yet, by a line in the log. */
    private Map<String, Object> remind(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "pollid");
        Date end = poll == null ? null : Store.parse(poll.setting("poll_end_time"));
        if (poll == null || !poll.status.equals("publish") || end == null || !end.after(new Date())) {
            return Store.error("This poll is not open.");
        }
        int sent = 0;
        for (String user : Store.list(params, "reminderusers")) {
            String login = invitee(user);
            if (poll.invitees.contains(login) && poll.ballotsOf(login).isEmpty()) {
                BackendServer.log("reminder for poll " + poll.id + " (" + poll.url() + ") sent to " + login);
                sent++;
            }
        }
        return sent == 0 ? Store.error("All invites have exercised their vote")
                : Store.success("Reminder sent to " + sent + (sent == 1 ? " person." : " people."));
    }

    /** Moves a published poll's end to a later time and tells all invitees, those who have not voted, or none. */
    private Map<String, Object> extend(Map<String, String> params) {
        if (store.session(params.getOrDefault("username", ""), params) == null) {
            return Store.invalidSession();
        }
        Store.Poll poll = ownPoll(params);
        if (poll == null || !poll.status.equals("publish")) {
            return Store.error("Only your published poll can be extended.");
        }
        Date end = Store.parse(params.get("newpollenddate"));
        Date old = Store.parse(poll.setting("poll_end_time"));
        if (end == null || !end.after(new Date()) || old != null && !end.after(old)) {
            return Store.error("The new end time must be later than the poll's end time and now.");
        }
        poll.settings.put("poll_end_time", Store.format(end));
        String notify = params.getOrDefault("extend_notification_option", "none");
        for (String invitee : poll.invitees) {
            if (notify.equals("all") || notify.equals("not_voted") && poll.ballotsOf(invitee).isEmpty()) {
                BackendServer.log("new end time " + Store.format(end) + " of poll " + poll.id + " sent to " + invitee);
            }
        }
        return Store.success("The poll now ends at " + Store.format(end) + ".");
    }
}
