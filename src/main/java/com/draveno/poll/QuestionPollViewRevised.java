/*
 * Runs the voting screen for one poll. It loads the poll's questions from the server, shows them
 * one at a time, stores each accepted answer in the shared answerParams request, and posts
 * everything after the last question. Before loading, onCreate may first need a device location
 * (from LocationTracker, or from a fused-location client whose first update runs
 * LocationFetchTask) and a voter selfie (openCamera, onActivityResult, processCapturedImage). Both
 * of those paths lead on to fetchPollQuestions. The mode flags set in showCurrentQuestion decide
 * both which row layout OptionsAdapter uses and how skipListener turns selections, stvRanks or
 * typed text into userchoice keys. When the server keeps the answers for confirmation,
 * showConfirmDialog replays them read-only through setUpOptionsView and ShareholderOptionsAdapter,
 * and confirmVote sends the voter's decision.
 */
package com.draveno.poll;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.drag.OnStartDragListener;
import app.network.NetworkChecker;
import app.common.touch.ItemTouchAdapter;
import app.common.touch.ItemTouchHelperCallback;
import app.common.touch.ItemTouchViewHolder;
import app.common.touch.SpaceItemDecoration;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.model.LatLng;
import com.jsibbold.zoomage.ZoomageView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.LocationTracker;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.otherscreens.PollFinishedView;
import com.draveno.righttovote.CircleTransform;
import com.draveno.righttovote.MainActivity;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The QuestionPollViewRevised gets all the questions and their options for the
 * desired poll and displays them one after another with the answer input
 * details. At the last question the answers are submitted.
 */
public class QuestionPollViewRevised extends AppCompatActivity implements OnTouchListener,OnStartDragListener,ConnectionCallbacks,OnConnectionFailedListener, LocationListener{

	private ProgressDialog progressDialog;
	private ArrayList<String> uniqueIds;
	/**
	 * Receives the single unique_id from limited_voter_details when that response holds exactly
	 * one user_detail entry. The list is then stored through GlobalData.setSelectedItems, sent as
	 * selected_unique_ids, and cleared after a final successful submit.
	 */
	ArrayList<String> voterUniqueIds = new ArrayList<>();
	/**
	 * optionTexts, optionImageUrls and optionSecondImageUrls are rebuilt for every question and
	 * matched by position. OptionsAdapter.onItemMove swaps all three at the same indexes, and
	 * submitNomination appends one entry to each, so an option's text and images move and grow
	 * together.
	 */
	List<String> optionTexts;
	List<String> optionImageUrls;
	List<String> optionSecondImageUrls;
	/**
	 * Holds one flag per option of the current question. Each adapter constructor replaces this
	 * list with an all-false list of the option count. Row taps, submitNomination and skipListener
	 * then read and change the flags.
	 */
	private List<Boolean> selections;

	private TextView teamSelectMsg;
	/**
	 * For team questions, selectedCount tracks how many entries of selections are true, and the
	 * row click handler keeps it at or below maxSelections. skipListener copies maxSelections into
	 * previousMaxSelections before setting both counters to zero, so the error branch of
	 * submitAnswers can put the limit back for a retry.
	 */
	private boolean teamMode;
	private int maxSelections = 0;
	private int selectedCount = 0;
	private int previousMaxSelections = 0;

	/**
	 * When true, onBackPressed leaves at once without asking. It is set by the Yes answer of the
	 * exit dialog and by the already-voted branch of fetchPollQuestions.
	 */
	private boolean finishAllowed;
	private EditText answerInput;

	/**
	 * Index into questions of the question now on screen. Only an accepted answer in skipListener
	 * increments it, and showCurrentQuestion reads it to choose the question and the progress
	 * text.
	 */
	private int questionIndex = 0;

	/**
	 * The confirmation dialog's own position in questions, separate from questionIndex. The
	 * dialog's Next button advances it before calling setUpOptionsView again.
	 */
	private int skipIndex = 0;

	private Button skipButton;

	/**
	 * Collects the answers to all questions in one request. Keys include desc[ID],
	 * userchoice[ID][n], votes[ID][n] and bid[ID], where ID is the question's ID field. Poll, user
	 * and location fields are added just before posting. confirmVote replaces it with a fresh
	 * object.
	 */
	RequestParams answerParams;

	/**
	 * Value of poll_skip from the server, set only when the questions load. skipListener treats
	 * any value containing "no" as meaning that every question must be answered.
	 */
	private String skipAllowed;

	/**
	 * Stays 0 until the first fused location update arrives. onLocationChanged then sets it to a
	 * non-zero value, so LocationFetchTask runs for that first update only.
	 */
	int locationCallFlag = 0;

	/**
	 * Set to true by setUpOptionsView and never cleared in this class. While true,
	 * ShareholderOptionsAdapter draws every row as a disabled checkbox row.
	 */
	private boolean answeredMode;

	private TextView rankingMsg;
	private Button nominationButton;
	private boolean rankingMode;
	private boolean selectMode;
	private boolean descriptiveMode;

	private boolean agmMode;

	private boolean stvMode;
	/**
	 * One rank string per option of an STV question, at the same index as optionTexts. An empty
	 * string means the option is not ranked. The STV text watcher writes it, submitNomination
	 * extends it, and skipListener validates it and converts it to userchoice keys.
	 */
	private String[] stvRanks;

	/**
	 * Reset to false by showCurrentQuestion and set to true only after the server accepts a
	 * nomination, which limits each question to one nomination from this screen.
	 */
	private boolean nominationAdded;
	RelativeLayout auctionHeaderLayout ;

	RelativeLayout questionHeaderLayout;
	NestedScrollView nswMain;


	NestedScrollView auctionMainScroll;
	EditText auctionBidInput;
	Button bidSubmitButton;
	TextView basePriceText;
	TextView highestBidText;
	TextView bidTypeText;
	TextView incrementText;
	TextView endTimeText;
	TextView auctionQuestionText;
	private boolean auctionMode;
	ImageView auctionAttachmentIcon;
	TextView auctionCurrencyText;
	TextView currencyUnitText;
	ZoomageView largeImageView;
	/**
	 * Static builders for the confirmation dialog and the large image dialog. Each is rebuilt
	 * every time its dialog is shown.
	 */
	static androidx.appcompat.app.AlertDialog.Builder confirmDialogBuilder;
	static androidx.appcompat.app.AlertDialog.Builder imageDialogBuilder;
	androidx.appcompat.app.AlertDialog confirmDialog;
	String bidCurrency = "";
	String bidUnit="";
	String allowDecimals = "";
	/**
	 * Auction amounts parsed from the current question. currentBid is the value the next bid is
	 * measured against, bestBid is the best bid received so far (0 when there is none), and
	 * minBidIncrement is the required step. bidListener reads all of them.
	 */
	double currentBid = 0.00d;
	double bestBid = 0.00d;
	double startingBid = 0.00d;
	double minBidIncrement = 0.00d;
	String bidType;
	/**
	 * The poll's questions as returned by get_poll_questions. submitAnswers replaces them with the
	 * returned data when the server keeps the vote for confirmation, and the confirmation dialog
	 * then walks that array.
	 */
	private JSONArray questions;
	private JSONArray choices;
	private JSONArray imageTextUrls;
	private JSONArray imageTextImageUrls;
	private ImageView typeIcon;
	private TextView stvTypeText;
	private TextView progressText;
    private TextView attachmentText;
    private TextView questionText;
	private ProgressBar progressBar;
	private TextView pollNameText;

	/**
	 * A pair of exactly 0.0 and 0.0 is treated throughout as "no location fix yet", which triggers
	 * a fused-location request or sends the voter back out of the poll.
	 */
	private double latitude,longitude;
    private OptionsAdapter choiceAdapter;
	private String questionId;
	/**
	 * A status of "Yes" makes the rule strict. For STV, every option must receive a rank. For team
	 * questions, exactly maxSelections options must be picked instead of up to that number.
	 */
	String stvSeatsStatus, maxSelectionsStatus;
	private String nominationsAllowed;
	private ItemTouchHelper itemTouchHelper;
	RecyclerView optionsList;
	/**
	 * The poll's votes number. AGM questions show it as the number of shares and send it as
	 * votes[ID][index] beside the chosen option.
	 */
	private long votes;
	/**
	 * Path of the temporary photo file, set by createImageFile. onActivityResult and
	 * readExifRotation read it back after the camera returns.
	 */
	String imageFilePath;
	private static final int IMAGE_CAPTURE_ID = 100;
	ProgressDialog locationDialog;
	private LocationRequest locationRequest;
	private Location lastLocation;
	private GoogleApiClient apiClient;
	private PendingResult<LocationSettingsResult> settingsResult;
	/**
	 * Answer handler built in onCreate. It is attached to skipButton only once the questions have
	 * loaded, detached while the final submit is in flight, and attached again when a submit or
	 * confirmation fails.
	 */
	private View.OnClickListener skipListener;
	private String geoTag, secretBallot;

	private View.OnClickListener bidListener;
	/**
	 * These static fields carry values to code that takes no parameters for them. showLargeImage
	 * reads selectedImageUrl, and PdfDownloadTask reads pdfUrl and pdfName, so each must be set
	 * before the matching call.
	 */
	static String selectedImageUrl = "";
	static String pdfUrl = "";
	static String pdfName ="";
	/**
	 * Starts out as the poll_end_time value from the server. It is replaced by the formatted local
	 * time whenever an auction question is shown.
	 */
	public static String pollEndTime;
	/**
	 * The end time as the server sent it, before conversion to local time.
	 */
	private String rawPollEndTime;
	/**
	 * JPEG bytes of the voter selfie, null until processCapturedImage runs. While a poll requires
	 * verification and this is still null, fetchPollQuestions asks for the selfie instead of
	 * loading. submitAnswers sends these bytes Base64-encoded.
	 */
	byte[] voterImageBytes;

