/*
 * Part of the stand-in for the app's backend: the poll lists of the main screen's tabs, 12 a page
 * (get_user_invited_poll_paged, get_hot_poll_paged, get_user_created_polls_paged, get_user_following_poll_paged),
 * check_user_invited, the categories and follows of categories and users (get_channels, follow_user_or_channel),
 * reports (report_issue), the delete OTP (delete_otp_verification, "sent" to the log, and checked by delete_poll
 * when given) and the results spreadsheet (get_excel_file).
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

final class ListActions {

    private final Store store;

    private ListActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        ListActions actions = new ListActions(store);
        store.on("get_user_invited_poll_paged", params -> actions.page(params,
                (poll, login) -> poll.status.equals("publish") && poll.invitees.contains(login)));
        store.on("get_hot_poll_paged", params -> actions.page(params,
                (poll, login) -> poll.status.equals("publish") && poll.yes("poll_public")));
        store.on("get_user_created_polls_paged", params -> actions.page(params,
                (poll, login) -> poll.author.equals(login)));
        store.on("get_user_following_poll_paged", params -> actions.page(params, actions::followed));
        store.on("check_user_invited", actions::checkInvited);
        store.on("get_channels", actions::channels);
        store.on("follow_user_or_channel", actions::follow);
        store.on("report_issue", actions::report);
        store.on("delete_otp_verification", actions::deleteOtp);
        Store.Action delete = store.action("delete_poll");
        store.on("delete_poll", params -> !params.containsKey("del_otp") || store.checkOtp("delete "
                + params.get("pollid"), params.getOrDefault("username", ""), params.get("del_otp"))
                ? delete.answer(params) : Store.error("The OTP is not valid. Please try again."));
        store.on("get_excel_file", actions::excel);
    }

    /** A published poll the user may see whose author or category the user follows. */
    private boolean followed(Store.Poll poll, String login) {
        Set<String> users = store.followedUsers.getOrDefault(login, Collections.emptySet());
        Set<String> categories = store.followedCategories.getOrDefault(login, Collections.emptySet());
        return poll.status.equals("publish") && (poll.yes("poll_public") || poll.invitees.contains(login))
                && (users.contains(poll.author) || categories.contains(poll.setting("categories")));
    }

    /**
     * One page (numberofpolls a page, "paged" counted from 0) of the polls that pass the test for the asking user,
     * newest first. Past the last poll the answer is a non-success status without a message, which ends the app's
     * paging without a toast.
     */
    private Map<String, Object> page(Map<String, String> params, BiPredicate<Store.Poll, String> test) {
        String login = params.getOrDefault("username", "");
        List<Store.Poll> found = new ArrayList<>();
        for (Store.Poll poll : store.polls.values()) {
            if (test.test(poll, login)) {
                found.add(0, poll);
            }
        }
        List<Store.Poll> page = Store.page(found, params, 12);
        if (page == null) {
            return Json.object("status", "no_more_polls");
        }
        List<Object> data = new ArrayList<>();
        for (Store.Poll poll : page) {
            data.add(store.pollRow(poll, login));
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        return answer;
    }

    /** "true" when the user may vote in the poll: invited to it, or it is public. */
    private Map<String, Object> checkInvited(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "pollid");
        if (poll == null) {
            return Store.error("This poll does not exist.");
        }
        String login = params.getOrDefault("username", "");
        Map<String, Object> answer = Store.success("");
        answer.put("data", String.valueOf(poll.invitees.contains(login) || poll.yes("poll_public")));
        return answer;
    }

    /** The category table, each with whether the asker follows it. */
    private Map<String, Object> channels(Map<String, String> params) {
        Set<String> followed = store.followedCategories.getOrDefault(params.getOrDefault("username", ""), Set.of());
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < Store.CATEGORIES.size(); i++) {
            String name = Store.CATEGORIES.get(i);
            data.add(Json.object("name", name, "followed", followed.contains(name) ? "Yes" : "No", "term_id",
                    String.valueOf(i + 1), "image", Store.HOST + BackendServer.AVATAR_PATH));
        }
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        return answer;
    }

    /** Follows or unfollows ("followstatus") a category by its name or a user by login id ("follow"). */
    private Map<String, Object> follow(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        String name = params.getOrDefault("follow", "").trim();
        boolean category = Store.CATEGORIES.contains(name);
        if (!category && (!store.users.containsKey(name) || name.equals(login))) {
            return Store.error("There is no such user or category to follow.");
        }
        Set<String> follows = (category ? store.followedCategories : store.followedUsers)
                .computeIfAbsent(login, key -> new HashSet<>());
        if (params.getOrDefault("followstatus", "").equalsIgnoreCase("Unfollow")) {
            follows.remove(name);
            return Store.success("You unfollowed " + name + ".");
        }
        follows.add(name);
        return Store.success("You are now following " + name + ".");
    }

    private Map<String, Object> report(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "poll_id");
        String login = params.getOrDefault("user_login", "");
        if (poll == null || !store.users.containsKey(login)) {
            return Store.error("This poll can not be reported.");
        }
        poll.reports.add(Json.object("user_login", login, "message", params.getOrDefault("message", ""),
                "time", Store.now()));
        BackendServer.log("report on poll " + poll.id + " by " + login + ": " + params.get("message"));
        return Store.success("Thank you. The poll has been reported.");
    }

    /** Sends the author an OTP to confirm deleting the poll (to the log). */
    private Map<String, Object> deleteOtp(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        Store.Poll poll = store.poll(params, "pollid");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        if (poll == null || !poll.author.equals(login)) {
            return Store.error("This poll can not be deleted.");
        }
        store.sendOtp("delete " + poll.id, login);
        return Store.success((params.getOrDefault("resend", "no").equals("yes") ? "The OTP has been sent again to "
                : "An OTP has been sent to ") + login + ".");
    }

    /** The poll's results as a spreadsheet (SpreadsheetML), for its author, checkers and scrutinizers. */
    private Object excel(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "poll_id");
        if (poll == null || poll.role(params.getOrDefault("username", "")).isEmpty()) {
            return Store.error("The results of this poll are not available to you.");
        }
        StringBuilder rows = new StringBuilder(row(poll.title(), "", "") + row("Question", "Option", "Votes"));
        for (Store.Question question : poll.questions) {
            Map<String, Object> json = store.questionJson(poll, question);
            for (int i = 0; i < question.options.size(); i++) {
                rows.append(row(question.title, question.options.get(i).text,
                        ((List<?>) json.get("counters")).get(i).toString()));
            }
        }
        String xml = "<?xml version=\"1.0\"?>\n<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" "
                + "xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n<Worksheet ss:Name=\"Results\"><Table>\n"
                + rows + "</Table></Worksheet>\n</Workbook>\n";
        return new Store.Raw("application/vnd.ms-excel", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String row(String... cells) {
        StringBuilder row = new StringBuilder("<Row>");
        for (String cell : cells) {
            String text = cell.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            row.append(cell.matches("\\d+") ? "<Cell><Data ss:Type=\"Number\">" : "<Cell><Data ss:Type=\"String\">")
                    .append(text).append("</Data></Cell>");
        }
        return row.append("</Row>\n").toString();
    }
}
