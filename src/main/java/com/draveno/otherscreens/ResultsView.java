/*
 * Shows a poll's results one question at a time. onCreate checks the network, then sends one GET
 * for the poll's questions and poll data. The success handler turns each question into a string
 * map in questions, fills pollInfo and shows index 0 through showQuestion. showQuestion picks one
 * of three displays for the current question: a descriptive panel, a flat option list with
 * percentages, or an expandable per-choice ranking breakdown. Next and back move currentIndex
 * through the list. A failure or non-success status goes to MainActivity, and moving past the last
 * question opens PollFinishedView.
 */
package com.draveno.otherscreens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.NetworkChecker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.poll.PollOptionVoters;
import com.draveno.righttovote.CircleTransform;
import com.draveno.righttovote.MainActivity;
import com.right2vote.app.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the loaded questions and the current position, and rebuilds the visible list
 * each time the position changes.
 */
public class ResultsView extends AppCompatActivity {

    TextView totalVotesText, questionText, progressText;
    Button nextButton;
    ProgressBar progressBar;
    ListView optionList;
    ExpandableListView expandList;
    /**
     * Both lists are raw ArrayLists of HashMaps. questions holds one String-to-String map per
     * question, with JSON arrays kept as strings. choiceRows holds the rows of the option list
     * that is on screen.
     */
    ArrayList choiceRows, questions;
    private String totalVotes;
    HashMap<String, String> pollInfo;
    /**
     * currentIndex starts at -1 so the success handler's increment lands on question 0. The back
     * and Next handlers rely on it staying within 0 to questionCount - 1.
     */
    int questionCount, currentIndex = -1;
    SimpleAdapter optionAdapter;
    ExpandableListAdapter rankingAdapter;
    Button detailsButton;
    RelativeLayout descriptiveLayout;
    private ProgressDialog loadingDialog;
    private GlobalData globalData;
    /**
     * True when the poll's poll_secret_ballot field equals "yes" in any case. It blocks opening
     * the per-option voter list.
     */
    private boolean secretBallot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_view);

        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        t.setScreenName("Results View"); //Pass the current screen's label here
        // Tag hits with the current user id
        t.set("&uid", GlobalData.latitude);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        NetworkChecker checker=new NetworkChecker(this);
        // Without a connection the activity closes before any view is bound or request sent. The
        // return matters because finish() alone would let the rest of onCreate run.
        if (!checker.isNetworkConnected()) {
            Toast.makeText(this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        totalVotesText = (TextView) findViewById(R.id.txt_total_vote_count);
        questionText = (TextView) findViewById(R.id.question);
        nextButton = (Button) findViewById(R.id.ib_next);
        optionList = (ListView) findViewById(R.id.list);
        expandList = (ExpandableListView) findViewById(R.id.expand_list);
        progressBar =(ProgressBar)findViewById(R.id.progressBarPV);
        descriptiveLayout=(RelativeLayout)findViewById(R.id.rl_descriptive);
        detailsButton=(Button)findViewById(R.id.btn_view_details);
        progressText=(TextView)findViewById(R.id.txt_progress);
        // Before API 21 the bar gets a dedicated drawable in place of the default look.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_pre_v21));
        }

        // The toolbar is local but captured by the response handler below, which later replaces
        // the "Results" title with the poll title.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setTitle("Results");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 questions the valid indexes are 0 to 2. At index 2, 2 + 1 == 3, so the
                // bar is filled and PollFinishedView opens with isFromResults. Otherwise the index
                // moves forward and the next question is drawn.
                if (currentIndex + 1 == questionCount) {
                    progressBar.setProgress(questionCount);
                    startActivity(new Intent(ResultsView.this, PollFinishedView.class).putExtra("isFromResults", true));
                    finish();
                } else {
                    currentIndex = currentIndex + 1;
                    showQuestion();
                }
            }
        });

        // Poll id and user id come from GlobalData getters and are sent as the pollid and username
        // request parameters.
        String pollId = GlobalData.getPackageName();
        String userID = GlobalData.getLatitude();

        // Non-cancelable dialog, so the user can't interact until a response or failure handler
        // dismisses it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading result......");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        // Connect timeout is 240,000 ms (4 minutes) and response timeout is 960,000 ms (16
        // minutes).
        client.setTimeout(240 * 1000);
        client.setResponseTimeout(240 * 4 * 1000);

        // Create request params
        RequestParams params = new RequestParams();
        params.put("action", "get_poll_questions");
        params.put("pollid", pollId);
        params.put("username", userID);
        // castingvote and forpreview are both "no", which asks for the questions in results mode
        // rather than for voting or preview.
        params.put("castingvote", "no");
        params.put("forpreview", "no");
        params.put("version_info", GlobalData.getOsVersion());

        client.get("https://poll-service.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only a status of "success" (any case) is parsed. Any other status shows the
                    // server's message and returns to MainActivity.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        loadingDialog.dismiss();
                        JSONArray questionArray = response.getJSONArray("data");
                        JSONObject poll = response.getJSONObject("poll_data");

                        // Construct HashMap for questions
                        questions = new ArrayList();
                        int questionArrayCount = questionArray.length();
                        JSONObject question;
                        // Each question is copied into a flat string map. choices, counters, the
                        // two image lists and the optional ranking fields stay as JSON text and
                        // are parsed again in showQuestion. getString throws if a required key is
                        // missing, and that aborts the whole load.
                        for (int i = 0; i < questionArrayCount; i++) {
                            question = questionArray.getJSONObject(i);
                            HashMap<String, String> questionMap = new HashMap<String, String>();
                            questionMap.put("quesId", question.getString("ID"));
                            questionMap.put("multiple", question.getString("multiple"));
                            questionMap.put("select", question.getString("select"));
                            questionMap.put("ranking", question.getString("ranking"));
                            questionMap.put("descriptive", question.getString("descriptive"));
                            questionMap.put("AGM", question.getString("AGM"));
                            questionMap.put("choices", question.getString("choices"));
                            questionMap.put("counters", question.getString("counters"));
                            questionMap.put("image_first", question.getString("image_text_url"));
                            questionMap.put("image_second", question.getString("image_text_image_url"));
                            questionMap.put("question", question.getString("post_title"));
                            questionMap.put("order", question.getString("menu_order"));
                            // The ranking fields are optional. Whether ranking_data is present
                            // later decides between the flat option list and the ranking
                            // breakdown.
                            if (question.has("ranking_data")) {
                                questionMap.put("ranking_data", question.getString("ranking_data"));
                            }
                            if (question.has("ranking_order")) {
                                questionMap.put("ranking_order", question.getString("ranking_order"));
                            }
                            questions.add(questionMap);
                        }   // For loop Ends


                        questionCount = questions.size();

                        // Construct Hashmap for poll
                        pollInfo = new HashMap();
                        pollInfo.put("poll_id", poll.getString("ID"));
                        pollInfo.put("poll_content", poll.getString("post_content"));
                        pollInfo.put("poll_title", poll.getString("post_title"));
                        pollInfo.put("poll_author", poll.getString("author_username"));
                        pollInfo.put("poll_author_name", poll.getString("author"));
                        pollInfo.put("poll_categories", poll.getString("categories"));
                        pollInfo.put("poll_total_votes", poll.getString("poll_total_votes"));
                       // The poll-wide vote total is also kept as a string field, because ranking
                       // percentages are computed against it rather than against per-question
                       // counters.
                       totalVotes=poll.getString("poll_total_votes");
                        pollInfo.put("poll_url", poll.getString("url"));
                         secretBallot=poll.getString("poll_secret_ballot").equalsIgnoreCase("yes") ? true : false;
                        GlobalData.setUnusedValue(poll.getString("url"));

                        toolbar.setTitle(pollInfo.get("poll_title"));
                        GlobalData.setAddress(pollInfo.get("poll_title"));


                        // The progress bar measures questions, not votes: max is the question
                        // count and progress is the 1-based position.
                        progressBar.setMax(questionCount);
                        // An empty question list can't be shown, so the user gets a toast and the
                        // screen closes. Otherwise the index moves from -1 to 0 and the first
                        // question is drawn.
                        if (questionCount > 0) {
                            totalVotesText.setText("Voted : " + poll.getString("poll_total_votes"));
                            currentIndex++;
                            showQuestion();
                        } else {
                            Toast.makeText(ResultsView.this, "Result unavailable", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } else {
                        loadingDialog.dismiss();
                        Toast.makeText(ResultsView.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        // Clears the first-name value before returning to MainActivity.
                        // onBackPressed checks the same value when it decides where back goes.
                        GlobalData.setFirstName(null);
                        Intent intent = new Intent(ResultsView.this.getBaseContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON-body failure delegates to the String variant so both failure kinds
                // share one cleanup path.
                onFailure(statusCode, headers, (String) null, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("ResultView", "Failed to fetch Response");
                GlobalData.setFirstName(null);
                Intent Start = new Intent(ResultsView.this.getBaseContext(), MainActivity.class);
                startActivity(Start);
                finish();
                // Dismissing after finish() still works because the dialog stays attached until
                // the activity is actually destroyed.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Redraws every question-dependent view for questions[currentIndex]. It requires questions to
     * be loaded and currentIndex to be in range; the Next, back and success handlers keep to that.
     * Each call replaces the adapters, so nothing from the previous question is kept.
     */
    private void showQuestion() {
        final HashMap question = (HashMap) questions.get(currentIndex);
        questionText.setText((String) question.get("question"));
        progressBar.setProgress(currentIndex + 1);
        // For index 1 of 4 this shows "2/4", and the button reads "Next" until the last question,
        // where it reads "Done".
        progressText.setText(currentIndex + 1 + "/" + questionCount);
        if ((currentIndex + 1) == questionCount)
            nextButton.setText("Done");
        else nextButton.setText("Next");
        // A descriptive question has no counts to chart. Both lists are cleared and hidden, and
        // only the panel with the details button is shown.
        if (((String) question.get("descriptive")).equalsIgnoreCase("true")) {
            optionList.setAdapter(null);
            optionList.setVisibility(View.GONE);
            expandList.setAdapter((ExpandableListAdapter) null);
            expandList.setVisibility(View.GONE);
            descriptiveLayout.setVisibility(View.VISIBLE);
            // The listener captures this question's map, so the details button always refers to
            // the question shown when it was set. Poll and question ids go through GlobalData
            // setters, and only the isDescriptive flag travels in the Intent.
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globalData.setPackageName(pollInfo.get("poll_id"));
                    globalData.setDeviceModel((String) question.get("quesId"));
                    Intent intent = new Intent(ResultsView.this.getApplication(), PollOptionVoters.class).putExtra("isDescriptive", true);
                    startActivity(intent);
                }
            });
            // The ignore-cache flag is set on every draw: true for descriptive questions, false
            // for the other two kinds.
            GlobalData.setIgnoreCache(true);
        } else {
            GlobalData.setIgnoreCache(false);
            choiceRows = new ArrayList();
            // A question without ranking_data uses the flat option list: one row per choice with
            // its count and percent.
            if (!question.containsKey("ranking_data")) {
                optionList.setVisibility(View.VISIBLE);
                expandList.setAdapter((ExpandableListAdapter) null);
                expandList.setVisibility(View.GONE);
                descriptiveLayout.setVisibility(View.GONE);
                int total = 0;
            JSONArray choicesArray, counterArray, image1array, image2array;
            try {
                choicesArray = new JSONArray((String) question.get("choices"));
                counterArray = new JSONArray((String) question.get("counters"));
                image1array = new JSONArray((String) question.get("image_first"));
                image2array = new JSONArray((String) question.get("image_second"));

                // Percentages share one denominator, the sum of this question's counters. For
                // counters ["3","5"] the total is 8, and the rows become 38% and 63%. Rounding can
                // make the shown values add up to more or less than 100.
                int counterCount = counterArray.length();
                for (int i = 0; i < counterCount; i++) {
                    total += Integer.parseInt(counterArray.getString(i));
                }

                int choicesCount = choicesArray.length();
                // The loop runs over choices and reads counters and both image arrays at the same
                // index, so those arrays must be at least as long as choices.
                for (int i = 0; i < choicesCount; i++) {
                    HashMap choiceMap = new HashMap();
                    choiceMap.put("quesId", question.get("quesId"));
                    choiceMap.put("choice", choicesArray.getString(i));
                    choiceMap.put("count", counterArray.getString(i));
                    choiceMap.put("image1", image1array.getString(i));
                    choiceMap.put("image2", image2array.getString(i));
                    // The percent string is stored with its "%" sign. getView strips it again to
                    // set the bar.
                    choiceMap.put("percent", calculatePercent(counterArray.getString(i), total));
                    choiceRows.add(choiceMap);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // SimpleAdapter binds choice, percent and count to the three text views by key. The
            // getView override adds colours, images and the click handling that a SimpleAdapter
            // can't express.
            optionAdapter = new SimpleAdapter(this, choiceRows, R.layout.row_options_count_bar_item,
                    new String[]{"choice", "percent", "count"},
                    new int[]{R.id.OptionName, R.id.OptionPercentage, R.id.txt_votes}) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    // Colours cycle with position % 10, so the Progressbar_Tints array must hold
                    // at least ten entries. Row 12 uses colour 2.
                    int[] colorArray = getResources().getIntArray(R.array.Progressbar_Tints);
                    ImageView imageOne = (ImageView) v.findViewById(R.id.img_one);
                    ImageView imageTwo = (ImageView) v.findViewById(R.id.img_two);
                    ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressBarPV);
                    TextView voteCount = (TextView) v.findViewById(R.id.txt_votes);
                    // setProgressTintList exists only from API 21. Older devices get the legacy
                    // drawable, tinted with a MULTIPLY colour filter instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_pre_v21));
                        progress.getProgressDrawable().setColorFilter(colorArray[position % 10], PorterDuff.Mode.MULTIPLY);
                    } else {
                        progress.setProgressTintList(ColorStateList.valueOf(colorArray[position % 10]));
                    }
                    voteCount.setVisibility(View.VISIBLE);
                    final HashMap entry = (HashMap) choiceRows.get(position);
                    voteCount.setText((String) entry.get("count"));
                    // A blank or whitespace-only image URL hides the image instead of starting a
                    // Picasso load. A non-blank one is loaded, circle-cropped and scaled to fit
                    // the view.
                    if (!((String) entry.get("image1")).trim().isEmpty()) {
                        imageOne.setVisibility(View.VISIBLE);
                        RequestCreator request=Picasso.with(getApplicationContext()).load((String) entry.get("image1"));
                        request.transform(new CircleTransform());
                        request.fit();
                        request.centerCrop();
                        request.into(imageOne);
                    } else imageOne.setVisibility(View.GONE);
                    if (!((String) entry.get("image2")).trim().isEmpty()) {
                        imageTwo.setVisibility(View.VISIBLE);
                        RequestCreator request=Picasso.with(getApplicationContext()).load((String)entry.get("image2"));
                        request.transform(new CircleTransform());
                        request.fit();
                        request.centerCrop();
                        request.into(imageTwo);
                    } else imageTwo.setVisibility(View.GONE);
                    // The percent was built by calculatePercent as an integer followed by "%", so
                    // removing the sign leaves a parseable int for the 0 to 100 bar.
                    progress.setProgress(Integer.parseInt(((String) entry.get("percent")).replace("%", "")));

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In a secret-ballot poll, tapping a row only explains that voter
                            // details are hidden. Otherwise the poll id, question id and choice
                            // text are passed through GlobalData setters and the voter list for
                            // that option opens.
                            if(secretBallot)
                            {
                                Toast.makeText(getApplicationContext(),"This is a Secret Ballot poll. Indivdual vote details is secret.",Toast.LENGTH_SHORT).show();
                            }
                           else {
                                globalData.setPackageName(pollInfo.get("poll_id"));
                                globalData.setDeviceModel((String) entry.get("quesId"));
                                globalData.setImageUrl((String) entry.get("choice"));
                                Intent intent = new Intent(ResultsView.this.getApplication(), PollOptionVoters.class);
                                startActivity(intent);
                            }
                        }
                    });
                    return v;
                }
            };
            optionList.setAdapter(optionAdapter);
        }
        else
        {
            // Ranking view: one group per choice and one child per rank position, each child
            // showing what share of the poll's voters put that choice at that rank.
            expandList.setVisibility(View.VISIBLE);
            optionList.setAdapter(null);
            optionList.setVisibility(View.GONE);
            descriptiveLayout.setVisibility(View.GONE);
            final ArrayList<RankedChoice> rankedChoices=new ArrayList<>();
            try {
                // The denominator here is the poll-wide vote total from poll_data, not the sum of
                // this question's counters.
                int total=Integer.parseInt(totalVotes);
                JSONArray choicesArray = new JSONArray((String) question.get("choices"));
                JSONArray rankingDataArray = new JSONArray((String) question.get("ranking_data"));
                Log.e("Ranking data","Ranking data == "+rankingDataArray.toString());
                JSONArray imageFirstArray = new JSONArray((String) question.get("image_first"));
                JSONArray imageSecondArray = new JSONArray((String) question.get("image_second"));
                JSONArray orderArray = new JSONArray((String) question.get("ranking_order"));
                int choicesCount = choicesArray.length();
                // Choices, both image arrays and ranking_order are read at the same index i, so
                // each must have at least as many entries as choices.
                for (int i = 0; i < choicesCount; i++) {
                    RankedChoice rankedChoice=new RankedChoice();
                    rankedChoice.setChoice(choicesArray.getString(i));
                    rankedChoice.setImageFirst(imageFirstArray.getString(i));
                    rankedChoice.setImageSecond(imageSecondArray.getString(i));
                    rankedChoice.setTotalVotes(total);
                    rankedChoice.setRankingOrder(orderArray.getString(i));
                    ArrayList<RankedVote> entries=new ArrayList<>();
                    int entriesLength=rankingDataArray.length();
                    // ranking_data is read as a matrix: row i is choice i, and column loop is rank
                    // loop. The inner loop runs rankingDataArray.length() times, so each row must
                    // hold at least as many counts as there are rows.
                    for(int loop=0;loop<entriesLength;loop++)
                    {
                        RankedVote entry=new RankedVote();
                        entry.setCount(rankingDataArray.getJSONArray(i).getString(loop));
                        // Each rank count becomes a percent of the poll total. With 20 voters and
                        // 5 ranking a choice first, child "Rank 1" shows 25%.
                        entry.setPercent(calculatePercent(entry.getCount(),total));
                        entries.add(entry);
                    }
                    rankedChoice.setEntries(entries);
                    rankedChoices.add(rankedChoice);
                }

            // Adapter over the rankedChoices list captured from this draw. Ids are plain
            // positions, and that is only consistent because the list is never changed after the
            // adapter is built.
            rankingAdapter=new BaseExpandableListAdapter() {
                @Override
                public int getGroupCount() {
                    return rankedChoices.size();
                }

                @Override
                public int getChildrenCount(int groupPosition) {
                    return rankedChoices.get(groupPosition).getEntries().size();
                }

                @Override
                public RankedChoice getGroup(int groupPosition) {
                    return rankedChoices.get(groupPosition);
                }

                @Override
                public RankedVote getChild(int groupPosition, int childPosition) {
                    return rankedChoices.get(groupPosition).getEntries().get(childPosition);
                }

                @Override
                public long getGroupId(int groupPosition) {
                    return groupPosition;
                }

                @Override
                public long getChildId(int groupPosition, int childPosition) {
                    return childPosition;
                }

                @Override
                public boolean hasStableIds() {
                    return true;
                }

                @Override
                public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

                    GroupViewHolder holderGroup;
                    if(convertView==null) {
                        holderGroup= new GroupViewHolder();
                       // Rows are recycled. The holder stored in the view's tag means findViewById
                       // runs only when a row is first inflated.
                       convertView=getLayoutInflater().inflate(R.layout.content_result_ranking_option_group,null);
                        holderGroup.imageOne = (ImageView)convertView.findViewById(R.id.img_one);
                        holderGroup.imageTwo = (ImageView)convertView.findViewById(R.id.img_two);
                        holderGroup.optionName = (TextView) convertView.findViewById(R.id.OptionName);
                        holderGroup.rankText = (TextView)convertView.findViewById(R.id.txtRank);
                        convertView.setTag(holderGroup);
                    }
                    else
                    {
                        holderGroup= (GroupViewHolder) convertView.getTag();
                    }
                    ExpandableListView eLV = (ExpandableListView) parent;
                    // Every group is expanded each time it is drawn, so all rank breakdowns are
                    // always visible and can't be collapsed.
                    eLV.expandGroup(groupPosition);
                    holderGroup.optionName.setText(getGroup(groupPosition).getChoice());
                    // The rank label shows the value from ranking_order for this choice as given,
                    // without recomputing it.
                    holderGroup.rankText.setText(getGroup(groupPosition).getRankingOrder());
                    if (!getGroup(groupPosition).getImageFirst().trim().isEmpty()) {
                        holderGroup.imageOne.setVisibility(View.VISIBLE);
                        // Same blank-URL rule as the option list, except here the URL is trimmed
                        // before loading.
                        RequestCreator request= Picasso.with(getApplicationContext()).load((String)getGroup(groupPosition).getImageFirst().trim());
                        request.transform(new CircleTransform());
                        request.fit();
                        request.centerCrop();
                        request.into(holderGroup.imageOne);
                    }
                     else holderGroup.imageOne.setVisibility(View.GONE);
                    if (!getGroup(groupPosition).getImageSecond().trim().isEmpty()) {
                        holderGroup.imageTwo.setVisibility(View.VISIBLE);
                        RequestCreator request= Picasso.with(getApplicationContext()).load((String)getGroup(groupPosition).getImageSecond().trim());
                        request.transform(new CircleTransform());
                        request.fit();
                        request.centerCrop();
                        request.into(holderGroup.imageTwo);
                    }
                    else holderGroup.imageTwo.setVisibility(View.GONE);

                    return convertView;
                }

                @Override
                public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                    ChildViewHolder holderChild;
                    // Children use the same ten-colour cycle by childPosition, so rank 1 has the
                    // same colour under every choice.
                    int[] colorArray = getResources().getIntArray(R.array.Progressbar_Tints);

                    if(convertView==null) {
                        holderChild= new ChildViewHolder();
                        convertView=getLayoutInflater().inflate(R.layout.content_result_ranking_option_child,null);
                        holderChild.progress = (ProgressBar)convertView.findViewById(R.id.progressBarOption);
                        holderChild.percentText = (TextView)convertView.findViewById(R.id.txt_percent);
                        holderChild.rankText= (TextView) convertView.findViewById(R.id.txt_rank);
                        convertView.setTag(holderChild);
                    }
                    else
                    {
                        holderChild= (ChildViewHolder) convertView.getTag();
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        holderChild.progress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_pre_v21));
                        holderChild.progress.getProgressDrawable().setColorFilter(colorArray[childPosition % 10], PorterDuff.Mode.MULTIPLY);
                    }
                    else {
                        holderChild.progress.setProgressTintList(ColorStateList.valueOf(colorArray[childPosition % 10]));
                    }

                    String percent= (getChild(groupPosition, childPosition).getPercent());
                    holderChild.progress.setProgress(Integer.parseInt(percent.replace("%","")));
                    // A 0% bar is left empty and its label hidden, so only ranks that received
                    // votes show a number.
                    if(percent.equalsIgnoreCase("0%"))
                    {
                        holderChild.percentText.setVisibility(View.GONE);
                    }
                    else
                    {
                        holderChild.percentText.setVisibility(View.VISIBLE);
                        holderChild.percentText.setText(getChild(groupPosition,childPosition).getPercent());
                    }
                    // Rank numbers are 1-based positions in the child list, matching the column
                    // order of ranking_data.
                    holderChild.rankText.setText("Rank "+ (childPosition+1));
                    return convertView;

                }

                @Override
                public boolean isChildSelectable(int groupPosition, int childPosition) {
                    // Child rows don't react to taps. The breakdown is for display only.
                    return false;
                }

                @Override
                public boolean areAllItemsEnabled() {
                    return true;
                }

                // Holds the group row's views so a recycled row can be refilled without looking
                // them up again.
                class GroupViewHolder {

                    ImageView imageOne;
                    ImageView imageTwo;
                    TextView optionName;
                    TextView rankText;
                }

                // Holds the child row's bar and labels for reuse in the same way.
                class ChildViewHolder {
                    ProgressBar progress;
                    TextView percentText;
                    TextView rankText;
                }

            };
        expandList.setAdapter(rankingAdapter);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
    }
}
}


        /**
         * Turns a count string into a whole-number percentage of total. Float division then
         * Math.round: "3" of 8 is 0.375, which gives 37.5 and rounds to "38%". When all counts are
         * 0 the total is 0, 0/0 is NaN, and Math.round(NaN) is 0, so "0%" is returned. A
         * non-numeric count throws NumberFormatException, which this method doesn't catch.
         */
        private String calculatePercent(String s, int total) {
            float count=0;
            try {
                count = Float.parseFloat(s);
                count = count / total;
                return Math.round(count * 100) + "%";
            }
            catch (ArithmeticException e){
                return "0%";
            }

    }

    @Override
    public void onBackPressed() {
        // Back first steps to the previous question. Only at question 0 (or before loading, at -1)
        // does it leave the screen.
        if (currentIndex > 0) {
            currentIndex--;
            showQuestion();
        } else {
            // Depending on the GlobalData first-name and phone values, leaving either clears first
            // name and restarts MainActivity, or falls back to normal back navigation.
            if(GlobalData.getFirstName()!=null&&!GlobalData.getPhone().equalsIgnoreCase("poll"))
            {
                GlobalData.setFirstName(null);
                Intent Start = new Intent(this, MainActivity.class);
                startActivity(Start);
                finish();
            }
            else
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow follows the same path as the back key, including stepping
                // back through questions.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * One cell of the ranking matrix: a raw count from ranking_data and its percent of the poll
     * total, both kept as strings for display.
     */
    public class RankedVote
    {
        String count;

        public String getCount() {
            return count;
        }

        public String getPercent() {
            return percent;
        }

        String percent;

        public void setCount(String count) {
            this.count = count;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

    }

    /**
     * One choice in the ranking view: its label, two image URLs, its rank from ranking_order and
     * one RankedVote per rank position. getEntries returns the stored list itself, which the
     * adapter indexes directly.
     */
    public class RankedChoice
    {
        String choice;
        String imageFirst;
        String imageSecond;
        ArrayList<RankedVote> entries;
        String rankingOrder;

        public String getImageFirst() {
            return imageFirst;
        }

        public String getImageSecond() {
            return imageSecond;
        }

        public String getChoice() {
            return choice;
        }

        public String getRankingOrder() {
            return rankingOrder;
        }

        public ArrayList<RankedVote> getEntries() {
            return entries;
        }

        public void setImageFirst(String imageFirst) {
            this.imageFirst = imageFirst;
        }

        public void setImageSecond(String imageSecond) {
            this.imageSecond = imageSecond;
        }

        public void setChoice(String choice) {
            this.choice = choice;
        }

        public void setRankingOrder(String rankingOrder) {
            this.rankingOrder = rankingOrder;
        }

        public void setTotalVotes(int total) {
        }

        public void setEntries(ArrayList<RankedVote> entries) {
            this.entries = entries;
        }
    }

}