	/**
	 *  Built in method called on create of activity
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Report the screen view to Google Analytics
		Tracker mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		mTracker.setScreenName("Questions Poll View");
		mTracker.set("&uid", GlobalData.latitude);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// Resizes the window when the soft keyboard opens, so the answer and bid fields stay
		// reachable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		NetworkChecker networkChecker = new NetworkChecker(this);
		// Without a network the screen toasts and finishes. The else branch is skipped, so no
		// layout or listeners are set up.
		if (!networkChecker.isNetworkConnected()) {
			Toast.makeText(this, "Please Check the connection!!!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// This first gate applies only outside debug mode and when GlobalData.isDarkMode() is
			// true. With location permission, it reads a location or starts fused updates. Without
			// permission, it asks for it and returns before setContentView, so no question layout
			// is built on that launch.
			if(!(GlobalData.isDebugMode())) {
				if (GlobalData.isDarkMode()) {
					if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

						//Location Tracker to fetch location
						LocationTracker locationTracker;
						// Reuses the tracker held by GlobalData.getDataListener() when there is
						// one, and builds a new LocationTracker otherwise.
						if (GlobalData.getDataListener() == null) {
							locationTracker = new LocationTracker(this);
						} else
							locationTracker = GlobalData.getDataListener();

						// This dialog stays up until LocationFetchTask.onPostExecute dismisses it
						// after the first fused update arrives.
						locationDialog = new ProgressDialog(this);
						locationDialog.setMessage("Fetching your location.....");
						locationDialog.setIndeterminate(false);
						locationDialog.setCancelable(true);

						Log.e("isFlagForGeoFence", latitude + ": ==============1=============" + longitude);

						if (locationTracker.isLocationAvailable() == true) {
							latitude = locationTracker.getLatitude();
							longitude = locationTracker.getLongitude();
							Log.e("isFlagForGeoFence:", latitude + ": " + longitude);
							// The tracker reported a position, but 0.0/0.0 counts as no fix.
							// connectLocationClient starts fused updates instead, and loading
							// continues from onLocationChanged.
							if (latitude == 0.0 && longitude == 0.0) {
								Log.e("isFlagForGeoFence", latitude + ": ==============2=============" + longitude);
								locationDialog.show();
								connectLocationClient();
							} else {
								// When verification is required, the voter is asked for a selfie
								// first. OK opens the camera, and the photo result reaches
								// fetchPollQuestions through processCapturedImage. Without
								// verification, the questions load at once.
								if (GlobalData.isVerified() == true) {
									DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												dialog.cancel();
												openCamera();
											}
										}
									};
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setTitle("Voter Selfie!!");
									builder.setMessage("To vote for this poll voter picture is required.").setPositiveButton("Ok", dialogClickListener).show();

								} else {
									fetchPollQuestions();

								}

							}

						} else {
							Log.e("isFlagForGeoFence", latitude + ": ==============3=============" + longitude);
							locationDialog.show();
							connectLocationClient();
						}

					} else {
						// On Lollipop and later, Dexter asks for fine and coarse location. On
						// older versions, a dialog explains that the permission is needed and
						// finishes the activity when it closes. The return below skips the rest of
						// onCreate in both cases.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

							// Initialize Dexter
							Dexter.initialize(GlobalData.getAppContext());
							// Request permission
							requestLocationPermission();

						} else
							showLocationRequired();
						return;
					}
				}
			}

			// Every findViewById call below depends on this layout, so it has to come first.
			setContentView(R.layout.activity_questions_poll_view_revised);

			// Pinch gestures reach this detector through onTouch. PinchZoomListener then scales
			// largeImageView.
			scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener());
			final Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			optionsList = findViewById(R.id.listPollQOptions);

			optionsList.setLayoutManager(new LinearLayoutManager(this));


			optionsList.addItemDecoration(new SpaceItemDecoration(this));
			// Turned off so the option list scrolls together with the surrounding NestedScrollView
			// rather than on its own.
			optionsList.setNestedScrollingEnabled(false);

			optionsList.setVisibility(View.VISIBLE);

			pollNameText = findViewById(R.id.txtPollNamePV);
			answerInput = findViewById(R.id.edtQuestionAnswer);
			questionText = findViewById(R.id.txtPollQuestionPV);
			attachmentText = findViewById(R.id.txt_view_attachment);
			skipButton = findViewById(R.id.txtSkipPV);
			progressBar = findViewById(R.id.progressBarPV);
			typeIcon = findViewById(R.id.imgbtnQuesType);
			stvTypeText = findViewById(R.id.stvQuestionType);
            teamSelectMsg = findViewById(R.id.txt_team_select_msg);
			rankingMsg = findViewById(R.id.txt_ranking_msg);
			nominationButton = findViewById(R.id.btn_nominination);
			progressText = findViewById(R.id.txt_progress);
			progressText.setTextColor(getResources().getColor(R.color.black));
			final Map<String,String> myanswers = new HashMap<>();


			// Shows GlobalData.getAddress() until fetchPollQuestions replaces it with the poll's
			// post_title.
			pollNameText.setText(GlobalData.getAddress());

			questionHeaderLayout = findViewById(R.id.questionHeaderLL);
			nswMain = findViewById(R.id.nsw_main);
			auctionHeaderLayout = findViewById(R.id.auctionHeaderLayout);
			auctionMainScroll = findViewById(R.id.auction_main);
			bidTypeText = findViewById(R.id.txtAuctionType);
			basePriceText = findViewById(R.id.txtBasePrice);
			highestBidText = findViewById(R.id.txtHigestBid);
			incrementText = findViewById(R.id.txtIncrementalVal);
			endTimeText = findViewById(R.id.txtEndTime);
			auctionQuestionText = findViewById(R.id.txtAuctionQuestionPV);
			auctionCurrencyText = findViewById(R.id.txt_auction_currency);
			currencyUnitText = findViewById(R.id.txt_currency_unit);

			TextView userBidText = findViewById(R.id.txt_user_bid);

			auctionBidInput = findViewById(R.id.edtAuctionAnswer);
			bidSubmitButton = findViewById(R.id.btnSubmit);

			auctionAttachmentIcon = findViewById(R.id.imgAuctionAttachement);

			// This second gate starts the load when the first one did not. If
			// GlobalData.getFirstName() is null or location is not enabled, a branch is chosen by
			// isRated, isDarkMode and isDebugMode. Otherwise
			// OtpVerificationFlow.checkCameraAndStart() takes over, and this method starts no load
			// itself.
			if(GlobalData.getFirstName() == null || !GlobalData.isLocationEnabled()) {
				// This branch repeats the location steps of the first gate for rated users outside
				// dark mode. Without location permission, nothing starts here.
				if (GlobalData.isRated() && !GlobalData.isDarkMode()) {
					if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

						//Location Tracker to fetch location
						LocationTracker locationTracker;
						if (GlobalData.getDataListener() == null) {
							locationTracker = new LocationTracker(this);
						} else
							locationTracker = GlobalData.getDataListener();

						locationDialog = new ProgressDialog(this);
						locationDialog.setMessage("Fetching your location.....");
						locationDialog.setIndeterminate(false);
						locationDialog.setCancelable(true);

						if (locationTracker.isLocationAvailable() == true) {
							latitude = locationTracker.getLatitude();
							longitude = locationTracker.getLongitude();
							if (latitude == 0.0 && longitude == 0.0) {
								locationDialog.show();
								connectLocationClient();
							} else {
								if (GlobalData.isVerified() == true) {
									DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												dialog.cancel();
												// Launch the camera activity
												openCamera();
											}
										}
									};
									AlertDialog.Builder builder = new AlertDialog.Builder(this);
									builder.setTitle("Voter Selfie!!");
									builder.setMessage("To vote for this poll voter picture is required.").setPositiveButton("Ok", dialogClickListener).show();

								} else {
									fetchPollQuestions();

								}

							}

						} else {
							Log.e("isFlagForGeoTag", latitude + ": ==============4=============" + longitude);
							locationDialog.show();
							connectLocationClient();
						}

					}
				} else if (!GlobalData.isDarkMode()) {
					if (!GlobalData.isVerified()) {
						fetchPollQuestions();
					} else {
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									dialog.cancel();
									openCamera();
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Voter Selfie!!");
						builder.setMessage("To vote for this poll voter picture is required.").setPositiveButton("Ok", dialogClickListener).show();

					}
				} else if (GlobalData.isDebugMode()) {
					if (!GlobalData.isVerified()) {
						fetchPollQuestions();
					} else {
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									dialog.cancel();
									openCamera();
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Voter Selfie!!");
						builder.setMessage("To vote for this poll voter picture is required.").setPositiveButton("Ok", dialogClickListener).show();
					}
				}
			} else {
				OtpVerificationFlow otpFlow = new OtpVerificationFlow(this, GlobalData.getCountryCode());
				otpFlow.checkCameraAndStart();
			}
			// Created after the gates, but the question request is asynchronous, so this object
			// exists before any answer is stored. Answers then accumulate on it until
			// submitAnswers or confirmVote sends it.
			answerParams = new RequestParams();


			// Both close buttons go through onBackPressed, so the voter sees the same exit
			// confirmation as with the system back key.
			findViewById(R.id.imgbtnCancelPV).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});

			findViewById(R.id.imgbtnCancelAuction).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});

			nominationButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// nominationAdded is reset whenever a new question is shown, so this allows
					// one nomination per question.
					if(!nominationAdded){
						final LayoutInflater inflater = getLayoutInflater();
						final View alertLayout = inflater.inflate(R.layout.dialog_add_nomination, null);
						final EditText nominationInput = (EditText) alertLayout.findViewById(R.id.edt_nomination);
						final Button button = (Button) alertLayout.findViewById(R.id.btn_go);
						final AlertDialog alertDialog = new AlertDialog.Builder(QuestionPollViewRevised.this)
								.setView(alertLayout)
								.setCancelable(true)
								.show();
						button.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Blank or whitespace-only text leaves the dialog open with a
								// hint. Otherwise the trimmed text is sent and the dialog closes
								// without waiting for the server's reply.
								if(nominationInput.getText().toString().trim().isEmpty()) {
									Toast.makeText(getApplicationContext(),
											"Please enter nomination", Toast.LENGTH_SHORT)
											.show();
								}else{
									submitNomination(nominationInput.getText().toString().trim());
									alertDialog.dismiss();
								}

							}
						});

					}else{
						Toast.makeText(getApplicationContext(),
								"Only 1 nomination allowed per question", Toast.LENGTH_SHORT)
								.show();
					}

				}
			});

			bidListener = new OnClickListener() { // Validates and submits the bid of an auction question

				@Override
				public void onClick(View v) {
					try {
						// The key ends in [] with an empty value, so an auction answer sends an
						// empty userchoice entry next to the bid[ID] amount.
						String key =  "userchoice["+	questionId+"][]";
						String bidKey =  "bid["+	questionId+"]";
						String currentInputBid = auctionBidInput.getText().toString();


						// The text is checked in order: dot count, dash count, lone symbols,
						// emptiness, parsing, decimal rules, then the bid bounds. For example,
						// "1.2.3" has two dots and is rejected here, before parseDouble sees it.
						int countDot = 0;
						for(int i = 0; i < currentInputBid.length(); i++){
							if( currentInputBid.charAt(i) == '.')
								countDot++;
						}
						if(countDot >1){
							Toast toast = Toast.makeText(QuestionPollViewRevised.this,
									"Please Enter correct bid value",
									Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
						int countDash = 0;
						for(int i = 0; i < currentInputBid.length(); i++){
							if( currentInputBid.charAt(i) == '-')
								countDash++;
						}
						if(countDash >1){
							Toast toast = Toast.makeText(QuestionPollViewRevised.this,
									"Please Enter correct bid value",
									Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
						// These strings pass the count checks but are not numbers, so they get the
						// same message as other malformed input.
						if(currentInputBid.equalsIgnoreCase(".") ||  currentInputBid.equalsIgnoreCase("-") || currentInputBid.equalsIgnoreCase("-.")) {
							Toast toast = Toast.makeText(QuestionPollViewRevised.this,
									"Please Enter correct bid value",
									Toast.LENGTH_SHORT);
							toast.show();
							return;
						}
						// An empty field passes every check above, so it reaches this test and
						// receives its own prompt.
						if (currentInputBid.isEmpty() || currentInputBid==null) {
							Toast toast = Toast.makeText(QuestionPollViewRevised.this,
									"Please enter your bid",
									Toast.LENGTH_SHORT);
							toast.show();
							return;
						}else {
							Double bidVal = 0.0;
							String correctBidVal ="";
							// Text that Double.parseDouble rejects, such as "1-2", throws here. It
							// ends in the catch at the bottom, which shows a message and does not submit.
							bidVal = Double.parseDouble(currentInputBid);


							// When allow_decimals is "no", any dot is rejected, even in "5.0".
							if(allowDecimals.equalsIgnoreCase("no") && currentInputBid.contains(".")) {
								Toast toast = Toast.makeText(QuestionPollViewRevised.this,
										"Decimal is not allowed",
										Toast.LENGTH_SHORT);
								toast.show();
								return;
							}




							// Otherwise at most two digits may follow the dot. "10.255" splits
							// into "10" and "255" and is rejected. "10." splits into just "10"
							// because split drops the trailing empty part, so it passes.
							if(!allowDecimals.equalsIgnoreCase("no")) {
								if(currentInputBid.contains(".")) {
									String[] decim_value  = currentInputBid.split("\\.");
									if(decim_value.length >1) {

										if( decim_value[1].length() >2) {
											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Only two digits are allowed after decimal.",
													Toast.LENGTH_SHORT);
											toast.show();
											return;
										}
									}
								}
							}
							// Regular auctions rise. If the best bid is at or above the starting
							// bid, a new bid must reach currentBid plus minBidIncrement: with a
							// best bid of 100 and an increment of 5, the minimum is 105. Otherwise
							// the bid only has to reach startingBid.
							if (bidType.equalsIgnoreCase("Regular")) {
								if(bestBid >= startingBid) {
									if (bidVal >= currentBid + minBidIncrement) {
										correctBidVal = currentInputBid;
										if (allowDecimals.equalsIgnoreCase("no")) {

											// The "0.#" pattern prints whole values without a
											// decimal part, so 105.0 is sent as "105".
											DecimalFormat formatterI = new DecimalFormat("0.#");

											correctBidVal = formatterI.format(bidVal);
										}
										answerParams.put(bidKey,correctBidVal);
										answerParams.put(key, "");
										// submitAnswers posts everything in answerParams,
										// including answers already stored for earlier questions.
										submitAnswers();
									} else {
										if (allowDecimals.equalsIgnoreCase("no")) {

											DecimalFormat formatterI = new DecimalFormat("0.#");

											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Bid should be greater than or equals to " + formatterI.format(currentBid + minBidIncrement),
													Toast.LENGTH_SHORT);
											toast.show();
										} else {
											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Bid should be greater than or equals to " + (currentBid + minBidIncrement),
													Toast.LENGTH_SHORT);
											toast.show();
										}
									}
								}else{
									if (bidVal >= startingBid) {
										correctBidVal = currentInputBid;
										if (allowDecimals.equalsIgnoreCase("no")) {

											DecimalFormat formatterI = new DecimalFormat("0.#");

											correctBidVal = formatterI.format(bidVal);
										}
										answerParams.put(bidKey,correctBidVal);
										answerParams.put(key, "");
										submitAnswers();
									} else {
										if (allowDecimals.equalsIgnoreCase("no")) {

											DecimalFormat formatterI = new DecimalFormat("0.#");

											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Bid should be greater than or equals to " + formatterI.format(startingBid),
													Toast.LENGTH_SHORT);
											toast.show();
										} else {
											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Bid should be greater than or equals to " + startingBid,
													Toast.LENGTH_SHORT);
											toast.show();
										}
									}
								}

							} else {
								// Any other bid type falls. With a non-zero best bid, a new bid
								// must be at most currentBid minus minBidIncrement: a best bid of
								// 100 with a step of 5 allows 95 or less. With no best bid, the
								// bid must not exceed startingBid.
								Log.e("Base high",bestBid+" high  base="+startingBid);
								if(bestBid != 0) {
									if (bidVal <= currentBid - minBidIncrement) {
										correctBidVal = currentInputBid;
										if (allowDecimals.equalsIgnoreCase("no")) {

											DecimalFormat formatterI = new DecimalFormat("0.#");

											correctBidVal = formatterI.format(bidVal);
										}
										answerParams.put(bidKey,correctBidVal);
										answerParams.put(key, "");
										submitAnswers();
									} else {
										if (allowDecimals.equalsIgnoreCase("no")) {

											DecimalFormat formatterI = new DecimalFormat("0.#");

											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Bid should be less than or equals to " + formatterI.format(currentBid - minBidIncrement),
													Toast.LENGTH_SHORT);
											toast.show();
										} else {
											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Bid should be less than or equals to " + (currentBid - minBidIncrement),
													Toast.LENGTH_SHORT);
											toast.show();
										}
									}
								} else{
									if (bidVal <= startingBid) {
										correctBidVal = currentInputBid;
										if (allowDecimals.equalsIgnoreCase("no")) {

											DecimalFormat formatterI = new DecimalFormat("0.#");

											correctBidVal = formatterI.format(bidVal);
										}
										answerParams.put(bidKey,correctBidVal);
										answerParams.put(key, "");
										submitAnswers();
									} else {
										if (allowDecimals.equalsIgnoreCase("no")) {

											DecimalFormat formatterI = new DecimalFormat("0.#");

											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Bid should be less than or equals to " + formatterI.format(startingBid),
													Toast.LENGTH_SHORT);
											toast.show();
										} else {
											Toast toast = Toast.makeText(QuestionPollViewRevised.this,
													"Bid should be less than or equals to " + startingBid,
													Toast.LENGTH_SHORT);
											toast.show();
										}
									}
								}
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						// Only a number-format failure shows a message. Any other exception is
						// printed and the bid is left unsent.
						if (e instanceof NumberFormatException) {
							Toast.makeText(QuestionPollViewRevised.this,
									"Please Enter correct bid value",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			};
			skipListener = new OnClickListener() { // Validates and stores the answer of the
				// current question, then shows the next question
				// or submits all answers after the last one

				@Override
				public void onClick(View v) {
					// skipStatus decides whether the answer is accepted. stvSequence, starting,
					// duplicate and teamMax choose the error toast when it is not. singleSeat
					// marks an allowed blank answer, which leads to an empty userchoice entry.
					boolean
							skipStatus = false,
							stvSequence = true,
							starting = false,
							singleSeat = false,
							duplicate = false,
							teamMax = false;
					// With skipping off, descriptive questions need non-empty text, and STV
					// questions need at least one filled rank box. Ranking and AGM questions pass
					// this check as they are. Every other type needs at least one true entry in
					// selections.
					if (skipAllowed.contains("no")) {
						if (descriptiveMode || rankingMode || agmMode
								|| stvMode) {
							skipStatus = true;
							if (descriptiveMode
									&& answerInput.getText().toString()
									.isEmpty()) {
								skipStatus = false;
							}
							// Reads each row's shareHolder field through the list's child views
							// and accepts the answer as soon as one field is non-empty.
							if (stvMode && !descriptiveMode) {

								skipStatus = false;
								int childIndex = 0 ;
								int count = optionsList.getAdapter().getItemCount();
								while(childIndex < count) {
									if (!((EditText)optionsList.getChildAt(childIndex).findViewById(R.id.shareHolder)).getText().toString().isEmpty()){
										skipStatus =true;
										break;
									}
									childIndex++;
								}
							}
						} else if (selections.contains(true)) {
							skipStatus = true;
						}
					} else {
						skipStatus = true;
					}
					if (skipStatus && agmMode) {
						if (descriptiveMode) {

						} else {

						}
					}


					// For STV, the ranks are summed with blanks counted as 0. A zero total with
					// skipping allowed becomes a blank answer (singleSeat). Otherwise the rank
					// rules below apply.
					if (skipStatus && stvMode && !descriptiveMode) {
						int total = 0;
						Set<String> stvValuesSet;
						for (int i = 0; i < stvRanks.length; i++) {

							String name  = stvRanks[i].trim().isEmpty() ?"0" : stvRanks[i].trim();
							total += Integer.parseInt(name);

						}
						if (total != 0 || skipAllowed.contains("no")) {
							stvValuesSet = new HashSet<>();
							List<String> stvValuesSetList = Arrays.asList(stvRanks);
							// With the seats status at "Yes", any rank left blank stops the answer
							// at once with its own toast.
							if(stvSeatsStatus.equalsIgnoreCase("Yes")){
								Log.e("test Stv max","max if ===================== name ==  "+stvRanks.length);
								if (stvValuesSetList
										.contains("")){
									Log.e("test Stv max","max in if ===================== name ==  ");
									Toast.makeText(QuestionPollViewRevised.this,"Rank all the candidates",Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// The ranks must include "1" and must not include "0". Either failure
							// leads to the "Numbering must start with 1" toast.
							if (!stvValuesSetList.contains("1")){
								starting = true;
								skipStatus = false;
							}

							if (stvValuesSetList.contains("0")){
								starting = true;
								skipStatus = false;
							}



							if (!starting) {
								for (String s : stvRanks) {
									if (!s.trim().isEmpty() && !s.equalsIgnoreCase("0")  && !s.equalsIgnoreCase("")) {


										// Set.add returns false for a value already present, so
										// ranks "1" and "1" mark a duplicate on the second add.
										if (!stvValuesSet.add(s)) {
											duplicate = true;
											skipStatus = false;
											break;

										}

									}

								}
								if (!duplicate) {
									int setSize = stvValuesSet.size();
									Iterator<String> itrStart = stvValuesSet
											.iterator();
									int[] intSet = new int[setSize];
									int index = 0;
									while (itrStart.hasNext()) {

										intSet[index] = Integer.parseInt(itrStart
												.next());
										index++;

									}
									// The distinct ranks are sorted and must be consecutive. Each
									// element is incremented in place and compared with the next
									// one: [1,2,4] passes at 1 to 2, then fails at 3 against 4, so
									// the answer is refused as out of sequence.
									Arrays.sort(intSet);

									for (int i = 0; i < intSet.length - 1; i++) {
										if (++intSet[i] != intSet[i + 1]) {

											stvSequence = false;
											skipStatus = false;
											break;

										}
									}
								}
							}
						}else{
							singleSeat = true;
						}

					}

					// A team question with no picks and skipping allowed becomes a blank answer.
					// Otherwise, with max_selections_status "Yes", the pick count must equal
					// maxSelections, and a mismatch returns at once. More picks than the limit
					// sets teamMax.
					if (teamMode) {

						if (selectedCount == 0 && !skipAllowed.contains("no")) {
							singleSeat = true;
							teamMax = false;
						} else {

							if ( maxSelectionsStatus.equalsIgnoreCase("Yes")&& maxSelections != selectedCount) {
								Toast.makeText(QuestionPollViewRevised.this,
										"Select all " + maxSelections
												+ " candidates",
										Toast.LENGTH_SHORT).show();
								return;
							}
							if (maxSelections < selectedCount) {
								Log.e("Setting cond","=============================================================");
								teamMax = true;
								skipStatus = false;
							}
						}
					}


					// For an accepted answer, the question index moves on and desc[ID] always
					// receives the text box content. That content is empty for non-descriptive
					// questions, because showCurrentQuestion clears the box. userchoice keys then
					// follow the question type.
					if (skipStatus) {
						questionIndex++;
						String key =  "userchoice["+	questionId+"][]";
						String key1 =  "desc["+	questionId+"]";

						answerParams.put(key1, answerInput.getText().toString());
						boolean insertEmpty = false;
						if (descriptiveMode) {
							answerParams.put(key, "");
							insertEmpty = singleSeat;
						} else {
							int i =0;

							// Ranking answers take the current order of optionTexts, which
							// dragging changes through onItemMove. After dragging B above A, the
							// request holds [0]=B and [1]=A.
							if (rankingMode) {
								for (String choice : optionTexts) {
									key = "userchoice["+	questionId+"]["+i+"]";
									answerParams.put(key, choice);
									i++;
								}
								insertEmpty = singleSeat;
							} else if (agmMode && !singleSeat) {
								key = "userchoice["+	questionId+"]["+0+"]";
								if(selections.contains(true)) {
									answerParams.put(key, optionTexts.get(selections.indexOf(true)));

									key = "votes["+questionId+"]["+selections.indexOf(true)+"]";
									answerParams.put(key, votes);
									Log.e("Check Params","Params =  ======================"+answerParams);
								}else {
									insertEmpty=true;
								}

							} else if (selectMode) {

								int index = 0;
								String key2;
								boolean option  = false;
								for (boolean select : selections) {
									if (select) {
										key2 = "userchoice["+	questionId+"]["+(index)+"]";
										answerParams.put(key2, optionTexts.get(i));
										index++;
										option = true;
									}
									i++;
								}
								insertEmpty = !option;

							} else if (teamMode) {

								int index = 0;
								boolean option  = false;
								for (boolean select : selections) {
									if (select) {
										key = "userchoice["+	questionId+"]["+(index)+"]";
										answerParams.put(key, optionTexts.get(i));
										index++;
										option  =true;
									}
									i++;
								}
								insertEmpty=!option;
								// The limit is saved before both counters are cleared.
								// showCurrentQuestion sets maxSelections again for the next
								// question, and a rejected final submit restores it from
								// previousMaxSelections.
								previousMaxSelections = maxSelections;



								maxSelections = 0;
								selectedCount = 0;
							} else if (stvMode) {

								int index = 0;
								boolean option  = false;
								for(String choice : optionTexts){
									if (!stvRanks[index].equalsIgnoreCase("")) {
										int rank = Integer.parseInt(stvRanks[index]) - 1;
										if (rank >= 0) {
											key  =  "userchoice["+	questionId+"]["+(rank)+"]";
											answerParams.put(key, choice);
											option  =true;
										}
									}
									index++;
								}
								insertEmpty =!option;
							} else {
								// Single choice sends the first true entry of selections under
								// index 0.
								key = "userchoice["+	questionId+"]["+0+"]";
								if(selections.contains(true)) {
									answerParams.put(key, optionTexts.get(selections.indexOf(true)));
									insertEmpty = singleSeat;
								}else {
									insertEmpty=true;
								}
							}
						}
						// The empty value goes under whichever key was built last. That is
						// userchoice[ID][] when no option was stored, and userchoice[ID][0] for
						// single-choice and AGM questions.
						if(insertEmpty){
							answerParams.put(key, "");
						}
						// showCurrentQuestion labels the button "Done" on the last question.
						// Removing the listener first keeps a second tap from posting again while
						// the request is in flight. The failure handlers attach it again.
						if (skipButton.getText().toString().contains("Done")) {
							skipButton.setOnClickListener(null);
							submitAnswers();

						} else {
							// Scrolls the outer view before the next question is drawn into the
							// same widgets.
							NestedScrollView mainLayout = findViewById(R.id.nsw_main);
							mainLayout.fullScroll(33);
							showCurrentQuestion();
						}

					} else if (!stvSequence){
						Toast.makeText(QuestionPollViewRevised.this,
								"Number must be in sequence",
								Toast.LENGTH_SHORT).show();
					}else if(starting){
						Toast.makeText(QuestionPollViewRevised.this,
								"Numbering must start with 1",
								Toast.LENGTH_SHORT).show();
					}else if(duplicate) {
						Toast.makeText(QuestionPollViewRevised.this,
								"Duplicate numbers are not allowed",
								Toast.LENGTH_SHORT).show();
					}else if(teamMax) {
						Toast.makeText(QuestionPollViewRevised.this,
								"Please select "+maxSelections+" options",
								Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(QuestionPollViewRevised.this,
								"Questions can't be skipped in this Poll",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		}
	}

	private ShareholderOptionsAdapter finalAdapter;
	private ScaleGestureDetector scaleDetector;
	private float zoomScale = 1.0f;

	/**
	 * Inflate the menu; this adds items to the action bar if it is present.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The settings menu appears only in debug mode. Its item opens CreatePoll.
		if(GlobalData.isDebugMode()) {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.menu_setting_preview, menu);
		}
		return true;
	}

	/**
	 * Takes the user to the page to create new poll
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_preview_setting) {
			startActivity(new Intent(QuestionPollViewRevised.this, CreatePoll.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
     * Contains options for answer type selection which are radio button and
	 * multiple checkboxes which is differentiated based on question type the
	 * question loaded in view from server
	 */
	public class OptionsAdapter extends
			RecyclerView.Adapter<OptionsAdapter.OptionHolder>
            implements ItemTouchAdapter {

		private List<String> optionLabels;
		private List<String> imageTextUrls;
		private List<String> imageTextImageUrls;
		/**
		 * Position of the row currently picked in single-choice and AGM modes, or -1 when none is.
		 * Picking another row clears this one first, and submitNomination points it at the new
		 * row.
		 */
		private int selectedPosition = -1;
		private OnStartDragListener dragListener;

		/**
		 * Replaces the activity's selections with one false entry per option. The flags therefore
		 * always belong to the adapter built for the question on screen. dragListener is non-null
		 * only for ranking questions.
		 */
		public OptionsAdapter(List<String> optionLabels,
                              List<String> imageTextUrls, List<String> imageTextImageUrls, Context context, OnStartDragListener dragListener) {
			this.optionLabels = optionLabels;
			this.imageTextUrls = imageTextUrls;
			this.imageTextImageUrls = imageTextImageUrls;
			this.dragListener = dragListener;
			selections = new ArrayList<>();
			for (String option : optionLabels){
				if (agmMode) {

				}
				selections.add(false);
			}

		}


		@Override
		public void onItemDismiss(int position) {
		}

		@Override
		public void onItemMove(int fromPosition, int toPosition) {
			// The three lists are the activity's own optionTexts and image lists, so swapping them
			// here also changes the order that skipListener sends for ranking questions.
			Collections.swap(optionLabels, fromPosition, toPosition);
			Collections.swap(imageTextUrls, fromPosition, toPosition);
			Collections.swap(imageTextImageUrls, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
		}



		@Override
		public int getItemCount() {
			return optionLabels.size();
		}

		@Override
		public int getItemViewType(int position) {
			// The view type depends on the question's mode flags, not on the position, so every
			// row of a question shares one layout. STV is checked first, then team, AGM, ranking
			// and select.
			if (stvMode) {
				return 4;
			} else if (teamMode) {
				return 5;
			}


			else if (agmMode) {
				return 0;
			} else if (rankingMode) {
				return 2;
			} else if (selectMode) {
				return 1;
			} else {
				return 0;


			}
		}

		@Override
		public void onBindViewHolder(final OptionHolder holder, final int position) {
			try {
					// An empty image URL hides the image. A list shorter than the options throws
					// IndexOutOfBoundsException for the missing positions, which the catch turns
					// into a hidden image. Tapping an image records its URL in selectedImageUrl
					// before opening the large view.
					if (imageTextUrls.get(position).isEmpty()) {
						holder.firstImage.setVisibility(View.GONE);
					} else {
						holder.firstImage.setVisibility(View.VISIBLE);
						RequestCreator requestFirstImage = Picasso.with(getApplicationContext()).load(imageTextUrls.get(position));
						requestFirstImage.fit();
						requestFirstImage.centerCrop();
						requestFirstImage.transform(new CircleTransform());

						requestFirstImage.into(holder.firstImage);
						holder.firstImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								selectedImageUrl = imageTextUrls.get(position);
								showLargeImage(holder.firstImage);
							}
						});
					}
				}catch  (IndexOutOfBoundsException e)
			{
				holder.firstImage.setVisibility(View.GONE);
			}

