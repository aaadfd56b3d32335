/*
 * Shows a read-only record of how the current user voted in a poll, one question at a time.
 * onCreate binds the views, builds the click listener for the next button and calls
 * loadVoteDetails, which fetches the questions and poll details over HTTP. On success the
 * response's data array is stored in pollQuestions and showQuestion renders the entry at
 * currentIndex. Each press of the next button advances currentIndex and renders again, until the
 * last question turns the button into Exit. Each question's flags set both the header widgets and
 * the row layout that PollOptionAdapter inflates. The adapter reads those activity fields while it
 * builds and binds rows, so they must be set before setupOptions creates it.
 */
package com.draveno.righttovote;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.drag.OnStartDragListener;
import app.network.NetworkChecker;
import app.common.touch.SpaceItemDecoration;
import app.common.touch.ItemTouchAdapter;
import app.common.touch.ItemTouchHelperCallback;
import app.common.touch.ItemTouchViewHolder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.draveno.globaldata.GlobalData;
import com.right2vote.app.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVoteRecord extends AppCompatActivity implements OnStartDragListener {


	/**
	 * Parallel per-option lists for the shown question: index i in each refers to the same choice.
	 * They are rebuilt in showQuestion and handed to the adapter.
	 */
	List<String> optionTexts;
	List<String> optionTextUrls;
	List<String> optionImageUrls;
	List<String> optionVotes;
	RecyclerView optionsList;
	private TextView questionText;
	private boolean isRanking;
	private EditText answerEditText;
	private boolean isMultiSelect;
	private boolean isDescriptive;
	private TextView progressText;
	private ProgressBar progressBar;
	private Button skipButton;
	/**
	 * Index into pollQuestions of the question on screen. It starts at 0 and is raised by one on
	 * each press of the next button.
	 */
	private  int currentIndex = 0;
	private PollOptionAdapter optionsAdapter;
	private ItemTouchHelper itemTouchHelper;
	/**
	 * One flag per option of the current question. The adapter constructor refills it with false,
	 * and binding overwrites each entry from the stored vote.
	 */
	private List<Boolean> checkedStates;
	private ImageView questionTypeImage;
	private boolean isShareholder;
	private TextView authorText;
	private TextView authorIdText;
	private TextView startTimeText;
	private TextView endTimeText;
	/**
	 * Stays null until loadVoteDetails gets a non-error response; it holds the response's "data"
	 * array.
	 */
	private JSONArray pollQuestions;
	private JSONArray choicesArray;
	private JSONArray imageTextUrls;
	private JSONArray imageTextImageUrls;
	private JSONArray votesArray;
	private View.OnClickListener nextClickListener;
	/**
	 * Taken from poll_data "votes" and shown as the number of shares for AGM questions.
	 */
	private long totalVotes;
	/**
	 * A new empty list is created on each load and passed to GlobalData.setHistoryList.
	 */
	private ArrayList<String> voteIds;
	private boolean isStv;
	private TextView stvQuestionType;
	private TextView uniqueIdText;
	private boolean isTeamElection;
	/**
	 * For STV questions, filled with one empty string per choice in showQuestion.
	 */
	private String[] optionAnswers;
	private TextView teamSelectMsg;
	private TextView rankingMsg ;
	/**
	 * Both come from the "uniqid" and "type" intent extras. With the empty defaults, no unique ID
	 * row is shown.
	 */
	String uniqueId = "";
	String pollType = "";
	/**
	 * Read from poll_data "poll_secret_ballot" before showQuestion runs, which tests it.
	 */
	private String secretBallot;
	private int maxSelections = 0;

	/**
	 * Renders pollQuestions[currentIndex]. It reads the question's flags, sets the header widgets
	 * for its type, and then either shows the stored text answer or builds a new option list.
	 */
	private void showQuestion() {


		// The position is one-based. For example, currentIndex 2 in a poll of 5 questions shows
		// "3/5".
		progressText.setText((currentIndex+1)+"/"+pollQuestions.length());

		answerEditText.setText("");
		try {
			// Stops rendering once currentIndex passes the last question.
			if (pollQuestions != null && currentIndex < pollQuestions.length()) {
				progressBar.setMax(pollQuestions.length());
				progressBar.setProgress(currentIndex+1);
				JSONObject pollQuestion = pollQuestions.getJSONObject(currentIndex);
				if (pollQuestion != null) {
					questionText.setText(pollQuestion.getString("post_title"));

					//Poll question options.
					choicesArray = pollQuestion.getJSONArray("choices");
					imageTextUrls = pollQuestion.getJSONArray("image_text_url");
					imageTextImageUrls = pollQuestion.getJSONArray("image_text_image_url");
					votesArray = pollQuestion.getJSONArray("votes");
					pollQuestion.getString("ID");
					// Each flag is a string test, so any value containing "true" counts as set.
					isMultiSelect = pollQuestion.getString("select").contains("true");
					isDescriptive = pollQuestion.getString("descriptive").contains("true");
					isShareholder = pollQuestion.getString("AGM").contains("true");
					isRanking = pollQuestion.getString("ranking").contains("true");
					isStv = pollQuestion.getString("STV").contains("true");
					isTeamElection = pollQuestion.getString("team_election").contains("true");
					// max_selections must be an integer string; it only feeds the team-election
					// hint text.
					maxSelections = Integer.parseInt(pollQuestion.getString("max_selections"));

					teamSelectMsg.setText("Select upto " + maxSelections + " options");



				// The notice is made visible here but never hidden again, so it stays for all
				// later questions.
				if(secretBallot.contains("yes")){
					findViewById(R.id.txtSecretBallot).setVisibility(View.VISIBLE);

				}

					// Descriptive questions show the saved answer in a disabled field and hide the
					// option list.
					if (isDescriptive) {

						findViewById(R.id.txt_shareholder_header).setVisibility(View.GONE);
						rankingMsg.setVisibility(View.GONE);
						teamSelectMsg.setVisibility(View.GONE);
						questionTypeImage.setImageResource(R.drawable.descriptive);
						answerEditText.setVisibility(View.VISIBLE);
						answerEditText.setText(pollQuestion.getString("answer"));
						answerEditText.setEnabled(false);
						optionsList.setVisibility(View.GONE);
					} else {

						optionsList.setVisibility(View.VISIBLE);
						answerEditText.setVisibility(View.GONE);
						findViewById(R.id.txt_shareholder_header).setVisibility(View.GONE);
						rankingMsg.setVisibility(View.GONE);


						// The nesting sets priority when several flags are true: multi-select,
						// then ranking, then AGM, then STV, then team election. getItemViewType
						// checks team election before AGM.
						if (isMultiSelect) {
							teamSelectMsg.setVisibility(View.GONE);
							stvQuestionType.setVisibility(View.GONE);
							questionTypeImage.setVisibility(View.VISIBLE);
							questionTypeImage.setImageResource(R.drawable.multiple);
						} else {
							if (isRanking) {
								teamSelectMsg.setVisibility(View.GONE);
								stvQuestionType.setVisibility(View.GONE);
								questionTypeImage.setVisibility(View.VISIBLE);
								questionTypeImage.setImageResource(R.drawable.ranking);
								rankingMsg.setVisibility(View.VISIBLE);


							} else {
								if (isShareholder) {
									teamSelectMsg.setVisibility(View.GONE);
									stvQuestionType.setVisibility(View.GONE);
									questionTypeImage.setVisibility(View.VISIBLE);
									questionTypeImage.setImageResource(R.drawable.single);
									TextView shareholderHeaderText = (TextView) findViewById(R.id.txt_shareholder_header);
									// The AGM header shows totalVotes from the poll details.
									shareholderHeaderText.setText("Number of Shares: "+totalVotes);
									shareholderHeaderText.setVisibility(View.VISIBLE);
								} else{
									if(isStv){
										// Gives each STV choice an empty answer slot, e.g. 4
										// choices give 4 empty strings.
										optionAnswers = new  String[choicesArray.length()];
										for(int count = 0; count < optionAnswers.length; count++){
											optionAnswers[count] = "";
										}
										questionTypeImage.setVisibility(View.GONE);
										teamSelectMsg.setVisibility(View.GONE);
										stvQuestionType.setVisibility(View.VISIBLE);

										questionTypeImage.setImageResource(R.drawable.multiple);
									}else if(isTeamElection){
										teamSelectMsg.setVisibility(View.VISIBLE);
										stvQuestionType.setVisibility(View.GONE);
										questionTypeImage.setVisibility(View.VISIBLE);
										questionTypeImage.setImageResource(R.drawable.multiple);
									}else {
										teamSelectMsg.setVisibility(View.GONE);
										stvQuestionType.setVisibility(View.GONE);
										questionTypeImage.setVisibility(View.VISIBLE);
										questionTypeImage.setImageResource(R.drawable.single);
									}


								}
							}
						}

						//Setup the options list.
						optionTexts = new ArrayList<>();
						// The lists are rebuilt for every question. The four JSON arrays need not
						// be the same length; binding copes with short image URL lists.
						optionTextUrls = new ArrayList<>();
						optionImageUrls = new ArrayList<>();
						optionVotes = new ArrayList<>();
						for (int count = 0; count < choicesArray.length(); count++) {
							optionTexts.add(choicesArray.getString(count));
						}
						for (int count = 0; count < imageTextUrls.length(); count++) {
							optionTextUrls.add(imageTextUrls.getString(count));
						}

						for (int count = 0; count < imageTextImageUrls.length(); count++) {
							optionImageUrls.add(imageTextImageUrls.getString(count));
						}

						for (int count = 0; count < votesArray.length(); count++) {
							optionVotes.add(votesArray.getString(count));
						}



						// A new adapter and a new touch helper are made for each question.
						setupOptions(optionTexts, optionTextUrls, optionImageUrls, optionVotes);
					}

					// Reaching the last question relabels the button "Exit", and nextClickListener
					// checks for that text.
					if (currentIndex == pollQuestions.length() - 1) {
						skipButton.setText("Exit");
					}
				}
			}
		} catch (JSONException e) {
			// A missing key stops rendering partway, which leaves earlier widgets updated and
			// later ones unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and returns it as "dd MMM yyyy hh:mm a" in the default locale.
	 * If parsing fails, the input string is returned unchanged.
	 */
	private String formatDateTime(String datetimeString, boolean isBold) {
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// The input must include seconds; loadVoteDetails pads values that lack them.
			Date dateTime = simpleDateFormat.parse(datetimeString);
			calendar.setTime(dateTime);
			Calendar today = Calendar.getInstance();
			String formattedDateTime = "";
			SimpleDateFormat dateTimeFormat;
			if (true) {
				dateTimeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
				String time = dateTimeFormat.format(calendar.getTime());
				dateTimeFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
				String date = dateTimeFormat.format(calendar.getTime());
				formattedDateTime = date + " " + time;
			}
			return formattedDateTime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetimeString;
	}

	//Setup the poll options.
	private void setupOptions(List<String> pollOptionTexts,
							  List<String> optionImages,
							  List<String> optionImageUrlsList,
							  List<String> optionVotesList) {
				// The drag listener is passed only for ranking questions. ItemTouchHelperCallback
				// wraps the adapter so that drag gestures reach onItemMove, and a new helper is
				// attached to optionsList on every call.
				optionsAdapter = new PollOptionAdapter(pollOptionTexts,
				optionImages,
				optionImageUrlsList,
				optionVotesList,
				this, isRanking ? this : null);
		ItemTouchHelperCallback callback = new ItemTouchHelperCallback(optionsAdapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(optionsList);
		optionsList.setAdapter(optionsAdapter);
	}

	/**
	 * Requests the user's vote details for the poll in GlobalData and fills the header fields. On
	 * success it wires the next button and shows the first question.
	 */
	public void loadVoteDetails()
    {
        try
        {
            // The dialog cannot be cancelled, so the screen is blocked until a callback dismisses
            // it, either in onSuccess's finally block or in onFinish.
            final ProgressDialog pd=new ProgressDialog(this);
            pd.setCancelable(false);
            pd.show();
            pd.setContentView(R.layout.progress_dialog_loader);
   pd.getWindow().setBackgroundDrawableResource(R.drawable.transparent_bg);
           // The value from GlobalData.getLatitude() is sent as the username and also shown as the
           // Voter ID.
           final String votername=GlobalData.getLatitude();
            AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("action", "get_my_vote_details");
			params.put("username", votername);
            // The poll id comes from GlobalData.getPackageName(), and unique_id is the intent
            // extra, which may be empty.
            params.put("pollid", GlobalData.getPackageName());
            params.put("unique_id", uniqueId);
            Log.e("RequestParams1111",params.toString());
			voteIds = new ArrayList<>();
			client.get("https://ballot-hub.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject result) {

                        try
                        {
                            if (result!=null) {
                                Log.e("Response1111", result.toString());
                                // Any status containing "error" is treated as a failure, and the
                                // server's message is shown in a toast.
                                if (!result.getString("status").contains("error")) {
                                    pollQuestions = result.getJSONArray("data");
                                    // The question array and the voteIds list are also published
                                    // through GlobalData.
                                    GlobalData.setJsonItems(pollQuestions);
                                    GlobalData.setHistoryList(voteIds);
                                    final JSONObject pollData = result.getJSONObject("poll_data");
                                    authorText.setText("Created By    : "+pollData.getString("author"));
                                    authorIdText.setText("Voter ID         : " + votername);
									// Appends ":00" when the time has no seconds part. "HH:mm"
									// splits on ':' into 2 pieces and gets padded, while
									// "HH:mm:ss" gives 3 pieces and is left as is.
									Object startDateTime = GlobalData.toLocalTime(
											pollData.getString("post_date") +
													((pollData.getString("post_date").trim().split(":").length > 2) ? "" : ":00"));
                                    // The converted value goes through the TextView as text and is
                                    // read back, then reformatted by formatDateTime.
                                    startTimeText.setText(startDateTime.toString());
                                    String start = startTimeText.getText().toString();
                                    startTimeText.setText("Start Time     : " + formatDateTime(start, true));
                                     Object endDateTime = GlobalData.toLocalTime(
													pollData.getString("poll_end_time") +
															((pollData.getString("poll_end_time").trim().split(":").length > 2) ? "" : ":00"));
                                    endTimeText.setText(endDateTime.toString());
                                    String end = endTimeText.getText().toString();
                                    endTimeText.setText("End Time       : " + formatDateTime(end, false));
									totalVotes = pollData.getLong("votes");

									// The unique ID row is shown only for "limited" polls with a
									// non-empty id.
									if (uniqueId != null && !uniqueId.equalsIgnoreCase("") && pollType.equalsIgnoreCase("limited")) {
										uniqueIdText.setVisibility(View.VISIBLE);
										uniqueIdText.setText("Unique ID       : " + uniqueId);
									}

									secretBallot=pollData.getString("poll_secret_ballot");
                                    GlobalData.setUnusedValue(pollData.getString("url"));
                                    //Set skip button click listener.
                                    skipButton.setOnClickListener(nextClickListener);
                                    //Show first poll question.
                                    showQuestion();
                                    GlobalData.setReferralCode("");


                                } else {
                                     GlobalData.setReferralCode("");
                                    String message = result.getString("message");
                                    Toast.makeText(MyVoteRecord.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }

                            }

                        }catch (JSONException e)
                        {
                            String ms=e.getMessage();
                            Log.e("get_my_vote_details", "" + ms);
                            Toast.makeText(MyVoteRecord.this.getApplicationContext(), "Unable to load vote details", Toast.LENGTH_SHORT).show();
                        }finally {
                            pd.dismiss();
                        }

				}

				// A failed request is only logged; the dialog is closed in onFinish.
				@Override
				public void onFailure(int statusCode, Header[] headers, String resultString, Throwable throwable) {
					super.onFailure(statusCode, headers, resultString, throwable);
					Log.e("get_poll_questions: ", resultString.toString());
				}

				// Runs after success or failure. The isShowing check covers the case where
				// onSuccess already dismissed the dialog.
				@Override
				public void onFinish() {
					super.onFinish();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
				}
			});
        }catch (Exception e){
		 // Errors while building or sending the request are logged here.
		 Log.e("Error",e.getMessage());
		e.printStackTrace();
        }
    }

	/**
	 * Starts a drag on the helper attached for the current question.
	 */
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		itemTouchHelper.startDrag(viewHolder);
	}

	/**
	 * Binds one row per option and chooses the row layout from the activity's current question
	 * flags. Every row of a question uses the same type.
	 */
	public class PollOptionAdapter extends RecyclerView.Adapter<PollOptionAdapter.OptionViewHolder> implements ItemTouchAdapter {

		/**
		 * These hold the lists given to the constructor; onItemMove reorders them in place.
		 */
		private List<String> optionTexts;
		private List<String> optionTextUrls;
		private List<String> optionImageUrls;
		private List<String> optionVotes;

		/**
		 * Looks up only the control that matches the question type. The other control fields stay
		 * null, so binding must follow the same flag logic.
		 */
		public class OptionViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
			TextView optionText;
			RadioButton radioButton;
			ImageView optionImage1;
			ImageView optionImage2;
			CheckBox checkBox;
			EditText shareholderInput;

			public OptionViewHolder(View itemView) {
				super(itemView);
				optionText = (TextView) itemView.findViewById(R.id.txtOptions);
				optionImage1 = itemView.findViewById(R.id.imageckh1);
				optionImage2 = itemView.findViewById(R.id.imageckh2);
				LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_container);

				// AGM single-choice questions use a radio button, as does the plain single-choice
				// case.
				if (!isShareholder || isMultiSelect || isTeamElection) {
					if (isMultiSelect) {
						checkBox = (CheckBox) itemView.findViewById(R.id.chkOption1PV);
					} else if (isTeamElection){

						checkBox = (CheckBox) itemView.findViewById(R.id.chkOption1PV);

					} else if (isRanking) {
						ImageView imageView = (ImageView) itemView.findViewById(R.id.img);
					} else if (isStv) {
						// The STV field only displays the stored value and cannot be edited.
						shareholderInput = itemView.findViewById(R.id.shareHolder);
                        shareholderInput.setEnabled(false);
					}else {
						radioButton = (RadioButton) itemView.findViewById(R.id.rdbOption1PV);
					}
				} else {
					radioButton = (RadioButton) itemView.findViewById(R.id.rdbOption1PV);
				}
			}

			@Override
			public void onItemSelected() {

			}

			@Override
			public void onItemClear() {

			}
		}

		public PollOptionAdapter(List<String> optionTexts, List<String> optionImages,
								 List<String> optionImageUrls,
								 List<String> optionVotes,
								 Context context,
								 OnStartDragListener dragListener) {

			this.optionTexts = optionTexts;
			this.optionTextUrls = optionImages;
			this.optionImageUrls = optionImageUrls;
			this.optionVotes = optionVotes;


			// Resets the shared activity list to one false entry per option, so its size matches
			// this question's options.
			checkedStates = new ArrayList<>();
			for (String text : optionTexts) {
				checkedStates.add(false);
			}
		}

		@Override
		public void onItemDismiss(int position) {

		}

		/**
		 * Swaps positions in the text list and both image URL lists, then tells the RecyclerView
		 * that the row moved.
		 */
		@Override
		public void onItemMove(int fromPosition, int toPosition) {
			Collections.swap(optionTexts, fromPosition, toPosition);
			Collections.swap(optionTextUrls, fromPosition, toPosition);
			Collections.swap(optionImageUrls, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
		}

		/**
		 * Loads optional images, sets the text, and marks the control from the stored vote string.
		 */
		@Override
		public void onBindViewHolder(OptionViewHolder holder, final int position) {

			try {
				// An empty URL hides the image. A URL list shorter than the options throws
				// IndexOutOfBoundsException, which is caught and also hides the image.
				if (!optionTextUrls.get(position).isEmpty()) {
					holder.optionImage1.setVisibility(View.VISIBLE);
					// Picasso scales the image to the view, crops it to the centre and applies
					// CircleTransform.
					RequestCreator request = Picasso.with(getApplicationContext()).load(optionTextUrls.get(position));
					request.fit();
					request.centerCrop();
					request.transform(new CircleTransform());
					request.into(holder.optionImage1);
				} else {
					holder.optionImage1.setVisibility(View.GONE);
				}
			} catch (IndexOutOfBoundsException e) {
				holder.optionImage1.setVisibility(View.GONE);
			}

			try {
				if (!optionImageUrls.get(position).isEmpty()) {
					holder.optionImage2.setVisibility(View.VISIBLE);
					RequestCreator request = Picasso.with(getApplicationContext()).load(optionImageUrls.get(position));
					request.fit();
					request.centerCrop();
					request.transform(new CircleTransform());
					request.into(holder.optionImage2);
				} else {
					holder.optionImage2.setVisibility(View.GONE);
				}
			} catch (IndexOutOfBoundsException e) {
				holder.optionImage2.setVisibility(View.GONE);
			}

			holder.optionText.setText(optionTexts.get(position));
			if (isMultiSelect) {
				// A stored vote of "1" means the option was chosen; any other value leaves it
				// unticked.
				if(!optionVotes.get(position).toString().equalsIgnoreCase("1")) {
					checkedStates.set(position,false);
				}else{
					checkedStates.set(position,true);
				}


				holder.checkBox.setChecked(checkedStates.get(position));


			}else if(isTeamElection){
				if(!optionVotes.get(position).toString().equalsIgnoreCase("1")) {
					checkedStates.set(position,false);
				}else{
					checkedStates.set(position,true);
				}

		
				holder.checkBox.setChecked(checkedStates.get(position));
		
			}
			else {
				if (isShareholder) {
					String voteCount = optionVotes.get(position);
					Log.e("Share Holder", "Values for share ====================" + voteCount);
					// For AGM questions, any non-empty vote marks the option. For example, "250"
					// is checked and "" is not.
					if(voteCount.equalsIgnoreCase("")){
						holder.radioButton.setChecked(false);
					}else{
						holder.radioButton.setChecked(true);
					}


				} else {
					if (isRanking) {
						// Nothing to bind for ranking options.
					} else if (isStv) {
						// STV rows show the stored value as it is, such as a preference number.
						holder.shareholderInput.setText(optionVotes.get(position));
					} else {
						if(optionVotes.get(position).equalsIgnoreCase("1")) {
							checkedStates.set(position,true);
						}else {
							checkedStates.set(position,false);
						}
						holder.radioButton.setChecked(checkedStates.get(position));
					}
				}
			}
		}

		/**
		 * Maps view types to layouts: 0 is the radio row; 1, 3 and 5 are checkbox rows; 2 is the
		 * ranking row; 4 is the STV row.
		 */
		@Override
		public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = null;
			switch (viewType) {
				case 0:
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_pollview_rdb_layout, null);
					break;
				case 1:
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_pollview_chk_layout, null);
					break;
				case 2:
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_pollview_ranking_layout, null);
					break;
				case 3:
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_pollview_chk_layout, null);
					break;
				case 4:
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_pollview_stv_layout, null);
					break;
				case 5:
					view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_pollview_chk_layout, null);
					break;

			}
			// The row is inflated without a parent, so full-width, wrap-height params are set
			// here.
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			OptionViewHolder viewHolder = new OptionViewHolder(view);
			return viewHolder;
		}

		@Override
		public int getItemCount() {
			return optionTexts.size();
		}

		/**
		 * Returns the same type for every position, based on the question flags checked in this
		 * order.
		 */
		@Override
		public int getItemViewType(int position) {
			if (isMultiSelect) {
				return 1;
			} else if(isTeamElection) {
				return 5;
			}else if (isShareholder) {
				return 0;
			} else if (isRanking) {
				return 2;
			} else if (isStv) {
				return 4;
			} else return 0;
		}
	}
	/**
	 * Keeps the default back behaviour, which closes this screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();



	}



	/**
	 * Sends an analytics screen view. If there is no network it shows a toast and finishes;
	 * otherwise it binds the views and starts the load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker CurrentActivity = GoogleAnalytics.getInstance(MyVoteRecord.this).newTracker("UA-XXXXXXXX-X");
		CurrentActivity.setScreenName("My Vote Record");
		// The screen view is tagged with GlobalData.latitude as the user id.
		CurrentActivity.set("&uid", GlobalData.latitude );
		CurrentActivity.send(new HitBuilders.ScreenViewBuilder().build());

		NetworkChecker checker = new NetworkChecker(this);
		// When offline, the activity finishes without setting a layout, so no view fields are
		// bound.
		if(!checker.isNetworkConnected()){
			Toast.makeText(this,"Please Check the connection!!!",Toast.LENGTH_SHORT).show();
			finish();
		}else {
			setContentView(R.layout.activity_my_vote_record);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			setTitle(GlobalData.getAddress());
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material
			);

			Log.e("Testing", " value is ====before = ");

			// The type is read only when a unique id extra is present.
			if(getIntent().hasExtra("uniqid")){
				uniqueId = getIntent().getStringExtra("uniqid");
				pollType = getIntent().getStringExtra("type");
			}

			optionsList = (RecyclerView) findViewById(R.id.listPollQOptions);
			optionsList.setLayoutManager(new LinearLayoutManager(this));

			optionsList.addItemDecoration(new SpaceItemDecoration(this));

			optionsList.setNestedScrollingEnabled(false);
			optionsList.setVisibility(View.VISIBLE);

			TextView txtPollName = (TextView) findViewById(R.id.txtPollNamePV);

			answerEditText = (EditText) findViewById(R.id.edtQuestionAnswer);
			questionText = (TextView) findViewById(R.id.txtPollQuestionPV);
			skipButton = (Button) findViewById(R.id.txtSkipPV);
			progressBar = (ProgressBar) findViewById(R.id.progressBarPV);
			questionTypeImage = (ImageView) findViewById(R.id.imgbtnQuesType);
			authorText = (TextView) findViewById(R.id.txtAuthor);
			authorIdText = (TextView) findViewById(R.id.txtAuthorId);
			startTimeText = (TextView) findViewById(R.id.txtPollStartTime);
			endTimeText = (TextView) findViewById(R.id.txtPollEndTime);
			uniqueIdText = (TextView) findViewById(R.id.txtMultiPollUniqId);
			stvQuestionType = (TextView) findViewById(R.id.stvQuestionType);
			teamSelectMsg = (TextView) findViewById(R.id.txt_team_select_msg);
			rankingMsg = (TextView) findViewById(R.id.txt_ranking_msg);
			Button nominationButton = (Button) findViewById(R.id.btn_nominination);
			progressText = (TextView) findViewById(R.id.txt_progress);
			progressText.setTextColor(getResources().getColor(R.color.black));
			RequestParams params = new RequestParams();
			//Initiailize the click events.
			nextClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					currentIndex += 1;
					if (skipButton.getText().toString().contains("Exit")) {
						skipButton.setOnClickListener(null);
						onBackPressed();
					} else {
						NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nsw_main);
						scrollView.fullScroll(View.FOCUS_UP);
						showQuestion();
					}
				}
			};

			//Load details on screen.
			loadVoteDetails();

		}
	}

	/**
	 * The toolbar's up arrow behaves like the back button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id){
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
		}

		return super.onOptionsItemSelected(item);
	}


}
