/*
 * Part of the stand-in for the app's backend: results and voters (get_poll_questions with castingvote=no and
 * forpreview=no, get_question_details), result keys (generate_send_result_key_otp, validate_result_key_otp) and
 * listed auctions (add_auction, get_all_auctions, get_user_created_auction_list_page, delete_auction_list), each
 * listing with a PDF made from its state. Results are counted from the confirmed ballots.
 *
 * Stand-in at the edge: the payment gateway is not rebuilt, so billing stays unpaid and a listing stays a draft.
 * The gateway's notice that a listing was paid (auction_payment_received, which publishes it into the schedule) is
 * an action that the stand-in never sends itself: only a test's own call sends it.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ResultActions {

    private static final String KEY_OTP = "result key";
    private static final int PAGE = 10;

    private final Store store;
    /** The OTP sent to each key holder, by poll id and key; all must be typed before any is used up. */
    private final Map<String, String> keyOtps = new HashMap<>();
    /** "poll id login" of the users who unlocked a key-locked poll's results. */
    private final Set<String> unlocked = new HashSet<>();

    private ResultActions(Store store) {
        this.store = store;
    }

    static void register(Store store) {
        ResultActions actions = new ResultActions(store);
        Store.Action questions = store.action("get_poll_questions");
        store.on("get_poll_questions", params -> "no".equals(params.get("castingvote"))
                && "no".equals(params.get("forpreview")) ? actions.results(params, questions) : questions.answer(params));
        store.on("get_question_details", actions::details);
        store.on("generate_send_result_key_otp", actions::sendKeyOtps);
        store.on("validate_result_key_otp", actions::checkKeyOtps);
        store.on("add_auction", actions::addAuction);
        store.on("get_all_auctions", params -> actions.schedule());
        store.on("get_user_created_auction_list_page", actions::myListings);
        store.on("delete_auction_list", actions::deleteAuction);
        store.on("auction_payment_received", actions::paid);
    }

    /** Why the user may not see the poll's results now (the lists' own rules, in their order), or null. */
    private String refusal(Store.Poll poll, String login) {
        if (poll == null || !poll.status.equals("publish")) {
            return "This poll does not exist.";
        }
        Date now = new Date();
        Date start = Store.parse(poll.setting("post_date"));
        if (start != null && start.after(now)) {
            return "The Poll has not yet started";
        }
        String role = poll.role(login);
        if (poll.yes("poll_shareholder") && poll.yes("poll_additional_roles") && !role.equals("SCRUTINIZER")) {
            return "Result is available only to the Scrutinizer";
        }
        Date end = Store.parse(poll.setting("poll_end_time"));
        if (poll.yes("result_after_poll_close") && end != null && end.after(now)) {
            return "Result for this poll will be available after poll gets closed";
        }
        boolean respondent = poll.invitees.contains(login) || poll.yes("poll_public") || !poll.ballotsOf(login).isEmpty();
        if (role.isEmpty() && !(respondent && poll.yes("poll_publish_result"))) {
            return "Result is unavailable for this poll";
        }
        return poll.yes("poll_result_multikey_lock") && !unlocked.contains(poll.id + " " + login)
                ? "The result is locked: please unlock it with the OTPs of its key holders." : null;
    }

    private static List<Store.Ballot> confirmed(Store.Poll poll) {
        List<Store.Ballot> found = new ArrayList<>();
        for (Store.Ballot ballot : poll.ballots) {
            if (ballot.confirmed) {
                found.add(ballot);
            }
        }
        return found;
    }

    /**
     * The results as ResultsView reads them: each question's counts (and, for ranked questions, ranking_data: row i
     * is option i, entry r its count at rank r + 1, and ranking_order: each option's place by its ranks), and
     * poll_total_votes, the number of ballots.
     */
    @SuppressWarnings("unchecked")
    private Object results(Map<String, String> params, Store.Action questions) {
        Store.Poll poll = store.poll(params, "pollid");
        String refusal = refusal(poll, params.getOrDefault("username", ""));
        if (refusal != null) {
            return Store.error(refusal);
        }
        Map<String, Object> answer = (Map<String, Object>) questions.answer(params);
        if (!"success".equals(answer.get("status"))) {
            return answer;
        }
        List<Store.Ballot> ballots = confirmed(poll);
        for (Object json : (List<Object>) answer.get("data")) {
            Store.Question question = poll.question((String) ((Map<String, Object>) json).get("ID"));
            if (question.is("ranking") || question.is("STV")) {
                int n = question.options.size();
                List<List<String>> table = new ArrayList<>();
                long[] score = new long[n];
                for (int i = 0; i < n; i++) {
                    List<String> row = new ArrayList<>();
                    for (int rank = 0; rank < n; rank++) {
                        int count = 0;
                        for (Store.Ballot ballot : ballots) {
                            List<String> order = ballot.choices.getOrDefault(question.id, List.of());
                            count += rank < order.size() && order.get(rank).equals(question.options.get(i).text) ? 1 : 0;
                        }
                        row.add(String.valueOf(count));
                        score[i] += (long) count * (n - rank);
                    }
                    table.add(row);
                }
                List<String> places = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    int place = 1;
                    for (int j = 0; j < n; j++) {
                        place += score[j] > score[i] ? 1 : 0;
                    }
                    places.add(String.valueOf(place));
                }
                ((Map<String, Object>) json).put("ranking_data", table);
                ((Map<String, Object>) json).put("ranking_order", places);
            }
        }
        Map<String, Object> pollData = (Map<String, Object>) answer.get("poll_data");
        pollData.putIfAbsent("post_content", "");
        pollData.put("poll_total_votes", String.valueOf(ballots.size()));
        return answer;
    }

    private Map<String, Object> voter(Store.Ballot ballot) {
        Store.User user = store.users.get(ballot.voter);
        return Json.object("login", ballot.voter, "name", user == null ? ballot.voter : user.displayName(),
                "avatar", user == null ? "" : user.profile.get("avatar"), "voter_image", ballot.image);
    }

    /**
     * One question's detail (PollOptionVoters): its counts, who chose the option (none for a secret ballot), the
     * written answers, or the bids (best first) with the number of bidders. Without a question id, the poll's first
     * question (an auction's only one).
     */
    private Map<String, Object> details(Map<String, String> params) {
        Store.Poll poll = store.poll(params, "pollid");
        String refusal = refusal(poll, params.getOrDefault("username", ""));
        Store.Question question = refusal != null ? null : params.containsKey("questionid")
                ? poll.question(params.get("questionid")) : poll.questions.isEmpty() ? null : poll.questions.get(0);
        if (question == null) {
            return Store.error(refusal != null ? refusal : "This question does not exist.");
        }
        Map<String, Object> data = store.questionJson(poll, question);
        List<Object> voters = new ArrayList<>();
        List<Object> answers = new ArrayList<>();
        Set<String> bidders = new LinkedHashSet<>();
        List<Store.Ballot> ballots = confirmed(poll);
        boolean up = question.flag("bid_type").equalsIgnoreCase("Regular");
        ballots.sort(Comparator.comparingDouble(ballot -> (up ? -1 : 1)
                * Double.parseDouble(ballot.bids.getOrDefault(question.id, "0"))));
        for (Store.Ballot ballot : ballots) {
            String option = params.get("option");
            if (option != null && !poll.yes("poll_secret_ballot")
                    && ballot.choices.getOrDefault(question.id, List.of()).contains(option)) {
                voters.add(voter(ballot));
            }
            String answer = question.is("bid") ? ballot.bids.get(question.id) : ballot.answers.get(question.id);
            if (answer != null && !answer.trim().isEmpty()) {
                answers.add(Json.object("voter", voter(ballot), "answer", answer));
                bidders.add(ballot.voter);
            }
        }
        data.put("voters", voters);
        data.put("descriptive_voters", answers);
        data.put("unique_voters", String.valueOf(bidders.size()));
        data.put("bid_ccy", question.flag("bid_ccy"));
        data.put("bid_unit", question.flag("bid_unit"));
        Map<String, Object> answer = Store.success("");
        answer.put("data", data);
        return answer;
    }

    /** The author's key-locked poll that the request names (poll_id), or null. */
    private Store.Poll lockedPoll(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        Store.Poll poll = store.poll(params, "poll_id");
        return store.session(login, params) != null && poll != null && poll.author.equals(login)
                && poll.yes("poll_result_multikey_lock") ? poll : null;
    }

    private Map<String, Object> sendKeyOtps(Map<String, String> params) {
        Store.Poll poll = lockedPoll(params);
        if (poll == null) {
            return Store.error("This poll's result has no keys to unlock.");
        }
        for (String key : poll.list("poll_result_keys")) {
            keyOtps.put(poll.id + " " + key, store.sendOtp(KEY_OTP, key));
        }
        return Store.success("An OTP has been sent to each key holder.");
    }

    private Map<String, Object> checkKeyOtps(Map<String, String> params) {
        Store.Poll poll = lockedPoll(params);
        if (poll == null) {
            return Store.error("This poll's result has no keys to unlock.");
        }
        for (String key : poll.list("poll_result_keys")) {
            String sent = keyOtps.get(poll.id + " " + key);
            if (sent == null || !sent.equals(params.getOrDefault("user_key_otp_arr[" + key + "]", "").trim())) {
                return Store.error("The OTP of " + key + " is incorrect.");
            }
        }
        for (String key : poll.list("poll_result_keys")) {
            keyOtps.remove(poll.id + " " + key);
        }
        unlocked.add(poll.id + " " + params.get("username"));
        return Store.success("The result is unlocked.");
    }

    private Map<String, Object> addAuction(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        String company = params.getOrDefault("companyname", "").trim();
        String item = params.getOrDefault("auctionitem", "").trim();
        String mobiles = params.getOrDefault("mobilenumber", "").trim();
        String emails = params.getOrDefault("emailid", "").trim();
        if (company.isEmpty() || item.isEmpty() || mobiles.isEmpty() && emails.isEmpty()) {
            return Store.error("Please give the company, the item and a mobile number or e-mail id.");
        }
        Store.Auction auction;
        if (params.containsKey("auction_id")) {
            auction = store.auctions.get(Store.parseInt(params.get("auction_id"), -1));
            if (auction == null || !auction.owner.equals(login)) {
                return Store.error("This auction listing can not be changed.");
            }
        } else {
            auction = new Store.Auction(store.nextId(), login);
            store.auctions.put(auction.id, auction);
        }
        auction.fields.put("post_title", company);
        auction.fields.put("auction_item", item);
        auction.fields.put("auction_mobile_number", mobiles);
        auction.fields.put("auction_email_id", emails);
        auction.fields.put("auction_date", params.getOrDefault("auctiondate", ""));
        String name = company.replaceAll("[^A-Za-z0-9]+", "-") + "-" + auction.id + ".pdf";
        auction.fields.put("auction_pdf", Json.object("url", store.saveUpload(new Store.Raw("application/pdf",
                pdf(company, "Item: " + item, "Auction date: " + auction.fields.get("auction_date"),
                        "Mobile: " + mobiles, "E-mail: " + emails)), "pdf"), "filename", name));
        Map<String, Object> answer = Store.success(params.containsKey("auction_id")
                ? "Your auction listing has been updated." : "Your auction listing has been saved.");
        answer.put("auction_id", String.valueOf(auction.id));
        return answer;
    }

    /** A one-page PDF that shows the lines of text. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The published listings by auction date, as rows "1".."N" after the table's header row "0". */
    private Map<String, Object> schedule() {
        List<Store.Auction> listed = new ArrayList<>();
        for (Store.Auction auction : store.auctions.values()) {
            if (auction.status.equals("publish")) {
                listed.add(auction);
            }
        }
        listed.sort(Comparator.comparing(auction -> day(auction.fields.get("auction_date"))));
        Map<String, Object> table = new LinkedHashMap<>();
        if (!listed.isEmpty()) {
            table.put("0", Json.object("auction_date", "Auction date", "auction_title", "Company", "auction_item",
                    "Item", "auction_mobilenumber", "Mobile", "auction_email_id", "E-mail", "auction_pdf", null));
        }
        for (Store.Auction auction : listed) {
            table.put(String.valueOf(table.size()), Json.object("auction_date", auction.fields.get("auction_date"),
                    "auction_title", auction.fields.get("post_title"), "auction_item", auction.fields.get("auction_item"),
                    "auction_mobilenumber", auction.fields.get("auction_mobile_number"),
                    "auction_email_id", auction.fields.get("auction_email_id"),
                    "auction_pdf", auction.fields.get("auction_pdf")));
        }
        Map<String, Object> answer = Store.success("");
        answer.put("tabledata", table);
        return answer;
    }

    /** An auction date as the app sends it ("dd-MMM-yyyy"), for ordering; far ahead when it is not one. */
    private static Date day(Object text) {
        try {
            return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(String.valueOf(text));
        } catch (java.text.ParseException e) {
            return new Date(Long.MAX_VALUE);
        }
    }

    /** One page (paged from 0) of the user's own listings, newest first; past the end, status "end" (no message). */
    private Map<String, Object> myListings(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        List<Store.Auction> own = new ArrayList<>();
        for (Store.Auction auction : store.auctions.values()) {
            if (auction.owner.equals(login)) {
                own.add(0, auction);
            }
        }
        int from = Store.number(params.get("paged"), 0) * PAGE;
        if (from >= own.size()) {
            return Json.object("status", "end");
        }
        Store.User user = store.users.get(login);
        List<Object> data = new ArrayList<>();
        for (Store.Auction auction : own.subList(from, Math.min(own.size(), from + PAGE))) {
            Map<String, Object> row = Json.object("ID", String.valueOf(auction.id), "author",
                    user == null ? login : user.displayName(), "thumbnail",
                    user == null ? "" : user.profile.get("avatar"), "url", Store.HOST + "/auction/" + auction.id + "/",
                    "post_status", auction.status);
            row.putAll(auction.fields);
            row.remove("auction_pdf");
            data.add(row);
        }
        Map<String, Object> answer = Store.success("");
        answer.put("first_name", user == null ? "" : user.profile.get("fname"));
        answer.put("last_name", user == null ? "" : user.profile.get("lname"));
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> deleteAuction(Map<String, String> params) {
        String login = params.getOrDefault("username", "");
        if (store.session(login, params) == null) {
            return Store.invalidSession();
        }
        Store.Auction auction = store.auctions.get(Store.parseInt(params.getOrDefault("auction_list_id", ""), -1));
        if (auction == null || !auction.owner.equals(login)) {
            return Store.error("This auction listing can not be deleted.");
        }
        store.auctions.remove(auction.id);
        return Store.success("The auction listing has been deleted.");
    }

    /** The payment gateway's notice that a listing's platform fee was paid: the listing is published. */
    private Map<String, Object> paid(Map<String, String> params) {
        Store.Auction auction = store.auctions.get(Store.parseInt(params.getOrDefault("auction_id", ""), -1));
        if (auction == null) {
            return Store.error("No such auction listing.");
        }
        auction.status = "publish";
        return Store.success("Payment received.");
    }
}