				try {
					if (imageTextImageUrls.get(position).isEmpty()) {
						holder.secondImage.setVisibility(View.GONE);
					} else {

						// When a second image exists, the first one is loaded again and both get
						// tap handlers, so either image opens its own large view.
						holder.secondImage.setVisibility(View.VISIBLE);
						RequestCreator requestSecondImage = Picasso.with(getApplicationContext()).load(imageTextImageUrls.get(position));
						requestSecondImage.fit();
						requestSecondImage.centerCrop();
						requestSecondImage.transform(new CircleTransform());
						requestSecondImage.into(holder.secondImage);
						if (!imageTextUrls.get(position).isEmpty()) {
							RequestCreator requestFirstImage = Picasso.with(getApplicationContext()).load(imageTextUrls.get(position));
							requestFirstImage.fit();
							requestFirstImage.centerCrop();
							requestFirstImage.transform(new CircleTransform());
							requestFirstImage.into(holder.firstImage);
						}
						holder.secondImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								selectedImageUrl = imageTextImageUrls.get(position);
								showLargeImage(holder.secondImage);
							}
						});
						holder.firstImage.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								selectedImageUrl = imageTextUrls.get(position);
								showLargeImage(holder.firstImage);
							}
						});
					}
				}catch  (IndexOutOfBoundsException e)
				{
					holder.secondImage.setVisibility(View.GONE);

			}



			holder.optionText.setText(optionLabels.get(position));
			// Multi-select rows toggle their own flag with no limit, then redraw just that row.
			if (selectMode) {

				holder.checkBox
						.setChecked(selections.get(position));

				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selections.get(position) == true) {
							selections.set(position, false);
						} else {
							selections.set(position, true);
						}
						notifyItemChanged(position);
					}
				});
			} else if (teamMode) {

				holder.checkBox
						.setChecked(selections.get(position));
				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Team rows count the pick first and undo it when it breaks the limit.
						// With a limit of 2 and two picks already made, a third tap makes 3, is
						// taken back to 2, and shows a toast.
						if (selections.get(position) == true) {
							selections.set(position, false);
							selectedCount--;
						} else {
							selectedCount++;
							if(selectedCount<=maxSelections) {
								selections.set(position, true);
							}else{
								selectedCount--;
								Toast.makeText(getApplicationContext(),
										"Maximum " + maxSelections
												+ " selections are allowed",
										Toast.LENGTH_SHORT).show();
							}
						}
						notifyItemChanged(position);
					}
				});
			} else if (agmMode) {

				// AGM rows behave as radio buttons: the previous pick is cleared and redrawn, and
				// the new one is set. Tapping the row already picked changes nothing.
				holder.radioButton
						.setChecked(selections.get(position));

				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selections.get(position) != true) {
							if (selectedPosition != -1) {
								selections.set(selectedPosition, false);
								notifyItemChanged(selectedPosition);
							}
							selectedPosition = position;
							selections.set(position, true);
							notifyItemChanged(position);
						}
					}
				});
			} else if (rankingMode) {
				// A finger down on the handle starts the drag through onStartDrag. Returning false
				// lets the touch continue to other handlers.
				holder.dragHandle.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
							dragListener.onStartDrag(holder);
						}
						return false;
					}
				});
			} else if(stvMode){
                // Each edit of an STV rank field is written at once into stvRanks at the row's
                // position.
                holder.shareholderInput.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						stvRanks[position]= s+"";
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			}else {

				// Single-choice rows use the same radio logic as AGM rows.
				holder.radioButton
						.setChecked(selections.get(position));
				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selections.get(position) != true) {
							if (selectedPosition != -1) {
								selections.set(selectedPosition, false);
								notifyItemChanged(selectedPosition);
							}
							selectedPosition = position;
							selections.set(position, true);
							notifyItemChanged(position);
						}
					}
				});
			}

		}

		@Override
		public OptionHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			LayoutInflater inflater;
			View view = null;

			// Types 1, 3 and 5 share the checkbox layout, and 0 uses the radio layout. Setting the
			// layout params makes every row as wide as the list.
			switch (viewType) {
			case 0:
				inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(
						R.layout.content_pollview_rdb_layout,
						null);
				break;

			case 1:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.content_pollview_chk_layout, null);
				break;
			case 2:
				inflater = LayoutInflater.from(parent.getContext());
				view = inflater
						.inflate(
								R.layout.content_pollview_ranking_layout,
								null);
				break;
			case 3:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.content_pollview_chk_layout, null);
				break;
			case 4:
				inflater = LayoutInflater.from(parent.getContext());
				view = inflater
						.inflate(
								R.layout.content_pollview_stv_layout,
								null);
				break;
			case 5:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.content_pollview_chk_layout, null);
				break;

			}

			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.FILL_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			return new OptionHolder(view);
		}

		public class OptionHolder extends RecyclerView.ViewHolder
				implements ItemTouchViewHolder {

			RadioButton radioButton;
			ImageView dragHandle;
			CheckBox checkBox;
			EditText shareholderInput;
			TextView optionText;
            ImageView firstImage;
            ImageView secondImage;
            LinearLayout containerLayout;

			/**
			 * Only the control for the current mode is looked up, and the others stay null.
			 * onBindViewHolder branches on the same flags, so it touches only the control found
			 * here.
			 */
			public OptionHolder(View view) {
				super(view);
                optionText = view.findViewById(R.id.txtOptions);
				firstImage = view.findViewById(R.id.imageckh1);
				secondImage = view.findViewById(R.id.imageckh2);
                containerLayout = view.findViewById(R.id.ll_container);
                if (agmMode) {
					radioButton = view
							.findViewById(R.id.rdbOption1PV);
				} else if (rankingMode) {
					dragHandle = view.findViewById(R.id.img);
				} else if (selectMode) {
					checkBox = view
							.findViewById(R.id.chkOption1PV);
				}else if(stvMode){
					shareholderInput = view.findViewById(R.id.shareHolder);
				} else if(teamMode){
                    checkBox = view
                            .findViewById(R.id.chkOption1PV);
                }else {
					radioButton = view
							.findViewById(R.id.rdbOption1PV);
				}
			}

			@Override
			public void onItemSelected() {

			}

			@Override
			public void onItemClear() {

			}

		}

	}

	/**
	 * Shows the given answers read-only in the confirmation dialog
	 */
	public class ShareholderOptionsAdapter extends RecyclerView.Adapter<ShareholderOptionsAdapter.ShareholderOptionHolder> implements ItemTouchAdapter{

		private List<String> optionLabels;
		private List<String> imageTextUrls;
		private List<String> imageTextImageUrls;
		private int selectedPosition = -1;
		int counter = 0;

		/**
		 * Also replaces selections with all-false entries. The context, drag listener and question
		 * id are accepted but not stored.
		 */
		public ShareholderOptionsAdapter(List<String> optionLabels,
                                         List<String> imageTextUrls, List<String> imageTextImageUrls, Context context, OnStartDragListener dragListener, String questionId) {
			this.optionLabels = optionLabels;
			this.imageTextUrls = imageTextUrls;
			this.imageTextImageUrls = imageTextImageUrls;

			selections = new ArrayList<>();
			for (String option : optionLabels){
				selections.add(false);
			}
		}


		@Override
		public void onItemDismiss(int position) {
		}

		@Override
		public void onItemMove(int fromPosition, int toPosition) {
			Collections.swap(optionLabels, fromPosition, toPosition);
			Collections.swap(imageTextUrls, fromPosition, toPosition);
			Collections.swap(imageTextImageUrls,fromPosition,toPosition);
			notifyItemMoved(fromPosition, toPosition);
		}

		@Override
		public int getItemCount() {
			return optionLabels.size();
		}

		@Override
		public int getItemViewType(int position) {
			// answeredMode is checked first. Inside the confirmation dialog it is true, so every
			// row uses the checkbox layout, whatever the question type.
			if(answeredMode){
				return 1;
			}
			else if (stvMode) {
				return 4;
			}else if (teamMode) {
				return 5;
			} else if (agmMode) {

				return 0;
			} else if (rankingMode) {
				return 2;
			} else if (selectMode) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public void onBindViewHolder(final ShareholderOptionHolder holder, final int position) {
			try {
				// Hides an image when its URL is empty. Unlike OptionsAdapter, no tap handler is
				// set, so these images do not open the large view.
				if (imageTextUrls.get(position).isEmpty()) {
					holder.firstImage.setVisibility(View.GONE);
				} else {
					holder.firstImage.setVisibility(View.VISIBLE);
					RequestCreator requestFirstImage = Picasso.with(getApplicationContext()).load(imageTextUrls.get(position));
					requestFirstImage.fit();
					requestFirstImage.centerCrop();
					requestFirstImage.transform(new CircleTransform());

					requestFirstImage.into(holder.firstImage);

				}
			}catch  (ArrayIndexOutOfBoundsException e)
			{
				holder.firstImage.setVisibility(View.GONE);

			}

			try {
				if (imageTextImageUrls.get(position).isEmpty()) {
					holder.secondImage.setVisibility(View.GONE);
				} else {
					holder.secondImage.setVisibility(View.VISIBLE);
					RequestCreator requestSecondImage = Picasso.with(getApplicationContext()).load(imageTextImageUrls.get(position));
					requestSecondImage.fit();
					requestSecondImage.centerCrop();
					requestSecondImage.transform(new CircleTransform());

					requestSecondImage.into(holder.secondImage);

				}
			}catch  (ArrayIndexOutOfBoundsException e)
			{
				holder.secondImage.setVisibility(View.GONE);

			}


			holder.optionText.setText(optionLabels.get(position));
			// In the confirmation view every row is drawn checked and disabled, whatever
			// selections holds. The holder may also hide the checkbox altogether.
			if (answeredMode) {
				Log.e("Check count", "Check value = "+counter++);
				holder.checkBox.setChecked(selections.get(position));
				holder.checkBox.setChecked(true);
				holder.checkBox.setEnabled(false);

				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selections.get(position) == true) {
							selections.set(position, false);
						} else {
							selections.set(position, true);
						}
						notifyItemChanged(position);
					}
				});
			} else if (selectMode) {

				Log.e("Check count", "Check value = "+counter++);
				holder.checkBox.setChecked(selections.get(position));
				holder.checkBox.setChecked(true);
				holder.checkBox.setEnabled(false);

				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selections.get(position) == true) {
							selections.set(position, false);
						} else {
							selections.set(position, true);
						}
						notifyItemChanged(position);
					}
				});
			} else if (teamMode) {

				holder.checkBox.setChecked(selections.get(position));
				holder.checkBox.setChecked(true);
				holder.checkBox.setEnabled(false);
				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selections.get(position) == true) {
							selections.set(position, false);
							selectedCount--;
						} else {
							selectedCount++;
							if(selectedCount <=maxSelections) {
								selections.set(position, true);
							} else{
								selectedCount--;
								Toast.makeText(getApplicationContext(),
												"Maximum " + maxSelections
														+ " selection is allowed",
												Toast.LENGTH_SHORT).show();

							}
						}
						notifyItemChanged(position);
					}
				});
			} else if (agmMode) {
				holder.radioButton
						.setChecked(selections.get(position));
				holder.radioButton.setChecked(true);
				holder.radioButton.setEnabled(false);
				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selections.get(position)!= true) {
							if (selectedPosition != -1) {
								selections.set(selectedPosition, false);
								notifyItemChanged(selectedPosition);
							}
							selectedPosition = position;
							selections.set(position, true);
							notifyItemChanged(position);
						}
					}
				});
			} else if (rankingMode) {
				// Ranking rows here start no drag, which keeps the replayed order fixed.
				holder.dragHandle.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						event.getActionMasked();
						return false;
					}
				});
			} else if(stvMode){
				// Fills and disables each STV rank field with a running number taken from counter.
				holder.shareholderInput.setText(++counter+"");
				holder.shareholderInput.setEnabled(false);

                holder.shareholderInput.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

			}else {
				holder.radioButton
						.setChecked(selections.get(position));
				holder.radioButton.setChecked(true);
				holder.radioButton.setEnabled(false);
				holder.containerLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (selections.get(position) != true) {
							if (selectedPosition != -1) {
								selections.set(selectedPosition, false);
								notifyItemChanged(selectedPosition);
							}
							selectedPosition = position;
							selections.set(position, true);
							notifyItemChanged(position);
						}
					}
				});
			}

		}

		@Override
		public ShareholderOptionHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {

			LayoutInflater inflater;
			View view = null;

			switch (viewType) {
			case 0:
				inflater = LayoutInflater.from(parent.getContext());
				view = inflater.inflate(
						R.layout.content_pollview_rdb_layout,
						null);
				break;

			case 1:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.content_pollview_chk_layout, null);
				break;
			case 2:
				inflater = LayoutInflater.from(parent.getContext());
				view = inflater
						.inflate(
								R.layout.content_pollview_ranking_layout,
								null);
				break;
			case 3:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.content_pollview_chk_layout, null);
				break;
			case 4:
				inflater = LayoutInflater.from(parent.getContext());
				view = inflater
						.inflate(
								R.layout.content_pollview_stv_layout,
								null);
				break;
			case 5:
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.content_pollview_chk_layout, null);
				break;

			}
			RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.FILL_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			return new ShareholderOptionHolder(view);

		}

		public class ShareholderOptionHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

			RadioButton radioButton;
			ImageView dragHandle;
			CheckBox checkBox;
			EditText shareholderInput;
			TextView optionText;
			ImageView firstImage;
			ImageView secondImage;
			LinearLayout containerLayout;
			public ShareholderOptionHolder(View view) {
				super(view);
				optionText = view.findViewById(R.id.txtOptions);
				firstImage = view.findViewById(R.id.imageckh1);
				secondImage = view.findViewById(R.id.imageckh2);
				containerLayout = view.findViewById(R.id.ll_container);
				// The AGM branch shows the rank field and hides a pre-checked checkbox. The
				// answered, select and team branches either hide the checkbox or only look it up.
				if (agmMode) {
					checkBox = view
							.findViewById(R.id.chkOption1PV);
					shareholderInput = view.findViewById(R.id.shareHolder);
					shareholderInput.setVisibility(View.VISIBLE);
					checkBox.setChecked(true);
					checkBox.setVisibility(View.GONE);
				} else if (answeredMode) {
					checkBox = view
							.findViewById(R.id.chkOption1PV);
					checkBox.setVisibility(View.GONE);
				} else if (rankingMode) {
					dragHandle = view.findViewById(R.id.img);
				} else if (selectMode) {
					checkBox = view
							.findViewById(R.id.chkOption1PV);
					checkBox.setVisibility(View.GONE);
				}else if(stvMode){
					shareholderInput = view.findViewById(R.id.shareHolder);
				}else if(teamMode){
					checkBox = view
							.findViewById(R.id.chkOption1PV);
				}else {
					radioButton = view
							.findViewById(R.id.rdbOption1PV);
				}
			}

			@Override
			public void onItemSelected() {

			}

			@Override
			public void onItemClear() {

			}
		}

	}

	/**
	 * Changes the UI elements based on the question type and type of poll in
	 * terms of answering of a question for a poll
	 */
	private void showCurrentQuestion() {
		// Shows progress as a fraction: the second of five questions reads "2/5". The text box and
		// the nomination flag are reset for the new question.
		progressText.setText((questionIndex + 1) + "/"
				+ questions.length());
		answerInput.setText("");
		nominationAdded = false;
		try {
			if (questions != null && questionIndex < questions.length()) {
				progressBar.setMax(questions.length());
				progressBar.setProgress((questionIndex + 1));
				JSONObject tempQuestion = questions
						.getJSONObject(questionIndex);
				if (tempQuestion != null) {

					questionText.setText(tempQuestion
                            .getString("post_title"));

					// The attachment link appears only when question_pdf_url is non-empty. Its URL
					// and name go into the static fields that PdfDownloadTask reads.
					if (!tempQuestion.getString("question_pdf_url").equalsIgnoreCase("")) {
						attachmentText.setVisibility(View.VISIBLE);
						pdfUrl = tempQuestion.getString("question_pdf_url");
						pdfName = tempQuestion.getString("question_pdf_name");
					} else {
						attachmentText.setVisibility(View.GONE);
						pdfName = "";
						pdfUrl = "";
					}
					attachmentText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// Without storage permission, Dexter asks first, and a grant starts
							// the download from requestStoragePermission. The address passed to
							// execute is not read, because doInBackground downloads pdfUrl.
							if (!(androidx.core.content.ContextCompat.checkSelfPermission(QuestionPollViewRevised.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

									// Initialize Dexter
									Dexter.initialize(getApplicationContext());
									// Request permission
									requestStoragePermission();

								}
							} else {
								PdfDownloadTask pdfDownload = new PdfDownloadTask();
								pdfDownload.execute("https://polls.example/wp-admin/admin-ajax.php");

							}

						}
					});

					// Every field read with getString or getJSONArray must be present. A missing
					// one throws, and the catch at the end only prints it, leaving this question
					// partly set up.
					choices = tempQuestion.getJSONArray("choices");
					imageTextUrls = tempQuestion.getJSONArray("image_text_url");
					imageTextImageUrls = tempQuestion.getJSONArray("image_text_image_url");

					questionId = tempQuestion.getString("ID");

					// Each mode flag is true when its field contains "true". Several may be true
					// at once, and the order of the checks below then decides which mode applies.
					selectMode = tempQuestion.getString("select").contains(
							"true");
					descriptiveMode = tempQuestion.getString("descriptive")
							.contains("true");
					auctionMode = tempQuestion.getString("bid").contains("true");
					agmMode = tempQuestion.getString("AGM").contains("true");
					rankingMode = tempQuestion.getString("ranking").contains(
							"true");
					stvMode = tempQuestion.getString("STV").contains("true");
					stvSeatsStatus = tempQuestion.getString("stv_seats_selection_status");
					teamMode = tempQuestion.getString("team_election").contains(
							"true");
					maxSelectionsStatus = tempQuestion.getString("max_selections_status");

					// Read for every question, not only team ones. A value that is not an integer
					// throws here and stops the setup.
					maxSelections = Integer.parseInt((tempQuestion
							.getString("max_selections")));

					if(maxSelectionsStatus.equalsIgnoreCase("Yes")) {
						teamSelectMsg.setText("Select "+maxSelections + " options");
					}else{
						teamSelectMsg.setText("Select upto "+maxSelections + " options");
					}

					// secretBallot comes from poll_secret_ballot at load time. Once the notice is
					// shown, it stays shown for later questions.
					if(secretBallot.contains("yes")){
						findViewById(R.id.txtSecretBallot).setVisibility(View.VISIBLE);
					}



					if (auctionMode) {
						auctionQuestionText.setText(tempQuestion.getString("post_title"));

						if (!tempQuestion.getString("question_pdf_url").equalsIgnoreCase("")) {
							auctionAttachmentIcon.setVisibility(View.VISIBLE);
							pdfUrl = tempQuestion.getString("question_pdf_url");
							pdfName = tempQuestion.getString("question_pdf_name");
						} else {
							auctionAttachmentIcon.setVisibility(View.GONE);
							pdfName = "";
							pdfUrl = "";
						}

						auctionAttachmentIcon.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								if (!(androidx.core.content.ContextCompat.checkSelfPermission(QuestionPollViewRevised.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

										// Initialize Dexter
										Dexter.initialize(getApplicationContext());
										// Request permission
										requestStoragePermission();

									}
								} else {
									PdfDownloadTask pdfDownload = new PdfDownloadTask();
									pdfDownload.execute("https://polls.example/wp-admin/admin-ajax.php");

								}

							}
						});

						// Auction questions hide the normal question area and show the auction
						// area instead.
						questionHeaderLayout.setVisibility(View.GONE);
						nswMain.setVisibility(View.GONE);
						auctionHeaderLayout.setVisibility(View.VISIBLE);
						auctionMainScroll.setVisibility(View.VISIBLE);
						allowDecimals =tempQuestion.getString("allow_decimals");
						// The "null" test skips fields sent as JSON null, which org.json's
						// getString returns as the text "null".
						if(!tempQuestion.getString("bid_unit").equalsIgnoreCase("null")){
							currencyUnitText.setText(tempQuestion.getString("bid_unit"));
							bidUnit = tempQuestion.getString("bid_unit");
						}
						if(!tempQuestion.getString("bid_ccy").equalsIgnoreCase("null")) {
							auctionCurrencyText.setText(tempQuestion.getString("bid_ccy"));
							bidCurrency = tempQuestion.getString("bid_ccy");
						}

						StringBuilder basePriceValue = new StringBuilder("Base Price                   : "+bidCurrency+" ");
						basePriceText.setText(basePriceValue.append((tempQuestion.getString("starting_bid")+" "+bidUnit)));
						if(!tempQuestion.getString("starting_bid").equalsIgnoreCase("null") && !tempQuestion.getString("starting_bid").equalsIgnoreCase("")){
							startingBid = Double.parseDouble((tempQuestion.getString("starting_bid")));
						}
						StringBuilder currentBidValue = new StringBuilder("Best bid received       : ");
						highestBidText.setText(currentBidValue.append(tempQuestion.getString("best_bid")));
						// With a best_bid of "120", currentBid and bestBid both become 120. With
						// an empty best bid and a starting_bid of "100", currentBid becomes 100
						// and bestBid 0. With neither present, both are 0.
						if(!tempQuestion.getString("best_bid").equalsIgnoreCase("null") && !tempQuestion.getString("best_bid").equalsIgnoreCase("")){
							currentBid = Double.parseDouble((tempQuestion.getString("best_bid")));
							bestBid = Double.parseDouble(tempQuestion.getString("best_bid"));
							currentBidValue = new StringBuilder("Best bid received         : "+bidCurrency+" ");
							highestBidText.setText(currentBidValue.append((tempQuestion.getString("best_bid")+" "+bidUnit)));
						}else if(!tempQuestion.getString("starting_bid").equalsIgnoreCase("null") && !tempQuestion.getString("starting_bid").equalsIgnoreCase("")){
							currentBid = Double.parseDouble((tempQuestion.getString("starting_bid")));
							bestBid = (tempQuestion.getString("best_bid").equalsIgnoreCase("null") || tempQuestion.getString("best_bid").equalsIgnoreCase(""))?0.00d:Double.parseDouble(tempQuestion.getString("best_bid"));
							currentBidValue = new StringBuilder("Best bid received       : ");
							highestBidText.setText(currentBidValue.append(tempQuestion.getString("best_bid")));
						}else{
							currentBid = 0.00d;
							bestBid = (tempQuestion.getString("best_bid").equalsIgnoreCase("null") || tempQuestion.getString("best_bid").equalsIgnoreCase(""))?0.00d:Double.parseDouble(tempQuestion.getString("best_bid"));
							currentBidValue = new StringBuilder("Best bid received       : ");
							highestBidText.setText(currentBidValue.append(tempQuestion.getString("best_bid")));
						}

						StringBuilder minIncrement = new StringBuilder("Min. Increment           : "+bidCurrency+" ");
						incrementText.setText(minIncrement.append((tempQuestion.getString("min_bid_difference")+" "+bidUnit)));
						if(!tempQuestion.getString("min_bid_difference").equalsIgnoreCase("null")){
							minBidIncrement = Double.parseDouble(tempQuestion.getString("min_bid_difference"));
						}

						StringBuilder endTIme = new StringBuilder("End Time                     : ");
						// Seconds are appended when the raw end time has at most two
						// colon-separated parts, so "18:30" becomes "18:30:00" while "18:30:15" is
						// kept. The result is converted to local time and formatted.
						endTimeText.setText(endTIme.append(GlobalData.formatDateTime(GlobalData.toLocalTime(rawPollEndTime + ((rawPollEndTime.trim().split(":").length > 2) ? "" : ":00")))));

						// pollEndTime is replaced by the formatted local time. A later auction
						// question starts again from rawPollEndTime, the value the server sent.
						pollEndTime = GlobalData.formatDateTime(GlobalData.toLocalTime(rawPollEndTime + ((rawPollEndTime.trim().split(":").length > 2) ? "" : ":00")));

						// bid_type decides whether bidListener demands higher or lower bids. The
						// listener is attached only here, once the bounds above are set.
						bidType  = tempQuestion.getString("bid_type");
						StringBuilder bidTypeValue = new StringBuilder("Bid Type                       : "+bidType);
						bidTypeText.setText(bidTypeValue);
						bidSubmitButton.setOnClickListener(bidListener);
					} else {
						// Descriptive questions show the text box and hide the option list, the
						// shares header and the nomination button.
						if (descriptiveMode) {
							findViewById(R.id.txt_shareholder_header)
									.setVisibility(View.GONE);
							if (nominationsAllowed.contains("yes")) {
								nominationButton.setVisibility(View.GONE);
							}
							rankingMsg.setVisibility(View.GONE);
                            teamSelectMsg.setVisibility(View.GONE);
							typeIcon.setImageResource(R.drawable.descriptive);
							answerInput.setVisibility(View.VISIBLE);
							optionsList.setVisibility(View.GONE);
						} else {
							optionsList.setVisibility(View.VISIBLE);
							// The nomination button appears only when poll_allow_nominations
							// contains "yes".
							if (nominationsAllowed.contains("yes")) {
								nominationButton.setVisibility(View.VISIBLE);
							}
							answerInput.setVisibility(View.GONE);
							rankingMsg.setVisibility(View.GONE);

							if (selectMode) {
								teamSelectMsg.setVisibility(View.GONE);
								stvTypeText.setVisibility(View.GONE);

								typeIcon.setVisibility(View.VISIBLE);
								typeIcon.setImageResource(R.drawable.multiple);

							} else if (rankingMode) {
                                teamSelectMsg.setVisibility(View.GONE);
								stvTypeText.setVisibility(View.GONE);
								typeIcon.setVisibility(View.VISIBLE);
								typeIcon.setImageResource(R.drawable.ranking);
								rankingMsg.setVisibility(View.VISIBLE);

							} else if (agmMode) {
                                teamSelectMsg.setVisibility(View.GONE);
								stvTypeText.setVisibility(View.GONE);

								typeIcon.setVisibility(View.VISIBLE);
								typeIcon.setImageResource(R.drawable.single);

								TextView shareholderHeader = findViewById(R.id.txt_shareholder_header);
								shareholderHeader.setText("Number of Shares: "+votes);
								shareholderHeader.setVisibility(View.VISIBLE);
							} else if(stvMode) {
								// Every rank starts as an empty string, so unranked options pass
								// the blank checks in skipListener instead of being null.
								int stvLength = choices.length();
								stvRanks = new String[stvLength];
								stvRanks = new String[choices.length()];
								stvLength = choices.length();
								for (int i = 0; i < stvLength; i++) {
									stvRanks[i] = "";
								}




                                typeIcon.setVisibility(View.GONE);

								teamSelectMsg.setVisibility(View.GONE);
								stvTypeText.setVisibility(View.VISIBLE);
								typeIcon.setImageResource(R.drawable.multiple);


							} else if(teamMode){
                                int stvLength = choices.length();
                                teamSelectMsg.setVisibility(View.VISIBLE);
                                stvTypeText.setVisibility(View.GONE);


                                typeIcon.setVisibility(View.VISIBLE);
                                typeIcon.setImageResource(R.drawable.multiple);
                            }
							else{
								teamSelectMsg.setVisibility(View.GONE);
								stvTypeText.setVisibility(View.GONE);
								typeIcon.setVisibility(View.VISIBLE);
								typeIcon.setImageResource(R.drawable.single);
							}
							// The option lists and the adapter are rebuilt for each question.
							// Building the adapter also resets selections.
							optionTexts = new ArrayList<String>();
							optionImageUrls = new ArrayList<String>();
							optionSecondImageUrls = new ArrayList<String>();
							int length = choices.length(), lengthImageUrl = imageTextUrls.length(), lengthSecondImageUrl = imageTextImageUrls.length();


							for (int i = 0; i < length; i++) {
								optionTexts.add(choices.getString(i));
							}

							for (int i = 0; i < lengthImageUrl; i++) {
								optionImageUrls.add(imageTextUrls.getString(i));
							}
							for (int i = 0; i < lengthSecondImageUrl; i++) {
								optionSecondImageUrls.add(imageTextImageUrls.getString(i));
							}

							setUpChoiceList(optionTexts, optionImageUrls, optionSecondImageUrls);



						}

					}


					// On the last question the button reads "Done", which skipListener checks to
					// submit instead of moving on.
					if(questionIndex == (questions.length() - 1)) {
        				skipButton.setText("Done");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the UI view elements for answering a poll with the multiple
	 * choices and setting the right attributes as requested in the JSON object
	 * parsed above
	 *
	 * @param choiceList option texts
	 * @param imageTextUrl first image of each option
     * @param secondImageUrl second image of each option
	 */
	private void setUpChoiceList(List<String> choiceList, List<String> imageTextUrl, List<String> secondImageUrl) {
		// A new ItemTouchHelper is attached for each question. The activity is passed as drag
		// listener only for ranking questions, so only their handles start drags.
		choiceAdapter = new OptionsAdapter(choiceList, imageTextUrl, secondImageUrl, this, rankingMode ? this : null);
		ItemTouchHelperCallback callback =
				new ItemTouchHelperCallback(choiceAdapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(optionsList);
		optionsList.setAdapter(choiceAdapter);


	}

	/**
	 * Fills the confirmation dialog with the answer given for the question at skipIndex
	 */
	private void setUpOptionsView(View dialogView){
		// Points optionsList, skipButton, answerInput and the other view fields at widgets inside
		// dialogView. Later calls using these fields therefore act on the dialog, not on the
		// activity's layout.
		optionsList = dialogView.findViewById(R.id.listPollQOptions);

		optionsList.setLayoutManager(new LinearLayoutManager(this));


		// The same dialog view is filled again on each Next tap, so the spacing decoration is
		// added only the first time.
		if (optionsList.getItemDecorationCount() == 0) {
			optionsList.addItemDecoration(new SpaceItemDecoration(this));
		}
		optionsList.setNestedScrollingEnabled(false);

		optionsList.setVisibility(View.VISIBLE);
        answerInput = dialogView.findViewById(R.id.edtQuestionAnswer);
        questionText = dialogView.findViewById(R.id.txtPollQuestionPV);
		skipButton = dialogView.findViewById(R.id.txtSkipPV);
		progressBar = dialogView.findViewById(R.id.progressBarPV);
		typeIcon = dialogView.findViewById(R.id.imgbtnQuesType);
		stvTypeText = dialogView.findViewById(R.id.stvQuestionType);
        teamSelectMsg = dialogView.findViewById(R.id.txt_team_select_msg);
		rankingMsg = dialogView.findViewById(R.id.txt_ranking_msg);
		nominationButton = dialogView.findViewById(R.id.btn_nominination);
		progressText = dialogView.findViewById(R.id.txt_progress);
		progressText.setTextColor(getResources().getColor(R.color.black));
		questionHeaderLayout = dialogView.findViewById(R.id.questionHeaderLL);
		nswMain = dialogView.findViewById(R.id.nsw_main);
		auctionHeaderLayout = dialogView.findViewById(R.id.auctionHeaderLayout);
		auctionMainScroll = dialogView.findViewById(R.id.auction_main);
		auctionBidInput = dialogView.findViewById(R.id.edtAuctionAnswer);
		auctionQuestionText = dialogView.findViewById(R.id.txtAuctionQuestionPV);
		currencyUnitText = dialogView.findViewById(R.id.txt_currency_unit);
		auctionCurrencyText = dialogView.findViewById(R.id.txt_auction_currency);


		progressText.setText((skipIndex + 1) + "/"
				+ questions.length());
		answerInput.setText("");
		nominationAdded = false;
		Log.e("Count the call", "incrementForNext2 = "+ skipIndex);
		try {
			if (questions != null && skipIndex < questions.length()) {
				progressBar.setMax(questions.length());
				progressBar.setProgress((skipIndex + 1));
				JSONObject tempQuestion = questions
						.getJSONObject(skipIndex);
				if (tempQuestion != null) {
					questionText.setText(tempQuestion
                            .getString("post_title"));



					choices = tempQuestion.getJSONArray("choices");
					imageTextUrls = tempQuestion.getJSONArray("image_text_url");
					imageTextImageUrls = tempQuestion.getJSONArray("image_text_image_url");

					questionId = tempQuestion.getString("ID");
					Log.e("IDDDDD", "IDDDDDDDD = "+ questionId.toString());
					Log.e("IDDDDD", "IDDDDDDDD = "+ tempQuestion.toString());

					// Makes ShareholderOptionsAdapter use disabled checkbox rows for every
					// question shown here.
					answeredMode  = true;

					findViewById(R.id.txt_shareholder_header)
							.setVisibility(View.GONE);


							optionsList.setVisibility(View.VISIBLE);

							typeIcon.setVisibility(View.GONE);
							answerInput.setVisibility(View.GONE);
							rankingMsg.setVisibility(View.GONE);
							teamSelectMsg.setVisibility(View.GONE);
							stvTypeText.setVisibility(View.GONE);

					// auctionMode still holds the flag of the last question shown by
					// showCurrentQuestion, not this question's bid field. The amount shown comes
					// from the first entry of choices, in a disabled field with the submit button
					// hidden.
					if (auctionMode) {
						auctionQuestionText.setText(tempQuestion.getString("post_title"));

							auctionCurrencyText.setText(bidCurrency);
							currencyUnitText.setText(bidUnit);

						questionHeaderLayout.setVisibility(View.GONE);
						nswMain.setVisibility(View.GONE);
						auctionHeaderLayout.setVisibility(View.VISIBLE);
						auctionMainScroll.setVisibility(View.VISIBLE);
						auctionBidInput.setEnabled(false);
						auctionBidInput.setText(choices.getString(0));
						bidSubmitButton.setOnClickListener(bidListener);
						bidSubmitButton.setVisibility(View.GONE);
					} else {
							optionTexts = new ArrayList<String>();
					optionImageUrls = new ArrayList<String>();
					optionSecondImageUrls = new ArrayList<String>();
					int length = choices.length(), lengthImageUrl = imageTextUrls.length(), lengthSecondImageUrl = imageTextImageUrls.length();


							for (int i = 0; i < length; i++) {
								optionTexts.add(choices.getString(i));
							}
					for (int i = 0; i < lengthImageUrl; i++) {
						optionImageUrls.add(imageTextUrls.getString(i));
					}
					for (int i = 0; i < lengthSecondImageUrl; i++) {
						optionSecondImageUrls.add(imageTextImageUrls.getString(i));
					}

							// Shows this question's returned choices in a read-only list.
							setUpAuctionView(optionTexts, optionImageUrls, optionSecondImageUrls, questionId); // passing the objects containing the answer choices for the current question

				// After the last answer the button is labelled "Done" and hidden, so Confirm and
				// Change are the only ways forward.
				if(skipIndex == (questions.length() - 1)) {
					skipButton.setText("Done");
					skipButton.setVisibility(View.GONE);
				}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the read-only ShareholderOptionsAdapter for the confirmation dialog and attaches a
	 * fresh touch helper to the dialog's list.
	 */
	private void setUpAuctionView(List<String> choiceList, List<String> imageTextUrl, List<String> secondImageUrl, String id){
		Log.e("setUpFinalView", "setUpFinalView called");
		finalAdapter = new ShareholderOptionsAdapter(choiceList, imageTextUrl, secondImageUrl, this, rankingMode ? this : null, id);
		ItemTouchHelperCallback callback =
				new ItemTouchHelperCallback(finalAdapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(optionsList);
		optionsList.setAdapter(finalAdapter);
	}

	/**
	 * Sends a nomination for the current question and, on success, adds it to the options
	 */
	private void submitNomination(final String nomination) {
		// Posts add_nomination_to_question with the current questionId. The value of
		// GlobalData.getLatitude() is sent as username here, as in the other requests.
		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		RequestParams nominationParams = new RequestParams();
		nominationParams.put("action", "add_nomination_to_question");
		nominationParams.put("username", GlobalData.getLatitude());
		nominationParams.put("pollid", GlobalData.getPackageName());
		nominationParams.put("questionid", questionId);
		nominationParams.put("option", nomination);
		nominationParams.put("access_token", GlobalData.getAccessToken());
		nominationParams.put("version_info", GlobalData.getOsVersion());
		httpClient
				.post("https://polls.example/wp-admin/admin-ajax.php",
						nominationParams, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								  Throwable t, JSONObject response) {
						super.onFailure(statusCode, headers, t, response);
					}

					@Override
					public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// On success the nomination becomes a new last option with empty image
							// URLs, and nominationAdded blocks a second one for this question.
							if (response.getString("status").contains("success")) {
								Toast.makeText(QuestionPollViewRevised.this, response.getString("message"), Toast.LENGTH_SHORT).show();
								nominationAdded = true;
								optionTexts.add(nomination);
								optionImageUrls.add("");
								optionSecondImageUrls.add("");
								// For single-choice types, the earlier pick is cleared so that the
								// nomination, appended as selected, is the only pick.
								if (!selectMode && !teamMode && selections.contains(Boolean.TRUE)) {
									int index = selections.indexOf(Boolean.TRUE);
									selections.remove(index);
									selections.add(index, Boolean.FALSE);
								}
								selections.add(Boolean.TRUE);
								// In team mode the nomination counts as a pick. If that breaks the
								// limit, the first selected entry in the list is cleared instead:
								// with a limit of 2 and picks at 0 and 1, entry 0 is cleared.
								if (teamMode) {
									selectedCount++;
									if (selectedCount > maxSelections) {
										selectedCount--;
										int index = selections.indexOf(Boolean.TRUE);
										selections.remove(index);
										selections.add(index, Boolean.FALSE);
										Toast.makeText(getApplicationContext(),
												"Maximum " + maxSelections
														+ " selections are allowed",
												Toast.LENGTH_SHORT).show();
									}
								}
								// STV gets a blank rank for the new option, so stvRanks keeps one
								// entry per option.
								if (stvMode) {
									List<String> ranks = new ArrayList<>();
									for (String rank : stvRanks) {
										ranks.add(rank);
									}
									ranks.add("");
									stvRanks = ranks.toArray(new String[0]);
								}
								// Points selectedPosition at the new row, so a later tap elsewhere
								// clears it as it would any other pick.
								if (stvMode) {
									((OptionsAdapter) optionsList.getAdapter()).selectedPosition = optionTexts.size() - 1;
									optionsList.getAdapter().notifyItemRangeChanged(optionTexts.size() - 1, optionTexts.size());
								} else {
									((OptionsAdapter) optionsList.getAdapter()).selectedPosition = optionTexts.size() - 1;
									optionsList.getAdapter().notifyDataSetChanged();
								}
							} else {
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											dialog.cancel();
											Intent i = new Intent(
													getApplication(),
													SplashScreen.class);
											i.addFlags(335675392);
											startActivity(i);
											finish();
										}
									}
								};
								// An auth_token of "Invalid" shows the server message, and OK
								// restarts at SplashScreen with the given intent flags. Other
								// failures only toast the message.
								if (response.has("auth_token")) {
									if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
										AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPollViewRevised.this);
										builder.setTitle("");
										builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
									}
								} else {
									Toast.makeText(QuestionPollViewRevised.this,
											response.getString("message"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Submits the collected answers to the server, together with the voter
	 * image when the poll requires a voter selfie
	 */
	public void submitAnswers() {
		// In debug mode nothing is posted and the poll ends at once through finishPoll.
		if(GlobalData.isDebugMode()){
			finishPoll();
		}
		else {
			com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();

			String username = GlobalData.getLatitude();

			String androidVersion = android.os.Build.VERSION.RELEASE;
			// User-Agent made of the app version and the Android version

			String x = "PollApp-" + GlobalData.getOsVersion() + "/Android-" + androidVersion + "/";

			httpClient.setUserAgent(x);
			Log.e("Params: ", x);
			answerParams.put("action", "register_votes");
			answerParams.put("pollid", GlobalData.getPackageName());
			answerParams.put("username", username);
			answerParams.put("access_token", GlobalData.getAccessToken());
			answerParams.put("version_info", GlobalData.getOsVersion());
			answerParams.put("selected_unique_ids", GlobalData.getSelectedItems());
			// Coordinates go only with geotagged polls. geoTag comes from poll_geotag when the
			// questions load.
			if (geoTag.equalsIgnoreCase("yes")) {
				answerParams.put("latitude", this.latitude);
				answerParams.put("longitude", this.longitude);
			}
			// The selfie is sent Base64-encoded whenever GlobalData.isVerified() is true.
			if (GlobalData.isVerified()) {
				answerParams.put("voterimage", Base64.encodeToString(voterImageBytes, Base64.DEFAULT));
			}

			httpClient
					.post("https://polls.example/wp-admin/admin-ajax.php",
							answerParams, new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								String response, Throwable t) {


							super.onFailure(statusCode, headers, response, t);
							Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
							skipButton.setOnClickListener(skipListener);
						}

						// The JSON failure overload forwards to the string one, so both toast and
						// attach the answer listener again for a retry.
						@Override
						public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								Throwable t, JSONObject response) {
							onFailure(statusCode, headers, (String) null, t);
						}

						// When the response returned by REST has Http
						// response code '200'
						@Override
						public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								JSONObject response) {
							try {
								Log.e("SubmitAnswer", response.toString());
								// On success, a saved_for_confirmation value of "Yes" replaces
								// questions with the returned data and opens the confirmation
								// dialog. A response without that key clears the voter ids and
								// ends the poll. A key with any other value does nothing.
								if (response.getString("status").equalsIgnoreCase("success")) {

									if (response.has("saved_for_confirmation")) {
										if (response.getString("saved_for_confirmation").equalsIgnoreCase("Yes")) {
											questions = response.getJSONArray("data");
											skipButton.setOnClickListener(skipListener);
											showConfirmDialog();
										}
									} else {

										voterUniqueIds.clear();
										GlobalData.setSelectedItems(voterUniqueIds);

										finishPoll();


									}
								} else {
									DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (which == DialogInterface.BUTTON_POSITIVE) {
												dialog.cancel();
													Intent i = new Intent(
															getApplication(),
															SplashScreen.class);
													i.addFlags(335675392);
													startActivity(i);
													finish();
											}
										}
									};
									// A non-success with auth_token "Invalid" offers a restart at
									// SplashScreen. An auth_token with any other value changes
									// nothing. No auth_token shows the message and restores the
									// state for a retry.
									if (response.has("auth_token")) {
										if (response.getString("auth_token").equalsIgnoreCase("Invalid")) {
											AlertDialog.Builder builder;

											builder = new AlertDialog.Builder(QuestionPollViewRevised.this);
											builder.setTitle("");
											builder.setMessage(response.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
										}
									} else {
										Toast.makeText(getApplicationContext(),
												response.getString("message"), Toast.LENGTH_SHORT).show();
										// The listener comes back so the voter can retry. The
										// limit and pick count that the done handler cleared for
										// team questions are also restored.
										skipButton.setOnClickListener(skipListener);
										maxSelections = previousMaxSelections;
										// The pick count is recomputed from selections rather than
										// restored, since skipListener set it to zero.
										selectedCount = Collections.frequency(selections, Boolean.TRUE);

									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Sends the voter's confirmation ("yes") or request to change ("no") for the saved answers
	 */
	public void confirmVote(final String ConfirmStatus)
	{
		// "no" shows a wait message, and any other status shows a submitting message.
		progressDialog = new ProgressDialog(this);
		if(ConfirmStatus.equalsIgnoreCase("no"))
			progressDialog.setMessage("Please wait........");
		else
			progressDialog.setMessage("Submitting vote ........");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();

		com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
		String username = GlobalData.getLatitude();
		// The request is rebuilt with only poll, user, confirm status and location fields. The
		// stored answers are not sent again.
		answerParams = new RequestParams();

		answerParams.put("action", "confirm_vote");
		answerParams.put("pollid", GlobalData.getPackageName());
		answerParams.put("username", username);
		answerParams.put("confirmstatus", ConfirmStatus);
		answerParams.put("access_token",GlobalData.getAccessToken());
		answerParams.put("version_info", GlobalData.getOsVersion());
		answerParams.put("selected_unique_ids",GlobalData.getSelectedItems());
		if(geoTag.equalsIgnoreCase("yes")){
			answerParams.put("latitude", latitude);
			answerParams.put("longitude", longitude);
		}
		httpClient
				.post("https://polls.example/wp-admin/admin-ajax.php",
						answerParams, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								  String response, Throwable t) {


						super.onFailure(statusCode, headers, response, t);
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
						skipButton.setOnClickListener(skipListener);
					}

					@Override
					public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								  Throwable t, JSONObject response) {
						onFailure(statusCode, headers, (String) null, t);
					}

					// When the response returned by REST has Http
					// response code '200'
					@Override
					public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers,
								  JSONObject response) {
						try {
							progressDialog.dismiss();
							Log.e("SubmitAnswer",response.toString());
							if (response.getString("status").equalsIgnoreCase("success")) {

								// After "no" the activity is started again with the given flags so
								// the voter can answer anew. After "yes" the poll ends. A
								// non-success status also starts the activity again after toasting
								// the message.
								if(ConfirmStatus.equalsIgnoreCase("no")) {
									Intent intent1 = new Intent(QuestionPollViewRevised.this,QuestionPollViewRevised.class);
									intent1.addFlags(335675392);
									startActivity(intent1);
									Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
								} else {
									Log.e("SubmitAuction","workOnContext ======");
									finishPoll();
								}
							}
							else {
								Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
								Intent intent1 = new Intent(QuestionPollViewRevised.this,QuestionPollViewRevised.class);
								intent1.addFlags(335675392);
								startActivity(intent1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}


	/**
	 * Passes every touch to the pinch detector and consumes it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Loads the questions of the poll from the server, asking for the voter
	 * selfie first when the poll requires one
	 */
	public void fetchPollQuestions() {
		Log.e("imageInByte", "imageInByte value ======== ======= ======== "+voterImageBytes);
		// While a selfie is required and none has been taken, this asks for one and returns
		// without loading. processCapturedImage calls back here once the photo is ready.
		if(GlobalData.isVerified() == true && voterImageBytes ==null ) {

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						dialog.cancel();
						// Launch the camera activity
						openCamera();
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Voter Selfie!!");
			builder.setMessage("To vote for this poll voter picture is required.").setPositiveButton("Ok", dialogClickListener).show();



		}
		else {
			try {
				//Instantiate an progress dialog instance

				final ProgressDialog progressDialogFull = new ProgressDialog(this);
				// A non-cancelable loader is shown and closed both in onFinish and in the finally
				// block of onSuccess.
				progressDialogFull.setCancelable(false);
				progressDialogFull.show();
				progressDialogFull.setContentView(R.layout.progress_dialog_loader);
				progressDialogFull.getWindow().setBackgroundDrawableResource(
						R.drawable.transparent_bg);
				String username = GlobalData.getLatitude();

				com.loopj.android.http.AsyncHttpClient http = new com.loopj.android.http.AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("action", "get_poll_questions");
				params.put("username", username);
				params.put("version_info", GlobalData.getOsVersion());
				params.put("pollid", GlobalData.getPackageName());
				// Debug mode asks for a preview that casts no vote.
				if(GlobalData.isDebugMode()) {
					params.put("castingvote", "no");
					params.put("forpreview", "yes");
				}
				else {
					params.put("castingvote", "yes");
					params.put("forpreview", "no");
				}
                // Dark mode sends the location gathered in onCreate with the question request.
                if(GlobalData.isDarkMode()) {
					params.put("latitude", latitude);
					params.put("longitude", longitude);
				}
				Log.e("RequestParams1111", params.toString());
				uniqueIds = new ArrayList<>();
				http.get("https://polls.example/wp-admin/admin-ajax.php", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onFinish() {
								super.onFinish();
								if (progressDialogFull.isShowing()) {
									progressDialogFull.dismiss();
								}
							}

							@Override
							public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers,
										  JSONObject response) {
								try {
									if (response != null) {
										String status = response.getString("status");

										Log.e("get_poll_questions: ", response.toString());
										AlertDialog.Builder alert;
										// An error status ends the screen. The geo-targeting
										// message names GlobalData.getSessionId(), and the
										// not-started message is shown as is. Any other message is
										// toasted. When GlobalData.getFirstName() is set, it is
										// cleared and MainActivity opens.
										if (status.contains("error")) {
											if (response.getString("message").equalsIgnoreCase("Location provided is not within targeted area")) {
												alert = new AlertDialog.Builder(
														QuestionPollViewRevised.this)
														.setTitle("Alert")
														.setMessage(
																"Sorry, only voters in "
																		+ GlobalData
																				.getSessionId()
																		+ " are allowed to vote in this poll")
														.setCancelable(false)
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		if(GlobalData.getFirstName()!=null) {
																			GlobalData.setFirstName(null);
																			Intent intent1 = new Intent(QuestionPollViewRevised.this, MainActivity.class);
																			startActivity (intent1);
																		}
																		dialog.dismiss();

																		finish();
																	}
																});
											}
											else if(response.getString("message").equalsIgnoreCase("The Poll has not yet started!")){
												alert = new AlertDialog.Builder(
														QuestionPollViewRevised.this)
														.setTitle("Alert")
														.setMessage(response.getString("message"))
														.setCancelable(false)
														.setPositiveButton(
																"OK",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		if(GlobalData.getFirstName()!=null) {
																			GlobalData.setFirstName(null);
																			Intent intent1 = new Intent(QuestionPollViewRevised.this, MainActivity.class);
																			startActivity (intent1);
																		}
																		dialog.dismiss();
																		finish();
																	}
																});
											}
											else {
												Toast.makeText(getApplicationContext(),
														response.getString("message"),
														Toast.LENGTH_SHORT).show();
												if(GlobalData.getFirstName()!=null) {
													GlobalData.setFirstName(null);
													Intent intent1 = new Intent(QuestionPollViewRevised.this, MainActivity.class);
													startActivity (intent1);
												}
												finish();
												return;
											}
											alert.show();
										} else {

											// The questions are also stored in GlobalData, and the
											// empty uniqueIds list is handed to setHistoryList.
											questions = response.getJSONArray("data");
											GlobalData.setJsonItems(questions);
											GlobalData.setHistoryList(uniqueIds);
                                            JSONObject poll = response
                                                    .getJSONObject("poll_data");
											if (response.has("limited_voter_details")) {
												JSONArray user_detail = response.getJSONObject("limited_voter_details")
														.getJSONArray("user_detail");
												if(user_detail.length() == 1) {
													JSONObject Items = user_detail.getJSONObject(0);
													voterUniqueIds.add(Items.getString("unique_id"));
													GlobalData.setSelectedItems(voterUniqueIds);
												}
											}
											pollEndTime = poll.getString("poll_end_time");
											// The unconverted end time is kept, so each auction
											// question formats from the server value and not from
											// an earlier formatted one.
											rawPollEndTime = pollEndTime;

											// A voter who has already voted, in a poll with single
											// votes and no vote changes, is sent away, except in
											// debug mode. finishAllowed makes onBackPressed leave
											// without asking.
											if(poll.getBoolean("poll_voted") && poll.getString("poll_multiple_votes").equalsIgnoreCase("false") && poll.getString("poll_allow_vote_change").equalsIgnoreCase("no") && !GlobalData.isDebugMode()) {
												Toast.makeText(getApplicationContext(),
														"You have exercised your PollApp",
														Toast.LENGTH_LONG).show();
												if(GlobalData.getFirstName()==null) {
													finishAllowed = true;
													onBackPressed();
												} else {
                                                    GlobalData.setFirstName(null);

                                                    Intent i = new Intent(
                                                            getApplication(),
                                                            MainActivity.class);

                                                    startActivity(i);
													finish();
                                                }

											}else {
												// These poll settings must be set before
												// showCurrentQuestion and skipListener run, because
												// both read them.
												skipAllowed = poll.getString("poll_skip");
												votes = poll.getLong("votes");
                                                geoTag = poll.getString("poll_geotag");
                                                secretBallot = poll.getString("poll_secret_ballot");
												nominationsAllowed = poll.getString("poll_allow_nominations");
												GlobalData.setUnusedValue(poll.getString("url"));
												String publishVotingResult = poll.getString("poll_publish_result");

												// Geotagged polls need a location. With permission
												// and no fix yet, the tracker is asked, and a
												// missing or 0.0/0.0 fix sends the voter to
												// MainActivity. Without permission,
												// showLocationRequired shows a dialog that finishes
												// the screen when dismissed, while the code below
												// still goes on to show the first question.
												if(geoTag.equalsIgnoreCase("yes")){
													if (androidx.core.content.ContextCompat.checkSelfPermission(QuestionPollViewRevised.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED||androidx.core.content.ContextCompat.checkSelfPermission(QuestionPollViewRevised.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                                        if (latitude == 0.0 && longitude == 0.0) {
                                                            //Location Tracker to fetch location
                                                            LocationTracker locationTracker;
                                                            if (GlobalData.getDataListener() == null) {
                                                                locationTracker = new LocationTracker(QuestionPollViewRevised.this);
                                                            } else
                                                                locationTracker = GlobalData.getDataListener();

                                                            if (locationTracker.isLocationAvailable()) {
                                                                latitude = locationTracker
                                                                        .getLatitude();
                                                                longitude = locationTracker
                                                                        .getLongitude();
                                                                Log.e("LAtLong ff:", latitude + ": " + longitude);
                                                                if (latitude == 0.0 && longitude == 0.0) {
                                                                    Toast.makeText(
                                                                            getApplicationContext(),
                                                                            "This poll is geo tag poll\n"
                                                                                    + "Your location is not yet updated\n"
                                                                                    + "Try again after some time", Toast.LENGTH_LONG
                                                                    ).show();
                                                                    GlobalData.setFirstName(null);
                                                                    Intent intent1 = new Intent(getBaseContext(), MainActivity.class);
                                                                    startActivity(intent1);
                                                                    finish();
                                                                    return;
                                                                }
                                                            } else {
                                                                Toast.makeText(
                                                                        getApplicationContext(),
                                                                        "This poll is geo tag poll\n"
                                                                                + "Your location cannot be fetched\n"
                                                                                + "Please check your location setting", Toast.LENGTH_LONG
                                                                )
                                                                        .show();
                                                                GlobalData.setFirstName(null);
                                                                Intent intent1 = new Intent(getBaseContext(), MainActivity.class);
                                                                startActivity(intent1);
                                                                finish();
                                                                return;
                                                            }
                                                        }
                                                    } else {
                                                        showLocationRequired();
                                                    }
												}

												// Passes whether results are published to
												// GlobalData.setForceUpdate.
												if(publishVotingResult.equalsIgnoreCase("false")){
													GlobalData.setForceUpdate(false);
												}else{
													GlobalData.setForceUpdate(true);
												}


												pollNameText.setText(poll
														.getString("post_title"));


												// The answer handler is attached only now, so
												// tapping the button before the questions arrive
												// does nothing.
												skipButton.setOnClickListener(skipListener);
												showCurrentQuestion();

                                                    JSONObject pollDataObject = response
                                                            .getJSONObject("poll_data");
                                                    // Copies poll_approval_status,
                                                    // poll_additional_roles, poll_checkers and
                                                    // poll_scrutinizers into GlobalData through the
                                                    // setters named here.
                                                    GlobalData.setFcmToken(pollDataObject.getString("poll_approval_status"));
                                                    if (pollDataObject.getString("poll_additional_roles").equalsIgnoreCase("true")) {
                                                        GlobalData.setSyncEnabled(true);
                                                    } else {
                                                        GlobalData.setSyncEnabled(false);
                                                    }
                                                    ArrayList<String> listCheckers = new ArrayList<>();
                                                    JSONArray pollCheckersList = pollDataObject.getJSONArray("poll_checkers");
                                                    if (pollCheckersList != null) {
                                                        for (int i = 0; i < pollCheckersList.length(); i++) {
                                                            listCheckers.add(pollCheckersList.getString(i));
                                                        }
                                                        GlobalData.setContacts(listCheckers);
                                                    }

                                                    JSONArray pollScrutinizerList = pollDataObject.getJSONArray("poll_scrutinizers");
                                                    ArrayList<String> listScrutinizers = new ArrayList<>();
                                                    if (pollScrutinizerList != null) {
                                                        for (int i = 0; i < pollScrutinizerList.length(); i++) {
                                                            listScrutinizers.add(pollScrutinizerList.getString(i));
                                                        }

                                                        GlobalData.setRecentSearches(listScrutinizers);
                                                    }

											}
									}
									}
								} catch (Exception ex) {
									// Parsing failures are swallowed here, and the finally block
									// still closes the loader.
									String message = ex.getMessage();
								} finally {
									progressDialogFull.dismiss();
								}
							}
						});
			} catch (Exception ex) {
				Log.e("Error",ex.getMessage());
				ex.printStackTrace();

			}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Asks for high-accuracy updates every second. onLocationChanged removes them after the
		// first update.
		locationRequest = new LocationRequest();
		locationRequest.setInterval(1000);
		locationRequest.setFastestInterval(1000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);
		builder.setAlwaysShow(true);

		settingsResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
		settingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult result) {
				result.getStatus().getStatusCode();
			}
		});

		// Request location updates when fine or coarse location permission is granted
		try {


			// Updates are requested with either fine or coarse location permission.
			if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
					== PackageManager.PERMISSION_GRANTED) {
				// Updates are requested only when fine or coarse permission is held. Without
				// either, no update arrives and the location dialog stays open.
				LocationServices.FusedLocationApi.requestLocationUpdates(
						apiClient,
						locationRequest,
						this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	class PdfDownloadTask  extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//Showing the progress dialog


			progressDialog = new ProgressDialog(QuestionPollViewRevised.this);
			progressDialog.setMessage("Downloading file. Please wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(true);

			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... url) {
			try {
				Log.e("Url check","========="+pdfUrl);
				// Downloads from pdfUrl, not from the argument. The file goes to a PollAppPdf
				// folder in external storage under the name pdfName.
				URL u = new URL(pdfUrl);
				URLConnection connection = u.openConnection();
				connection.connect();
				int lenghtOfFile = connection.getContentLength();
				InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);

				//Setting the path where the file has to be stored
				File folder = new File(Environment.getExternalStorageDirectory(), "PollAppPdf");
				if(folder.exists()){
					folder.delete();
				}
				//If the folder is not created create a new one
				if(!folder.exists()){
					folder.mkdirs();
				}

				//The file has to stay inside the folder
				File outputFile = new File(folder, pdfName);
				// Refuses to write outside the folder. A pdfName such as "../x.pdf" resolves to a
				// path that does not start with the folder's path, so the task returns null and
				// reports that the file was not downloaded.
				if (!outputFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
					input.close();
					return null;
				}

				//Writing the stream to the file
				try {
					OutputStream output = new FileOutputStream(outputFile);
					try {
						byte data[] = new byte[2048];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							total += count;
							//publishing the progress...
							publishProgress(""+(int)((total*100)/lenghtOfFile));
							output.write(data, 0, count);
						}

						output.flush();
					} finally {
						//Closing the output stream to the file
						output.close();
					}
				} finally {
					//Closing the input stream
					input.close();
				}

				//Returning the location of the file
				return Environment.getExternalStorageDirectory()+"/PollAppPdf/"+pdfName;

			} catch (Exception e) {
				//catching the exception
				e.printStackTrace();
			}

			//Returning null in case of exception
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			//setting progress in the progress dialog
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}


		/**
		 * A null result means the download failed. Otherwise the file is shared through the
		 * FileProvider authority with read permission and opened as a PDF, and a toast appears
		 * when no app can open it.
		 */
		@Override
		protected void onPostExecute(String result) {
			if(result != null) {

				//Dismiss the progress dialog
				progressDialog.dismiss();
				File file = new File(Environment.getExternalStorageDirectory()+"/PollAppPdf/"+pdfName);

				MimeTypeMap map = MimeTypeMap.getSingleton();
				String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
				String type = map.getMimeTypeFromExtension(ext);



				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri uri = FileProvider.getUriForFile(QuestionPollViewRevised.this,"com.draveno.provider", file);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				i.setDataAndType(uri, "application/pdf");
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try{
					startActivity(i);
				}catch (ActivityNotFoundException e) {
					Toast.makeText(GlobalData.appContext, "No handler for this type of file.", Toast.LENGTH_LONG).show();
				}

			}else{
				progressDialog.dismiss();
				Toast.makeText(GlobalData.appContext, "File not downloaded", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// Reached from the ranking row's drag handle, and starts the drag on the helper attached
		// for the current question.
		itemTouchHelper.startDrag(viewHolder);
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void showLocationRationale(final PermissionToken token) {
		// OK continues the Dexter request, and Cancel stops it. Closing the dialog in any other
		// way also cancels it.
		new AlertDialog.Builder(QuestionPollViewRevised.this)
				.setTitle("")
				.setMessage("Allow PollApp to access your Location?")
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						token.cancelPermissionRequest();
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						token.continuePermissionRequest();
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override public void onDismiss(DialogInterface dialog) {
						token.cancelPermissionRequest();
					}
				})
				.show();
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void requestCameraPermission() {
		// Dexter runs one request at a time, so a call made while one is pending is dropped. When
		// both camera and storage are granted, openCamera runs again. A denial leaves the screen
		// waiting.
		if(Dexter.isRequestOngoing()) {
			return;
		}
		Dexter.checkPermissions(new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				if(report.areAllPermissionsGranted()) {
					openCamera();
				}
			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
														   PermissionToken token) {
				token.continuePermissionRequest();
			}
		}, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void requestStoragePermission() {
		// A grant of storage permission starts the PDF download that the attachment tap asked for.
		if(Dexter.isRequestOngoing()) {
			return;
		}
		Dexter.checkPermissions(new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				if(report.areAllPermissionsGranted()) {
					PdfDownloadTask pdfDownload = new PdfDownloadTask();
					pdfDownload.execute("https://polls.example/wp-admin/admin-ajax.php");
				}
			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
														   PermissionToken token) {
				token.continuePermissionRequest();
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void requestLocationPermission() {
		// Shows the rationale dialog when Dexter asks for one. Nothing here continues the question
		// load once the permission is granted.
		if (Dexter.isRequestOngoing()) {
			return;
		}
		Dexter.checkPermissions(new MultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {
				report.areAllPermissionsGranted();
			}

			@Override
			public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
														   PermissionToken token) {
				showLocationRationale(token);
			}
		}, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}




	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	private void connectLocationClient() {
		// Uses this activity for the connection callbacks. onConnected then requests the location
		// updates that onLocationChanged receives.
		apiClient = new GoogleApiClient.Builder(QuestionPollViewRevised.this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
		apiClient.connect();

		Log.e("onLocationChanged","LoadQuestio=========================nsPollView: after callflag: "+locationCallFlag);
	}

	@SuppressLint("StaticFieldLeak")
	private class LocationFetchTask extends AsyncTask<Object, Object, String> {

		LatLng latLng;

		/**
		 * Carries the first fused location into the background step.
		 */
		LocationFetchTask(LatLng latLng) {
			this.latLng = latLng;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {

			try {
				Log.e("Location", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");

				// Copies the coordinates into the activity's fields and returns "S" as the success
				// marker that onPostExecute checks.
				latitude = latLng.latitude;
				longitude = latLng.longitude;
				return "S";

			} catch (Exception e) {
				return "Failed: Due to " + e.toString();
			}
		}

		@Override
		protected void onPostExecute(String results) {
			try {
				// The location dialog closes first. After that, the selfie prompt or the question
				// load follows, as in onCreate.
				locationDialog.dismiss();
				if (results.equalsIgnoreCase("S")) {
					Log.e("Location", "Location latitude :" + latitude + " longitude : " + longitude);
					if (GlobalData.isVerified() == true) {
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									dialog.dismiss();
									// Launch the camera activity
									openCamera();
								}
							}
						};
						AlertDialog.Builder builder = new AlertDialog.Builder(QuestionPollViewRevised.this);
						builder.setTitle("Voter Selfie!!");
						builder.setMessage("To vote for this poll voter picture is required.").setPositiveButton("Ok", dialogClickListener).show();
					} else {
						fetchPollQuestions();
					}
				} else {
					// Any result other than "S" sends the voter back to MainActivity with a toast.
					Toast.makeText(QuestionPollViewRevised.this, "Not able to capture geo location please try after sometime", Toast.LENGTH_LONG).show();
					GlobalData.setFirstName(null);
					Intent intent1 = new Intent(getBaseContext(), MainActivity.class);
					startActivity(intent1);
					finish();
					return;
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fits the bitmap inside a square of maxSize while keeping its shape. A 4000 by 3000 photo has
	 * ratio 1.33 and becomes 200 by 150, and a 3000 by 4000 photo becomes 150 by 200.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
		float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
		int width = maxSize;
		int height = maxSize;

		if (ratio > 1) {
			// Width is greater than height
			height = (int) (width / ratio);
		} else {
			// Height is greater than or equal to width
			width = (int) (height * ratio);
		}

		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	/**
	 * Turns the raw photo into the upload image: it is rotated upright using its EXIF tag, scaled
	 * to fit 200 pixels, and compressed to JPEG at quality 100 into voterImageBytes. Only then
	 * does loading continue. Any exception is printed and the questions do not load.
	 */
	public void processCapturedImage(Bitmap bitmap) {
		try {


			int degree = readExifRotation(imageFilePath);
			Bitmap rotatedBitmap = bitmap;

			if (degree != 0) {
				rotatedBitmap = rotateBitmap(bitmap, degree);
			}

			rotatedBitmap = scaleBitmap(rotatedBitmap, 200);
			Log.e("OnActivitiyResult", "Calling the result =========filePath=========================" + imageFilePath);

			ByteArrayOutputStream blob = new ByteArrayOutputStream();

			if (rotatedBitmap != null) {
				rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);
				byte[] bitmapdata = blob.toByteArray();
				voterImageBytes = bitmapdata;

				Log.e("Size of image", " Compressed image size " + ((rotatedBitmap.getByteCount() / 1024)));

				fetchPollQuestions();
				return;
			}

			} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the EXIF Orientation tag, which defaults to 1 (no rotation) when absent. A file that
	 * cannot be read yields 0 degrees.
	 */
	private static int readExifRotation(String filePath) {
		int degree = 0;
		android.media.ExifInterface exif = null;
		try {
			exif = new android.media.ExifInterface(filePath);
			int orientation = exif.getAttributeInt("Orientation", 1);
			degree = orientationToDegrees(orientation);
		} catch(IOException e) {
			e.printStackTrace();
		}

		if(exif == null) {
			return 0;
		}

		return degree;
	}

	/**
	 * The values 6, 3 and 8 are the standard EXIF codes for a 90, 180 and 270 degree clockwise
	 * turn. Mirrored and normal orientations map to 0.
	 */
	private static int orientationToDegrees(int orientation) {
		switch (orientation) {
			case 6:
				return 90;
			case 3:
				return 180;
			case 8:
				return 270;
			default:
				return 0;
		}
	}

	/**
	 * Returns a new filtered bitmap turned by the given degrees. A 90 or 270 degree turn swaps its
	 * width and height.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.preRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Invoke the camera to capture the voter selfie
	 */
	private void openCamera() {
		// Check camera permission
		if(androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
				PackageManager.PERMISSION_GRANTED) {
			// The FileProvider URI passed as EXTRA_OUTPUT makes the camera write the full photo
			// into the temporary file. onActivityResult reads it back from imageFilePath rather
			// than from the returned intent.
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File photoFile = null;

				try {
					photoFile = createImageFile();
				} catch(IOException ex) {
					Log.d("mylog", "Exception while creating file: " + ex.toString());
				}


				if(photoFile != null) {
					Log.d("mylog", "Photofile not null");
					Uri photoURI = FileProvider.getUriForFile(this,
							"com.draveno.provider", photoFile);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					startActivityForResult(intent, IMAGE_CAPTURE_ID);

				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without camera permission, Dexter asks on Android 21 and later, and a grant calls
			// openCamera again. On older versions nothing happens.
			if(Build.VERSION.SDK_INT >= 21) {
				// Initialize Dexter
				Dexter.initialize(getApplicationContext());
				// Request permission
				requestCameraPermission();
			}
		}
	}

	/**
	 * Creates a temporary file to hold the voter selfie taken by the camera
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// createTempFile adds a unique part between the prefix and ".jpg", so photos taken within
		// the same second still get different files.
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		// Remember the path to read the photo back after capture
		imageFilePath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Shows the saved answers one by one and lets the voter confirm or change them
	 */
	private  void showConfirmDialog(){
		// The dialog is not cancelable, so it closes only through Confirm or Change.
		// setUpOptionsView fills it with the question at skipIndex.
		confirmDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
		LayoutInflater inflater =(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.final_vote_confirm_layout,null);
		confirmDialogBuilder.setView(dialogView);
		setUpOptionsView(dialogView);
		skipButton = dialogView.findViewById(R.id.txtSkipPV);
		skipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Next moves to the following saved answer and redraws it in the same dialog view.
                // On "Done" the button removes itself.
                if(skipButton.getText().toString().contains("Done")){
                    skipButton.setOnClickListener(null);
                    skipButton.setVisibility(View.GONE);
                }
                else {
                    skipIndex++;
                    setUpOptionsView(dialogView);
                }
            }
        });
		confirmDialogBuilder.setTitle("Please Confirm");
		confirmDialogBuilder.setCancelable(false);
		confirmDialogBuilder.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which){
				confirmVote("yes");
			}
		});
		// Change sends confirmVote("no"), which restarts the screen once the server replies.
		confirmDialogBuilder.setNegativeButton("Change", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which== DialogInterface.BUTTON_NEGATIVE) {
					dialog.dismiss();
					confirmVote("no");
				}
			}
		});
		confirmDialog = confirmDialogBuilder.create();
		confirmDialog.show();

	}

	public void showLargeImage(ImageView targetImage){

		try{

			// The ImageView argument is not read. The image comes from selectedImageUrl, which the
			// caller sets before this call.
			imageDialogBuilder= new androidx.appcompat.app.AlertDialog.Builder(QuestionPollViewRevised.this);
			LayoutInflater inflaterImage =(LayoutInflater)QuestionPollViewRevised.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View dialogViewProfile = inflaterImage.inflate(R.layout.large_profile_pic,null);
			imageDialogBuilder.setView(dialogViewProfile);
			largeImageView  =  dialogViewProfile.findViewById(R.id.largeImageViewProfile);
			Picasso.with(getApplicationContext()).load(selectedImageUrl).into(picassoTarget);

			imageDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back closes the dialog. Returning true consumes every key while the dialog
					// is open.
					if(keyCode == KeyEvent.KEYCODE_BACK){
						dialog.dismiss();
					}
					return true;
				}
			});

			imageDialogBuilder.create().show();

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Kept as a field because Picasso holds a Target only weakly, and a Target stored nowhere else
	 * could be collected before the image arrives.
	 */
	private Target picassoTarget = new Target(){

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			largeImageView.setImageBitmap(bitmap);
		}
	};

	private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Multiplies the zoom by the gesture's factor and clamps it between 0.1 and 10. A zoom
			// of 2.0 pinched out by 6 becomes 12 and is held at 10.
			zoomScale *= detector.getScaleFactor();
			zoomScale = Math.max(0.1f, Math.min(zoomScale, 10.0f)); // Limit zoom scale to avoid extreme zoom
			largeImageView.setScaleX(zoomScale);
			largeImageView.setScaleY(zoomScale);
			return true;
		}
	}


	/**
	 * A preview ends with a toast and turns debug mode off. A real vote opens PollFinishedView.
	 * Either way this screen finishes.
	 */
	public void finishPoll(){
		if(GlobalData.isDebugMode()){
			Toast.makeText(
					getApplicationContext(),
					"This was only a preview.",
					Toast.LENGTH_SHORT).show();
			GlobalData.setDebugMode(false);
		}
		else{
			Log.e("SubmitAuction","workOnContext ======after confirm");
			GlobalData.setNetworkAvailable(true);
			startActivity(new Intent(getApplication(), PollFinishedView.class));
		}
		finish();

	}

	private void showLocationRequired(){

		androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
		dialog.setTitle("Permission required");
		dialog.setMessage("Location permission is required to fetch your location.\n\n"
				+"Go to App Setting>Permission and allow Location and try again");
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}

		});
		// Any dismissal, including OK, finishes the screen. When GlobalData.getFirstName() is set,
		// it is cleared first and MainActivity opens.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(GlobalData.getFirstName() != null) {
					GlobalData.setFirstName(null);
					Intent intent1 = new Intent(QuestionPollViewRevised.this, MainActivity.class);
					startActivity(intent1);


				}
				finish();
			}
		});

		dialog.show();

	}

	/**
	 * Handles the photo taken by the camera for the voter selfie
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("OnActivitiyResult","Calling the result ==================================" + requestCode);
		if (requestCode == IMAGE_CAPTURE_ID) {
			// Only a successful capture is handled. A cancelled camera leaves the selfie missing,
			// so the questions do not load.
			if (requestCode == IMAGE_CAPTURE_ID && resultCode == Activity.RESULT_OK) {
				try {
					File photoFile = new File(imageFilePath);

					ContentResolver contentResolver =
							QuestionPollViewRevised.this.getContentResolver();
					final InputStream imageStream =
							contentResolver.openInputStream(Uri.fromFile(photoFile));

					// Decodes the whole photo from the file the camera wrote. A file that cannot
					// be decoded gives a null bitmap and is skipped.
					Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
					if (imageStream != null) {
						imageStream.close();
					}
					if (bitmap != null) {
						processCapturedImage(bitmap);
					}
					Log.e("OnActivitiyResult", "Calling the result ==================================" + data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Asks before leaving the poll unless leaving was already allowed
	 */
	@Override
	public void onBackPressed() {
		// After finishAllowed is set, back behaves normally. Until then, the voter is asked to
		// confirm leaving.
		if (finishAllowed) {
			super.onBackPressed();
		} else {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which != DialogInterface.BUTTON_NEGATIVE) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							// Yes turns debug mode off. It then goes to MainActivity when
							// GlobalData.getFirstName() is set, or sets finishAllowed and calls
							// this method again to leave. No only closes the dialog.
							GlobalData.setDebugMode(false);
							if (GlobalData.getFirstName() != null) {
								GlobalData.setFirstName(null);
								Intent intent1 = new Intent(QuestionPollViewRevised.this, MainActivity.class);
								startActivity(intent1);
								finish();
							} else {
								finishAllowed = true;
								onBackPressed();
							}
						}
					} else {
						dialog.cancel();
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Are you sure?");
			builder.setMessage("Skip Exercising your PollApp?").setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		// Every update refreshes the stored coordinates. Only the first one starts
		// LocationFetchTask, because locationCallFlag changes after it.
		lastLocation = location;
		LatLng latLon = new LatLng(location.getLatitude(), location.getLongitude());
		this.latitude = latLon.latitude;
		this.longitude = latLon.longitude;

		if (locationCallFlag == 0) {
			locationCallFlag = 4;
			Log.e("onLocationChanged", "LoadQuestionsPollView: after callflag: " + locationCallFlag);
			LocationFetchTask task = new LocationFetchTask(latLon);
			task.execute("");
		}
		// Stops further updates once the client is connected, so in practice one location drives
		// the load.
		if (apiClient != null && apiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
		}
	}

}
