package com.draveno.poll;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.PlacesAPIScreen;
import com.draveno.righttovote.MainActivity;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePoll extends AppCompatActivity {
    /**
     * The static strings from here to userId are the flattened settings: captureSettings fills
     * most of them from the controls as "yes"/"no", "true"/"false" or "1"/"0", the add-questions
     * handler posts them as request parameters, and storePollSettings copies them into GlobalData
     * after a successful reply. Being static, they keep their last values across instances of this
     * activity.
     */
    public static String multiVotesMethod;
    public static String allowMultipleVotes;
    public static String verificationMethod;
    public static String allowVoteChange;
    public static String voteRecordMethod;
    public static String weightedVote;
    public static String allowSkip;
    public static String needVerification;
    public static String resultToRespondent;
    public static String geoTag;
    public static String geoFencing;
    public static String geoFenceLocation;
    public static String allowNominations;
    public static String pollId;
    public static String secretBallot;
    public static String category;
    public static String electionType;
    /**
     * Changed only by the poll type radio listener: "false" when the private button is checked and
     * "true" when a switch to public is accepted. It is posted as pollpublic and, just before the
     * request, decides whether GlobalData.setReady gets true or false.
     */
    public static String publicPoll = "true";
    public static String shareholderPoll;
    public static String resultAfterClose;
    public static String additionalRoles;
    public static String termsCondition;
    public static String multiKeyLock;
    public static String voteConfirmReceipt;
    public static String pollTitle;
    public static String hashTags;
    public static String maxNominations;
    public static String saveVoterImage;
    public static String auditTrail;
    public static String voteConfirmation;
    public static String voteRecord;
    public static String startTime;
    public static String endTime;
    public static String startDateValue;
    public static String endDate;
    public static String userId;
    /**
     * These four views are the same date and time buttons that startDateButton and the other
     * Button fields point to, looked up again by the same ids; the date text has the form
     * dd-MM-yyyy with a trailing space and the time text HH:mm.
     */
    public static TextView startDateView, startTimeView, endDateView, endTimeView;
    static GlobalData globalData;
    /**
     * Title, hash tag and nomination inputs; captureSettings trims the first two, while
     * maxNominationsEdit is filled from GlobalData when loading but its text is not read back,
     * since maxNominations is always set to "99".
     */
    public static EditText titleEdit, hashTagsEdit, maxNominationsEdit;
    public static TextView groupCountView, geoAreaView, termsView, addKeyView;
    public static Switch allowMultipleSwitch, allowVoteChangeSwitch, allowSkipSwitch, needVerificationSwitch, needVoteConfirmSwitch;
    public static Switch selfieSwitch, auditTrailSwitch, serverConfirmSwitch, weightedVoteSwitch, resultToRespondentSwitch, geoTagSwitch;
    public static Switch geoFencingSwitch, allowNominationsSwitch, secretBallotSwitch, shareholderSwitch, computeResultSwitch;
    public static Switch makerCheckerSwitch, termsSwitch, multiKeyLockSwitch;
    /**
     * As the load methods map them, verificationSpinner index 1 stands for "Email" and 0 for the
     * other choice; voteConfirmSpinner uses 0 for "LoginID", 1 for "SMS" and 2 for anything else;
     * multiLimitedSpinner uses 1 for "Limited" and 0 otherwise.
     */
    public static Spinner verificationSpinner, voteConfirmSpinner, multiLimitedSpinner;
    /**
     * Dividers drawn under the optional switches; hideAdditionalControls, showOptionalSwitches and
     * applyAuctionPreset hide and show them together with their switches.
     */
    private static ImageView secretBallotDivider;
    private static ImageView weightedVoteDivider;
    private static ImageView shareholderDivider;
    private static ImageView voteChangeDivider;
    private static ImageView nominationsDivider;
    private static ImageView skipDivider;
    /**
     * onDateSet writes the picked day into startYear, startMonth and startDay whether the start or
     * the end date is being picked, so these hold the last picked date; the end fields are
     * recomputed only when a new start date moves the end date. Months are zero-based, as in
     * Calendar, and get one added for display.
     */
    public int startYear, endYear, startMonth, endMonth, startDay, endDay;
    CheckBox onlyVoteConfirmCheck;
    /**
     * Text of the start date as set up when the fields are reset, normally today; a newly picked
     * start date is compared against it so it cannot fall before that day.
     */
    public String startDateText;
    /**
     * startHour and startMinute also carry the end time: timeListener stores whichever time was
     * picked here, and initDateTimeFields and setupCreateFields fill them from the end calendar
     * before writing both time labels.
     */
    private int startHour;
    private int startMinute;
    /**
     * Set by the date and time button listeners to tell dateListener, timeListener and
     * onCreateDialog which field the picker belongs to; each button sets one flag of its pair true
     * and the other false.
     */
    boolean pickingStartDate, pickingEndDate, pickingStartTime, pickingEndTime;
    /**
     * True while the extra settings panel is collapsed, meaning the next settings click will show
     * it; the presets that expand the panel set it to false, and applyAuctionPreset, which
     * collapses it, sets it to true.
     */
    boolean hiddenContentVisible = true;
    Spinner pollTypeSpinner, categorySpinner, electionSpinner;
    RadioGroup pollTypeGroup;
    /**
     * Mirror of the poll type radio group, "Public Poll" or "Private Poll"; several switch
     * listeners accept an option only when this reads "Private Poll".
     */
    String pollType = "Public Poll";
    /**
     * Incremented for every scrutinizer or key row built and used as the tag of its inputs and the
     * id of its delete button, so the numbers keep growing and are not reused after a delete.
     */
    int pollCount = 0;
    /**
     * In edit mode the election spinner's first selection event comes from loading the stored type
     * and is allowed; this flag records that it has happened, so later changes are reverted.
     */
    boolean electionTouched = false;
    private LinearLayout scrutinizerContainer;
    /**
     * keyFields collects every EditText created for scrutinizer and key rows, and keySpinners
     * their country spinners; a row's delete handler removes the first field whose text matches
     * the deleted number.
     */
    public List<EditText> keyFields;
    public List<Spinner> keySpinners;
    /**
     * Set whenever a scrutinizer or key row is deleted.
     */
    boolean rowsChanged;
    /**
     * Both arrays are loaded from R.array.Country_Code in onCreate. Country spinners show
     * R.array.Country_Code_2, and a selected position is looked up in these arrays to get the
     * dialling code, so the two resources must list countries in the same order.
     */
    public String[] countryNames, countryCodes;
    /**
     * scrutinizerNumbers ends up holding the validated scrutinizer numbers sent with the request,
     * but the result key dialog also uses it as a scratch array for its uniqueness checks;
     * checkerNumbers holds one checker number, at index 0.
     */
    String[] scrutinizerNumbers, checkerNumbers;
    /**
     * Outcome flags written by collectScrutinizers and validateCheckerInput; the add-questions
     * handler reads them right after each call and stops on false.
     */
    boolean scrutinizersValid = true;
    boolean checkerValid = true;
    ImageView addNumberButton;
    /**
     * scrutinizerCount counts rows added with the add button and stops a fourth; keyCount counts
     * extra rows in the result key dialog and stops a third, which with the fixed first key gives
     * three keys at most.
     */
    int scrutinizerCount = 0;
    int keyCount = 0;
    /**
     * Raw lists: collectScrutinizers rebuilds scrutinizerList, and the result key dialog rebuilds
     * mobileList, emailList and resultKeyList on each save. resultKeyList holds strings such as
     * "91-<number>" for phones and plain addresses for e-mails and is posted as poll_result_keys.
     */
    public ArrayList scrutinizerList, mobileList, emailList, resultKeyList;
    LinearLayout makerLayout;
    EditText checkerMobileEdit;
    TextView checkerCodeView;
    Spinner checkerCodeSpinner;
    private ProgressDialog progressDialog;
    /**
     * Set on a successful create reply; while true the add-questions button does nothing, so a
     * second press cannot post the poll again.
     */
    public boolean pollCreated;
    /**
     * startCalendar holds the chosen start date and time and endCalendar the end. The pickers read
     * them for their initial values and minimum dates, and the listeners compare them to accept or
     * refuse a pick.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;
    Button startDateButton, endDateButton, startTimeButton, endTimeButton, settingsButton, addQuestionsButton;
    public ArrayAdapter<CharSequence> categoryAdapter;
    public ArrayAdapter<CharSequence> electionAdapter;
    TextView titleView;
    /**
     * Set in the finally block of onCreate; until then the geo-fencing listener does not open the
     * place picker, so loading a stored poll with geo-fencing on does not launch it.
     */
    private boolean created;
    /**
     * Gates most switch listeners: while false, setChecked calls made by the load and preset code
     * change the switches without running the combination rules or reverting anything.
     */
    private boolean listenersReady;
    /**
     * Lets the result-key lock listener, for a new poll, skip the one change that loading causes;
     * it is reset to false before the switch is set from stored data.
     */
    private boolean lockInitialized;
    LinearLayout voteConfirmLayout;
    /**
     * Posted as pollpublishresult: "true" when results go to respondents, set together with
     * resultToRespondent in captureSettings.
     */
    private String publishResult;
    private boolean originalShareholder = false; // true if the loaded poll is a shareholder poll
    /**
     * The intent's "review" extra in edit mode, "a" when absent; the value "review" selects the
     * read-only preview and also disables several spinners in loadPollSettingsView. It stays null
     * in the other modes.
     */
    String review;
    /**
     * Terms shown to voters: filled with a default text when the terms switch is turned on for a
     * new poll, edited through showTermsDialog, and sent only while the terms switch is on.
     */
    String termsHeading = "", termsText = "";

    /**
     * Handles both date pickers. The start case refuses dates before startDateText and, when
     * accepted, resets the end date to one or three days after the new start; the end case refuses
     * dates before the start date shown and may force the end time to 23:59.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            startYear = arg1;
            startMonth = arg2;
            startDay = arg3;
            // This local shadows the static endDate field; it holds the start date text, which the
            // end-date branch below parses as its lower bound.
            String endDate = startDateView.getText().toString();
            if (pickingStartDate) {

                // The picked date rendered as dd-MM-yyyy plus a trailing space, the same form the
                // labels use; for day 5 of month index 2 the text begins "05-03-".
                // SimpleDateFormat.parse stops after the pattern, so the trailing space does not
                // break parsing.
                String date_n = padTwoDigits(startDay) + "-" + padTwoDigits(startMonth + 1) + "-" + startYear + " ";
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date resultdate = new Date();
                try {
                    resultdate = new Date();
                    Date startDate = sdf.parse(startDateText);
                    resultdate = sdf.parse(date_n);

                    // Only a strictly earlier date is refused, so picking the same day as
                    // startDateText is accepted.
                    if (resultdate.before(startDate)) {
                        Toast.makeText(CreatePoll.this, "If only I could turn back time!", Toast.LENGTH_SHORT).show();
                    } else {
                        startDateView.setText(date_n);
                        // Only the date fields of startCalendar change; its hour and minute keep
                        // the previously chosen start time.
                        startCalendar.set(Calendar.YEAR, startYear);
                        startCalendar.set(Calendar.MONTH, startMonth);
                        startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
                        // The end date is rebuilt from the new start: the clone copies the start
                        // time too, then three days are added for a shareholder poll and one for
                        // anything else. A shareholder start on day 30 of a 31-day month gives an
                        // end on day 2 of the next month, because Calendar.add carries into the
                        // month.
                        endCalendar = (Calendar) startCalendar.clone();
                        String selectedListItem = electionSpinner.getSelectedItem().toString();
                        if (selectedListItem.equalsIgnoreCase("Shareholder")) {
                            endCalendar.add(Calendar.DAY_OF_MONTH, 3);
                        } else {
                            endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        // The end fields are refreshed so the focus listener and later picks see
                        // the new end date; the end time label is not rewritten here.
                        endYear = endCalendar.get(Calendar.YEAR);
                        endMonth = endCalendar.get(Calendar.MONTH);
                        endDay = endCalendar.get(Calendar.DATE);
                        String end_n = padTwoDigits(endDay) + "-" + padTwoDigits(endMonth + 1) + "-" + endYear + " ";
                        endDateView.setText(end_n);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (pickingEndDate) {

                String date_new = padTwoDigits(startDay) + "-" + padTwoDigits(startMonth + 1) + "-" + startYear + " ";
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date resultdate = new Date();
                try {
                    resultdate = new Date();
                    // The lower bound is the start date label (the local endDate above), so an end
                    // on the same day as the start passes and only an earlier day is refused.
                    Date dateEnd = sdf.parse(endDate);
                    resultdate = sdf.parse(date_new);

                    if (resultdate.before(dateEnd)) {
                        Toast.makeText(CreatePoll.this, "End date must be greater than start date!!!", Toast.LENGTH_SHORT).show();

                    } else {
                        // Only the date part of endCalendar is replaced; its time of day stays as
                        // it was unless one of the 23:59 cases below applies.
                        endCalendar.set(Calendar.YEAR, startYear);
                        endCalendar.set(Calendar.MONTH, startMonth);
                        endCalendar.set(Calendar.DAY_OF_MONTH, startDay);
                        // When the end falls on the start day, the end time is moved to 23:59 so
                        // the poll lasts until the end of that day; the calendar and the label are
                        // both updated.
                        if (startYear == startCalendar.get(Calendar.YEAR) && startMonth == startCalendar.get(Calendar.MONTH)
                                && startDay == startCalendar.get(Calendar.DAY_OF_MONTH)) {
                            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                            endCalendar.set(Calendar.MINUTE, 59);
                            endTimeView.setText("23" + ":" + "59");
                        }
                        String date = electionSpinner.getSelectedItem().toString();
                        // A shareholder poll ending exactly three days after the start closes at 23:59.
                        if (date.equalsIgnoreCase("Shareholder") && startYear == startCalendar.get(Calendar.YEAR)
                                && startMonth == startCalendar.get(Calendar.MONTH)
                                && startDay == startCalendar.get(Calendar.DAY_OF_MONTH) + 3) {
                            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                            endCalendar.set(Calendar.MINUTE, 59);
                            endTimeView.setText("23" + ":" + "59");
                        }
                        endDateView.setText(date_new);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Checks a picked time against the current clock for the start, or against the start for the
     * end, writing the label and calendar only when accepted. The picked hour and minute are first
     * stored in startHour and startMinute in both cases.
     */
    private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            startHour = hour;
            startMinute = minute;
            // Current wall-clock time, used as the lower bound for a start time on today's date
            // and in one shareholder end-time case.
            Calendar now = Calendar.getInstance();

            int currentHour = now.get(Calendar.HOUR_OF_DAY);
            int currentMinute = now.get(Calendar.MINUTE);

            if (pickingStartTime) {
                boolean accepted;
                // The start date is compared with today field by field: a later year, month or day
                // accepts any time, an earlier one refuses, and only an equal date falls through
                // to the hour and minute checks.
                if (startCalendar.get(Calendar.YEAR) > now.get(Calendar.YEAR)) {
                    accepted = true;
                } else if (startCalendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
                    accepted = false;
                } else if (startCalendar.get(Calendar.MONTH) > now.get(Calendar.MONTH)) {
                    accepted = true;
                } else if (startCalendar.get(Calendar.MONTH) != now.get(Calendar.MONTH)) {
                    accepted = false;
                } else if (startCalendar.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH)) {
                    accepted = true;
                } else if (startCalendar.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH)) {
                    accepted = false;
                } else if (startHour > currentHour) {
                    accepted = true;
                } else {
                    accepted = startHour >= currentHour && startMinute >= currentMinute;
                }
                if (accepted) {
                    // An accepted time updates both the label and startCalendar; a refused time
                    // changes neither, though startHour and startMinute already hold the refused
                    // values.
                    startTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
                    startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                    startCalendar.set(Calendar.MINUTE, startMinute);
                } else {
                    Toast.makeText(getApplicationContext(), "Start time should be greater than current time", Toast.LENGTH_SHORT).show();
                }
            }
            if (pickingEndTime) {
                // The end time before this pick, put back below in the non-shareholder branch if
                // the new time does not leave the end after the start.
                int preEndHour = endCalendar.get(Calendar.HOUR_OF_DAY);
                int preEndMinute = endCalendar.get(Calendar.MINUTE);

                // endCalendar takes the picked time before any check, so the comparisons below
                // work on the new end instant.
                endCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                endCalendar.set(Calendar.MINUTE, startMinute);
                String date = electionSpinner.getSelectedItem().toString();
                // Shareholder polls accept an end time when the end date is in a later year, a
                // later month of the same year, or more than three days after the start in the
                // same month. For exactly three days after, the picked hour must be after the
                // start hour, or at least the current hour with the minute at least the current
                // minute; any other case shows the three-day message.
                if (date.equalsIgnoreCase("Shareholder")) {
                    if (endCalendar.get(Calendar.YEAR) > startCalendar.get(Calendar.YEAR)) {

                        endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
                        endCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                        endCalendar.set(Calendar.MINUTE, startMinute);
                    } else {
                        if (endCalendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR)) {
                            if (endCalendar.get(Calendar.MONTH) > startCalendar.get(Calendar.MONTH)) {

                                endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
                                endCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                                endCalendar.set(Calendar.MINUTE, startMinute);

                            } else {
                                if (endCalendar.get(Calendar.MONTH) == startCalendar.get(Calendar.MONTH)) {
                                    if (endCalendar.get(Calendar.DAY_OF_MONTH) > startCalendar.get(Calendar.DAY_OF_MONTH) + 3) {

                                        endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
                                        endCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                                        endCalendar.set(Calendar.MINUTE, startMinute);

                                    } else {
                                        if (endCalendar.get(Calendar.DAY_OF_MONTH) == startCalendar.get(Calendar.DAY_OF_MONTH) + 3) {
                                            if (startHour > startCalendar.get(Calendar.HOUR_OF_DAY)) {

                                                endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
                                                endCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                                                endCalendar.set(Calendar.MINUTE, startMinute);

                                            } else if (startHour >= currentHour) {

                                                if (startMinute >= currentMinute) {
                                                    endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
                                                    endCalendar.set(Calendar.HOUR_OF_DAY, startHour);
                                                    endCalendar.set(Calendar.MINUTE, startMinute);
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "Shareholders poll should be open for atleast 3 days",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Shareholders poll should be open for atleast 3 days",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Shareholders poll should be open for atleast 3 days",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Shareholders poll should be open for atleast 3 days", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Shareholders poll should be open for atleast 3 days", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Other types need the end strictly after the start; an equal instant is
                    // refused. With the start at 10:00 on the same day, 10:00 is refused and the
                    // previous end time is put back, while 10:01 is accepted.
                    if (endCalendar.after(startCalendar)) {
                        // Only the label is written here because endCalendar already holds the
                        // accepted time.
                        endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));

                    } else {
                        endCalendar.set(Calendar.HOUR_OF_DAY, preEndHour);
                        endCalendar.set(Calendar.MINUTE, preEndMinute);
                        Toast.makeText(getApplicationContext(), "End time should be greater than start time", Toast.LENGTH_SHORT).show();

                    }
                }
            }

        }
    };

    /**
     * On focus, all four labels are redrawn from the stored fields. The end time label uses
     * startHour and startMinute, the same values as the start time label, which after a time pick
     * hold that pick.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            if (arg1) {
                startDateView.setText(padTwoDigits(startDay) + "-" + padTwoDigits(startMonth + 1) + "-" + startYear + " ");
                startTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
                endDateView.setText(padTwoDigits(endDay) + "-" + padTwoDigits(endMonth + 1) + "-" + endYear + " ");
                endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
            }
        }
    };

    /**
     * Opens a picker directly by id: 997 for the end date, 999 for the start date and 998 for a
     * time. The date buttons call this method, while the time buttons go through showDialog and
     * onCreateDialog, which use the same ids.
     */
    private void showPickerDialog(int id) {
        switch (id) {
            case 997: {
                // The end-date picker opens on the current end date.
                DatePickerDialog pickerDialog = new DatePickerDialog(this, dateListener, endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
                String selectedListItem = electionSpinner.getSelectedItem().toString();
                String startDate = startDateView.getText().toString();
                try {
                    if (selectedListItem.equalsIgnoreCase("Shareholder")) {
                        // Shareholder polls cannot end before three days after the start date,
                        // computed from the start label by shareholderMinDate; other types only
                        // need the end on or after the start.
                        pickerDialog.getDatePicker().setMinDate(shareholderMinDate(startDate).getTime());
                        pickerDialog.show();
                        Log.e("Mindate ", "Minimum date for shareholder poll CALLED");
                        break;
                    }
                    // The minimum sits one second before the start instant, so the start day stays
                    // selectable for a same-day end.
                    pickerDialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis() - 1000L);
                    pickerDialog.show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
            case 998:
                if (pickingStartTime) {
                    new TimePickerDialog(this, timeListener, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), false);
                    break;
                }
                new TimePickerDialog(this, timeListener, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), false);
                break;
            case 999: {
                // The start-date picker opens on the current start and allows nothing before
                // today; the one-second margin keeps today itself selectable.
                DatePickerDialog pickerDialog = new DatePickerDialog(this, dateListener, startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
                Calendar minDate = Calendar.getInstance();
                pickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis() - 1000L);
                pickerDialog.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Copies the captured settings into GlobalData so the load methods can restore them later;
     * each setter used here must match the getter read in loadPollSettingsView and
     * loadUpdatePollView, for example the category goes in through setAuthToken and comes back
     * through getAuthToken. It reads the static strings, so captureSettings has to run first.
     */
    private void storePollSettings() {
        GlobalData.setCacheLoaded(true);
        GlobalData.setAddress(pollTitle);
        GlobalData.setAuthToken(category);
        GlobalData.setMessage(electionType);
        GlobalData.setUserEmail(hashTags);
        // Start and end are stored as "date time". When called from the success handler,
        // startDateValue and endDate have already been rewritten to yyyy-MM-dd, so the stored text
        // looks like "yyyy-MM-dd HH:mm", the form that loadUpdatePollView and setupPreviewLayout
        // split apart.
        GlobalData.setAppVersion(startDateValue.trim() + " " + startTime.trim());
        GlobalData.setDeviceId(endDate.trim() + " " + endTime.trim());
        GlobalData.setCountryCode(verificationMethod);
        GlobalData.setCity(multiVotesMethod);
        GlobalData.setEmail(voteRecordMethod);
        GlobalData.setState(voteConfirmReceipt);
        // These three are taken from the switches directly rather than from the captured strings.
        GlobalData.setForceUpdate(resultToRespondentSwitch.isChecked());
        GlobalData.setConnected(computeResultSwitch.isChecked());
        GlobalData.setSyncEnabled(makerCheckerSwitch.isChecked());
        // The role marker written here is always "MAKER"; loadPollSettingsView compares the stored
        // role with "MAKER", "CHECKER" and "SCRUTINIZER" to decide whether to show the checker
        // section.
        GlobalData.setLastSync("MAKER");
        GlobalData.setShareLink(termsHeading);
        GlobalData.setSupportEmail(termsText);
        // Each yes/no string becomes a boolean; contains("yes") and !contains("no") agree because
        // captureSettings writes only "yes" or "no" to these fields, while allowMultipleVotes uses
        // "true"/"false" instead.
        GlobalData.setLocationEnabled(needVerification.contains("yes"));
        GlobalData.setCameraAllowed(voteRecord.contains("yes"));
        GlobalData.setDialogShowing(!secretBallot.contains("no"));
        GlobalData.setPaid(!auditTrail.contains("no"));
        GlobalData.setVerified(!saveVoterImage.contains("no"));
        GlobalData.setHasSubscription(!voteConfirmation.contains("no"));
        GlobalData.setAdsEnabled(!weightedVote.contains("no"));
        GlobalData.setLoading(allowMultipleVotes.equalsIgnoreCase("true"));
        GlobalData.setTutorialShown(!allowSkip.contains("no"));
        GlobalData.setAdShown(!termsCondition.contains("no"));
        // Result keys are stored only with the lock on; with it off the previously stored key list
        // is left in GlobalData as it was.
        if (multiKeyLock.contains("no")) {
            GlobalData.setGpsEnabled(false);
        } else {
            GlobalData.setGpsEnabled(true);
            GlobalData.setFavorites(resultKeyList);
        }
        GlobalData.setRated(!geoTag.contains("no"));
        String location;
        // With geo-fencing off the stored location becomes an empty string, so a later load does
        // not show an old area.
        if (geoFencing.contains("no")) {
            GlobalData.setDarkMode(false);
            location = "";
        } else {
            GlobalData.setDarkMode(true);
            location = geoFenceLocation;
        }
        GlobalData.setSessionId(location);
        GlobalData.setPushEnabled(!allowNominations.contains("no"));
        GlobalData.setUpdateAvailable(allowVoteChange.contains("yes"));
        GlobalData.setLoggedIn(shareholderPoll.contains("yes"));
    }

    /**
     * Preset for the Insolvency election type: every switch is enabled, the poll becomes private,
     * most options are turned off, and vote change, weighted vote, audit trail and vote
     * confirmation are turned on. The dates get a one-day window with the end time one hour after
     * the start.
     */
    private void applyInsolvencyPreset() {
        setVotingControlsEnabled(true);
        allowMultipleSwitch.setChecked(false);
        allowMultipleSwitch.setEnabled(true);

        // Child 1 of the radio group is the private poll button and child 0 the public one;
        // checking it fires the group listener, which sets publicPoll to "false".
        RadioButton radBtn = (RadioButton) pollTypeGroup.getChildAt(1);
        radBtn.setChecked(true);
        // The poll type spinner and pollType are kept in step with the radio group by hand.
        pollTypeSpinner.setSelection(1);
        pollType = "Private Poll";

        resultToRespondentSwitch.setChecked(false);
        shareholderSwitch.setChecked(false);
        computeResultSwitch.setChecked(false);
        makerCheckerSwitch.setChecked(false);
        needVerificationSwitch.setChecked(false);
        secretBallotSwitch.setChecked(false);
        selfieSwitch.setChecked(false);
        serverConfirmSwitch.setChecked(false);
        allowSkipSwitch.setChecked(false);
        termsSwitch.setChecked(false);
        multiKeyLockSwitch.setChecked(false);
        geoTagSwitch.setChecked(false);
        geoFencingSwitch.setChecked(false);
        allowNominationsSwitch.setChecked(false);
        voteConfirmSpinner.setSelection(0);

        allowVoteChangeSwitch.setChecked(true);
        weightedVoteSwitch.setChecked(true);
        auditTrailSwitch.setChecked(true);
        needVoteConfirmSwitch.setChecked(true);

        // The extra settings panel is expanded so the preset values are visible, and the flag is
        // set to match.
        LinearLayout _li2 = (LinearLayout) findViewById(R.id.linearHiddenContent);
        _li2.setVisibility(View.VISIBLE);
        hiddenContentVisible = false;

        initDateTimeFields("Insolvency");
    }

    /**
     * Fills the added result key rows from the saved list. Children come in groups of four per key
     * (spinner, number row, label, e-mail row) and j alternates 0 and 1, so the number row is
     * handled at indexes 1 and 5 and the e-mail row at 3 and 7. List entry k, starting at 1
     * because entry 0 went into the fixed fields, is offered to both rows of a group, and k
     * advances after the e-mail row.
     */
    private void fillKeyRows(LinearLayout keyContainer2, ArrayList commaSeparatedEmailList2) {
        Spinner spinner = null;
        int j = 0;
        int k = 1;
        for (int i = 0; i < keyContainer2.getChildCount(); i++) {
            LinearLayout li = (LinearLayout) keyContainer2.getChildAt(i);

            if (j == 1) {
                if (k < commaSeparatedEmailList2.size()) {
                    String value = commaSeparatedEmailList2.get(k).toString();

                    // (i + 1) % 4 != 0 picks the number row and the other case the e-mail row. An
                    // entry without "@" is split on "-" into code and number, so "91-12345" puts
                    // "91" in the code field and "12345" in the number field; an entry with "@"
                    // goes only into the e-mail field.
                    if ((i + 1) % 4 != 0) {
                        if (value != null && !value.contains("@")) {

                            EditText edit = (EditText) li.getChildAt(0);
                            EditText numberBox = (EditText) li.getChildAt(1);

                            String[] valueNumber = value.split("-");
                            Log.e("Valuecode", "=====================" + valueNumber);
                            if (valueNumber.length > 0) {
                                String firstKeyCode = valueNumber[0];
                                edit.setText(valueNumber[0]);
                                ArrayAdapter<CharSequence> selectAdapter = ArrayAdapter.createFromResource(this, R.array.Country_Code,
                                        android.R.layout.simple_spinner_item);
                                selectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                ArrayAdapter<CharSequence> selectAdapter2 = ArrayAdapter.createFromResource(this,
                                        R.array.Country_Code_2, android.R.layout.simple_spinner_item);
                                selectAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // The spinner shows the Country_Code_2 labels while the position
                                // is found in the Country_Code list, so both arrays must be in the
                                // same order; ArrayAdapter.getPosition returns -1 for a code that
                                // is not listed.
                                spinner.setAdapter(selectAdapter2);
                                if (firstKeyCode != null) {
                                    int spinnerPosition = selectAdapter.getPosition(firstKeyCode);
                                    Log.e("spinnerPosition", spinnerPosition + "=====================" + firstKeyCode);
                                    spinner.setSelection(spinnerPosition);
                                }

                                // Index 1 is read after checking only that the split has at least
                                // one part, so every stored phone entry needs the "code-number"
                                // form.
                                numberBox.setText(valueNumber[1]);
                            }
                        }
                    } else {
                        EditText edit = (EditText) li.getChildAt(0);
                        if (value != null && value.contains("@")) {
                            edit.setText(value);
                        }
                        k++;
                    }
                }
                j = 0;
            } else {
                // The spinner of a group is remembered at indexes 0 and 4, the first two groups,
                // and used on the following number row.
                if (i == 0 || i == 4) {
                    spinner = (Spinner) li.getChildAt(0);
                }
                j = 1;
            }
        }
    }

    /**
     * Preset for the Shareholder election type: a private poll with shareholder, compute-result,
     * maker-checker, audit trail and vote confirmation on and everything else off, a three-day
     * date window, and finally most switches locked.
     */
    private void applyShareholderPreset() {
        allowMultipleSwitch.setChecked(false);

        // As in the other presets, checking child 1 runs the radio listener, which records the
        // poll as private.
        RadioButton radBtn = (RadioButton) pollTypeGroup.getChildAt(1);
        radBtn.setChecked(true);
        pollTypeSpinner.setSelection(1);
        pollType = "Private Poll";

        weightedVoteSwitch.setChecked(false);
        resultToRespondentSwitch.setChecked(false);
        needVerificationSwitch.setChecked(false);
        needVoteConfirmSwitch.setChecked(true);
        secretBallotSwitch.setChecked(false);
        selfieSwitch.setChecked(false);
        serverConfirmSwitch.setChecked(false);
        allowSkipSwitch.setChecked(false);
        geoTagSwitch.setChecked(false);
        termsSwitch.setChecked(false);
        multiKeyLockSwitch.setChecked(false);
        geoFencingSwitch.setChecked(false);
        allowNominationsSwitch.setChecked(false);
        allowVoteChangeSwitch.setChecked(false);

        shareholderSwitch.setChecked(true);
        computeResultSwitch.setChecked(true);
        makerCheckerSwitch.setChecked(true);
        auditTrailSwitch.setChecked(true);
        voteConfirmSpinner.setSelection(0);

        LinearLayout _li2 = (LinearLayout) findViewById(R.id.linearHiddenContent);
        _li2.setVisibility(View.VISIBLE);
        hiddenContentVisible = false;

        // The dates are reset to a three-day window starting now before the controls are locked.
        initDateTimeFields("Shareholder");

        // This runs last so the preset values are set before most switches are disabled.
        setVotingControlsEnabled(false);
    }

    /**
     * Enables or disables the voting switches as a group, leaving whether each is checked as it
     * is. needVoteConfirmSwitch is left as it is.
     */
    private void setVotingControlsEnabled(boolean state) {
        needVerificationSwitch.setEnabled(state);
        selfieSwitch.setEnabled(state);
        secretBallotSwitch.setEnabled(state);
        serverConfirmSwitch.setEnabled(state);
        allowSkipSwitch.setEnabled(state);
        geoTagSwitch.setEnabled(state);
        termsSwitch.setEnabled(state);
        multiKeyLockSwitch.setEnabled(state);
        geoFencingSwitch.setEnabled(state);
        allowNominationsSwitch.setEnabled(state);
        allowVoteChangeSwitch.setEnabled(state);
        shareholderSwitch.setEnabled(state);
        computeResultSwitch.setEnabled(state);
        auditTrailSwitch.setEnabled(state);
        resultToRespondentSwitch.setEnabled(state);
        allowMultipleSwitch.setEnabled(state);
        weightedVoteSwitch.setEnabled(state);
        makerCheckerSwitch.setEnabled(state);
    }

    /**
     * Shows the switches that hideAdditionalControls and applyAuctionPreset hide; the election
     * listener calls it after every preset except Auction. The selfie switch has no divider of its
     * own.
     */
    private void showOptionalSwitches() {
        secretBallotSwitch.setVisibility(View.VISIBLE);
        secretBallotDivider.setVisibility(View.VISIBLE);
        weightedVoteSwitch.setVisibility(View.VISIBLE);
        weightedVoteDivider.setVisibility(View.VISIBLE);
        shareholderSwitch.setVisibility(View.VISIBLE);
        shareholderDivider.setVisibility(View.VISIBLE);
        allowSkipSwitch.setVisibility(View.VISIBLE);
        skipDivider.setVisibility(View.VISIBLE);
        allowNominationsSwitch.setVisibility(View.VISIBLE);
        nominationsDivider.setVisibility(View.VISIBLE);
        allowVoteChangeSwitch.setVisibility(View.VISIBLE);
        voteChangeDivider.setVisibility(View.VISIBLE);
        selfieSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the result key dialog: one fixed key (country with number, or e-mail) plus up to two
     * added rows. Saved keys in resultKeyList are written back into the fields, and Save checks
     * every key, rebuilds resultKeyList from the fields and refuses a key equal to the poll
     * creator. When GlobalData.isPaused() is true the inputs and Save are disabled, so the dialog
     * only displays the keys.
     */
    private void showResultKeyDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.content_result_multi_key, null);
        final EditText edtKeyNumber = (EditText) dialogView.findViewById(R.id.edtKeyMobile);
        final Spinner spnCountryCode = (Spinner) dialogView.findViewById(R.id.spnChkCountryCode);
        final TextView txtCountryCodeLbl = (TextView) dialogView.findViewById(R.id.txtCountryCode);
        final EditText txtEmail = (EditText) dialogView.findViewById(R.id.edtEmailId);

        final ImageView addKeyNumber = (ImageView) dialogView.findViewById(R.id.addMultiNumber);
        Button btnSave = (Button) dialogView.findViewById(R.id.btnSave);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        final LinearLayout keyContainer = (LinearLayout) dialogView.findViewById(R.id.addDynamicKey);

        if (GlobalData.isPaused()) {
            btnSave.setEnabled(false);
            txtEmail.setEnabled(false);
            edtKeyNumber.setEnabled(false);
            spnCountryCode.setEnabled(false);
        }

        builder.setView(dialogView);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        spnCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {

                // The spinner position indexes countryCodes, so the label shows "+" followed by
                // the code at that position.
                parent.getItemAtPosition(arg2);

                String countryName = countryCodes[arg2];

                txtCountryCodeLbl.setText("+" + countryName);

                spnCountryCode.setSelection(arg2);

                if (view != null) {
                    ((TextView) parent.getSelectedView()).setTextColor(Color.BLACK);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The saved list is replayed in one of three cases: a new poll (neither flag set), edit
        // mode (isCacheLoaded) or copy mode (isFirstLaunch). Entry 0 fills the fixed fields; every
        // later entry adds one empty row and raises keyCount, and fillKeyRows then copies the
        // entries into those rows.
        if (resultKeyList != null && resultKeyList.size() > 0) {
            if ((!GlobalData.isCacheLoaded()) && (!GlobalData.isFirstLaunch())) {

                try {
                    Log.e("multiResultKey", "multiResultKey ====23=====" + resultKeyList.size());

                    for (int i = 0; i < resultKeyList.size(); i++) {
                        Log.e("multiResultKey", "multiResultKey ===152255===22===" + resultKeyList.get(i));
                        if (i == 0) {
                            // A phone entry "code-number" puts the code in the label and the
                            // number in the field; an entry containing "@" goes to the e-mail
                            // field.
                            String value = resultKeyList.get(i).toString();

                            if (value.contains("@")) {
                                txtEmail.setText(value);
                            } else {
                                String[] valueNumber = value.split("-");
                                final String firstKeyCode = valueNumber[0];
                                txtCountryCodeLbl.setText(valueNumber[0]);
                                ArrayAdapter<CharSequence> selectAdapter = ArrayAdapter.createFromResource(CreatePoll.this, R.array.Country_Code,
                                        android.R.layout.simple_spinner_item);
                                selectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                ArrayAdapter<CharSequence> selectAdapter2 = ArrayAdapter.createFromResource(CreatePoll.this,
                                        R.array.Country_Code_2, android.R.layout.simple_spinner_item);
                                selectAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                spnCountryCode.setAdapter(selectAdapter2);
                                if (firstKeyCode != null) {
                                    spnCountryCode.setSelection(selectAdapter.getPosition(firstKeyCode));
                                }

                                edtKeyNumber.setText(valueNumber[1]);
                            }

                        } else {

                            addKeyRow(keyContainer, GlobalData.isPaused());
                            keyCount++;
                        }

                    }

                    // Runs after all rows exist, since it walks the container children built by
                    // addKeyRow.
                    fillKeyRows(keyContainer, resultKeyList);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Edit mode repeats the same replay, without the try block around it.
        if (GlobalData.isCacheLoaded() && resultKeyList != null) {
            for (int i = 0; i < resultKeyList.size(); i++) {
                Log.e("multiResultKey", "multiResultKey ===152255======" + resultKeyList.get(i));
                if (i == 0) {
                    String value = resultKeyList.get(i).toString();

                    if (value.contains("@")) {
                        txtEmail.setText(value);
                    } else {
                        String[] valueNumber = value.split("-");
                        final String firstKeyCode = valueNumber[0];
                        txtCountryCodeLbl.setText(valueNumber[0]);
                        ArrayAdapter<CharSequence> selectAdapter = ArrayAdapter.createFromResource(CreatePoll.this, R.array.Country_Code,
                                android.R.layout.simple_spinner_item);
                        selectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        ArrayAdapter<CharSequence> selectAdapter2 = ArrayAdapter.createFromResource(CreatePoll.this, R.array.Country_Code_2,
                                android.R.layout.simple_spinner_item);
                        selectAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spnCountryCode.setAdapter(selectAdapter2);
                        if (firstKeyCode != null) {
                            int spinnerPosition = selectAdapter.getPosition(firstKeyCode);
                            spnCountryCode.setSelection(spinnerPosition);
                        }

                        edtKeyNumber.setText(valueNumber[1]);
                    }

                } else {

                    addKeyRow(keyContainer, GlobalData.isPaused());
                    keyCount++;
                }

            }
            fillKeyRows(keyContainer, resultKeyList);
        }
        // Copy mode repeats the replay as well.
        if (GlobalData.isFirstLaunch() && resultKeyList != null) {
            for (int i = 0; i < resultKeyList.size(); i++) {
                Log.e("multiResultKey", "multiResultKey =========" + resultKeyList.get(i));
                if (i == 0) {
                    String value = resultKeyList.get(i).toString();

                    if (value.contains("@")) {
                        txtEmail.setText(value);
                    } else {
                        String[] valueNumber = value.split("-");
                        final String firstKeyCode = valueNumber[0];
                        txtCountryCodeLbl.setText(valueNumber[0]);
                        ArrayAdapter<CharSequence> selectAdapter = ArrayAdapter.createFromResource(CreatePoll.this, R.array.Country_Code,
                                android.R.layout.simple_spinner_item);
                        selectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        ArrayAdapter<CharSequence> selectAdapter2 = ArrayAdapter.createFromResource(CreatePoll.this, R.array.Country_Code_2,
                                android.R.layout.simple_spinner_item);
                        selectAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        spnCountryCode.setAdapter(selectAdapter2);
                        if (firstKeyCode != null) {
                            int spinnerPosition = selectAdapter.getPosition(firstKeyCode);
                            spnCountryCode.setSelection(spinnerPosition);
                        }

                        edtKeyNumber.setText(valueNumber[1]);
                    }

                } else {

                    addKeyRow(keyContainer, GlobalData.isPaused());
                    keyCount++;
                }

            }
            fillKeyRows(keyContainer, resultKeyList);
        }
        addKeyNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // keyCount counts added rows, so at most two can be added; with the fixed key that
                // makes the three the message mentions.
                if (keyCount < 2) {
                    addKeyRow(keyContainer, false);
                    keyCount++;
                } else {
                    Toast.makeText(CreatePoll.this, "Only 3 key can be added", Toast.LENGTH_SHORT).show();

                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    String PhoneNumber = edtKeyNumber.getText().toString();
                    String email_Id = txtEmail.getText().toString();
                    String picode = txtCountryCodeLbl.getText().toString();
                    // The three lists are replaced at the start of every press, before any check,
                    // so a press that stops at a check leaves resultKeyList empty or only partly
                    // refilled until a later press passes.
                    mobileList = new ArrayList<>();
                    emailList = new ArrayList<>();
                    resultKeyList = new ArrayList<>();
                    // Each key must be either a phone number or an e-mail, never both.
                    if ((!PhoneNumber.equalsIgnoreCase("")) && (PhoneNumber != null) && (!email_Id.equalsIgnoreCase("")) && (email_Id != null)) {
                        Toast.makeText(CreatePoll.this, "Please enter any one, mobile number or Email ID.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Phone only: a "+91" code needs exactly ten digits; numbers with other codes
                    // are not length-checked here.
                    if ((!PhoneNumber.equalsIgnoreCase("")) && (PhoneNumber != null) && ((email_Id.equalsIgnoreCase("") || email_Id == null))) {

                        if (picode.substring(1).equalsIgnoreCase("91")) {
                            if (PhoneNumber.length() != 10) {
                                String phone = "Indian Number should be 10 digit";
                                edtKeyNumber.setError(phone);
                                Toast.makeText(CreatePoll.this, phone, Toast.LENGTH_SHORT).show();
                                return;

                            }
                        } else {
                            edtKeyNumber.setError(null);
                        }
                    } else if ((!PhoneNumber.equalsIgnoreCase("") && PhoneNumber == null) || email_Id.equalsIgnoreCase("")
                            || email_Id == null) {
                        // Reached when the phone is empty. With the e-mail also empty this test is
                        // true and the press stops; with an e-mail present the outer test is false
                        // and the address goes to the pattern check below.
                        if ((PhoneNumber.equalsIgnoreCase("") || PhoneNumber == null) && (email_Id.equalsIgnoreCase("") || email_Id != null)) {
                            Toast.makeText(CreatePoll.this, "Please enter mobile number or Email ID.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (!isValidEmail(email_Id)) {
                        // E-mail only: the address must match Patterns.EMAIL_ADDRESS.
                        String msg = "Please enter valid email id!";
                        Toast.makeText(CreatePoll.this, msg, Toast.LENGTH_SHORT).show();
                        txtEmail.setError(msg);
                        return;
                    }
                    EditText code_edt = null;
                    EditText number_edt = null;
                    EditText email_edt = null;
                    int j = 0;

                    // First pass over the added rows, applying the same rules as for the fixed
                    // key. Number rows sit where (i + 1) % 4 == 2 and e-mail rows where it is 0;
                    // the check runs on the e-mail row, once both fields of that key are known,
                    // and the references are then cleared for the next key.
                    for (int i = 0; i < keyContainer.getChildCount(); i++) {

                        LinearLayout li2 = (LinearLayout) keyContainer.getChildAt(i);
                        if (j == 1) {
                            int position = i + 1;
                            if (position % 4 != 0) {
                                code_edt = (EditText) li2.getChildAt(0);
                                number_edt = (EditText) li2.getChildAt(1);
                            } else {
                                email_edt = (EditText) li2.getChildAt(0);
                            }

                            if (code_edt != null && number_edt != null && email_edt != null) {
                                if ((!number_edt.getText().toString().equalsIgnoreCase("")) && (number_edt.getText().toString() != null)
                                        && (!email_edt.getText().toString().equalsIgnoreCase("")) && (email_edt.getText().toString() != null)) {
                                    Toast.makeText(CreatePoll.this, "Please enter any one, mobile number or Email ID.", Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                if ((!number_edt.getText().toString().equalsIgnoreCase("")) && (number_edt.getText().toString() != null)
                                        && ((email_edt.getText().toString().equalsIgnoreCase("") || email_edt.getText().toString() == null))) {
                                    if (code_edt.getText().toString().substring(1).equalsIgnoreCase("91")) {
                                        if (number_edt.getText().toString().length() != 10) {
                                            String phone = "Indian Number should be 10 digit";
                                            number_edt.setError(phone);
                                            Toast.makeText(CreatePoll.this, phone, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } else {
                                        number_edt.setError(null);
                                    }
                                } else if ((!number_edt.getText().toString().equalsIgnoreCase("") && number_edt.getText().toString() == null)
                                        || email_edt.getText().toString().equalsIgnoreCase("") || email_edt.getText().toString() == null) {
                                    if ((number_edt.getText().toString().equalsIgnoreCase("") || number_edt.getText().toString() == null)
                                            && (email_edt.getText().toString().equalsIgnoreCase("") || email_edt.getText().toString() != null)) {
                                        Toast.makeText(CreatePoll.this, "Please enter mobile number or Email ID.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else if (!isValidEmail(email_edt.getText().toString())) {
                                    String msg = "Please enter valid email id!";
                                    Toast.makeText(CreatePoll.this, msg, Toast.LENGTH_SHORT).show();
                                    email_edt.setError(msg);
                                    return;
                                }
                                if (position % 4 == 0) {
                                    code_edt = null;
                                    number_edt = null;
                                    email_edt = null;
                                }
                            }
                            j = 0;
                        } else {
                            j = 1;
                        }

                    }
                    // Second pass collects the added rows: numbers become "code-number" with the
                    // "+" removed from the code label, so "+91" and "12345" give "91-12345";
                    // non-empty e-mails are taken as typed.
                    j = 0;
                    for (int i = 0; i < keyContainer.getChildCount(); i++) {

                        LinearLayout li = (LinearLayout) keyContainer.getChildAt(i);
                        if (j == 1) {
                            if ((i + 1) % 4 != 0) {
                                EditText edit = (EditText) li.getChildAt(0);
                                EditText numberBox = (EditText) li.getChildAt(1);
                                if ((!numberBox.getText().toString().equalsIgnoreCase("")) && (numberBox.getText().toString() != null)) {
                                    Log.e("multiResultKey", numberBox.getText().toString() + "number =========");
                                    mobileList.add(edit.getText().toString().substring(1) + "-" + numberBox.getText().toString());
                                }
                            } else {
                                EditText edit = (EditText) li.getChildAt(0);
                                if ((!edit.getText().toString().equalsIgnoreCase("")) && (edit.getText().toString() != null)) {
                                    emailList.add(edit.getText().toString());
                                }
                            }
                            j = 0;
                        } else {
                            j = 1;
                        }
                    }
                    // The fixed key is appended after the added rows, so its number or e-mail
                    // comes last in its list.
                    if ((!PhoneNumber.equalsIgnoreCase("")) && (PhoneNumber != null)) {
                        mobileList.add(picode.substring(1) + "-" + PhoneNumber);
                    }
                    if ((!email_Id.equalsIgnoreCase("")) && (email_Id != null)) {
                        emailList.add(email_Id);
                    }

                    // A number is refused only when it equals the entry just before it in
                    // mobileList; accepted numbers go into resultKeyList first, followed by the
                    // e-mails.
                    scrutinizerNumbers = new String[mobileList.size()];
                    for (int k = 0; k < mobileList.size(); k++) {
                        if (k > 0 && scrutinizerNumbers[k - 1].equalsIgnoreCase((String) mobileList.get(k))) {
                            Toast.makeText(getApplicationContext(), "Numbers must be unique", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        scrutinizerNumbers[k] = (String) mobileList.get(k);
                        if ((!mobileList.get(k).toString().equalsIgnoreCase("")) && (mobileList.get(k).toString() != null)) {
                            resultKeyList.add(mobileList.get(k));
                        }
                        Log.e("multiResultKey", mobileList.get(k) + "multiResultKey =========1");
                    }
                    // E-mails get the same neighbour check, reusing scrutinizerNumbers as the
                    // scratch array.
                    scrutinizerNumbers = new String[emailList.size()];
                    for (int k = 0; k < emailList.size(); k++) {
                        if (k > 0 && scrutinizerNumbers[k - 1].equalsIgnoreCase((String) emailList.get(k))) {
                            Toast.makeText(getApplicationContext(), "Email id must be unique", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        scrutinizerNumbers[k] = (String) emailList.get(k);
                        if ((!emailList.get(k).toString().equalsIgnoreCase("")) && (emailList.get(k).toString() != null)) {
                            resultKeyList.add(emailList.get(k));
                        }
                        Log.e("multiResultKey", emailList.get(k) + "multiResultKey =========2");
                    }
                    // GlobalData.getLatitude() holds the signed-in user name, the same value
                    // posted as the username parameter.
                    String result = GlobalData.getLatitude();
                    // Phone user names are stored as "<code>-<number>" in the key list.
                    if (!result.contains("@")) {
                        // A phone user name gets a dash after its first two characters, so
                        // "9112345" becomes "91-12345"; a two-digit country code is assumed.
                        result = result.substring(0, 2) + "-" + result.substring(2, result.length());
                    }
                    // Keys are compared as exact strings, so the creator is found only when
                    // written in this same form.
                    if (resultKeyList.contains(result)) {
                        Toast.makeText(CreatePoll.this, "Poll creator and result key cannot be same.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // keyCount is reset because the dialog view, and its added rows, are inflated
                    // afresh on the next open.
                    keyCount = 0;

                    // Closing the dialog is the only sign of success; the new resultKeyList is
                    // what the add-questions handler and storePollSettings read.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel leaves resultKeyList as it was and only resets the row count.
                keyCount = 0;
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();

    }

    /**
     * Edits the terms heading and text. With retrive true, the fields are loaded from
     * GlobalData.getShareLink() for the heading and GlobalData.getSupportEmail() for the text,
     * the same values loadPollSettingsView reads for terms.
     */
    private void showTermsDialog(boolean retrive) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.content_terms_condition, null);
        final EditText edtHeadingTxt = (EditText) dialogView.findViewById(R.id.edtTermsConditionHeading);

        final EditText edtSubTxt = (EditText) dialogView.findViewById(R.id.edtTermsConditionText);

        // The dialog starts from the in-memory terms when a heading is set.
        if (!termsHeading.equalsIgnoreCase("") && termsHeading != null) {
            edtHeadingTxt.setText(termsHeading);
            edtSubTxt.setText(termsText);
        }
        // Reading the fields back keeps the terms when a heading existed; when the heading was
        // empty both fields are still empty here, so termsText is cleared as well.
        termsHeading = edtHeadingTxt.getText().toString();
        termsText = edtSubTxt.getText().toString();

        // With retrive true the stored terms from GlobalData replace the dialog text, but
        // termsHeading and termsText change only when a button is pressed.
        if (retrive) {
            edtHeadingTxt.setText(GlobalData.getShareLink());
            edtSubTxt.setText(GlobalData.getSupportEmail());
            Log.e("Mindate ", GlobalData.getShareLink() + " heading text" + GlobalData.getSupportEmail());
        }
        builder.setView(dialogView);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // In preview mode Save changes nothing; the dialog still closes, as AlertDialog
                // buttons dismiss it by default.
                if (GlobalData.isPaused()) {
                    return;
                }
                String HeadingTxT = edtHeadingTxt.getText().toString();
                String SubTxt = edtSubTxt.getText().toString();

                // An empty heading or text keeps the previous value and shows a prompt; the other
                // value is still saved.
                if ((!HeadingTxT.equalsIgnoreCase("")) && (HeadingTxT != null)) {
                    termsHeading = HeadingTxT;
                } else {
                    Toast.makeText(CreatePoll.this, "Please enter term heading.", Toast.LENGTH_SHORT).show();
                }
                if ((!SubTxt.equalsIgnoreCase("")) && (SubTxt != null)) {
                    termsText = SubTxt;
                } else {
                    Toast.makeText(CreatePoll.this, "Please enter term text.", Toast.LENGTH_SHORT).show();

                }

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (GlobalData.isPaused()) {
                    dialog.dismiss();
                    return;
                }
                String HeadingTxT = edtHeadingTxt.getText().toString();
                String SubTxt = edtSubTxt.getText().toString();

                // Cancel also keeps any non-empty edits, so it differs from Save only in not
                // prompting for empty fields.
                if ((!HeadingTxT.equalsIgnoreCase("")) && (HeadingTxT != null)) {
                    termsHeading = HeadingTxT;
                }
                if ((!SubTxt.equalsIgnoreCase("")) && (SubTxt != null)) {
                    termsText = SubTxt;
                }
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Only Back is consumed, so other keys reach the text fields.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        builder.create().show();

    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" value into "dd/MM/yyyy HH:mm".
     */
    private String formatDisplayDateTime(String value) {
        String[] dateTimePair;
        // For "YYYY-MM-DD hh:mm:ss", splitting on "-" leaves day and time together in part 2,
        // which the split on " " separates; month and year come from parts 1 and 0 of a fresh
        // split, and the seconds are dropped, giving "DD/MM/YYYY hh:mm".
        dateTimePair = value.split("-");
        dateTimePair = dateTimePair[2].split(" ");
        String date = dateTimePair[0].trim() + "/" + value.split("-")[1] + "/" + value.split("-")[0];
        dateTimePair = dateTimePair[1].split(":");
        String time = dateTimePair[0] + ":" + dateTimePair[1];
        return date + " " + time;
    }

    /**
     * Hides the switches that do not apply to Auction polls, leaving their checked state alone;
     * the load methods call it for a stored Auction poll, and showOptionalSwitches reverses it.
     */
    private void hideAdditionalControls() {
        secretBallotSwitch.setVisibility(View.GONE);
        secretBallotDivider.setVisibility(View.GONE);
        weightedVoteSwitch.setVisibility(View.GONE);
        weightedVoteDivider.setVisibility(View.GONE);
        shareholderSwitch.setVisibility(View.GONE);
        shareholderDivider.setVisibility(View.GONE);
        allowSkipSwitch.setVisibility(View.GONE);
        skipDivider.setVisibility(View.GONE);
        allowNominationsSwitch.setVisibility(View.GONE);
        nominationsDivider.setVisibility(View.GONE);
        allowVoteChangeSwitch.setVisibility(View.GONE);
        voteChangeDivider.setVisibility(View.GONE);
    }

    /**
     * Pads a number below ten with one leading zero, so 7 becomes "07" and 12 stays "12"; used for
     * days, months, hours and minutes.
     */
    private static String padTwoDigits(int value) {
        if (value >= 10) {
            return String.valueOf(value);
        }
        return "0" + String.valueOf(value);
    }

    /**
     * Preset for the Auction election type: a private poll in which the options that do not apply
     * are unchecked and hidden, multiple votes are forced on, server confirmation, audit trail and
     * vote confirmation are on, the settings panel is collapsed, and the dates use the Insolvency
     * window.
     */
    private void applyAuctionPreset() {
        setVotingControlsEnabled(true);
        RadioButton radBtn = (RadioButton) pollTypeGroup.getChildAt(1);
        radBtn.setChecked(true);
        pollTypeSpinner.setSelection(1);
        pollType = "Private Poll";

        resultToRespondentSwitch.setChecked(false);
        computeResultSwitch.setChecked(false);
        makerCheckerSwitch.setChecked(false);
        needVerificationSwitch.setChecked(false);
        secretBallotSwitch.setChecked(false);
        secretBallotSwitch.setVisibility(View.GONE);
        secretBallotDivider.setVisibility(View.GONE);
        selfieSwitch.setChecked(false);
        weightedVoteSwitch.setChecked(false);
        weightedVoteSwitch.setVisibility(View.GONE);
        weightedVoteDivider.setVisibility(View.GONE);
        shareholderSwitch.setChecked(false);
        shareholderSwitch.setVisibility(View.GONE);
        shareholderDivider.setVisibility(View.GONE);
        allowSkipSwitch.setChecked(false);
        allowSkipSwitch.setVisibility(View.GONE);
        skipDivider.setVisibility(View.GONE);

        allowNominationsSwitch.setChecked(false);
        allowNominationsSwitch.setVisibility(View.GONE);
        nominationsDivider.setVisibility(View.GONE);

        selfieSwitch.setChecked(false);
        selfieSwitch.setVisibility(View.GONE);

        termsSwitch.setChecked(false);
        multiKeyLockSwitch.setChecked(false);
        geoTagSwitch.setChecked(false);
        geoFencingSwitch.setChecked(false);

        allowVoteChangeSwitch.setChecked(false);
        allowVoteChangeSwitch.setVisibility(View.GONE);
        voteChangeDivider.setVisibility(View.GONE);
        voteConfirmSpinner.setSelection(0);

        // Auction polls always allow multiple votes and the option is locked.
        allowMultipleSwitch.setChecked(true);
        // Index 0 is the non-Limited choice, the only one the multi-vote spinner listener accepts
        // for Auction.
        multiLimitedSpinner.setSelection(0);
        allowMultipleSwitch.setEnabled(false);
        serverConfirmSwitch.setChecked(true);
        auditTrailSwitch.setChecked(true);
        needVoteConfirmSwitch.setChecked(true);

        // Unlike the other presets, the panel is collapsed; the flag set to true means the next
        // settings click expands it.
        LinearLayout _li2 = (LinearLayout) findViewById(R.id.linearHiddenContent);
        _li2.setVisibility(View.GONE);
        hiddenContentVisible = true;

        // Auction uses the Insolvency date rules: the end one day later, with an end time one hour
        // after the start.
        initDateTimeFields("Insolvency");
    }

    /**
     * Default preset for election types other than Shareholder, Insolvency and Auction: a public
     * poll with only result-to-respondent on and a one-day window whose end time equals the start
     * time.
     */
    private void applyPublicPreset() {
        setVotingControlsEnabled(true);

        allowMultipleSwitch.setChecked(false);

        RadioButton radBtn = (RadioButton) pollTypeGroup.getChildAt(0);
        radBtn.setChecked(true);
        pollTypeSpinner.setSelection(0);
        pollType = "Public Poll";

        resultToRespondentSwitch.setChecked(true);

        shareholderSwitch.setChecked(false);
        computeResultSwitch.setChecked(false);
        makerCheckerSwitch.setChecked(false);
        needVerificationSwitch.setChecked(false);
        needVoteConfirmSwitch.setChecked(false);
        secretBallotSwitch.setChecked(false);
        auditTrailSwitch.setChecked(false);
        selfieSwitch.setChecked(false);
        serverConfirmSwitch.setChecked(false);
        weightedVoteSwitch.setChecked(false);
        allowSkipSwitch.setChecked(false);
        termsSwitch.setChecked(false);
        multiKeyLockSwitch.setChecked(false);
        geoTagSwitch.setChecked(false);
        geoFencingSwitch.setChecked(false);
        allowNominationsSwitch.setChecked(false);
        allowVoteChangeSwitch.setChecked(false);
        voteConfirmSpinner.setSelection(0);
        LinearLayout _li2 = (LinearLayout) findViewById(R.id.linearHiddenContent);
        _li2.setVisibility(View.VISIBLE);
        hiddenContentVisible = false;
        initDateTimeFields("Custom");
    }

    /**
     * Returns midnight three days after the given dd-MM-yyyy date, used as the earliest end date
     * of a shareholder poll; for "05-03-<year>" it gives the start of day 8 of that month. If the
     * text cannot be parsed, the current time is returned instead.
     */
    private Date shareholderMinDate(String startDateText) {
        String selectedListItem = electionSpinner.getSelectedItem().toString();
        Date resultdate = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Calendar c = Calendar.getInstance();
            resultdate = sdf.parse(startDateText);
            c.setTime(resultdate);
            c.add(Calendar.DAY_OF_MONTH, 3);
            resultdate = c.getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("Mindate ", "Minimum date for shareholder poll " + resultdate.toString());

        return resultdate;
    }

    /**
     * Resets the four date and time labels and both calendars for an election type: the start is
     * now, and the end is three days later for Shareholder and one day later otherwise, at the
     * same time of day. The presets call it, and loadPollSettingsView calls it for a copied
     * shareholder poll.
     */
    public void initDateTimeFields(String selectedItem) {
        startDateButton = (Button) findViewById(R.id.btnStartDate);
        startDateButton.setOnFocusChangeListener(focusListener);
        startDateView = (TextView) findViewById(R.id.btnStartDate);

        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        startTimeButton.setOnFocusChangeListener(focusListener);
        startTimeView = (TextView) findViewById(R.id.btnStartTime);

        endDateButton = (Button) findViewById(R.id.btnEndDate);
        endDateButton.setOnFocusChangeListener(focusListener);
        endDateView = (TextView) findViewById(R.id.btnEndDate);

        endTimeButton = (Button) findViewById(R.id.btnEndTime);
        endTimeButton.setOnFocusChangeListener(focusListener);
        endTimeView = (TextView) findViewById(R.id.btnEndTime);
        // Calendar.getInstance returns the current time, so the start becomes this moment,
        // including its hour and minute.
        startCalendar = Calendar.getInstance();
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH);
        startDay = startCalendar.get(Calendar.DATE);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(Calendar.MINUTE);
        String date_n = padTwoDigits(startDay) + "-" + padTwoDigits(startMonth + 1) + "-" + startYear + " ";
        startDateView.setText(date_n);
        // Saved as the lower bound that dateListener applies to a newly picked start date.
        startDateText = startDateView.getText().toString();
        endCalendar = Calendar.getInstance();
        // Shareholder polls must stay open for at least three days.
        if (selectedItem.equalsIgnoreCase("Shareholder")) {
            endCalendar.add(Calendar.DAY_OF_MONTH, 3);
        } else {
            selectedItem.equalsIgnoreCase("Insolvency");
            endCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH);
        endDay = endCalendar.get(Calendar.DATE);
        // The time shown for both start and end is taken from endCalendar, which has the same time
        // of day as the start because only days were added.
        startHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = endCalendar.get(Calendar.MINUTE);
        String end_n = padTwoDigits(endDay) + "-" + padTwoDigits(endMonth + 1) + "-" + endYear + " ";
        endDateView.setText(end_n);
        startDateText = startDateView.getText().toString();
        startTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
        // Insolvency polls default to an end time one hour after the start time.
        if (selectedItem.equalsIgnoreCase("Insolvency")) {
            startHour = startHour + 1;
        }
        // Only the end label gets the extra hour; endCalendar keeps the start's time of day, and
        // startHour is left one higher for the focus listener.
        endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
    }

    /**
     * Shows the checker and scrutinizers of a stored poll read-only. The checker comes from
     * GlobalData.getContacts() and the scrutinizers from getRecentSearches(); with maker-checker
     * on, the input controls are hidden and one scrutinizer row is built per stored number.
     */
    void loadCheckerView() {

        checkerNumbers = new String[GlobalData.getContacts().size()];
        checkerNumbers = GlobalData.getContacts().toArray(checkerNumbers);
        scrutinizerNumbers = new String[GlobalData.getRecentSearches().size()];
        scrutinizerNumbers = GlobalData.getRecentSearches().toArray(scrutinizerNumbers);
        if (GlobalData.isSyncEnabled()) {

            addNumberButton.setVisibility(View.GONE);
            checkerCodeSpinner.setVisibility(View.GONE);
            makerLayout.setVisibility(View.VISIBLE);
            // Index 0 is read whenever maker-checker is on, so a stored poll with that option
            // needs at least one checker entry.
            checkerMobileEdit.setText(checkerNumbers[0]);
            checkerMobileEdit.setBackgroundColor(Color.TRANSPARENT);
            checkerCodeView.setVisibility(View.GONE);
            checkerMobileEdit.setEnabled(false);

            // AddScrutinizerRow adds two children per call, a spinner block and a number row;
            // scrutinizerCount is not raised here, so the add button limit counts only rows added
            // by hand.
            for (int i = 0; i < scrutinizerNumbers.length; i++) {
                AddScrutinizerRow();
            }

            int i = 0, j = 0;
            // j alternates between the spinner block and the number row. Number rows sit at odd
            // indexes, so (i - 1) / 2 maps index 1 to number 0, 3 to 1 and 5 to 2; the full number
            // goes into child 1, while the code field (child 0) and the delete button are hidden.
            for (i = 0; i < scrutinizerContainer.getChildCount(); i++) {

                LinearLayout li = (LinearLayout) scrutinizerContainer.getChildAt(i);
                if (j == 0) {
                    j++;
                    Spinner spnr = (Spinner) li.getChildAt(0);
                    spnr.setVisibility(View.GONE);
                } else if (j == 1) {
                    final EditText phoneNumberBox = (EditText) li.getChildAt(0);
                    final EditText edit = (EditText) li.getChildAt(1);
                    ImageButton button = (ImageButton) li.getChildAt(2);
                    button.setVisibility(View.GONE);
                    j = 0;
                    phoneNumberBox.setVisibility(View.GONE);
                    edit.setText(scrutinizerNumbers[(i - 1) / 2]);
                    edit.setBackgroundColor(Color.TRANSPARENT);
                    edit.setEnabled(false);
                }
            }

        } else {
            makerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restores every control from GlobalData for the preview and copy modes and for the read-only
     * previews of edit mode. It reads the values storePollSettings wrote, adds the checker view
     * when the stored role or mode calls for it, and disables the method spinners when the user
     * may not change them.
     */
    public void loadPollSettingsView() {

        startDateButton = (Button) findViewById(R.id.btnStartDate);
        endDateButton = (Button) findViewById(R.id.btnEndDate);

        allowMultipleSwitch.setChecked(GlobalData.isLoading());
        if (GlobalData.getCity().equalsIgnoreCase("Limited")) {
            multiLimitedSpinner.setSelection(1);
        } else {
            multiLimitedSpinner.setSelection(0);
        }
        if (GlobalData.isLoading()) {
            multiLimitedSpinner.setVisibility(View.VISIBLE);
        }
        // isReady holds the private flag the add-questions handler set before posting; checking a
        // radio button here also fires the group listener.
        if (GlobalData.isReady()) {
            RadioButton radBtn = (RadioButton) pollTypeGroup.getChildAt(1);
            radBtn.setChecked(true);
            pollTypeSpinner.setSelection(1);
            pollType = "Private Poll";
        } else {
            RadioButton radBtn = (RadioButton) pollTypeGroup.getChildAt(0);
            radBtn.setChecked(true);
            pollTypeSpinner.setSelection(0);
            pollType = "Public Poll";
        }
        shareholderSwitch.setChecked(GlobalData.isLoggedIn());
        // Remembered so that, in copy mode, the radio listener can refuse turning a copied
        // shareholder poll public.
        originalShareholder = GlobalData.isLoggedIn();

        computeResultSwitch.setChecked(GlobalData.isConnected());
        makerCheckerSwitch.setChecked(GlobalData.isSyncEnabled());
        // A stored role of "CHECKER" shows the checker view; otherwise maker-checker just shows
        // the maker section.
        if (GlobalData.getLastSync().equalsIgnoreCase("CHECKER")) {
            loadCheckerView();
        } else if (GlobalData.isSyncEnabled()) {
            makerLayout.setVisibility(View.VISIBLE);
        }
        if (review != null) {

            // && binds tighter than ||, so this reads (MAKER role and preview mode) or the
            // "review" extra; either shows the checker view.
            if (GlobalData.getLastSync().equalsIgnoreCase("MAKER") && GlobalData.isPaused() || review.equalsIgnoreCase("review")) {
                loadCheckerView();

            }
        } else {
            // Without the extra, a MAKER or SCRUTINIZER role in preview mode shows the checker
            // view.
            if ((GlobalData.getLastSync().equalsIgnoreCase("MAKER") || GlobalData.getLastSync().equalsIgnoreCase("SCRUTINIZER"))
                    && GlobalData.isPaused()) {
                loadCheckerView();

            }
        }

        needVerificationSwitch.setChecked(GlobalData.isLocationEnabled());
        needVoteConfirmSwitch.setChecked(GlobalData.isCameraAllowed());
        secretBallotSwitch.setChecked(GlobalData.isDialogShowing());
        auditTrailSwitch.setChecked(GlobalData.isPaid());
        selfieSwitch.setChecked(GlobalData.isVerified());
        serverConfirmSwitch.setChecked(GlobalData.hasSubscription());
        weightedVoteSwitch.setChecked(GlobalData.isAdsEnabled());
        allowSkipSwitch.setChecked(GlobalData.isTutorialShown());
        geoTagSwitch.setChecked(GlobalData.isRated());
        resultToRespondentSwitch.setChecked(GlobalData.isForceUpdate());

        termsSwitch.setChecked(GlobalData.isAdShown());
        if (GlobalData.isAdShown()) {
            termsView.setVisibility(View.VISIBLE);
            termsHeading = GlobalData.getShareLink();
            termsText = GlobalData.getSupportEmail();
        }
        // Reset before the lock switch is set, so the lock listener, for a new poll, treats the
        // next change as coming from loading.
        lockInitialized = false;
        multiKeyLockSwitch.setChecked(GlobalData.isGpsEnabled());
        if (GlobalData.isGpsEnabled()) {
            addKeyView.setVisibility(View.VISIBLE);
            // The stored key list becomes the working list, so the key dialog and the next request
            // start from it.
            resultKeyList = GlobalData.getFavorites();
        }
        geoFencingSwitch.setChecked(GlobalData.isDarkMode());
        allowNominationsSwitch.setChecked(GlobalData.isPushEnabled());
        allowVoteChangeSwitch.setChecked(GlobalData.isUpdateAvailable());
        titleEdit.setText(GlobalData.getAddress());
        hashTagsEdit.setText(GlobalData.getUserEmail());
        maxNominationsEdit.setText(GlobalData.getMaxNominations());
        if (GlobalData.isDarkMode()) {
            geoAreaView.setVisibility(View.VISIBLE);
            geoAreaView.setText(GlobalData.getSessionId());
        }

        // The stored category is stripped of whitespace and "&amp;" is turned into "and". The
        // first adapter item whose whitespace-free label occurs inside it is selected, so item
        // order decides between labels that contain one another.
        String catArray = GlobalData.getAuthToken().toString();
        String originalString = catArray.replaceAll("\\s", "");
        originalString = originalString.replace("&amp;", "and");
        Spinner spinner = categorySpinner;
        String myString;
        for (int i = 0; i < categoryAdapter.getCount(); i++) {
            myString = categoryAdapter.getItem(i).toString();
            if (originalString.contains(myString.replaceAll("\\s", ""))) {
                spinner.setSelection(i);
                break;
            }
        }
        // The election type is matched on the whole label with whitespace removed and case
        // ignored, unlike the category's substring match.
        String eleArray = GlobalData.getMessage().toString();
        String originalEleName = eleArray.replaceAll("\\s", "");
        Spinner spinner2 = electionSpinner;
        String myString2;
        for (int i = 0; i < electionAdapter.getCount(); i++) {
            myString2 = electionAdapter.getItem(i).toString();
            if (originalEleName.equalsIgnoreCase(myString2.replaceAll("\\s", ""))) {
                spinner2.setSelection(i);
                break;
            }
        }

        // The election type cannot be changed once loaded from a stored poll.
        electionSpinner.setEnabled(false);

        // A stored shareholder poll keeps its switches locked; in copy mode its dates are also
        // reset to a fresh three-day window starting now.
        if (originalEleName.equalsIgnoreCase("Shareholder")) {
            setVotingControlsEnabled(false);
            if (GlobalData.isFirstLaunch())
                initDateTimeFields("Shareholder");
        }
        if (originalEleName.equalsIgnoreCase("Auction")) {
            hideAdditionalControls();
        }

        // Stored method names map to spinner positions; any value other than "Email" selects index
        // 0.
        if (GlobalData.getCountryCode().equalsIgnoreCase("Email")) {
            verificationSpinner.setSelection(1);
        } else {
            verificationSpinner.setSelection(0);
        }

        // Any stored value other than "LoginID" or "SMS" selects index 2.
        if (GlobalData.getEmail().equalsIgnoreCase("LoginID")) {
            voteConfirmSpinner.setSelection(0);
        } else if (GlobalData.getEmail().equalsIgnoreCase("SMS")) {
            voteConfirmSpinner.setSelection(1);
        } else {
            voteConfirmSpinner.setSelection(2);
        }
        if (GlobalData.isLocationEnabled()) {
            verificationSpinner.setVisibility(View.VISIBLE);
        }

        if (GlobalData.isCameraAllowed()) {
            voteConfirmSpinner.setVisibility(View.VISIBLE);
            voteConfirmLayout.setVisibility(View.VISIBLE);
        }

        // Only the text "yes", in any case, ticks the receipt checkbox, matching what
        // captureSettings writes.
        if (GlobalData.getState().equalsIgnoreCase("yes")) {
            onlyVoteConfirmCheck.setChecked(true);
        }

        ArrayList<String> chn = GlobalData.getContacts();
        String ut = GlobalData.getLatitude();
        // The method spinners are locked in preview mode, or when the signed-in user is one of the
        // poll's checkers.
        if (GlobalData.isPaused() || chn.contains(ut)) {
            voteConfirmSpinner.setEnabled(false);
            onlyVoteConfirmCheck.setEnabled(false);
            verificationSpinner.setEnabled(false);
            multiLimitedSpinner.setEnabled(false);
        }
        if (review != null && review.equalsIgnoreCase("review")) {
            voteConfirmSpinner.setEnabled(false);
            onlyVoteConfirmCheck.setEnabled(false);
            verificationSpinner.setEnabled(false);
            multiLimitedSpinner.setEnabled(false);
        }
    }

    /**
     * Loads a stored poll into the editable screen for edit mode. It mirrors loadPollSettingsView
     * but always builds the checker view when maker-checker is on, matches the category without
     * normalising, locks the method spinners only where they are shown, and writes the stored
     * start and end into the date and time buttons. listenersReady is set only at the end, so none
     * of the setChecked calls above run the gated listener rules.
     */
    public void loadUpdatePollView() {

        startDateButton = (Button) findViewById(R.id.btnStartDate);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        allowMultipleSwitch.setChecked(GlobalData.isLoading());
        if (GlobalData.getCity().equalsIgnoreCase("Limited")) {
            multiLimitedSpinner.setSelection(1);
        } else {
            multiLimitedSpinner.setSelection(0);
        }
        if (GlobalData.isLoading()) {
            multiLimitedSpinner.setVisibility(View.VISIBLE);
        }

        if (GlobalData.isReady()) {
            RadioButton radBtn = (RadioButton) pollTypeGroup.getChildAt(1);
            radBtn.setChecked(true);
            pollTypeSpinner.setSelection(1);
            pollType = "Private Poll";
        } else {
            RadioButton radBtn = (RadioButton) pollTypeGroup.getChildAt(0);
            radBtn.setChecked(true);
            pollTypeSpinner.setSelection(0);
            pollType = "Public Poll";
        }
        shareholderSwitch.setChecked(GlobalData.isLoggedIn());
        computeResultSwitch.setChecked(GlobalData.isConnected());
        makerCheckerSwitch.setChecked(GlobalData.isSyncEnabled());
        // Same read-only checker and scrutinizer display as loadCheckerView; see there for the
        // child index mapping.
        checkerNumbers = new String[GlobalData.getContacts().size()];
        checkerNumbers = GlobalData.getContacts().toArray(checkerNumbers);
        scrutinizerNumbers = new String[GlobalData.getRecentSearches().size()];
        scrutinizerNumbers = GlobalData.getRecentSearches().toArray(scrutinizerNumbers);
        if (GlobalData.isSyncEnabled()) {
            addNumberButton.setVisibility(View.GONE);
            checkerCodeSpinner.setVisibility(View.GONE);
            makerLayout.setVisibility(View.VISIBLE);
            checkerMobileEdit.setText(checkerNumbers[0]);

            checkerMobileEdit.setBackgroundColor(Color.TRANSPARENT);
            checkerCodeView.setVisibility(View.GONE);
            checkerMobileEdit.setEnabled(false);
            for (int i = 0; i < scrutinizerNumbers.length; i++) {
                AddScrutinizerRow();
            }
            int i = 0, j = 0;
            for (i = 0; i < scrutinizerContainer.getChildCount(); i++) {

                LinearLayout li = (LinearLayout) scrutinizerContainer.getChildAt(i);

                if (j == 0) {
                    j++;
                    Spinner spnr = (Spinner) li.getChildAt(0);
                    spnr.setVisibility(View.GONE);
                } else if (j == 1) {

                    final EditText phoneNumberBox = (EditText) li.getChildAt(0);
                    final EditText edit = (EditText) li.getChildAt(1);
                    ImageButton button = (ImageButton) li.getChildAt(2);
                    button.setVisibility(View.GONE);
                    j = 0;
                    phoneNumberBox.setVisibility(View.GONE);
                    edit.setText(scrutinizerNumbers[(i - 1) / 2]);
                    edit.setBackgroundColor(Color.TRANSPARENT);
                    edit.setEnabled(false);
                }
            }

        } else {
            makerLayout.setVisibility(View.GONE);
        }
        needVerificationSwitch.setChecked(GlobalData.isLocationEnabled());
        needVoteConfirmSwitch.setChecked(GlobalData.isCameraAllowed());
        secretBallotSwitch.setChecked(GlobalData.isDialogShowing());
        auditTrailSwitch.setChecked(GlobalData.isPaid());
        selfieSwitch.setChecked(GlobalData.isVerified());
        serverConfirmSwitch.setChecked(GlobalData.hasSubscription());
        weightedVoteSwitch.setChecked(GlobalData.isAdsEnabled());
        allowSkipSwitch.setChecked(GlobalData.isTutorialShown());
        geoTagSwitch.setChecked(GlobalData.isRated());
        resultToRespondentSwitch.setChecked(GlobalData.isForceUpdate());
        termsSwitch.setChecked(GlobalData.isAdShown());
        if (GlobalData.isAdShown()) {
            termsView.setVisibility(View.VISIBLE);
            termsHeading = GlobalData.getShareLink();
            termsText = GlobalData.getSupportEmail();
        }
        multiKeyLockSwitch.setChecked(GlobalData.isGpsEnabled());
        if (GlobalData.isGpsEnabled()) {
            addKeyView.setVisibility(View.VISIBLE);
            resultKeyList = GlobalData.getFavorites();
        }
        geoFencingSwitch.setChecked(GlobalData.isDarkMode());
        allowNominationsSwitch.setChecked(GlobalData.isPushEnabled());
        allowVoteChangeSwitch.setChecked(GlobalData.isUpdateAvailable());
        titleEdit.setText(GlobalData.getAddress());
        hashTagsEdit.setText(GlobalData.getUserEmail());
        maxNominationsEdit.setText(GlobalData.getMaxNominations());
        if (GlobalData.isDarkMode()) {
            geoAreaView.setVisibility(View.VISIBLE);
            geoAreaView.setText(GlobalData.getSessionId());
        }

        // Here the stored category is matched as it is, without removing whitespace or replacing
        // "&amp;".
        String catArray = GlobalData.getAuthToken();
        Spinner spinner = categorySpinner;
        String myString;
        for (int i = 0; i < categoryAdapter.getCount(); i++) {
            myString = categoryAdapter.getItem(i).toString();
            if (catArray.contains(myString)) {
                spinner.setSelection(i);
                break;
            }
        }
        // Here the election type gets the whitespace and "&amp;" normalisation before the exact,
        // case-insensitive match.
        String eleArray = GlobalData.getMessage().toString().replaceAll("\\s", "");
        eleArray = eleArray.replace("&amp;", "and");
        Spinner spinner2 = electionSpinner;
        String myString2;
        for (int i = 0; i < electionAdapter.getCount(); i++) {
            myString2 = electionAdapter.getItem(i).toString();
            if (eleArray.equalsIgnoreCase(myString2.replaceAll("\\s", ""))) {
                spinner2.setSelection(i);
                break;
            }
        }
        if (eleArray.equalsIgnoreCase("Shareholder")) {
            setVotingControlsEnabled(false);
        }
        if (eleArray.equalsIgnoreCase("Auction")) {
            hideAdditionalControls();
        }

        if (GlobalData.getCountryCode().equalsIgnoreCase("Email")) {
            verificationSpinner.setSelection(1);
        } else {
            verificationSpinner.setSelection(0);
        }
        if (GlobalData.getEmail().equalsIgnoreCase("LoginID")) {
            voteConfirmSpinner.setSelection(0);
        } else if (GlobalData.getEmail().equalsIgnoreCase("SMS")) {
            voteConfirmSpinner.setSelection(1);
        } else {
            voteConfirmSpinner.setSelection(2);
        }
        if (GlobalData.isLocationEnabled()) {
            // Shown methods are locked because the verification and vote confirmation listeners
            // refuse changes in edit mode.
            verificationSpinner.setVisibility(View.VISIBLE);
            verificationSpinner.setEnabled(false);
        }

        if (GlobalData.isCameraAllowed()) {
            voteConfirmSpinner.setVisibility(View.VISIBLE);
            voteConfirmSpinner.setEnabled(false);
            voteConfirmLayout.setVisibility(View.VISIBLE);
        }
        if (GlobalData.getState().equalsIgnoreCase("yes")) {
            onlyVoteConfirmCheck.setChecked(true);
        }

        // The stored values have the form "yyyy-MM-dd HH:mm" written by storePollSettings;
        // splitting on the space gives date and time, and the date parts are reversed into the
        // dd-MM-yyyy form the buttons use, so "YYYY-MM-DD" becomes "DD-MM-YYYY".
        String startD_T = GlobalData.getAppVersion();
        String endD_T = GlobalData.getDeviceId();

        String[] startDateTArray = startD_T.split(" ");

        String[] endDateTArray = endD_T.split(" ");

        String[] startDateArray = startDateTArray[0].toString().split("-");
        startDateButton.setText(startDateArray[2].trim() + "-" + startDateArray[1] + "-" + startDateArray[0]);

        String[] endDateArray = endDateTArray[0].toString().split("-");
        endDateButton.setText(endDateArray[2].trim() + "-" + endDateArray[1] + "-" + endDateArray[0]);

        // The time part goes into the buttons unchanged.
        startTimeButton.setText(startDateTArray[1].toString());
        endTimeButton.setText(endDateTArray[1].toString());
        // Set last, so the gated listeners begin applying their rules only after all loaded values
        // are in place.
        listenersReady = true;
    }

    /**
     * Checks the checker's number and stores it in checkerNumbers[0]. For a new or copied poll a
     * "+91" code needs exactly ten digits and any other code at least four, and the code digits
     * are joined to the number, so "+91" and "12345678" give "9112345678"; in edit mode the field
     * already holds the full stored number and is taken as it is.
     */
    void validateCheckerInput() {

        String phone;
        if (!GlobalData.isCacheLoaded()) {
            if (checkerCodeView.getText().toString().substring(1).equalsIgnoreCase("91")) {
                if (checkerMobileEdit.getText().toString().length() != 10) {
                    phone = "Indian Number should be 10 digit";
                    checkerMobileEdit.setError(phone);
                    Toast.makeText(this, phone, Toast.LENGTH_SHORT).show();
                    checkerValid = false;
                    return;

                }
            } else if (checkerMobileEdit.getText().toString().length() < 4) {
                phone = "Please enter valid mobile number";
                checkerMobileEdit.setError(phone);
                Toast.makeText(this, phone, Toast.LENGTH_SHORT).show();
                checkerValid = false;
                return;

            }
        }
        checkerValid = true;
        // A fresh one-element array replaces whatever the load methods put there.
        checkerNumbers = new String[1];
        if (GlobalData.isCacheLoaded()) {
            checkerNumbers[0] = checkerMobileEdit.getText().toString();
        } else {
            checkerNumbers[0] = checkerCodeView.getText().toString().substring(1) + checkerMobileEdit.getText().toString();
        }
    }

    /**
     * Prepares the read-only preview: it disables the inputs, keeps the settings toggle working,
     * relabels the key link to "View List", and writes the stored start and end into the date and
     * time buttons. Most views are looked up again into locals, several of which share names with
     * static fields; those static fields are not changed here.
     */
    public void setupPreviewLayout() {
        startDateButton = (Button) findViewById(R.id.btnStartDate);
        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);
        settingsButton = (Button) findViewById(R.id.btnSetting);
        addQuestionsButton = (Button) findViewById(R.id.btnAddQuestions);
        startDateButton.setTextSize(14);
        startTimeButton.setTextSize(14);
        endDateButton.setTextSize(14);
        endTimeButton.setTextSize(14);
        // Same toggle as in setupEditableLayout: the flag decides whether the click expands or
        // collapses the panel.
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                LinearLayout _li2 = (LinearLayout) findViewById(R.id.linearHiddenContent);

                if (hiddenContentVisible) {

                    _li2.setVisibility(View.VISIBLE);

                    hiddenContentVisible = false;
                } else {
                    _li2.setVisibility(View.GONE);
                    hiddenContentVisible = true;
                }
            }
        });
        RadioButton publicButton = (RadioButton) findViewById(R.id.Public_poll);
        EditText pollTitle = (EditText) findViewById(R.id.edtTilePoll);
        pollTitle.setEnabled(false);

        EditText hashTags = (EditText) findViewById(R.id.edtHashTags);
        hashTags.setEnabled(false);

        Spinner category = (Spinner) findViewById(R.id.spnCategory);
        category.setEnabled(false);

        publicButton.setClickable(false);
        RadioButton privateButton = (RadioButton) findViewById(R.id.Closed_Group_Poll);
        privateButton.setClickable(false);

        titleEdit.setEnabled(false);

        Switch secretBallotSwitch = (Switch) findViewById(R.id.swtSecretBallot);
        secretBallotSwitch.setEnabled(false);

        Switch multipleSwitch = (Switch) findViewById(R.id.swtAllowMultipleVotes);
        multipleSwitch.setEnabled(false);

        Switch voteChangeSwitch = (Switch) findViewById(R.id.swtAllowVoteChange);
        voteChangeSwitch.setEnabled(false);

        Switch swtVoteSkip = (Switch) findViewById(R.id.swtAllowSkip);
        swtVoteSkip.setEnabled(false);

        Switch verfificationSwitch = (Switch) findViewById(R.id.swtNeedVerification);
        verfificationSwitch.setEnabled(false);

        Switch vaditTrailSwitch = (Switch) findViewById(R.id.swtAuditTrail);
        vaditTrailSwitch.setEnabled(false);

        Switch serverConfirmation = (Switch) findViewById(R.id.swtServerConfirmation);
        serverConfirmation.setEnabled(false);

        Switch weightedVote = (Switch) findViewById(R.id.swtWeightedVote);
        weightedVote.setEnabled(false);

        Switch selfieList = (Switch) findViewById(R.id.swtSelfie);
        selfieList.setEnabled(false);

        Switch voteConfirmation = (Switch) findViewById(R.id.swtNeedVoteConfirmation);
        voteConfirmation.setEnabled(false);

        Switch allowNominations = (Switch) findViewById(R.id.swtAllowNominations);
        allowNominations.setEnabled(false);

        Switch computeResultSwitch = (Switch) findViewById(R.id.swtComputeResultPollClose);
        computeResultSwitch.setEnabled(false);

        Switch resultToRespondent = (Switch) findViewById(R.id.swtResultToRespondent);
        resultToRespondent.setEnabled(false);
        Switch geoTag = (Switch) findViewById(R.id.swtGeoTag);
        geoTag.setEnabled(false);
        Switch geoFencing = (Switch) findViewById(R.id.swtGeoFencing);
        geoFencing.setEnabled(false);

        Switch shareHolder = (Switch) findViewById(R.id.swtShareHolder);
        shareHolder.setEnabled(false);

        Switch makerCheckerSwitch = (Switch) findViewById(R.id.swtMakerChecker);
        makerCheckerSwitch.setEnabled(false);
        Switch multiKeyLock = (Switch) findViewById(R.id.swtMultiKeyLock);
        multiKeyLock.setEnabled(false);
        Switch swtTermsCond = (Switch) findViewById(R.id.swtTermsCond);
        swtTermsCond.setEnabled(false);
        TextView addKey = (TextView) findViewById(R.id.txtAddKey);
        addKey.setText("View List");
        // In preview the key dialog sees GlobalData.isPaused() and shows the keys read-only.
        addKey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showResultKeyDialog();
            }
        });
        TextView termsView = (TextView) findViewById(R.id.txtTermsCond);

        termsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes false, so the dialog starts from termsHeading and termsText as loaded by
                // loadPollSettingsView.
                showTermsDialog(false);

            }
        });

        // Same conversion as in loadUpdatePollView: the stored "yyyy-MM-dd HH:mm" values are split
        // and the date reversed to dd-MM-yyyy.
        String startD_T = GlobalData.getAppVersion();
        String endD_T = GlobalData.getDeviceId();

        String[] startDateTArray = startD_T.split(" ");
        String[] endDateTArray = endD_T.split(" ");
        Button startDate = (Button) findViewById(R.id.btnStartDate);
        String[] startDateArray = startDateTArray[0].toString().split("-");
        startDate.setText(startDateArray[2].trim() + "-" + startDateArray[1] + "-" + startDateArray[0]);
        Button endDate = (Button) findViewById(R.id.btnEndDate);
        String[] endDateArray = endDateTArray[0].toString().split("-");

        endDate.setText(endDateArray[2].trim() + "-" + endDateArray[1] + "-" + endDateArray[0]);
        Button startTime = (Button) findViewById(R.id.btnStartTime);
        startTime.setText(startDateTArray[1]);
        Button endTime = (Button) findViewById(R.id.btnEndTime);
        endTime.setText(endDateTArray[1]);
    }

    /**
     * Looks up the editable controls and attaches the listeners that decide which options may be
     * combined. The listeners for secret ballot, poll type, vote change, multiple votes and the
     * spinners are not gated by listenersReady, so they also react to values set while loading;
     * the others act only once listenersReady is true. onCreate calls this before
     * setupCreateFields and the load methods.
     */
    public void setupEditableLayout() {
        startDateButton = (Button) findViewById(R.id.btnStartDate);
        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);
        settingsButton = (Button) findViewById(R.id.btnSetting);
        addQuestionsButton = (Button) findViewById(R.id.btnAddQuestions);
        needVerificationSwitch = (Switch) findViewById(R.id.swtNeedVerification);
        needVoteConfirmSwitch = (Switch) findViewById(R.id.swtNeedVoteConfirmation);
        verificationSpinner = (Spinner) findViewById(R.id.spnVerificationMethod);
        multiLimitedSpinner = (Spinner) findViewById(R.id.spnMultiLimited);
        allowNominationsSwitch = (Switch) findViewById(R.id.swtAllowNominations);
        secretBallotSwitch = (Switch) findViewById(R.id.swtSecretBallot);
        auditTrailSwitch = (Switch) findViewById(R.id.swtAuditTrail);
        selfieSwitch = (Switch) findViewById(R.id.swtSelfie);
        serverConfirmSwitch = (Switch) findViewById(R.id.swtServerConfirmation);
        weightedVoteSwitch = (Switch) findViewById(R.id.swtWeightedVote);

        allowVoteChangeSwitch = (Switch) findViewById(R.id.swtAllowVoteChange);
        maxNominationsEdit = (EditText) findViewById(R.id.edtMaxNominations);
        geoFencingSwitch = (Switch) findViewById(R.id.swtGeoFencing);
        termsSwitch = (Switch) findViewById(R.id.swtTermsCond);
        // Reset so the lock listener skips the first change for a new poll.
        lockInitialized = false;
        multiKeyLockSwitch = (Switch) findViewById(R.id.swtMultiKeyLock);

        termsView = (TextView) findViewById(R.id.txtTermsCond);
        addKeyView = (TextView) findViewById(R.id.txtAddKey);
        final LinearLayout _li = (LinearLayout) findViewById(R.id.linearspngrop);
        final LinearLayout linearMultiSpinner = (LinearLayout) findViewById(R.id.linearMultiSpinner);

        startDateButton.setTextSize(14);
        startTimeButton.setTextSize(14);
        endDateButton.setTextSize(14);
        endTimeButton.setTextSize(14);

        // Secret ballot and vote change exclude each other; this side refuses turning secret
        // ballot on while vote change is on, and the vote change listener refuses the reverse.
        secretBallotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (allowVoteChangeSwitch.isChecked()) {

                        Toast.makeText(getApplicationContext(), "Secret ballot is not allowed with Allow Vote Change", Toast.LENGTH_SHORT).show();
                        secretBallotSwitch.setChecked(false);

                    }
                }
            }

        });
        // Decides whether a switch to public is allowed; private is always accepted. Public is
        // refused for Limited multiple votes, the Insolvency and Shareholder types, a copied
        // shareholder or weighted poll, and an edited poll with verification, shareholder or
        // weighted voting on. A refusal re-checks the private button, which fires this listener
        // again for that button and records the poll as private.
        pollTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                RadioButton radioButton = (RadioButton) pollTypeGroup.getChildAt(1);
                if (checkedRadioButton != null && checkedId > -1) {
                    String test_idd = checkedRadioButton.getText().toString();
                    if (test_idd.contains("Private Poll")) {
                        publicPoll = "false";
                        pollType = "Private Poll";
                    }

                    if (test_idd.contains("Public Poll")) {
                        String text = electionSpinner.getSelectedItem().toString();
                        if (multiLimitedSpinner.getSelectedItem().toString().equalsIgnoreCase("Limited")) {
                            Toast.makeText(getApplicationContext(), "Limited multiple vote is applicable for private polls only.", Toast.LENGTH_LONG)
                                    .show();
                            radioButton.setChecked(true);
                        } else if (text.equalsIgnoreCase("Insolvency")) {
                            Toast.makeText(getApplicationContext(), "Poll type cannot be changed for Weighted Vote poll", Toast.LENGTH_SHORT).show();
                            radioButton.setChecked(true);
                        } else if (text.equalsIgnoreCase("Shareholder")) {
                            Toast.makeText(getApplicationContext(), "Poll type cannot be changed for shareholder poll", Toast.LENGTH_SHORT).show();
                            radioButton.setChecked(true);
                        } else {
                            // isFirstLaunch marks copy mode and isCacheLoaded edit mode, matching
                            // the "copy" and "edit" wording of the messages.
                            if (GlobalData.isFirstLaunch() && originalShareholder) {
                                Toast.makeText(getApplicationContext(), "Poll type cannot be changed for copy shareholder poll", Toast.LENGTH_SHORT)
                                        .show();
                                radioButton.setChecked(true);
                            } else if (GlobalData.isFirstLaunch() && GlobalData.isAdsEnabled()) {
                                Toast.makeText(getApplicationContext(), "Poll type cannot be changed for copy Weighted Vote poll", Toast.LENGTH_SHORT)
                                        .show();
                                radioButton.setChecked(true);
                            } else if (GlobalData.isCacheLoaded() && GlobalData.isLocationEnabled()) {
                                Toast.makeText(getApplicationContext(), "Poll type cannot be changed for Additional Verification poll",
                                        Toast.LENGTH_SHORT).show();
                                radioButton.setChecked(true);
                            } else if (GlobalData.isCacheLoaded() && GlobalData.isLoggedIn()) {
                                Toast.makeText(getApplicationContext(), "Poll type cannot be changed for shareholder poll", Toast.LENGTH_SHORT).show();
                                radioButton.setChecked(true);
                            } else {
                                // An accepted switch to public turns off the private-only options:
                                // verification, shareholder and vote confirmation.
                                publicPoll = "true";
                                pollType = "Public Poll";
                                needVerificationSwitch.setChecked(false);
                                shareholderSwitch.setChecked(false);
                                needVoteConfirmSwitch.setChecked(false);
                            }
                            // This check runs after the chain above, so in edit mode a weighted
                            // poll goes back to private even when the chain had accepted public.
                            if (GlobalData.isCacheLoaded() && GlobalData.isAdsEnabled()) {
                                Toast.makeText(getApplicationContext(), "Poll type cannot be changed for Weighted Vote poll", Toast.LENGTH_SHORT)
                                        .show();
                                radioButton.setChecked(true);
                                return;
                            }
                            // Within this branch it is reached after every outcome except the
                            // return above, so weighted vote is also unchecked when the copy or
                            // edit checks refused public.
                            weightedVoteSwitch.setChecked(false);
                        }
                    }
                }
            }
        });

        // Verification cannot change in edit mode. For a new or copied poll it is refused with
        // Limited multiple votes and allowed only for private polls, where it shows the method
        // spinner; turning it off hides the spinner and resets it to index 0.
        needVerificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listenersReady) {

                    if (GlobalData.isCacheLoaded()) {
                        Toast.makeText(getApplicationContext(), "This operation is not allowed in edit mode", Toast.LENGTH_SHORT).show();
                        needVerificationSwitch.setChecked(!isChecked);
                    } else {

                        if (isChecked) {

                            String text = multiLimitedSpinner.getSelectedItem().toString();

                            if (allowMultipleSwitch.isChecked() && text.equalsIgnoreCase("Limited")) {
                                Toast.makeText(getApplicationContext(),
                                        "Additional verification option is not available with limited multiple vote.", Toast.LENGTH_SHORT).show();
                                verificationSpinner.setVisibility(View.GONE);

                                needVerificationSwitch.setChecked(!isChecked);
                            } else {
                                if (isChecked && pollType.toString().equalsIgnoreCase("Private Poll")) {
                                    verificationSpinner.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Only applicable for Private Poll", Toast.LENGTH_SHORT).show();
                                    needVerificationSwitch.setChecked(false);
                                }
                            }
                        } else {
                            verificationSpinner.setVisibility(View.GONE);
                            verificationSpinner.setSelection(0);

                        }
                    }
                }
            }
        });

        // Selfie and unlimited multiple votes exclude each other. In edit mode the test ignores
        // isChecked, so the switch is forced off whenever unlimited multiple votes are on;
        // otherwise only turning it on is refused.
        selfieSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listenersReady) {

                    boolean noSelfieCriteria = GlobalData.isCacheLoaded() ? (allowMultipleSwitch.isChecked()
                            && (!multiLimitedSpinner.getSelectedItem().toString().equalsIgnoreCase("Limited"))) : (isChecked
                            && allowMultipleSwitch.isChecked() && (!multiLimitedSpinner
                            .getSelectedItem().toString().equalsIgnoreCase("Limited")));
                    if (noSelfieCriteria) {
                        Toast.makeText(getApplicationContext(), "Voter Selfie is not allowed with Allow Multiple Votes", Toast.LENGTH_SHORT).show();
                        selfieSwitch.setChecked(false);
                    }
                }
            }
        });

        // Vote confirmation cannot change in edit mode; otherwise it shows or hides the receipt
        // method spinner and its layout, resetting the spinner to LoginID (index 0) when hidden.
        needVoteConfirmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listenersReady) {

                    if (GlobalData.isCacheLoaded()) {
                        Log.e("Edit mode", "Called================================");
                        Toast.makeText(getApplicationContext(), "This operation is not allowed in edit mode", Toast.LENGTH_SHORT).show();
                        needVoteConfirmSwitch.setChecked(!isChecked);
                    } else {

                        if (isChecked) {
                            voteConfirmSpinner.setVisibility(View.VISIBLE);
                            voteConfirmLayout.setVisibility(View.VISIBLE);
                        } else {
                            voteConfirmSpinner.setVisibility(View.GONE);
                            voteConfirmLayout.setVisibility(View.GONE);
                            voteConfirmSpinner.setSelection(0);
                        }

                    }
                }
            }
        });

        // With Limited multiple votes only the LoginID receipt (index 0) is allowed; any other
        // choice is put back to index 0.
        voteConfirmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
                String text = voteConfirmSpinner.getSelectedItem().toString();

                String limit = multiLimitedSpinner.getSelectedItem().toString();
                if (!text.equalsIgnoreCase("LoginID") && allowMultipleSwitch.isChecked() && limit.equalsIgnoreCase("Limited")) {
                    voteConfirmSpinner.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Voter receipt with Email or SMS option is not available with Limited multiple vote.",
                            Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Turning vote change on is refused while secret ballot is on, or while multiple votes are
        // on with Unlimited chosen.
        allowVoteChangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    String limit = multiLimitedSpinner.getSelectedItem().toString();
                    Log.e("MultiLimted value", "Value is ============Type==================== " + limit);
                    if (secretBallotSwitch.isChecked()) {

                        Toast.makeText(getApplicationContext(), "Vote change is not allowed with Secret ballot", Toast.LENGTH_SHORT).show();
                        allowVoteChangeSwitch.setChecked(false);
                    } else if (allowMultipleSwitch.isChecked() && limit.equalsIgnoreCase("Unlimited")) {

                        Toast.makeText(getApplicationContext(), "Vote change is not allowed with Allow Multiple Votes", Toast.LENGTH_SHORT)
                                .show();
                        allowVoteChangeSwitch.setChecked(false);
                    }
                }
            }
        });
        // Checks a change of the multiple-votes switch. In edit mode it is forced off whenever
        // selfie is on with Unlimited; for a new or copied poll turning it on is refused with
        // selfie and Unlimited, or with verification and Limited. In every mode turning it on with
        // vote change and Unlimited is refused. isChecked is cleared on each refusal so the last
        // block hides the limit spinner and resets it to index 0.
        allowMultipleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String type = multiLimitedSpinner.getSelectedItem().toString();
                if (GlobalData.isCacheLoaded()) {
                    if (selfieSwitch.isChecked()) {
                        if (type.equalsIgnoreCase("Unlimited")) {
                            allowMultipleSwitch.setChecked(false);
                            multiLimitedSpinner.setVisibility(View.GONE);
                            multiLimitedSpinner.setSelection(0);
                            Toast.makeText(getApplicationContext(), "Allow Multiple Votes is not allowed with Voter Selfie", Toast.LENGTH_LONG).show();
                            isChecked = false;
                        }

                    }
                } else {
                    if (isChecked) {
                        if (selfieSwitch.isChecked()) {
                            if (type.equalsIgnoreCase("Unlimited")) {
                                allowMultipleSwitch.setChecked(false);
                                multiLimitedSpinner.setVisibility(View.GONE);
                                multiLimitedSpinner.setSelection(0);
                                Toast.makeText(getApplicationContext(), "Allow Multiple Votes is not allowed with Voter Selfie", Toast.LENGTH_LONG)
                                        .show();
                                isChecked = false;
                            }

                        }
                        if (needVerificationSwitch.isChecked()) {
                            if (type.equalsIgnoreCase("Limited")) {
                                allowMultipleSwitch.setChecked(false);
                                multiLimitedSpinner.setVisibility(View.GONE);
                                multiLimitedSpinner.setSelection(0);
                                Toast.makeText(getApplicationContext(),
                                        "Limited multiple vote is not available with " + "Additional verification option.", Toast.LENGTH_LONG)
                                        .show();
                                isChecked = false;
                            }
                        }

                    }
                }
                if (isChecked && allowVoteChangeSwitch.isChecked()) {
                    if (type.equalsIgnoreCase("Unlimited")) {
                        multiLimitedSpinner.setVisibility(View.GONE);
                        allowMultipleSwitch.setChecked(false);
                        multiLimitedSpinner.setSelection(0);
                        Toast.makeText(getApplicationContext(), "Allow Multiple Votes is not allowed with Allow Vote Change", Toast.LENGTH_LONG)
                                .show();
                        isChecked = false;

                    }
                }
                if (isChecked) {
                    multiLimitedSpinner.setVisibility(View.VISIBLE);
                } else {
                    multiLimitedSpinner.setVisibility(View.GONE);
                    multiLimitedSpinner.setSelection(0);
                }
            }
        });
        // Checks every limit choice: Limited is refused for public polls, for Auction, with
        // verification, and with an Email or SMS receipt, and the non-Limited choice is refused
        // while selfie is on; each refusal selects index 0. multiVotesMethod is set before the
        // checks, and captureSettings reads the spinner again before any request.
        multiLimitedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String limit = multiLimitedSpinner.getSelectedItem().toString();
                multiVotesMethod = limit;
                String text = electionSpinner.getSelectedItem().toString();
                if (pollType.toString().equalsIgnoreCase("Public Poll") && multiVotesMethod.equalsIgnoreCase("Limited")) {

                    multiLimitedSpinner.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Limited multiple vote is applicable for private polls only.", Toast.LENGTH_LONG)
                            .show();
                }
                if (text.equalsIgnoreCase("Auction") && multiVotesMethod.equalsIgnoreCase("Limited")) {

                    multiLimitedSpinner.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Limited multiple votes option is not available with Auction.", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (needVerificationSwitch.isChecked() && limit.equalsIgnoreCase("Limited")) {
                    multiLimitedSpinner.setSelection(0);
                    Toast.makeText(getApplicationContext(),
                            "Limited multiple vote is not available with Additional verification option.", Toast.LENGTH_LONG).show();
                }

                String text2 = voteConfirmSpinner.getSelectedItem().toString();
                if (needVoteConfirmSwitch.isChecked() && !text2.equalsIgnoreCase("LoginID") && limit.equalsIgnoreCase("Limited")) {
                    multiLimitedSpinner.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Voter receipt with Email or SMS option is not available with Limited multiple vote.",
                            Toast.LENGTH_LONG).show();
                }
                if (selfieSwitch.isChecked() && !limit.equalsIgnoreCase("Limited")) {
                    multiLimitedSpinner.setSelection(0);
                    Toast.makeText(getApplicationContext(), "Voter Selfie is not allowed with Allow Multiple Unlimited Votes", Toast.LENGTH_LONG)
                            .show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        geoFencingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Opens the area picker only once the screen has finished setting up.
                if (isChecked && created) {
                    geoAreaView.setVisibility(View.VISIBLE);
                    Intent callGooglePlaces = new Intent(CreatePoll.this, PlacesAPIScreen.class);
                    startActivityForResult(callGooglePlaces, 111);

                } else {
                    // This branch also runs when the switch is turned on before created is set, so
                    // the load methods must write the area text after setting the switch, as they
                    // do.
                    geoAreaView.setText("");
                    geoAreaView.setVisibility(View.GONE);

                }

            }

        });

        // Shareholder cannot change in edit or copy mode; in edit mode the message is shown and
        // the change is reverted below. For a new poll turning it on is refused for public polls,
        // with result to respondents, with weighted vote or with multiple votes, each check
        // unchecking the switch on its own; the return keeps an accepted change.
        shareholderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (listenersReady) {
                    if (GlobalData.isCacheLoaded()) {
                        Toast.makeText(getApplicationContext(), "This operation is not allowed in edit mode", Toast.LENGTH_SHORT).show();
                    } else if (!GlobalData.isFirstLaunch()) {
                        if (isChecked) {
                            if (!pollType.toString().equalsIgnoreCase("Private Poll")) {
                                Toast.makeText(getApplicationContext(), "Only applicable for Private Poll", Toast.LENGTH_SHORT).show();
                                shareholderSwitch.setChecked(false);
                            }
                            if (resultToRespondentSwitch.isChecked()) {
                                Toast.makeText(getApplicationContext(), "Show result to voters is not available with shareholders poll.",
                                        Toast.LENGTH_LONG).show();
                                shareholderSwitch.setChecked(false);
                            }
                            if (weightedVoteSwitch.isChecked()) {
                                Toast.makeText(getApplicationContext(), "Shareholder poll is not allowed with Weighted Vote", Toast.LENGTH_SHORT)
                                        .show();
                                shareholderSwitch.setChecked(false);
                            }
                            if (allowMultipleSwitch.isChecked()) {
                                Toast.makeText(getApplicationContext(), "Shareholder poll is not allowed with Allow Multiple Vote",
                                        Toast.LENGTH_SHORT).show();
                                shareholderSwitch.setChecked(false);
                                return;
                            }
                        }
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "This operation is not allowed in copy mode", Toast.LENGTH_SHORT).show();
                    }
                    shareholderSwitch.setChecked(!isChecked);
                }
            }
        });

        // Maker-checker cannot change in edit mode; otherwise it shows or hides the checker and
        // scrutinizer section.
        makerCheckerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listenersReady) {
                    if (GlobalData.isCacheLoaded()) {
                        Toast.makeText(getApplicationContext(), "This operation is not allowed in edit mode", Toast.LENGTH_SHORT).show();
                        makerCheckerSwitch.setChecked(!isChecked);
                    } else {
                        if (isChecked) {
                            makerLayout.setVisibility(View.VISIBLE);
                        } else {
                            makerLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

        });

        // Weighted vote follows the shareholder pattern: reverted in edit and copy mode, and for a
        // new poll allowed only for private polls without shareholder.
        weightedVoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listenersReady) {
                    if (GlobalData.isCacheLoaded()) {
                        Toast.makeText(getApplicationContext(), "This operation is not allowed in edit mode", Toast.LENGTH_SHORT).show();
                    } else if (!GlobalData.isFirstLaunch()) {
                        if (isChecked) {
                            if (!pollType.toString().equalsIgnoreCase("Private Poll")) {
                                Toast.makeText(getApplicationContext(), "Only applicable for Private Poll", Toast.LENGTH_SHORT).show();
                                weightedVoteSwitch.setChecked(false);
                            }
                            if (shareholderSwitch.isChecked()) {
                                Toast.makeText(getApplicationContext(), "Weighted Vote is not allowed with Shareholder poll", Toast.LENGTH_SHORT)
                                        .show();
                                weightedVoteSwitch.setChecked(false);
                                return;
                            }
                        }
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "This operation is not allowed in copy mode", Toast.LENGTH_SHORT).show();
                    }
                    weightedVoteSwitch.setChecked(!isChecked);
                }
            }

        });

        // Turning the result-key lock on is refused while results go to respondents and otherwise
        // shows the add-key link; turning it off hides the link. For a new poll the first change
        // after lockInitialized was reset is skipped entirely.
        multiKeyLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listenersReady) {
                    if (GlobalData.isCacheLoaded()) {
                        if (isChecked) {
                            Log.e("TermsSetting", "===================14256=======not edit");
                            if (resultToRespondentSwitch.isChecked()) {
                                Toast.makeText(getApplicationContext(),
                                        "Result multikey lock is not available with show result to voters.", Toast.LENGTH_SHORT).show();
                                multiKeyLockSwitch.setChecked(false);
                                return;
                            }
                            addKeyView.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else if (GlobalData.isFirstLaunch()) {
                        if (isChecked) {
                            if (resultToRespondentSwitch.isChecked()) {
                                Toast.makeText(getApplicationContext(),
                                        "Result multikey lock is not available with show result to voters.", Toast.LENGTH_SHORT).show();
                                multiKeyLockSwitch.setChecked(false);
                                return;
                            }
                            addKeyView.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        // The first change after setup comes from loading the saved state and is ignored.
                        if (!lockInitialized) {
                            lockInitialized = true;
                            return;
                        }
                        if (isChecked) {
                            Log.e("Test", "==================================21");
                            if (resultToRespondentSwitch.isChecked()) {
                                Toast.makeText(getApplicationContext(),
                                        "Result multikey lock is not available with show result to voters.", Toast.LENGTH_SHORT).show();
                                multiKeyLockSwitch.setChecked(false);
                                return;
                            }
                            addKeyView.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    addKeyView.setVisibility(View.GONE);
                }
            }
        });

        // Results to respondents conflict with shareholder polls and with the key lock. In edit
        // and copy mode every change runs both checks; for a new poll only turning it on does. The
        // lock check ends at the shared block below, which unchecks the switch.
        resultToRespondentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listenersReady) {
                    if (GlobalData.isCacheLoaded() || GlobalData.isFirstLaunch()) {
                        if (shareholderSwitch.isChecked()) {
                            Toast.makeText(getApplicationContext(), "Show result to voters is not available with shareholders poll.",
                                    Toast.LENGTH_SHORT).show();
                            resultToRespondentSwitch.setChecked(false);
                        }
                        if (!multiKeyLockSwitch.isChecked()) {
                            return;
                        }
                    } else {
                        Log.e("TermsSetting", "==========================not edit");
                        if (!isChecked) {
                            return;
                        }
                        if (shareholderSwitch.isChecked()) {
                            Toast.makeText(getApplicationContext(), "Show result to voters is not available with shareholders poll.",
                                    Toast.LENGTH_SHORT).show();
                            resultToRespondentSwitch.setChecked(false);
                        }
                        if (!multiKeyLockSwitch.isChecked()) {
                            return;
                        }
                    }
                    Toast.makeText(getApplicationContext(), "Show result to voters is not available with result multikey lock.",
                            Toast.LENGTH_SHORT).show();
                    resultToRespondentSwitch.setChecked(false);
                }
            }
        });
        // The terms link follows the switch. For a new poll, turning it on also loads the default
        // heading and text and turning it off clears them; in edit and copy mode the stored terms
        // are kept.
        termsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (listenersReady) {
                    if (GlobalData.isCacheLoaded()) {
                        if (isChecked) {
                            termsView.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else if (!GlobalData.isFirstLaunch()) {
                        if (isChecked) {
                            termsView.setVisibility(View.VISIBLE);
                            termsHeading = "Terms and Conditions";
                            termsText = "I hereby agree to keep the information confidential and not share it with anybody. I also confirm "
                                    + "that I am aware of the applicable terms and conditions and agree to the same.";
                        } else {
                            termsView.setVisibility(View.GONE);
                            termsHeading = "";
                            termsText = "";
                        }
                        return;
                    } else if (isChecked) {
                        termsView.setVisibility(View.VISIBLE);
                        return;
                    }
                    termsView.setVisibility(View.GONE);
                }
            }
        });

        termsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stored terms are loaded into the dialog only in edit or copy mode for a poll
                // saved with terms; otherwise the dialog starts from the in-memory values.
                if ((GlobalData.isCacheLoaded() && GlobalData.isAdShown()) || (GlobalData.isFirstLaunch() && GlobalData.isAdShown())) {
                    showTermsDialog(true);
                } else {
                    showTermsDialog(false);
                }

            }
        });

        addKeyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showResultKeyDialog();
            }
        });
        geoAreaView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the area reopens the place picker; the result is handled in
                // onActivityResult.
                Intent callGooglePlaces = new Intent(CreatePoll.this, PlacesAPIScreen.class);
                startActivityForResult(callGooglePlaces, 111);
            }
        });

        startDateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker is shown before the flags are set, which works because show returns
                // at once and dateListener reads the flags only when the user confirms a date.
                showPickerDialog(999);
                pickingStartDate = true;
                pickingEndDate = false;
            }
        });
        endDateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPickerDialog(997);
                pickingEndDate = true;
                pickingStartDate = false;
            }
        });
        startTimeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Activity.showDialog builds the dialog through onCreateDialog on the first call
                // for an id and reuses it afterwards, and the flags are set after it returns, so
                // that first build sees the previous flag values. timeListener reads the flags
                // only when a time is confirmed.
                showDialog(998);
                pickingStartTime = true;
                pickingEndTime = false;
            }
        });
        endTimeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog(998);
                pickingEndTime = true;
                pickingStartTime = false;
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The static category field is updated only here; captureSettings does not read
                // this spinner.
                category = categorySpinner.getSelectedItem().toString();
                ((TextView) arg0.getChildAt(0)).setTextColor(Color.parseColor("#464343"));

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        electionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // electionType is set only here, and it is posted upper-cased as electiontypes.
                String type = electionSpinner.getSelectedItem().toString();
                electionType = type;

                // Presets apply only for a new poll, not in copy, preview or edit mode. Auction
                // returns before showOptionalSwitches, so the switches its preset hid stay hidden.
                if (!GlobalData.isFirstLaunch() && !GlobalData.isPaused() && !GlobalData.isCacheLoaded()) {
                    if (type.equalsIgnoreCase("Shareholder")) {
                        applyShareholderPreset();
                    } else if (type.equalsIgnoreCase("Insolvency")) {
                        applyInsolvencyPreset();
                    } else {
                        if (type.equalsIgnoreCase("Auction")) {
                            applyAuctionPreset();
                            return;
                        }
                        applyPublicPreset();
                    }
                    showOptionalSwitches();
                    return;
                }

                // In edit mode the first selection comes from loading; later changes are reverted.
                if (GlobalData.isCacheLoaded()) {
                    if (electionTouched) {
                        Toast.makeText(getApplicationContext(), "This operation is not allowed in edit mode", Toast.LENGTH_SHORT).show();
                        // The stored type is found with the same normalisation as
                        // loadUpdatePollView and selected again.
                        String eleArray = GlobalData.getMessage().toString().replaceAll("\\s", "");
                        eleArray = eleArray.replace("&amp;", "and");
                        for (int i = 0; i < electionAdapter.getCount(); i++) {
                            String obj = electionAdapter.getItem(i).toString();
                            if (eleArray.equalsIgnoreCase(obj.replaceAll("\\s", ""))) {
                                electionSpinner.setSelection(i);
                                return;
                            }
                        }
                        return;
                    }
                    electionTouched = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                LinearLayout _li2 = (LinearLayout) findViewById(R.id.linearHiddenContent);

                if (hiddenContentVisible) {

                    _li2.setVisibility(View.VISIBLE);

                    hiddenContentVisible = false;
                } else {
                    _li2.setVisibility(View.GONE);
                    hiddenContentVisible = true;
                }
            }
        });

        // Checks the captured settings and posts them as a create_poll request, then either
        // returns to the previous screen (edit mode) or continues to PollTitle with the new poll
        // id. Every press starts with captureSettings, so the static strings reflect the controls
        // at that moment.
        addQuestionsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    if (!pollCreated) {

                        captureSettings();

                        // An empty title stops here; the hash tag error is shown only when the
                        // title is empty too.
                        if (pollTitle.isEmpty()) {
                            titleEdit.setText(pollTitle);
                            titleEdit.setError("Poll title is required to proceed!");
                            if (hashTags.length() == 0) {
                                hashTagsEdit.setError("hash tags require to proceed!!!");
                            }
                        } else {
                            AsyncHttpClient client = new AsyncHttpClient();
                            RequestParams params = new RequestParams();
                            params.put("polladditionalroles", additionalRoles);
                            // With maker-checker on, the checker and scrutinizers are checked and
                            // added as pollcheckers[0] and pollscrutinizers[i]; none may be the
                            // signed-in user, and the checker may not also be a scrutinizer.
                            if (makerCheckerSwitch.isChecked()) {

                                validateCheckerInput();
                                if (!checkerValid) {
                                    return;
                                }
                                params.put("pollcheckers[0]", checkerNumbers[0]);

                                collectScrutinizers();
                                if (!scrutinizersValid) {
                                    return;
                                }
                                if (scrutinizerNumbers.length == 0) {
                                    Toast.makeText(CreatePoll.this, "Add at least 1 Scrutinizer", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                for (int i = 0; i < scrutinizerNumbers.length; i++) {
                                    params.put("pollscrutinizers[" + i + "]", scrutinizerNumbers[i]);
                                }
                                String uname = GlobalData.getLatitude();
                                if (uname.equalsIgnoreCase(checkerNumbers[0])) {
                                    Toast.makeText(CreatePoll.this, "Poll Creator and Checker can not be same", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (Arrays.asList(scrutinizerNumbers).contains(uname)) {
                                    Toast.makeText(CreatePoll.this, "Poll Creator and Scrutinizer can not be same", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (scrutinizerNumbers.length > 0 && Arrays.asList(scrutinizerNumbers).contains(checkerNumbers[0])) {
                                    Toast.makeText(CreatePoll.this, "Checker and Scrutinizer can not be same", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // The key lock needs at least one key saved from the key dialog.
                            if (multiKeyLock.equalsIgnoreCase("yes") && (resultKeyList == null || resultKeyList.size() < 1)) {
                                Toast.makeText(CreatePoll.this, "Atleast one result key required.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Cancelable, so the user can close it while the request runs; both
                            // reply handlers dismiss it.
                            progressDialog = new ProgressDialog(CreatePoll.this);
                            progressDialog.setMessage("Please wait while we setup the Poll ...");
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(true);
                            progressDialog.show();

                            String endTimeParam;
                            if (GlobalData.isCacheLoaded()) {
                                // Edit mode sends the existing id, which the success handler
                                // stored through GlobalData.setPackageName when the poll was
                                // created.
                                params.put("pollid", GlobalData.getPackageName());

                                // The date labels are reversed from "DD-MM-YYYY " to "YYYY-MM-DD",
                                // trimming the trailing space from the year, and the static fields
                                // keep that form for storePollSettings. captureSettings rereads
                                // the labels on each press, so the reversal does not pile up.
                                String[] startDate = startDateValue.split("-");
                                startDateValue = startDate[2].trim() + "-" + startDate[1] + "-" + startDate[0];
                                String[] endDate1 = endDate.split("-");
                                endDate = endDate1[2].trim() + "-" + endDate1[1] + "-" + endDate1[0];

                                Log.e("Date", "Start and End" + startDateValue + " " + endDate);
                                // ":00" is appended when the time has only hours and minutes, so
                                // "09:30" becomes "09:30:00" before passing through
                                // GlobalData.toIndianTime.
                                params.put("pollopentime", GlobalData.toIndianTime(startDateValue + " " + startTime.trim()
                                        + (startTime.trim().split(":").length > 2 ? "" : ":00")));
                                endTimeParam = GlobalData.toIndianTime(endDate + " " + endTime.trim()
                                        + (endTime.trim().split(":").length > 2 ? "" : ":00"));
                            } else {
                                String[] startDate = startDateValue.split("-");
                                startDateValue = startDate[2].trim() + "-" + startDate[1] + "-" + startDate[0];
                                String[] endDate1 = endDate.split("-");
                                endDate = endDate1[2].trim() + "-" + endDate1[1] + "-" + endDate1[0];
                                params.put("pollopentime", GlobalData.toIndianTime(startDateValue + " " + startTime.trim()
                                        + (startTime.trim().split(":").length > 2 ? "" : ":00")));
                                // For a new poll the end value is also reformatted by
                                // formatDisplayDateTime, which expects "yyyy-MM-dd HH:mm:ss" from
                                // toIndianTime and returns "dd/MM/yyyy HH:mm"; the edit branch
                                // sends it without that step.
                                endTimeParam = formatDisplayDateTime(GlobalData.toIndianTime(endDate + " " + endTime.trim()
                                        + (endTime.trim().split(":").length > 2 ? "" : ":00")));
                            }
                            params.put("pollendtime", endTimeParam);

                            params.put("action", "create_poll");
                            params.put("access_token", GlobalData.getAccessToken());
                            params.put("version_info", GlobalData.getOsVersion());
                            params.put("username", GlobalData.getLatitude());

                            params.put("pollname", pollTitle);
                            params.put("electiontypes", electionType.toUpperCase());

                            params.put("polltags", hashTags);
                            params.put("pollmultiplevotes", allowMultipleVotes);
                            // The limit method is sent lower-cased.
                            params.put("poll_multi_votes_method", multiVotesMethod.toLowerCase());
                            params.put("pollallowvotechange", allowVoteChange);
                            params.put("pollskip", allowSkip);
                            params.put("pollallowverification", needVerification);
                            params.put("pollvoterecord", voteRecord);
                            params.put("pollresulttorespondent", resultToRespondent);
                            params.put("resultafterpollclose", resultAfterClose);
                            params.put("pollgeotag", geoTag);
                            params.put("poll_terms_condition", termsCondition);
                            // Heading and text are sent empty when terms are off, whatever the
                            // dialog held.
                            if (termsCondition.contains("no")) {
                                params.put("terms_heading", "");
                                params.put("terms_text", "");
                            } else {
                                params.put("terms_heading", termsHeading);
                                params.put("terms_text", termsText);
                            }
                            params.put("poll_result_multikey_lock", multiKeyLock);
                            if (multiKeyLock.equalsIgnoreCase("yes")) {
                                if (resultKeyList.size() <= 0) {
                                    Toast.makeText(CreatePoll.this, "Atleast one result key required.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                params.put("poll_result_keys", resultKeyList);
                            }
                            params.put("pollallownominations", allowNominations);
                            params.put("pollverificationmethod", verificationMethod);
                            params.put("pollvoterecordmethod", voteRecordMethod);
                            params.put("poll_vote_confirm_receipt", voteConfirmReceipt);
                            params.put("pollmaxnominations", maxNominations);
                            params.put("pollcategories[]", category);
                            params.put("pollpublic", publicPoll);
                            params.put("pollpublishresult", publishResult);
                            params.put("pollsecretballot", secretBallot);
                            params.put("pollaudittrail", auditTrail);
                            params.put("pollsavevoterimage", saveVoterImage);
                            params.put("pollvoteconfirmation", voteConfirmation);
                            params.put("pollweightedvotes", weightedVote);
                            params.put("pollgeofence", geoFencing);
                            params.put("pollgeofencelocation", geoFenceLocation);
                            params.put("pollshareholder", shareholderPoll);

                            // setReady(true) is called for private polls before the request. It is
                            // set back to false in the failure overrides and in the catch below.
                            if (publicPoll.contains("false")) {
                                GlobalData.setReady(true);
                            } else {
                                GlobalData.setReady(false);
                            }

                            client.post("https://poll-service.example/wp-admin/admin-ajax.php", params, new JsonHttpResponseHandler() {

                                @Override
                                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {

                                    // The text failure shows the raw response, or "null" when none
                                    // was passed, and clears the private flag set before the
                                    // request.
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    Toast.makeText(CreatePoll.this, "" + responseString, Toast.LENGTH_SHORT).show();
                                    GlobalData.setReady(false);
                                    progressDialog.dismiss();
                                }

                                // A network error or a JSON error body arrives here; it is handled
                                // like the text failure.
                                @Override
                                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    onFailure(statusCode, headers, (String) null, throwable);
                                }

                                @Override
                                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject responseObj) {

                                    progressDialog.dismiss();
                                    try {

                                        // Only a "status" equal to "success" counts; any other
                                        // status goes to the error branch.
                                        if (responseObj.getString("status").equalsIgnoreCase("success")) {
                                            try {
                                                Log.e("Create Poll:Responce ", responseObj.toString());
                                                pollCreated = true;
                                                // The new or updated poll id comes back in "data".
                                                pollId = responseObj.getString("data");

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Only a new poll records its id in GlobalData; edit
                                            // mode keeps the id it already has.
                                            if (!GlobalData.isCacheLoaded()) {
                                                GlobalData.setPackageName(pollId);
                                            }

                                            if (pollCreated) {
                                                Log.e("Create Poll: Pollid ", " " + CreatePoll.pollId);

                                                // Both paths store the settings first, so a later
                                                // screen or reload sees them; edit mode then goes
                                                // back, while a new poll opens PollTitle and
                                                // finishes this screen, passing on the
                                                // isFromPollPublishOrResult extra.
                                                if (GlobalData.isCacheLoaded()) {
                                                    storePollSettings();
                                                    CreatePoll.this.onBackPressed();
                                                } else {
                                                    storePollSettings();
                                                    Intent addQuestionsIntent = new Intent(CreatePoll.this.getApplication(), PollTitle.class);
                                                    if (getIntent().getBooleanExtra("isFromPollPublishOrResult", false)) {
                                                        addQuestionsIntent.putExtra("isFromPollPublishOrResult", true);
                                                    }
                                                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                                                    startActivity(addQuestionsIntent);
                                                    finish();
                                                }
                                            }
                                        } else {
                                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        dialog.cancel();
                                                        Intent registerIntent = new Intent(CreatePoll.this.getApplication(), SplashScreen.class);
                                                        registerIntent.addFlags(335675392);
                                                        startActivity(registerIntent);

                                                        finish();
                                                    }
                                                }
                                            };
                                            // An "auth_token" of "Invalid" shows the message with
                                            // an OK that restarts at SplashScreen; without an
                                            // auth_token the message is shown as a toast, and an
                                            // auth_token of any other value shows nothing.
                                            if (responseObj.has("auth_token")) {
                                                String authToken = responseObj.getString("auth_token");
                                                if (authToken.equalsIgnoreCase("Invalid")) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(CreatePoll.this);
                                                    builder.setTitle("");
                                                    builder.setMessage(responseObj.getString("message")).setPositiveButton("Ok", dialogClickListener)
                                                            .show();
                                                }
                                            } else {
                                                Toast.makeText(CreatePoll.this, responseObj.getString("message"), Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }

                    }
                } catch (Exception e) {
                    // Any exception while building or posting also clears the private flag set
                    // before the request.
                    e.printStackTrace();
                    Log.e("Create Poll", e.getMessage());
                    GlobalData.setReady(false);
                }
            }
        });
    }

    /**
     * Wires the add-scrutinizer button; at most three rows may be added by hand, and deleting a
     * row lowers the count again.
     */
    public void setupAddScrutinizerButton() {

        addNumberButton = (ImageView) findViewById(R.id.addNumber);
        addNumberButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View v) {
                if (scrutinizerCount < 3) {
                    AddScrutinizerRow();
                    scrutinizerCount++;
                } else {
                    Toast.makeText(CreatePoll.this, "Only 3 scrutinizer can be added", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Builds scrutinizerNumbers from the scrutinizer rows and sets scrutinizersValid. Children
     * alternate between a spinner block and a number row, so j skips every other child. For a new
     * or copied poll each number must be non-empty and a "+91" code needs exactly ten digits, and
     * numbers are built as code digits plus number; in edit mode the rows hold the stored numbers
     * and are taken unchecked.
     */
    void collectScrutinizers() {
        scrutinizerList = new ArrayList<>();
        // The first pass only marks fields with an error; the second pass below shows the message
        // and stops at the first bad row.
        if (!GlobalData.isCacheLoaded()) {

            int i = 0, j = 0;
            for (i = 0; i < scrutinizerContainer.getChildCount(); i++) {

                LinearLayout li = (LinearLayout) scrutinizerContainer.getChildAt(i);
                if (j == 0) {
                    j++;

                } else if (j == 1) {
                    EditText editCountry = (EditText) li.getChildAt(0);

                    EditText editNumber = (EditText) li.getChildAt(1);
                    j = 0;
                    if (editCountry.getText().toString().substring(1).equalsIgnoreCase("91")) {
                        if (editNumber.getText().toString().length() != 10) {
                            editNumber.setError("Indian Number should be 10 digit");
                        }
                    } else {
                        editNumber.setError(null);
                    }

                }
            }
        }
        int i = 0, j = 0;
        for (i = 0; i < scrutinizerContainer.getChildCount(); i++) {

            LinearLayout li = (LinearLayout) scrutinizerContainer.getChildAt(i);
            if (j == 0) {
                j++;
                Spinner spnr = (Spinner) li.getChildAt(0);
            } else if (j == 1) {
                EditText editCountry = (EditText) li.getChildAt(0);

                EditText editNumber = (EditText) li.getChildAt(1);
                j = 0;
                if (GlobalData.isCacheLoaded()) {
                    scrutinizerList.add(editNumber.getText().toString());
                } else {
                    // The code label "+91" and number "12345" give "9112345", the same shape
                    // validateCheckerInput builds for checkerNumbers[0].
                    scrutinizerList.add(editCountry.getText().toString().substring(1) + editNumber.getText().toString());
                }
                if (!GlobalData.isCacheLoaded() && editNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Enter mobile number", Toast.LENGTH_SHORT).show();
                    editNumber.setError("Please Enter mobile number");
                    scrutinizersValid = false;
                    return;
                }
                if (!GlobalData.isCacheLoaded() && editCountry.getText().toString().substring(1).equalsIgnoreCase("91")) {
                    if (editNumber.getText().toString().length() != 10) {

                        Toast.makeText(getApplicationContext(), "Indian Number should be 10 digit", Toast.LENGTH_SHORT).show();
                        editNumber.setError("Indian Number should be 10 digit");
                        scrutinizersValid = false;
                        return;

                    }
                }
                if (!GlobalData.isCacheLoaded() && editNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Phone number should not be empty", Toast.LENGTH_SHORT).show();
                    scrutinizersValid = false;
                    return;
                }
            }

        }

        // A number is refused only when it equals the one before it in row order. With no rows the
        // array is empty and the flag still ends true; the caller then asks for at least one
        // scrutinizer.
        scrutinizerNumbers = new String[scrutinizerList.size()];
        for (i = 0; i < scrutinizerList.size(); i++) {
            if (i > 0) {
                if (scrutinizerNumbers[i - 1].equalsIgnoreCase((String) scrutinizerList.get(i))) {
                    Toast.makeText(getApplicationContext(), "Scrutinizer must be unique", Toast.LENGTH_SHORT).show();
                    scrutinizersValid = false;
                    return;
                }
            }
            scrutinizerNumbers[i] = (String) scrutinizerList.get(i);
        }
        scrutinizersValid = true;

    }

    /**
     * Handles the place picker started with request code 111, without checking the code. A
     * RESULT_OK result writes the "location" extra to the area label; any other result turns
     * geo-fencing off when no area was chosen yet, which lets the switch listener clear and hide
     * the label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String location = data.getStringExtra("location");
            geoAreaView.setText(location);
        } else if (geoAreaView.getText().toString().trim().isEmpty()) {
            geoFencingSwitch.setChecked(false);
        }
    }

    /**
     * Sets up the toolbar, the analytics screen view, adapters and view references, then picks a
     * mode from GlobalData: preview (isPaused), copy (isFirstLaunch), a new poll (none of the
     * flags), or, with isCacheLoaded, a checker preview, a review preview or edit mode. Exceptions
     * are logged and the screen stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_create_poll);
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Reports one screen view, tagged with the static userId.
            Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
            t.setScreenName("Create Poll");
            t.set("&uid", CreatePoll.userId);

            t.send(new HitBuilders.ScreenViewBuilder().build());
            scrutinizerContainer = (LinearLayout) findViewById(R.id.li_scrutinizer);

            makerLayout = (LinearLayout) findViewById(R.id.li_maker);
            checkerMobileEdit = (EditText) findViewById(R.id.edt_add_checker);
            checkerCodeView = (TextView) findViewById(R.id.txtCountryCode);
            checkerCodeSpinner = (Spinner) findViewById(R.id.spnChkCountryCode);
            // The checker's country spinner shows the Country_Code_2 labels; its listener maps the
            // position into countryNames.
            ArrayAdapter<CharSequence> selectChkAdapter = ArrayAdapter.createFromResource(this, R.array.Country_Code_2, R.layout.black_spinner);
            selectChkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            checkerCodeSpinner.setAdapter(selectChkAdapter);
            checkerCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {

                    parent.getItemAtPosition(arg2);

                    // The position indexes countryNames, which holds the Country_Code list, and
                    // the label shows "+" followed by that entry.
                    String countryName = countryNames[arg2];

                    checkerCodeView.setText("+" + countryName);

                    if (view != null) {
                        ((TextView) parent.getSelectedView()).setTextColor(Color.BLACK);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Both arrays come from the Country_Code resource; countryCodes is fetched by name
            // through getIdentifier.
            countryNames = getResources().getStringArray(R.array.Country_Code);
            int stringId = getResources().getIdentifier("Country_Code", "array", getPackageName());
            countryCodes = getResources().getStringArray(stringId);

            setupAddScrutinizerButton();

            keyFields = new ArrayList<>();
            keySpinners = new ArrayList<>();

            secretBallotDivider = (ImageView) findViewById(R.id.divSecretBallot);
            weightedVoteDivider = (ImageView) findViewById(R.id.divWeightedVote);
            shareholderDivider = (ImageView) findViewById(R.id.divShareholder);
            voteChangeDivider = (ImageView) findViewById(R.id.divAllowVoteChange);
            nominationsDivider = (ImageView) findViewById(R.id.divAllowNominations);
            skipDivider = (ImageView) findViewById(R.id.divAllowSkip);
            GlobalData.setPairList(null);
            pollCreated = false;
            titleEdit = (EditText) findViewById(R.id.edtTilePoll);
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    titleEdit.setCursorVisible(true);
                    // More than 49 characters, that is 50 or more, opens the limit dialog; it
                    // appears again on each further change while the title stays that long, and
                    // the text itself is not cut.
                    if (s.length() > 49) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CreatePoll.this);
                        builder.setTitle("Character limit exceeded");
                        builder.setMessage("Title of the Poll cannot be longer than 50 characters.");
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.show();
                    }

                }
            });

            hashTagsEdit = (EditText) findViewById(R.id.edtHashTags);
            groupCountView = (TextView) findViewById(R.id.txtGrpCount);
            pollTypeSpinner = (Spinner) findViewById(R.id.spnPollType);

            pollTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
            allowNominationsSwitch = (Switch) findViewById(R.id.swtAllowNominations);
            allowMultipleSwitch = (Switch) findViewById(R.id.swtAllowMultipleVotes);
            allowVoteChangeSwitch = (Switch) findViewById(R.id.swtAllowVoteChange);
            secretBallotSwitch = (Switch) findViewById(R.id.swtSecretBallot);
            auditTrailSwitch = (Switch) findViewById(R.id.swtAuditTrail);
            selfieSwitch = (Switch) findViewById(R.id.swtSelfie);
            serverConfirmSwitch = (Switch) findViewById(R.id.swtServerConfirmation);
            weightedVoteSwitch = (Switch) findViewById(R.id.swtWeightedVote);
            allowSkipSwitch = (Switch) findViewById(R.id.swtAllowSkip);
            needVerificationSwitch = (Switch) findViewById(R.id.swtNeedVerification);
            needVoteConfirmSwitch = (Switch) findViewById(R.id.swtNeedVoteConfirmation);
            resultToRespondentSwitch = (Switch) findViewById(R.id.swtResultToRespondent);
            geoTagSwitch = (Switch) findViewById(R.id.swtGeoTag);
            geoFencingSwitch = (Switch) findViewById(R.id.swtGeoFencing);
            shareholderSwitch = (Switch) findViewById(R.id.swtShareHolder);
            computeResultSwitch = (Switch) findViewById(R.id.swtComputeResultPollClose);
            makerCheckerSwitch = (Switch) findViewById(R.id.swtMakerChecker);

            termsSwitch = (Switch) findViewById(R.id.swtTermsCond);
            multiKeyLockSwitch = (Switch) findViewById(R.id.swtMultiKeyLock);

            verificationSpinner = (Spinner) findViewById(R.id.spnVerificationMethod);
            multiLimitedSpinner = (Spinner) findViewById(R.id.spnMultiLimited);
            voteConfirmSpinner = (Spinner) findViewById(R.id.spnVoteConfirmationMethod);
            onlyVoteConfirmCheck = (CheckBox) findViewById(R.id.onlyVoteConfirmationChk);

            maxNominationsEdit = (EditText) findViewById(R.id.edtMaxNominations);

            addQuestionsButton = (Button) findViewById(R.id.btnAddQuestions);
            geoAreaView = (TextView) findViewById(R.id.txtGeoFenceArea);
            titleView = (TextView) findViewById(R.id.txtTitleOfPoll);
            TextView categoryView = (TextView) findViewById(R.id.txtCategory);
            TextView hashtagView = (TextView) findViewById(R.id.txtHashtags);
            TextView startDateText = (TextView) findViewById(R.id.txt_start_date);
            TextView startTimeText = (TextView) findViewById(R.id.txt_time);
            TextView endDateText = (TextView) findViewById(R.id.txt_end_date);
            TextView endTimeText = (TextView) findViewById(R.id.txt_end_time);
            TextView pollTypelText = (TextView) findViewById(R.id.txtPollPublic);
            TextView selectLabel = (TextView) findViewById(R.id.txt_slt_number);
            TextView pollMethodView = (TextView) findViewById(R.id.txt_slt_method);
            termsView = (TextView) findViewById(R.id.txtTermsCond);
            addKeyView = (TextView) findViewById(R.id.txtAddKey);
            voteConfirmLayout = (LinearLayout) findViewById(R.id.voteConfirmationLayout);

            titleView.setHint(Html.fromHtml("<font color='#37474F'>Title of the Poll</font>" + "<font color='#cc0000'> *</font>"));

            categorySpinner = (Spinner) findViewById(R.id.spnCategory);

            electionSpinner = (Spinner) findViewById(R.id.spnElectionType);
            TextView groupView = (TextView) findViewById(R.id.txtGroupList);

            // Adapters are set before the load methods run, since categoryAdapter and
            // electionAdapter are searched when a stored poll is loaded.
            ArrayAdapter<CharSequence> pollTypeAdapter = ArrayAdapter.createFromResource(this, R.array.Poll_Type, R.layout.my_spinner_text);
            pollTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pollTypeSpinner.setAdapter(pollTypeAdapter);

            categoryAdapter = ArrayAdapter.createFromResource(this, R.array.Poll_Category, R.layout.my_spinner_text);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);

            electionAdapter = ArrayAdapter.createFromResource(this, R.array.Election_Type, R.layout.my_spinner_text);
            electionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            electionSpinner.setAdapter(electionAdapter);

            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

            SpannableString spanCreatePoll = new SpannableString("Create Poll");
            SpannableString spanCreatePollok = new SpannableString("Edit Poll");

            // Preview mode: settings are loaded and the read-only layout applied without
            // setupEditableLayout, so the combination listeners are never attached.
            if (GlobalData.isPaused()) {
                loadPollSettingsView();
                setupPreviewLayout();
                getSupportActionBar().setTitle("Preview Poll Settings");
                addQuestionsButton.setVisibility(View.GONE);
                listenersReady = true;
            } else if (GlobalData.isFirstLaunch()) {
                setupEditableLayout();
                getSupportActionBar().setTitle(spanCreatePoll);
                addQuestionsButton.setText(spanCreatePoll);
                setupCreateFields();
                loadPollSettingsView();
                listenersReady = true;
            } else {
                // New poll: fresh controls with a six-day default window.
                if (!GlobalData.isCacheLoaded()) {
                    getSupportActionBar().setTitle(spanCreatePoll);
                    setupEditableLayout();
                    setupCreateFields();
                    listenersReady = true;
                } else {
                    // Edit mode: if the signed-in user is among the poll's checkers, or the extra
                    // is "review", the settings are shown read-only; otherwise the editable screen
                    // is loaded, and loadUpdatePollView sets listenersReady itself.
                    ArrayList<String> chn = GlobalData.getContacts();
                    String ut = GlobalData.getLatitude();
                    review = getIntent().getStringExtra("review");
                    if (review == null)
                        review = "a";
                    if (chn.contains(ut)) {
                        Log.e("Checker enter", "=======================================");
                        loadPollSettingsView();
                        setupPreviewLayout();
                        getSupportActionBar().setTitle("Preview Poll Details");
                        addQuestionsButton.setVisibility(View.GONE);
                        listenersReady = true;

                    } else if (!review.equalsIgnoreCase("review")) {
                        setupEditableLayout();
                        getSupportActionBar().setTitle(spanCreatePollok);
                        addQuestionsButton.setText("Update Poll");
                        setupCreateFields();
                        loadUpdatePollView();
                    } else {

                        loadPollSettingsView();
                        setupPreviewLayout();
                        getSupportActionBar().setTitle("Preview Poll Details");
                        addQuestionsButton.setVisibility(View.GONE);
                        listenersReady = true;
                    }
                }
            }
            // An initial capture so the static strings match the controls even before the first
            // press of the add-questions button.
            captureSettings();
        } catch (Exception e) {
            Log.e("Create Poll", e.getMessage());
            e.printStackTrace();
        } finally {
            created = true;
        }
    }

    /**
     * Builds the dialogs requested through showDialog with the same ids as showPickerDialog: 997
     * end date, 998 time, 999 start date. The date cases mirror showPickerDialog but return the
     * dialog instead of showing it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 997: {
                DatePickerDialog pickerDialog = new DatePickerDialog(this, dateListener, endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));

                String selectedListItem = electionSpinner.getSelectedItem().toString();

                String startDate = startDateView.getText().toString();
                try {
                    if (selectedListItem.equalsIgnoreCase("Shareholder")) {
                        Date mindate = shareholderMinDate(startDate);
                        pickerDialog.getDatePicker().setMinDate(mindate.getTime());
                        Log.e("Mindate ", "Minimum date for shareholder poll CALLED");

                    } else {
                        pickerDialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis() - 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return pickerDialog;
            }
            case 998:
                if (pickingStartTime) {
                    // The time picker opens on the start or end time depending on pickingStartTime
                    // when the dialog is built, in 12-hour display since the last argument is
                    // false.
                    return new TimePickerDialog(this, timeListener, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE),
                            false);
                }
                return new TimePickerDialog(this, timeListener, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), false);
            case 999: {
                DatePickerDialog pickerDialog1 = new DatePickerDialog(this, dateListener, startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));

                // The start date cannot be earlier than today.
                Calendar minDate = Calendar.getInstance();
                pickerDialog1.getDatePicker().setMinDate(minDate.getTimeInMillis() - 1000);
                return pickerDialog1;
            }
            default:
                return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled here. When the screen was opened from the
        // publish or result flow, home starts MainActivity in a fresh task; otherwise it acts like
        // Back.
        int id = item.getItemId();
        if (id != android.R.id.home)
            return super.onOptionsItemSelected(item);

        if (getIntent().getBooleanExtra("isFromPollPublishOrResult", false)) {
            startActivity(new Intent(CreatePoll.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            onBackPressed();
        }
        return true;
    }

    /**
     * Appends one scrutinizer to scrutinizerContainer as two children: a vertical block with the
     * country spinner and a thin divider, and a horizontal row with the disabled code field, the
     * number field and a delete button. Choosing a country writes "+" and its code into the code
     * field; delete removes both children and lowers scrutinizerCount.
     */
    public void AddScrutinizerRow() {

        try {

            final EditText editNumber = new EditText(this);
            final EditText editCountry = new EditText(this);
            keyFields.add(editNumber);
            keyFields.add(editCountry);
            ImageButton button = new ImageButton(this);

            final LinearLayout _linearLayout = new LinearLayout(this);

            final LinearLayout _linearLayoutForOptions2 = new LinearLayout(this);
            pollCount++;

            LinearLayout.LayoutParams params_forLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params_forLayoutForOPtions2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params_forLayoutForOPtions2.gravity = Gravity.CENTER;
            View view = new View(this);
            LinearLayout.LayoutParams params_forView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
            view.setLayoutParams(params_forView);
            view.setBackgroundColor(Color.parseColor("#B3B3B3"));
            final Spinner spinner = new Spinner(this);
            spinner.setGravity(Gravity.LEFT);
            keySpinners.add(spinner);
            ArrayAdapter<CharSequence> selectAdapter = ArrayAdapter.createFromResource(this, R.array.Country_Code_2,
                    R.layout.black_spinner);
            selectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(selectAdapter);
            _linearLayoutForOptions2.setOrientation(LinearLayout.VERTICAL);
            _linearLayoutForOptions2.addView(spinner);
            _linearLayoutForOptions2.addView(view);
            Log.e("Object Ref", "Object ref __linearLayout ==" + scrutinizerContainer);
            Log.e("Object Ref", "Object ref __linearLayoutForOptions2 ==" + _linearLayoutForOptions2);
            scrutinizerContainer.addView(_linearLayoutForOptions2);
            scrutinizerContainer.addView(_linearLayout);
            LinearLayout.LayoutParams params_forcontentBox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params_forcontentBox.gravity = Gravity.CENTER_HORIZONTAL;
            editNumber.setTag(pollCount);

            // Both fields take numeric input; the code field is disabled, so it changes only
            // through the spinner.
            editNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editCountry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editNumber.setHint("Enter Mobile Number");
            editNumber.setHintTextColor(getResources().getColor(R.color.input_login_hint));
            editNumber.setWidth(350);
            editNumber.setPadding(20, 20, 20, 20);
            editNumber.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));
            editNumber.setEllipsize(TextUtils.TruncateAt.END);

            editCountry.setTextColor(getResources().getColor(R.color.input_register));
            editCountry.setPadding(20, 20, 20, 20);
            editCountry.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));

            editCountry.setEllipsize(TextUtils.TruncateAt.END);
            button.setBackground(getResources().getDrawable(R.drawable.edit_box));
            // pollCount doubles as the delete button's id.
            button.setId(pollCount);
            button.setImageResource(R.drawable.trash);
            editNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            editCountry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.WRAP_CONTENT);

            params_forLayout.topMargin = 0;
            params_forLayout.rightMargin = 10;
            params_forLayout.leftMargin = 10;
            params.rightMargin = 15;
            params.leftMargin = 15;
            params.weight = 1;
            editNumber.setLayoutParams(params);
            button.setLayoutParams(button_params);
            _linearLayout.setLayoutParams(params_forLayout);
            _linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            _linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            final Spinner spinner2 = new Spinner(this);
            ArrayAdapter<CharSequence> selectAdapter2 = ArrayAdapter.createFromResource(this, R.array.Country_Code,
                    R.layout.black_spinner);
            selectAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(selectAdapter2);
            editCountry.setEnabled(false);
            // Child order matters: collectScrutinizers and the load methods read child 0 as the
            // code and child 1 as the number.
            _linearLayout.addView(editCountry);
            _linearLayout.addView(editNumber);
            _linearLayout.addView(button);
            _linearLayout.setTag(pollCount);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    arg0.getItemAtPosition(position);

                    // The spinner shows Country_Code_2 labels, and the same position in
                    // countryCodes gives the code text.
                    String countryName = countryCodes[position];

                    editCountry.setText("+" + countryName);

                    spinner.setSelection(position);
                    if (arg1 != null) {
                        ((TextView) arg0.getSelectedView()).setTextColor(Color.BLACK);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Both children are removed from their parent together, so the container
                        // keeps its spinner-block and number-row alternation.
                        rowsChanged = true;
                        ((LinearLayout) _linearLayout.getParent()).removeView(_linearLayout);
                        ((LinearLayout) _linearLayoutForOptions2.getParent()).removeView(_linearLayoutForOptions2);

                        String number = editNumber.getText().toString();
                        // The first keyFields entry whose text equals this number is removed and
                        // the count lowered; if an earlier field holds the same text, that one is
                        // removed instead.
                        for (int i = 0; i < keyFields.size(); i++) {
                            if (keyFields.get(i).getText().toString().equals(number)) {

                                keyFields.remove(i);
                                scrutinizerCount--;
                                break;
                            }
                        }
                        for (int j = 0; j < keySpinners.size(); j++) {

                            keySpinners.remove(j);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Appends one result key to keyContainer as four children in a fixed order, which fillKeyRows
     * and the dialog's save handler rely on. With isPaused true every input and the delete button
     * are disabled, so saved keys are shown read-only.
     */
    public void addKeyRow(LinearLayout keyContainer, boolean isPaused) {

        try {
            final EditText editNumber = new EditText(this);
            final EditText editCountry = new EditText(this);
            final TextView addTextView = new TextView(this);
            final EditText addTextBox = new EditText(this);
            keyFields.add(editNumber);
            keyFields.add(editCountry);
            keyFields.add(addTextBox);
            ImageButton button = new ImageButton(this);

            final LinearLayout _linearLayout = new LinearLayout(this);

            final LinearLayout _linearLayoutForOptions2 = new LinearLayout(this);
            final LinearLayout keyLayout = new LinearLayout(this);
            final LinearLayout _emailLayout = new LinearLayout(this);
            pollCount++;

            LinearLayout.LayoutParams params_forLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params_forLayoutForOPtions2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params_forLayoutForOPtions2.gravity = Gravity.CENTER;
            View view = new View(this);
            LinearLayout.LayoutParams params_forView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
            view.setLayoutParams(params_forView);
            view.setBackgroundColor(Color.parseColor("#B3B3B3"));
            final Spinner spinner = new Spinner(this);
            spinner.setGravity(Gravity.LEFT);
            keySpinners.add(spinner);
            ArrayAdapter<CharSequence> selectAdapter = ArrayAdapter.createFromResource(this, R.array.Country_Code_2,
                    R.layout.black_spinner);
            selectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(selectAdapter);
            _linearLayoutForOptions2.setOrientation(LinearLayout.VERTICAL);
            _linearLayoutForOptions2.addView(spinner);
            _linearLayoutForOptions2.addView(view);
            Log.e("Object Ref", "Object ref __linearLayout ==" + scrutinizerContainer);
            Log.e("Object Ref", "Object ref __linearLayoutForSpinner ==" + _linearLayoutForOptions2);
            // Each key uses four rows: spinner, number, "OR" label, e-mail.
            keyContainer.addView(_linearLayoutForOptions2);
            keyContainer.addView(_linearLayout);
            keyContainer.addView(_emailLayout);
            keyContainer.addView(keyLayout);
            LinearLayout.LayoutParams params_forcontentBox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params_forcontentBox.gravity = Gravity.CENTER_HORIZONTAL;
            editNumber.setTag(pollCount);

            editNumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editCountry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editNumber.setHint("Mobile Number");
            editNumber.setHintTextColor(getResources().getColor(R.color.input_login_hint));
            editNumber.setWidth(350);
            editNumber.setPadding(20, 20, 20, 20);
            editNumber.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));
            editNumber.setEllipsize(TextUtils.TruncateAt.END);

            editCountry.setTextColor(getResources().getColor(R.color.input_register));
            editCountry.setPadding(20, 20, 20, 20);
            editCountry.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));

            editCountry.setEllipsize(TextUtils.TruncateAt.END);
            button.setBackground(getResources().getDrawable(R.drawable.edit_box));
            button.setId(pollCount);
            button.setImageResource(R.drawable.trash);
            editNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            editCountry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            addTextView.setText("OR");

            addTextView.setWidth(100);
            addTextView.setGravity(Gravity.CENTER);
            // The e-mail box and the number field share a tag, the value of pollCount when the row
            // was built.
            addTextBox.setTag(pollCount);
            addTextBox.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            addTextBox.setHint("Email");
            addTextBox.setHintTextColor(getResources().getColor(R.color.input_login_hint));
            addTextBox.setWidth(350);
            addTextBox.setPadding(20, 20, 20, 20);
            addTextBox.setBackground(getResources().getDrawable(R.drawable.edit_box_with_border));
            addTextBox.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.WRAP_CONTENT);

            params_forLayout.topMargin = 10;
            params_forLayout.bottomMargin = 10;
            params_forLayout.rightMargin = 10;
            params_forLayout.leftMargin = 10;
            params.rightMargin = 15;
            params.leftMargin = 15;
            params.weight = 1;
            editNumber.setLayoutParams(params);
            addTextBox.setLayoutParams(params);
            button.setLayoutParams(button_params);
            _linearLayout.setLayoutParams(params_forLayout);
            _linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            _linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            final Spinner spinner2 = new Spinner(this);
            ArrayAdapter<CharSequence> selectAdapter2 = ArrayAdapter.createFromResource(this, R.array.Country_Code,
                    R.layout.black_spinner);
            selectAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(selectAdapter2);
            editCountry.setEnabled(false);
            _linearLayout.addView(editCountry);
            _linearLayout.addView(editNumber);
            _linearLayout.setTag(pollCount);
            // The e-mail row holds the e-mail box and the delete button, so a key is deleted from
            // its last row.
            keyLayout.setLayoutParams(params_forLayout);
            keyLayout.setGravity(Gravity.CENTER_VERTICAL);
            keyLayout.setOrientation(LinearLayout.HORIZONTAL);
            keyLayout.addView(addTextBox);
            keyLayout.addView(button);

            keyLayout.setTag(pollCount);

            _emailLayout.setLayoutParams(params_forLayout);
            _emailLayout.setGravity(Gravity.CENTER);
            _emailLayout.setOrientation(LinearLayout.HORIZONTAL);
            _emailLayout.addView(addTextView);
            // Applied after the code field was disabled above, so with isPaused false the code
            // field ends up enabled.
            spinner.setEnabled(!isPaused);
            addTextBox.setEnabled(!isPaused);
            editNumber.setEnabled(!isPaused);
            editCountry.setEnabled(!isPaused);
            button.setEnabled(!isPaused);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    arg0.getItemAtPosition(position);

                    String countryName = countryCodes[position];

                    editCountry.setText("+" + countryName);

                    spinner.setSelection(position);
                    if (arg1 != null) {
                        ((TextView) arg0.getSelectedView()).setTextColor(Color.BLACK);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Removing all four children together keeps later keys at positions that
                        // are multiples of four, which fillKeyRows and the save handler depend on.
                        rowsChanged = true;
                        ((LinearLayout) _linearLayout.getParent()).removeView(_linearLayout);
                        ((LinearLayout) _linearLayoutForOptions2.getParent()).removeView(_linearLayoutForOptions2);
                        ((LinearLayout) keyLayout.getParent()).removeView(keyLayout);
                        ((LinearLayout) _emailLayout.getParent()).removeView(_emailLayout);

                        String number = editNumber.getText().toString();
                        for (int i = 0; i < keyFields.size(); i++) {
                            if (keyFields.get(i).getText().toString().equals(number)) {
                                keyFields.remove(i);
                                // keyCount drops when a field with this row's number text is found
                                // in keyFields.
                                keyCount--;
                                break;
                            }
                        }
                        for (int j = 0; j < keySpinners.size(); j++) {

                            keySpinners.remove(j);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads the controls into the static setting strings. Switches become "yes"/"no", except
     * multiple votes, result after close and additional roles, which become "true"/"false", and
     * result to respondent, which becomes "1"/"0" alongside publishResult. storePollSettings and
     * the request read only these strings, so this must run before them; maxNominations is fixed
     * at "99".
     */
    public void captureSettings() {
        pollTitle = titleEdit.getText().toString().trim();
        hashTags = hashTagsEdit.getText().toString().trim();
        groupCountView.getText().toString().trim();
        maxNominations = "99";

        // Spinner values are the selected item's text, so these strings match the spinner labels,
        // for example "LoginID" or "Limited".
        verificationMethod = verificationSpinner.getSelectedItem().toString();

        multiVotesMethod = multiLimitedSpinner.getSelectedItem().toString();
        voteRecordMethod = voteConfirmSpinner.getSelectedItem().toString();

        if (onlyVoteConfirmCheck.isChecked()) {
            voteConfirmReceipt = "yes";
        } else {
            voteConfirmReceipt = "no";
        }

        // Dates and times are taken from the labels as shown, dd-MM-yyyy with a trailing space and
        // HH:mm; the add-questions handler converts them before sending.
        startDateValue = startDateView.getText().toString();
        startTime = startTimeView.getText().toString();
        endDate = endDateView.getText().toString();
        endTime = endTimeView.getText().toString();

        geoFenceLocation = geoAreaView.getText().toString();
        checkerMobileEdit.getText().toString().trim();

        if (allowMultipleSwitch.isChecked()) {
            allowMultipleVotes = "true";
        } else {
            allowMultipleVotes = "false";
        }
        if (secretBallotSwitch.isChecked()) {
            secretBallot = "yes";
        } else {
            secretBallot = "no";
        }
        if (auditTrailSwitch.isChecked()) {
            auditTrail = "yes";
        } else {
            auditTrail = "no";
        }
        if (selfieSwitch.isChecked()) {
            saveVoterImage = "yes";
        } else {
            saveVoterImage = "no";
        }
        if (serverConfirmSwitch.isChecked()) {
            voteConfirmation = "yes";
        } else {
            voteConfirmation = "no";
        }

        if (weightedVoteSwitch.isChecked()) {
            weightedVote = "yes";
        } else {
            weightedVote = "no";
        }
        if (allowVoteChangeSwitch.isChecked()) {
            allowVoteChange = "yes";
        } else {
            allowVoteChange = "no";
        }
        if (allowSkipSwitch.isChecked()) {
            allowSkip = "yes";
        } else {
            allowSkip = "no";
        }

        if (needVerificationSwitch.isChecked()) {
            needVerification = "yes";
        } else {
            needVerification = "no";
        }
        if (needVoteConfirmSwitch.isChecked()) {
            voteRecord = "yes";
        } else {
            voteRecord = "no";
        }
        // Results to respondents set two values: resultToRespondent as "1"/"0" and publishResult
        // as "true"/"false".
        if (resultToRespondentSwitch.isChecked()) {
            resultToRespondent = "1";
            publishResult = "true";
        } else {
            resultToRespondent = "0";
            publishResult = "false";
        }
        if (computeResultSwitch.isChecked()) {
            resultAfterClose = "true";
        } else {
            resultAfterClose = "false";
        }

        if (makerCheckerSwitch.isChecked()) {
            additionalRoles = "true";
        } else {
            additionalRoles = "false";
        }

        if (geoTagSwitch.isChecked()) {
            geoTag = "yes";
        } else {
            geoTag = "no";
        }
        if (termsSwitch.isChecked()) {
            termsCondition = "yes";
        } else {
            termsCondition = "no";
        }
        if (multiKeyLockSwitch.isChecked()) {
            multiKeyLock = "yes";
        } else {
            multiKeyLock = "no";
        }
        if (geoFencingSwitch.isChecked()) {
            geoFencing = "yes";
        } else {
            geoFencing = "no";
        }
        if (allowNominationsSwitch.isChecked()) {
            allowNominations = "yes";
        } else {
            allowNominations = "no";
        }
        if (shareholderSwitch.isChecked()) {
            shareholderPoll = "yes";
        } else {
            shareholderPoll = "no";
        }

        // The title also goes to GlobalData right away, through the same setter storePollSettings
        // uses.
        GlobalData.setAddress(pollTitle);
    }

    /**
     * Uses the platform's Patterns.EMAIL_ADDRESS, which has to match the whole text; an empty
     * string does not match.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Resets the date and time labels for a new, copied or edited poll: the start is now and the
     * end six days later at the same time of day, with both time labels showing the current time.
     * The load methods that run after it may overwrite the labels.
     */
    public void setupCreateFields() {

        startDateButton = (Button) findViewById(R.id.btnStartDate);
        startDateButton.setOnFocusChangeListener(focusListener);
        startDateView = (TextView) findViewById(R.id.btnStartDate);
        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        startTimeButton.setOnFocusChangeListener(focusListener);
        startTimeView = (TextView) findViewById(R.id.btnStartTime);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        endDateButton.setOnFocusChangeListener(focusListener);
        endDateView = (TextView) findViewById(R.id.btnEndDate);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);
        endTimeButton.setOnFocusChangeListener(focusListener);
        endTimeView = (TextView) findViewById(R.id.btnEndTime);
        startCalendar = Calendar.getInstance();
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH);
        startDay = startCalendar.get(Calendar.DATE);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(Calendar.MINUTE);
        String date_n = padTwoDigits(startDay) + "-" + padTwoDigits(startMonth + 1) + "-" + startYear + " ";
        startDateView.setText(date_n);
        startDateText = startDateView.getText().toString();
        endCalendar = Calendar.getInstance();
        // Six days here, against one or three in initDateTimeFields, which the presets call when
        // the election type changes.
        endCalendar.add(Calendar.DAY_OF_MONTH, 6);
        endYear = endCalendar.get(Calendar.YEAR);
        endMonth = endCalendar.get(Calendar.MONTH);
        endDay = endCalendar.get(Calendar.DATE);
        // As in initDateTimeFields, both time labels take their value from endCalendar, whose time
        // of day equals the start's.
        startHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = endCalendar.get(Calendar.MINUTE);
        String end_n = padTwoDigits(endDay) + "-" + padTwoDigits(endMonth + 1) + "-" + endYear + " ";
        endDateView.setText(end_n);
        startDateText = startDateView.getText().toString();
        startTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
        endTimeView.setText(padTwoDigits(startHour) + ":" + padTwoDigits(startMinute));
    }
}
