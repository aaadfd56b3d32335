/*
 * Shows and edits the signed-in user's profile in either an individual or a corporate form.
 * onCreate binds views and listeners and starts loadProfile, whose get_user reply fills the form
 * through populateFields. The Update button runs validateAndSubmit, which posts set_user through
 * submitIndividualProfile or submitCorporateProfile. A changed email first goes through
 * verifyEmail and VerifyEmailHandler; the OTP dialog then clears canSubmit and calls
 * validateAndSubmit again, so the second pass submits with the code. A new picture from camera or
 * gallery is cropped square in onActivityResult and encoded by processAndSetImage for the next
 * submit.
 */
package com.draveno.profile;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.GlobalData;
import com.draveno.poll.RespondentList;
import com.draveno.righttovote.CircleTransform;
import com.draveno.signin.SplashScreen;
import com.right2vote.app.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile extends AppCompatActivity {

    /**
     * Path of the temp file made for a camera capture; onActivityResult reads it for request code
     * 1 to start the crop.
     */
    String photoPath;
    /**
     * JPEG bytes of the current picture, written by processAndSetImage and by the Picasso load
     * callback; they are sent as userpic only when imageChanged is true.
     */
    byte[] imageBytes;
    /**
     * Gates the email-change check in validateAndSubmit. OtpSubmitListener clears it before
     * resubmitting, and the submit handlers set it back to true on a failed or rejected update, so
     * a later attempt verifies again.
     */
    public boolean canSubmit = true;
    /**
     * Sent as the username parameter in every request on this screen; an @ in it makes both email
     * fields read-only in onCreate.
     */
    String username = GlobalData.getLatitude();
    public String loginId;
    /**
     * Email as loaded by loadProfile, which validateAndSubmit compares with the typed address. It
     * stays null until a load succeeds, and equalsIgnoreCase(null) is false, so any nonblank
     * address then asks for an OTP.
     */
    String originalEmail;
    public String email, facebookUrl, twitterUrl, linkedInUrl, websiteUrl,
            firstName, lastName, displayFirstName;
    public String avatarUrl, gender;
    public String userType;
    public String verifiedFlag;
    public String city;
    public String userId;
    public ProgressDialog loadingDialog;
    public RequestParams requestParams;
    EditText firstNameEditText, lastNameEditText, cityEditText, mobileEditText;
    EditText emailEditText, websiteEditText, organizationEditText, dobEditText;
    EditText facebookEditText, twitterEditText, linkedInEditText;
    RadioButton individualRadio, corporateRadio, maleRadio, femaleRadio;
    public LinearLayout individualLayout, corporateLayout;
    EditText corporateEmailEditText;
    TextView corporateEmailLabel;
    TextView followersView, followingView, websiteLabel, mobileLabel, emailLabel, organizationLabel, genderLabel, dobLabel, cityLabel;
    TextView qualificationLabel, professionLabel, firstNameLabel, lastNameLabel;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences sharedPrefs;
    public String birthDate;
    public int followerCount, followingCount;
    TextView updateButton;
    Button selectImageButton;
    ImageView profileImageView, verifiedImageView, verifiedNameImageView;
    Spinner qualificationSpinner, professionSpinner;
    /**
     * Zero-based spinner positions sent as qualifi and profession; loadProfile seeds them from the
     * server and the spinner listeners overwrite them on each selection.
     */
    int qualificationIndex, professionIndex;
    GlobalData globalData;
    /**
     * Set only by processAndSetImage, so it is true only after the user has cropped a new picture;
     * an avatar shown by Picasso alone is never uploaded.
     */
    private boolean imageChanged;
    /**
     * Value of the isFrom extra; PublishPoll changes where a successful update goes. It is null
     * when the extra is absent, which the submit handlers check before comparing.
     */
    String sourceScreen;
    /**
     * OTP typed in the verification dialog, written by OtpSubmitListener and sent by both submit
     * methods; null until a code has been entered.
     */
    String otp;
    /**
     * Set true at the start of each validateAndSubmit call and cleared when verification starts or
     * an email check fails; it decides whether that call goes on to validate and submit.
     */
    public boolean submitInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        // Set screen name the when this screen appears to the user.
        t.setScreenName("Update Profile");
        t.set("&uid", userId);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        sourceScreen = intent.getStringExtra("isFrom");

        setContentView(R.layout.activity_update_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Profile");
        // Shows the up arrow, which onOptionsItemSelected receives as android.R.id.home and treats
        // as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        firstNameEditText = (EditText) findViewById(R.id.first_name);
        lastNameEditText = (EditText) findViewById(R.id.last_name);
        websiteEditText = (EditText) findViewById(R.id.editWebsite);
        organizationEditText = (EditText) findViewById(R.id.editOrganization);
        dobEditText = (EditText) findViewById(R.id.dateOfBirth);
        emailEditText = (EditText) findViewById(R.id.editEmail);
        emailEditText = (EditText) findViewById(R.id.editEmail);
        facebookEditText = (EditText) findViewById(R.id.editFacebook);
        twitterEditText = (EditText) findViewById(R.id.editTwitter);
        linkedInEditText = (EditText) findViewById(R.id.editLinkedIn);
        mobileEditText = (EditText) findViewById(R.id.txtNumber_Name);
        cityEditText = (EditText) findViewById(R.id.city);

        TextView txtWebsite = (TextView) findViewById(R.id.txtWebsite);
        TextView txtUsername = (TextView) findViewById(R.id.txtUsername);

        followersView = (TextView) findViewById(R.id.Followers);
        followingView = (TextView) findViewById(R.id.Following);

        updateButton = (TextView) findViewById(R.id.btnUpdate);
        selectImageButton = (Button) findViewById(R.id.btnSelectImage);

        profileImageView = (ImageView) findViewById(R.id.imageView);
        qualificationSpinner = (Spinner) findViewById(R.id.spnQualification);
        professionSpinner = (Spinner) findViewById(R.id.spnProfession);
        individualRadio = (RadioButton) findViewById(R.id.individual);
        corporateRadio = (RadioButton) findViewById(R.id.corporate);
        maleRadio = (RadioButton) findViewById(R.id.male);
        femaleRadio = (RadioButton) findViewById(R.id.female);
        individualLayout = (LinearLayout) findViewById(R.id.llIndividualProfile);
        corporateLayout = (LinearLayout) findViewById(R.id.llCorporateProfile);

        corporateEmailEditText = (EditText) findViewById(R.id.editEmailCorporate);
        corporateEmailLabel = (TextView) findViewById(R.id.txtEmail_corporate);

        // A login that is itself an email address keeps that address, so neither email field can
        // be edited.
        if (username.contains("@")) {
            emailEditText.setEnabled(false);
            corporateEmailEditText.setEnabled(false);
        }

        mobileLabel = (TextView) findViewById(R.id.txtMobileNumber);
        emailLabel = (TextView) findViewById(R.id.txtEmail);
        organizationLabel = (TextView) findViewById(R.id.txtUsername);
        websiteLabel = (TextView) findViewById(R.id.txtWebsite);
        firstNameLabel = (TextView) findViewById(R.id.firstName);
        lastNameLabel = (TextView) findViewById(R.id.lastName);
        genderLabel = (TextView) findViewById(R.id.txt_gender);
        dobLabel = (TextView) findViewById(R.id.txtDateofbirth);
        cityLabel = (TextView) findViewById(R.id.City);
        qualificationLabel = (TextView) findViewById(R.id.txtQualification);
        professionLabel = (TextView) findViewById(R.id.txtProfession);
        verifiedImageView = (ImageView) findViewById(R.id.verified);
        verifiedNameImageView = (ImageView) findViewById(R.id.verifiedName);

        // Html.fromHtml renders the font tags, drawing each label in gray and, where present, a
        // red asterisk that marks the field as required.
        mobileLabel.setText(Html.fromHtml("<font color='#37474F'>Login ID</font>"));
        firstNameLabel.setText(Html.fromHtml("<font color='#37474F'>First Name</font><font color='#cc0000'> *</font>"));
        lastNameLabel.setText(Html.fromHtml("<font color='#37474F'>Last Name</font><font color='#cc0000'> *</font>"));
        genderLabel.setText(Html.fromHtml("<font color='#37474F'>Gender</font><font color='#cc0000'> *</font>"));
        dobLabel.setText(Html.fromHtml("<font color='#37474F'>Date of Birth</font><font color='#cc0000'> *</font>"));
        cityLabel.setText(Html.fromHtml("<font color='#37474F'>City</font><font color='#cc0000'> *</font>"));
        emailLabel.setText(Html.fromHtml("<font color='#37474F'>Email ID</font><font color='#cc0000'> *</font>"));
        qualificationLabel.setText(Html.fromHtml("<font color='#37474F'>Qualification</font><font color='#cc0000'> *</font>"));
        professionLabel.setText(Html.fromHtml("<font color='#37474F'>Employment</font><font color='#cc0000'> *</font>"));
        corporateEmailLabel.setText(Html.fromHtml("<font color='#37474F'>Email ID</font><font color='#cc0000'> *</font>"));
        organizationLabel.setText(Html.fromHtml("<font color='#37474F'>Organization</font><font color='#cc0000'> *</font>"));
        websiteLabel.setText(Html.fromHtml("<font color='#37474F'>Website</font><font color='#cc0000'> *</font>"));


        // Load Profile on page load
        loadProfile();
        // The loadProfile call above only starts the request. Its reply is handled after onCreate
        // returns, so the listeners and defaults set below are already in place when
        // populateFields runs and may change the form and radio selection.
        GlobalData.setAppName(GlobalData.getLatitude());

        // Both counters open ViewFollowers; only the title extra tells that screen which list to
        // show.
        followersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ViewFollowers.class)
                        .putExtra("title", "Followers");
                startActivity(intent);
            }
        });
        followingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ViewFollowers.class)
                        .putExtra("title", "Following");
                startActivity(intent);
            }
        });

        // showDialog goes to onCreateDialog, which ignores the id; as a managed dialog the picker
        // is built on first use and reused after that.
        dobEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(999);
            }
        });

        selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the storage permission is checked here; the camera permission is checked
                // again when Camera is chosen in the source dialog.
                if (androidx.core.content.ContextCompat.checkSelfPermission(UpdateProfile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog();
                } else {
                    // Below API 21 nothing happens when storage permission is missing.
                    // Dexter.initialize must run before requestStoragePermissions calls into
                    // Dexter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Dexter.initialize(getApplicationContext());
                        requestStoragePermissions();
                    }
                }
            }
        });

        // Show Individual Profile by default
        individualRadio.setChecked(true);
        // Always Individual here, because the radio was just checked; populateFields later
        // switches form and radio for a corporate profile.
        userType = individualRadio.isChecked() ? "Individual" : "Corporate";

        // gender changes only through these two clicks or populateFields; submitIndividualProfile
        // sends it as it stands.
        maleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "Male";
            }
        });

        femaleRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "Female";
            }
        });

        // The two type radios swap which form is visible and set userType; validateAndSubmit
        // rereads the checked radio anyway before picking a path.
        individualRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                individualLayout.setVisibility(View.VISIBLE);
                corporateLayout.setVisibility(View.GONE);
                userType = "Individual";
            }
        });

        // Choosing Corporate also relabels the login field as Username and makes both email inputs
        // visible.
        corporateRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileLabel.setText(Html.fromHtml("<font color='#2b2828'>Username</font>"));
                emailLabel.setVisibility(View.VISIBLE);
                emailEditText.setVisibility(View.VISIBLE);
                corporateLayout.setVisibility(View.VISIBLE);
                corporateEmailEditText.setVisibility(View.VISIBLE);
                corporateEmailLabel.setVisibility(View.VISIBLE);
                individualLayout.setVisibility(View.GONE);
                userType = "Corporate";
            }
        });

        Log.e("Individual profile", "__strUserType = " + userType);
        // Every tap goes through validateAndSubmit, which may start email verification before
        // anything is submitted.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                validateAndSubmit();
            }
        });

        // The adapters are set before the profile reply can arrive, so they exist when
        // populateFields selects the stored positions.
        setupSpinners();

    }

    /**
     * Fills both spinners and records the chosen position in qualificationIndex or
     * professionIndex; the server receives the position, not the label text.
     */
    private void setupSpinners() {

        // Order matters: positions 0 to 4 are the qualification codes sent to the server, so
        // Graduate goes out as 3.
        String[] arrQualification = {"Primary", "Secondary", "Higher Secondary", "Graduate", "Post Graduate"};
        ArrayAdapter<String> QualificationAdapter = new ArrayAdapter<String>(
                UpdateProfile.this, R.layout.support_simple_spinner_dropdown_item, arrQualification);
        QualificationAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualificationSpinner.setAdapter(QualificationAdapter);


        qualificationSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Runs on a user's choice and again after populateFields calls setSelection;
                    // the view the spinner shows is recolored and its position stored.
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#464343"));

                        qualificationIndex = qualificationSpinner.getSelectedItemPosition();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }

                });

        // Profession labels come from the Profession string array, and their positions are the
        // codes sent as profession.
        String[] arrProfession = getResources().getStringArray(R.array.Profession);
        ArrayAdapter<String> professionAdapter = new ArrayAdapter<String>(
                UpdateProfile.this, R.layout.support_simple_spinner_dropdown_item, arrProfession);
        professionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionSpinner.setAdapter(professionAdapter);

        professionSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#464343"));
                        professionIndex = professionSpinner.getSelectedItemPosition();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

    }

    /**
     * Asks Dexter for storage and camera together; callers must call Dexter.initialize first. The
     * image source dialog opens only when every permission is granted, and a partial grant leads
     * nowhere further.
     */
    @TargetApi(17)
    private void requestStoragePermissions() {
        // Returns while another Dexter request is pending, so repeated taps do not start a second
        // one.
        if (Dexter.isRequestOngoing()) {
            return;
        }

        Dexter.checkPermissions(new MultiplePermissionsListener() {
                                    @Override
                                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                        showPermissionRationale(permissionToken);
                                    }

                                    @Override
                                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                                        if (multiplePermissionsReport.areAllPermissionsGranted()) {

                                            showImageSourceDialog();
                                        }

                                    }
                                }
                , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Creates an empty .jpg in the public Pictures directory and keeps its path in photoPath. The
     * name is JPEG_ plus a yyyyMMdd_HHmmss stamp and an underscore, and createTempFile adds a
     * unique part before the suffix, so two captures in the same second still get different files.
     * Throws IOException when the file cannot be made.
     */
    private File createImageFile() throws IOException {

        //create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName =  "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,/* prefix */
                ".jpg",      /*suffix*/
                storageDir   /*directory*/
        );

        //save a file path
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Multiplies by the screen density and rounds: 300 dp gives 600 px at density 2.0 and 450 px
     * at 1.5.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Offers camera, gallery or cancel. Camera needs the camera permission and starts request code
     * 1, writing into a new temp file; gallery starts request code 2. If the temp file cannot be
     * created, neither choice starts anything and only a log line is written.
     */
    private void showImageSourceDialog() {

        try{
            final CharSequence[] items = {"Camera", "Choose from Gallery", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateProfile.this);
            builder.setTitle("Select Image!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int item) {
                    // Choices are matched by their text, so renaming an item means changing these
                    // comparisons too.
                    if (items[item].equals("Camera")) { // if user selects camera

                        if (androidx.core.content.ContextCompat.checkSelfPermission(UpdateProfile.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File

                                Log.d("mylog", "Exception while creating file: " + ex.toString());
                            }
                            if(photoFile != null) {
                                Log.d("mylog", "Photofile not null");
                                // getUriForFile needs this authority to match a FileProvider
                                // declared for the app.
                                Uri fileUri = FileProvider.getUriForFile(UpdateProfile.this, "com.draveno.provider", photoFile);
                                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                // The camera app writes the full image to fileUri;
                                // onActivityResult then starts the crop from the file at
                                // photoPath.
                                startActivityForResult(intent,1);

                            }
                        } else {
                            //request permission
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // Without camera permission both permissions are requested
                                // instead; if all are granted, the source dialog is shown again
                                // and Camera must be chosen again.
                                Dexter.initialize(getApplicationContext());
                                requestStoragePermissions();
                            }
                        }
                    }
                    else if (items[item].equals("Choose from Gallery")) {  // if user selects gallery

                        Intent gIntent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File

                            Log.d("mylog", "Exception while creating file: " + ex.toString());
                        }
                        if(photoFile != null) {
                            Log.d("mylog", "Photofile not null");
                            Uri fileUri = FileProvider.getUriForFile(UpdateProfile.this, "com.draveno.provider", photoFile);
                            gIntent.setType("image/*");
                            gIntent.putExtra("return-data", true);
                            gIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            gIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                            // The chooser lets the user pick an app; its result comes back as
                            // request code 2 with the image URI in the returned data.
                            startActivityForResult(Intent.createChooser(gIntent, "Select Picture"), 2);
                        }
                    } else if (items[item].equals("Cancel")) {
                        dialogInterface.dismiss();
                    }
                }
            });

            // Exceptions thrown while building or showing the dialog are printed here; the click
            // handler above runs later on a tap, outside this try.
            builder.show();
        }catch(Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Explains the request before Dexter asks again: OK continues the pending request through the
     * token and Cancel cancels it.
     */
    @TargetApi(17)
    private void showPermissionRationale(final PermissionToken token) {
        new AlertDialog.Builder(this).setTitle("").setMessage("Allow PollApp to access your Camera?")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                token.continuePermissionRequest();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            // The dismiss listener runs on every dismissal, so closing the dialog with back or an
            // outside touch also cancels the request.
            @Override
            public void onDismiss(DialogInterface dialog) {
                token.cancelPermissionRequest();
            }
        }).show();
    }


    //Update Profile Service
    private void submitCorporateProfile() {
        // Posts set_user with the corporate fields. The organization name travels as fname, the
        // same key loadProfile reads into displayFirstName for the organization field, and no last
        // name, birth date, city or gender is sent.
        try {
            final ProgressDialog pgdialog = new ProgressDialog(this);
            pgdialog.setMessage("Updating Profile...");
            pgdialog.setIndeterminate(false);
            pgdialog.setCancelable(false);
            // Back cannot dismiss it, so it stays until the reply's handlers or onFinish close it.
            pgdialog.show();

            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            // The timeout is in milliseconds, so 60000 is one minute.
            client.setTimeout(60000);
            requestParams = new RequestParams();
            requestParams.add("action", "set_user");
            requestParams.add("username", username);
            requestParams.add("contactemail", corporateEmailEditText.getText().toString());
            requestParams.add("fbookurl", facebookEditText.getText().toString());
            requestParams.add("twturl", twitterEditText.getText().toString());
            requestParams.add("linkdurl", linkedInEditText.getText().toString());
            requestParams.add("user_url", websiteEditText.getText().toString());
            requestParams.add("fname", organizationEditText.getText().toString());
            requestParams.put("access_token", GlobalData.getAccessToken());
            requestParams.put("version_info", GlobalData.getVersionInfo());

            // The picture goes out only after a new crop, as base64 text of the JPEG bytes; an
            // avatar that was only loaded from the server is not resent.
            if (imageChanged)
            {
                String base64image = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                requestParams.put("userpic", base64image);
            }
            requestParams.add("user_type", userType);
            // otp is null unless the OTP dialog has supplied a code.
            requestParams.put("otp", otp);

            client.post("https://votingsite.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Re-enables email verification, so the next attempt asks for an OTP again;
                    // the progress dialog is closed by onFinish rather than here.
                    canSubmit = true;
                    Toast.makeText(getApplicationContext(), "Update failed\nPlease try again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject res) {
                    // called when response HTTP status is "200 OK"
                    super.onSuccess(statusCode, headers, res);

                    try {
                        // Only a status of success, in any case, counts as saved; every other
                        // status is handled in the else branch.
                        if (res.getString("status").equalsIgnoreCase("success")) {
                            globalData.setOffline(true);
                            // The new display name is stored under Display Name in MyPrefs, and
                            // commit writes it synchronously before the screen closes.
                            sharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            prefsEditor = sharedPrefs.edit();
                            prefsEditor.putString("Display Name", organizationEditText.getText().toString());

                            prefsEditor.commit();

                            GlobalData.setPushSenderId(organizationEditText.getText().toString());

                            // When opened with isFrom PublishPoll, a profile flag is recorded and
                            // the flow moves on instead of returning a result to the caller.
                            if (sourceScreen != null && sourceScreen.equalsIgnoreCase("PublishPoll")) {

                                prefsEditor = sharedPrefs.edit();
                                prefsEditor.putBoolean("profile", true);
                                prefsEditor.commit();

                                if (!globalData.isLoggedIn()) {
                                    Intent intent = new Intent(getApplicationContext(), RespondentList.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Shareholder poll can only be published from our website", Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }
                            else{
                                Intent intent = getIntent();
                                // Any other source gets RESULT_OK back together with the intent
                                // this screen was started with.
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            Toast.makeText(getApplicationContext(), "Profile is successfully updated.", Toast.LENGTH_SHORT).show();

                        } else {
                            // Ok in the invalid-token alert opens SplashScreen and closes this
                            // screen, the same steps SplashRedirectListener performs.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (id == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.cancel();
                                        Intent intent = new Intent(getApplication(), SplashScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            };
                            // An Invalid auth_token gets an alert whose Ok leads back to
                            // SplashScreen; a reply without auth_token gets only a toast with the
                            // server message.
                            if (res.has("auth_token")) {
                                if (res.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                    canSubmit = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateProfile.this);
                                    builder.setTitle("");
                                    builder.setMessage(res.getString("message")).setPositiveButton("Ok", listener).show();
                                }
                            } else {
                                canSubmit = true;
                                Toast.makeText(UpdateProfile.this.getApplicationContext(), res.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the dialog for every reply that reached onSuccess, even when a
                        // key was missing.
                        pgdialog.dismiss();
                    }
                }

                @Override
                public void onFinish() {
                    // onFinish follows onSuccess or onFailure; the isShowing check avoids a second
                    // dismiss after onSuccess already closed the dialog.
                    if (pgdialog.isShowing())
                        pgdialog.dismiss();
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts set_user with the individual fields. Qualification and profession go as spinner
     * positions, the birth date as the month-day-year text in the date field, and gender as last
     * set by the radios or populateFields.
     */
    private void submitIndividualProfile() {
        try {

            final List<String> nameValuePairs = new ArrayList<>();
            final ProgressDialog pgdialog = new ProgressDialog(this);
            pgdialog.setMessage("Updating Profile...");
            pgdialog.setIndeterminate(false);
            pgdialog.setCancelable(false);
            pgdialog.show();

            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            client.setTimeout(60000);
            requestParams = new RequestParams();
            requestParams.add("action", "set_user");
            requestParams.add("username", username);
            requestParams.add("fname", firstNameEditText.getText().toString());
            requestParams.add("lname", lastNameEditText.getText().toString());
            requestParams.add("contactemail", emailEditText.getText().toString());
            requestParams.add("fbookurl", facebookEditText.getText().toString());
            requestParams.add("twturl", twitterEditText.getText().toString());
            requestParams.add("linkdurl", linkedInEditText.getText().toString());
            requestParams.add("dob", dobEditText.getText().toString());
            requestParams.put("access_token", GlobalData.getAccessToken());
            requestParams.put("version_info", GlobalData.getVersionInfo());
            requestParams.put("otp", otp);

            // Only a newly cropped picture is encoded; Base64.DEFAULT inserts a line break every
            // 76 output characters.
            if (imageChanged)
            {
                String base64image = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                requestParams.put("userpic", base64image);
            }
            requestParams.add("city", cityEditText.getText().toString());
            // String.valueOf turns the positions into text, so Post Graduate at position 4 is sent
            // as 4.
            requestParams.add("qualifi", String.valueOf(qualificationIndex));
            requestParams.add("profession", String.valueOf(professionIndex));
            requestParams.add("user_type", userType);
            requestParams.add("gender", gender);

            client.post("https://votingsite.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                    // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // As in the corporate request, a failed call re-enables OTP verification and
                    // leaves closing the dialog to onFinish.
                    canSubmit = true;
                    Toast.makeText(getApplicationContext(), "Update failed\nPlease try again", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject res) {
                    // called when response HTTP status is "200 OK"
                    pgdialog.dismiss();
                    // The dialog was closed before parsing, so the isShowing check in onFinish
                    // finds it gone.
                    try {
                        if (res.getString("status").equalsIgnoreCase("success")) {
                            globalData.setOffline(true);
                            sharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            prefsEditor = sharedPrefs.edit();
                            // The display name is the first and last names joined by a single
                            // space, and the same text is passed to GlobalData.
                            prefsEditor.putString("Display Name", firstNameEditText.getText().toString() + " " + lastNameEditText.getText().toString());

                            prefsEditor.commit();

                            GlobalData.setPushSenderId(firstNameEditText.getText().toString() + " " + lastNameEditText.getText().toString());
                            String name = sharedPrefs.getString("Display Name", firstNameEditText.getText().toString() + " " + lastNameEditText.getText().toString());

                            // Same routing as the corporate path: PublishPoll records the profile
                            // flag and moves on, any other source returns RESULT_OK.
                            if (sourceScreen != null && sourceScreen.equalsIgnoreCase("PublishPoll")) {

                                prefsEditor = sharedPrefs.edit();
                                prefsEditor.putBoolean("profile", true);
                                prefsEditor.commit();

                                if (!globalData.isLoggedIn()) {
                                    Intent intent = new Intent(getApplicationContext(), RespondentList.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Shareholder poll can only be published from our website", Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }
                            else{
                                Intent intent = getIntent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            Toast.makeText(getApplicationContext(), "Profile is successfully updated.", Toast.LENGTH_SHORT).show();

                        } else {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (id == DialogInterface.BUTTON_POSITIVE) {
                                        dialog.cancel();
                                        Intent intent = new Intent(getApplication(), SplashScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            };
                            if (res.has("auth_token")) {
                                if (res.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                    canSubmit = true;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(UpdateProfile.this);
                                    builder.setTitle("");
                                    builder.setMessage(res.getString("message")).setPositiveButton("Ok", listener).show();
                                }
                            } else {
                                canSubmit = true;
                                Toast.makeText(UpdateProfile.this.getApplicationContext(), res.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    if (pgdialog.isShowing())
                        pgdialog.dismiss();
                    super.onFinish();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stores the picked date and writes it as month-day-year with a trailing space. monthOfYear is
     * zero-based, so birthMonth is too and one is added only for the text: choosing the third
     * month gives monthOfYear 2 and text starting with 3-.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            birthYear = year;
            birthMonth = monthOfYear;
            birthDay = dayOfMonth;

            StringBuilder date = new StringBuilder().append(birthMonth + 1)
                    .append("-").append(birthDay).append("-").append(birthYear)
                    .append(" ");
            dobEditText.setText(date);
        }
    };

    /**
     * Start values for the picker; only birthDay has an initializer, so the first picker opens on
     * day 1 of month 0, January, in the year fixed by onCreateDialog.
     */
    public int birthYear, birthMonth, birthDay = 1;

    /**
     * Runs on each Update tap and again from OtpSubmitListener. A changed email while canSubmit is
     * true starts verification and ends the call without submitting; otherwise the checked form's
     * fields are tested in order, the first failure shows a toast and returns, and a full pass
     * calls the matching submit method.
     */
    final void validateAndSubmit() {
        // Copies the texts into the public string fields; the submit methods still read the
        // EditTexts directly.
        copyFieldsToState();
        submitInProgress = true;
        // The radio is reread so the path matches what is on screen, whatever userType was set to
        // before.
        if(individualRadio.isChecked()){
            userType = "Individual";
        }
        else{
            userType = "Corporate";
        }
        Log.e("User type", "User type ============ flag next before cond if==="+userType);
        // Ask for OTP verification
        // if canSubmit is true and an email change is detected.
        if (canSubmit) {
            Log.e("User Entered",  originalEmail + "   === Changing the email id and verifying it1" +
                     "  ===" + emailEditText.getText().toString());
            // Individuals are compared through the main email field and corporates through the
            // corporate one; populateFields puts the same loaded address in both.
            String enteredEmail = userType.equals("Individual") ? emailEditText.getText().toString()
                    : corporateEmailEditText.getText().toString();
            // Case-insensitive, so changing only the letter case is not treated as a new address.
            // A blank field is left to the required-email check below.
            if(!enteredEmail.trim().isEmpty() && !enteredEmail.equalsIgnoreCase(originalEmail))
            {
                Log.e("User Entered", "Changing the email id and verifying it");
                // Clearing the flag ends this call once verification starts. Because this runs
                // before any field check, verification starts even while other required fields are
                // empty; after the OTP is entered, canSubmit is false and the second call skips
                // this block.
                submitInProgress = false;
                verifyEmail(enteredEmail);
            }
        }

        // Reached only when this call has not started verification.
        if (submitInProgress) {
            Log.e("User type", "User type ============ flag next before cond if" + userType);
            if (userType.equals("Individual")){
                Log.e("User type", "User type ============ in cond if " + userType);
                // The login ID field comes first; populateFields fills it from user_login.
                if (mobileEditText.getText()
                        .toString()
                        .trim()
                        .isEmpty()) {
                    Toast.makeText(this, "Please enter mobile no!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (firstNameEditText.getText()
                        .toString()
                        .trim()
                        .isEmpty()) {
                    Toast.makeText(this, "Please enter first name!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (lastNameEditText.getText()
                        .toString()
                        .trim()
                        .isEmpty()) {
                    Toast.makeText(this, "Please enter last name!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The placeholder text Select date, in any case, counts as empty just like blank
                // text.
                if (dobEditText.getText()
                        .toString()
                        .trim()
                        .isEmpty() || dobEditText.getText().toString().equalsIgnoreCase("Select date")) {
                    Toast.makeText(this, "Please select date of birth!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (cityEditText.getText()
                        .toString()
                        .trim()
                        .isEmpty()) {
                    Toast.makeText(this, "Please enter city!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (emailEditText.getText()
                        .toString()
                        .trim()
                        .isEmpty()) {
                    // The email checks also clear submitInProgress; the other failed checks leave
                    // it true, and the next call sets it true again anyway.
                    submitInProgress = false;
                    Toast.makeText(this, "Please enter email id!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // isValidEmail needs the whole untrimmed text to match, so leading or trailing
                // spaces fail here although the blank check trims.
                if (!isValidEmail(emailEditText.getText().toString())) {
                    submitInProgress = false;
                    Toast.makeText(this, "Please enter valid email id!", Toast.LENGTH_SHORT).show();
                    return;
                }

                submitIndividualProfile();
            }
            else{
                Log.e("User type", "User type ============ in cond else" + userType);
                // Corporate checks run as login ID, organization, email, email format, then
                // website; the first failure stops the call.
                if (mobileEditText.getText()
                        .toString()
                        .trim()
                        .isEmpty()) {
                    Toast.makeText(this, "Please enter mobile no!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(organizationEditText.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(this, "Please enter organization!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (corporateEmailEditText.getText()
                        .toString().trim()
                        .isEmpty())
                {
                    submitInProgress = false;
                    Toast.makeText(this, "Please enter email id!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!isValidEmail(corporateEmailEditText.getText().toString())) {
                    submitInProgress = false;
                    Toast.makeText(this, "Please enter valid email id!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (websiteEditText.getText().toString().trim().isEmpty()){
                    Toast.makeText(this, "Please enter website name!", Toast.LENGTH_SHORT).show();
                    return;
                }
                submitCorporateProfile();

            }
        }
    }

    /**
     * Starts the server's email check for the new address and hands the reply to
     * VerifyEmailHandler, which also closes the progress dialog shown here. The form is not
     * submitted until that handler's OTP dialog calls validateAndSubmit again.
     */
    private void verifyEmail(String email)
    {
        try{
            final ProgressDialog pgdialog = new ProgressDialog(this);
            pgdialog.setMessage("Updating Profile...");
            pgdialog.setIndeterminate(false);
            pgdialog.setCancelable(false);
            pgdialog.show();

            com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
            client.setTimeout(60000);
            requestParams = new RequestParams();
            // verify_email_and_mobile is sent with only the username and the new address in
            // emailid.
            requestParams.add("action", "verify_email_and_mobile");
            requestParams.add("username", username);
            requestParams.put("emailid", email);

            client.post("https://votingsite.example/wp-admin/admin-ajax.php", requestParams, new VerifyEmailHandler( this, email, pgdialog));
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fetches the user with get_user and, on a reply, copies the result into the fields and calls
     * populateFields. The profile object sits two levels down, under data and then data again.
     * There is no failure override, so on an HTTP error only onFinish runs: the loading dialog
     * closes and the form stays empty.
     */
    public void loadProfile() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading your profile details ...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        try {

            com.loopj.android.http.AsyncHttpClient myClient = new com.loopj.android.http.AsyncHttpClient();

            RequestParams myParams = new RequestParams();
            myParams.put("action", "get_user");
            myParams.put("username", username);
            myParams.put("access_token", GlobalData.getAccessToken());
            myParams.put("version_info", GlobalData.getVersionInfo());

            myClient.get("https://votingsite.example/wp-admin/admin-ajax.php", myParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject res) {
                    // called when response HTTP status is "200 OK"
                    try {
                        // getString and getInt throw JSONException for a missing key, which skips
                        // every later assignment; populateFields still runs afterwards but fills
                        // nothing while firstName is null.
                        if (res.getString("status").equalsIgnoreCase("success")) {
                            JSONObject dataObject = res.getJSONObject("data");
                            JSONObject resultsObject = dataObject.getJSONObject("data");
                            userType = resultsObject.getString("user_type");
                            avatarUrl = resultsObject.getString("avatar");
                            city = resultsObject.getString("user_city");
                            loginId = resultsObject.getString("user_login");
                            firstName = resultsObject.getString("fname");
                            lastName = resultsObject.getString("lname");
                            email = resultsObject.getString("user_email");
                            // Taken before the domain check below blanks email, so for such an
                            // account originalEmail keeps the stored address while the fields show
                            // empty, and any address typed then differs and asks for an OTP.
                            originalEmail = email;
                            followerCount = resultsObject.getInt("number_of_followers");
                            followingCount = resultsObject.getInt("number_of_users_following");
                            gender = resultsObject.getString("user_gender");
                            facebookUrl = resultsObject.getString("facebook_profile");
                            linkedInUrl = resultsObject.getString("linkedin_profile");
                            twitterUrl = resultsObject.getString("twitter_profile");
                            websiteUrl = resultsObject.getString("user_url");
                            displayFirstName = resultsObject.getString("fname");
                            birthDate = resultsObject.getString("user_birth_date");
                            qualificationIndex = resultsObject.getInt("user_qualification");
                            professionIndex = resultsObject.getInt("user_profession");
                            verifiedFlag = resultsObject.getString("verified_user");

                            // Matched with contains, so any value holding true counts as verified;
                            // verified users get locked name fields, both badges and no image
                            // button, others get the button back.
                            if(verifiedFlag.contains("true")){

                                // Lock the name fields of a verified user
                                firstNameEditText.setEnabled(false);
                                lastNameEditText.setEnabled(false);
                                organizationEditText.setEnabled(false);
                                verifiedImageView.setVisibility(View.VISIBLE);
                                verifiedImageView.setImageResource(R.drawable.verified);
                                selectImageButton.setVisibility(View.GONE);
                                verifiedNameImageView.setVisibility(View.VISIBLE);
                                verifiedNameImageView.setImageResource(R.drawable.verified);
                            }
                            else{
                                verifiedImageView.setVisibility(View.GONE);
                                verifiedNameImageView.setVisibility(View.GONE);
                                selectImageButton.setVisibility(View.VISIBLE);
                            }
                            // Addresses on this domain are shown as empty, so the required email
                            // check asks the user to enter one.
                            if (email.contains("@votingmail.example"))
                                email = "";

                        } else {
                            // A non-success status only shows the server message; populateFields
                            // still runs with whatever fields were set before.
                            Toast.makeText(UpdateProfile.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    populateFields();
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the loading dialog closes either way.
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    super.onFinish();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            // If the request could not be started, no onFinish will follow, so the dialog is
            // closed here.
            loadingDialog.dismiss();
        }

    }
    /**
     * Builds the birth date picker for showDialog without checking the id. It opens on year 2001
     * with birthMonth and birthDay, and the latest selectable date is now. The activity keeps this
     * managed dialog, so later opens reuse the same picker at its last position.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        DatePickerDialog mDatePicker = new DatePickerDialog(this, dateSetListener, 2001, birthMonth, birthDay);
        Calendar cal = Calendar.getInstance();

        Date current_date = cal.getTime();
        mDatePicker.getDatePicker().setMaxDate(cal.getTimeInMillis());
        return mDatePicker;
    }


    /**
     * The toolbar's up arrow arrives as android.R.id.home and acts as back; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle actionbar item clicks
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return (super.onOptionsItemSelected(item));
    }

    /**
     * Copies six text fields into the public strings; birthDate takes the date field text,
     * trailing space included.
     */
    public void copyFieldsToState() {
        email = emailEditText.getText()
                .toString();
        websiteUrl = websiteEditText.getText()
                .toString();
        facebookUrl = facebookEditText.getText()
                .toString();
        twitterUrl = twitterEditText.getText()
                .toString();
        linkedInUrl = linkedInEditText.getText()
                .toString();
        birthDate = dobEditText.getText()
                .toString();
    }

    /**
     * Full match of the whole text against Android's EMAIL_ADDRESS pattern; the text is not
     * trimmed, so an empty string does not match.
     */
    boolean isValidEmail(CharSequence target) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Scales the bitmap so its longer side becomes 300 dp in pixels, shows it as a circle, stores
     * its JPEG bytes and marks the image as changed so the next submit uploads it.
     */
    public void processAndSetImage(Bitmap bitmap) {
        try {
            float width = bitmap.getWidth(), height = bitmap.getHeight();

            int i = dpToPx(300);
            float Kwidth = (float) i/width;
            float Kheight = (float) i/height;

            float aspectRatio;
            // The smaller factor is taken so both sides fit. At density 2.0 the target is 600 px:
            // a 1200 by 800 image gives 0.5 and 0.75, so 0.5 yields 600 by 400; a 300 by 300 crop
            // is scaled up by 2.0 to 600 by 600.
            if (Kwidth > Kheight) {
                aspectRatio = Kheight;
            } else {
                aspectRatio = Kwidth;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(aspectRatio, aspectRatio);
            // filter true smooths the scaled pixels instead of picking the nearest one.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);

            RoundedBitmapDrawable circularBitmap = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            circularBitmap.setCircular(true);
            profileImageView.setImageDrawable(circularBitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                // Quality 100 keeps the most detail and gives the largest JPEG for upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                imageBytes = stream.toByteArray();
            }
            // An exception earlier in this method is printed and leaves imageChanged as it was.
            imageChanged = true;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the loaded values into the views; it does nothing while firstName is null, that is,
     * before or without a load that got as far as fname.
     */
    public void populateFields(){
        if (firstName != null) {
            emailEditText.setText(email);
            // Both email fields get the same address, so the email-change check in
            // validateAndSubmit starts from equality for either form.
            corporateEmailEditText.setText(email);
            facebookEditText.setText(facebookUrl);
            twitterEditText.setText(twitterUrl);
            linkedInEditText.setText(linkedInUrl);
            websiteEditText.setText(websiteUrl);
            // The organization field shows fname, matching submitCorporateProfile, which sends the
            // organization name as fname.
            organizationEditText.setText(displayFirstName);
            mobileEditText.setText(loginId);
            // Counts appear as text such as Followers 12 on the same views that open the follower
            // lists.
            followersView.setText("Followers " + Integer.toString(followerCount));
            followingView.setText("Following " + Integer.toString(followingCount));
            cityEditText.setText(city);
            firstNameEditText.setText(firstName);
            lastNameEditText.setText(lastName);
            dobEditText.setText(birthDate);
            // Positions come straight from the server values; setSelection triggers the spinner
            // listeners, which store the same index again.
            qualificationSpinner.setSelection(qualificationIndex);
            professionSpinner.setSelection(professionIndex);

            // A missing or blank gender defaults to Female, and any value other than Male,
            // ignoring case, checks the female radio.
            if (gender == null || gender.trim()
                    .isEmpty())
                gender = "Female";

            if (gender.equalsIgnoreCase("Male")) {
                maleRadio.setChecked(true);
            } else {
                femaleRadio.setChecked(true);
            }

            // The first request shows the default picture while loading or on error and crops the
            // avatar into a circle; the second request into the same view replaces it, because
            // Picasso cancels an earlier request for the same target.
            RequestCreator request = Picasso.with(getApplicationContext())
                    .load(avatarUrl);
            request.placeholder(R.drawable.default_pic);
            request.error(R.drawable.default_pic);
            request.fit();
            request.centerCrop();
            request.transform(new CircleTransform());

            request.into(profileImageView);

            request = Picasso.with(getApplicationContext())
                    .load(avatarUrl);
            request.fit();
            request.centerCrop();
            // The callback rounds the loaded bitmap itself and keeps its JPEG bytes in imageBytes,
            // but imageChanged stays false, so an unchanged avatar is not uploaded.
            request.into(profileImageView, new com.squareup.picasso.Callback() {
                @Override
                public void onError() {
                    profileImageView.setImageResource(R.drawable.default_pic);
                }

                @Override
                public void onSuccess() {
                    Bitmap bitmap = ((BitmapDrawable) profileImageView.getDrawable()).getBitmap();
                    RoundedBitmapDrawable circularBitmap = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                    circularBitmap.setCircular(true);
                    profileImageView.setImageDrawable(circularBitmap);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        imageBytes = stream.toByteArray();
                    }
                }
            });

            // Any nonblank type without Individual, such as Corporate, selects the corporate form,
            // and an empty type falls back to individual. setChecked does not fire the radios'
            // click listeners, so the label changes a Corporate click makes do not happen here.
            if (!userType.trim()
                    .isEmpty() && !userType.contains("Individual")) {
                individualLayout.setVisibility(View.GONE);
                corporateLayout.setVisibility(View.VISIBLE);
                corporateRadio.setChecked(true);
            } else {
                individualLayout.setVisibility(View.VISIBLE);
                corporateLayout.setVisibility(View.GONE);
                individualRadio.setChecked(true);

            }
        }
    }

    /**
     * Drives the picture pipeline: camera (1) and gallery (2) results start a fixed 1:1 crop with
     * guidelines, and the crop result is decoded and passed to processAndSetImage. Only RESULT_OK
     * is handled, so a cancelled pick or crop leaves the picture unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Bitmap bitmap = null;
        try {
            super.onActivityResult(requestCode, resultCode, data);
            CropImage.ActivityBuilder activityBuilder;
            if (resultCode == RESULT_OK) {

                switch (requestCode) {

                    case 1:
                        // The camera wrote into the file at photoPath, so the crop starts from
                        // that file rather than from data.
                        activityBuilder = CropImage.activity(Uri.fromFile(new File(photoPath)));
                        activityBuilder.setGuidelines(CropImageView.Guidelines.ON);
                        activityBuilder.setAspectRatio(1, 1);
                        activityBuilder.setFixAspectRatio(true);

                        activityBuilder.start(this);
                        break;
                    case 2:
                        // A gallery result without data starts no crop.
                        if (data != null) {
                            activityBuilder = CropImage.activity(data.getData());
                            activityBuilder.setGuidelines(CropImageView.Guidelines.ON);
                            activityBuilder.setAspectRatio(1, 1);
                            activityBuilder.setFixAspectRatio(true);

                            activityBuilder.start(this);
                        }
                        break;
                    case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                        CropImageView.CropResult result = CropImage.getActivityResult(data);

                        // The cropped image is read through the content resolver from the URI the
                        // crop activity returned.
                        InputStream inputStream = getContentResolver().openInputStream(result.getUri());
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        if(inputStream != null){
                            inputStream.close();
                        }
                        // A copy is shown: the decoded bitmap is recycled below, and a crop that is already 300 dp
                        // square would otherwise be shown as that very bitmap.
                        if (bitmap != null)
                            processAndSetImage(bitmap.copy(bitmap.getConfig(), false));
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The decoded bitmap is recycled whatever happened above, once processAndSetImage has
            // its copy; exceptions are only printed.
            if(bitmap != null){
                bitmap.recycle();
            }


        }
    }
}
