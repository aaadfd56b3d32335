/*
 * Composes one poll question and its answer options, either blank or loaded from the server for
 * editing by question id, and posts it to the poll backend. Option rows are built at run time by
 * addOptionField inside optionsContainer, and each row's EditText is also kept in optionInputs.
 * The two spinners set the string type flags and the showTextImage, hasSecondImage and descriptive
 * booleans, which updateOptionViews, validateOptions and saveQuestion all read. An image goes from
 * a permission check to a source dialog, then camera or gallery, then a square crop, and finally
 * scaleAndShowPhoto, which writes a circular drawable into selectedImageView. saveQuestion
 * collects images and texts into the shared requestParams and calls submitQuestion, which posts
 * them; on success the form either resets for another question or the screen closes.
 */
package com.draveno.poll;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.util.Pair;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.draveno.globaldata.GlobalData;
import com.draveno.signin.SplashScreen;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.right2vote.app.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps all its form state in fields, so a spinner change, an image pick and a save
 * each read what earlier callbacks left behind. onCreate must find the views before setupViews
 * attaches listeners to them.
 */
public class AddPollQuestions extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity. saveQuestion and
     * loadExistingQuestion each replace it with a new object, and submitQuestion then adds to
     * whichever object was built last.
     */
    public static RequestParams requestParams;
    private LinearLayout optionsContainer;
    /**
     * The type flags hold "0" or "1". Each question type spinner case sets at most one of them to
     * "1", and the default case sets all five to "0". questionId is non-null only when editing.
     * prefilledOption is the text that addOptionField puts into a new row while editMode is on.
     */
    String questionText,prefilledOption,questionId,existingId, agmFlag,rankingFlag,multipleFlag,teamElectFlag,stvFlag;
    /**
     * Image URLs that addOptionField loads into the next row it builds in edit mode.
     * loadExistingQuestion overwrites them for each choice before it builds that choice's row.
     */
    public String textImageUrl,textImageImageUrl;
    /**
     * Kept in the same order as the rows in optionsContainer. addOptionField appends to it and a
     * row's delete button removes the matching entry.
     */
    public List<EditText> optionInputs;
    public EditText questionInput;
    /**
     * showTextImage shows each row's first image, hasSecondImage shows the second, and descriptive
     * hides the whole option area and sends two empty options instead.
     */
    private boolean showTextImage,hasSecondImage,descriptive;
    /**
     * Incremented once per row and used as that row's view id and tag. It is never reset, so after
     * the form is cleared for another question the new rows keep counting upward.
     */
    int optionIdCounter =0;
    ArrayList<RequestParams> pendingRequests;
    /**
     * imageError is the shared failure flag for the whole save: image collection sets it, and so
     * does validateOptions. editMode makes addOptionField prefill rows. loadExistingQuestion sets
     * it to true, and the add option button sets it back to false so rows added by hand start
     * blank.
     */
    boolean imageError = false,editMode=false;
    /**
     * Filled only for non-descriptive questions, with one entry per option field in the same order
     * as optionInputs.
     */
    public String[] optionTexts;
    public ArrayList<String> optionList;
    GlobalData globalData;
    /**
     * One entry per question the server accepted during this visit, as (n, "n. question text"). It
     * is handed to globalData when home is pressed.
     */
    public ArrayList<Pair<Long,String>> questionEntries;
    public int questionCounter =0;
    Button questionListButton;
    ImageButton addOptionButton;
    Button addNextButton;
    /**
     * selectedImageView is the option image that will receive the next cropped photo. Each image's
     * click listener sets it before opening the source dialog or asking for permission.
     */
    ImageView selectedImageView,goBackButton;
    Spinner questionTypeSpinner,optionTypeSpinner;
    private boolean addAnother;
    TextView vacantSeatsLabel,voteForAllLabel;
    RadioGroup stvRadioGroup;
    EditText vacantSeatsInput;
    /**
     * photoFilePath is written by createImageFile and read when the camera returns under request
     * code 1. seatsValue is reassigned only for STV or Team Election and otherwise keeps its
     * current value, starting at "0". stvSeatsStatus follows the radio group and is either "Yes"
     * or "No".
     */
    String photoFilePath,seatsValue="0",stvSeatsStatus="No";

    /**
     * Filled from the get_poll_questions response. textImageUrls and textImageImageUrls stay null
     * when the loaded question is descriptive, because that branch never reads them.
     */
    JSONArray questionsData = null;
    public JSONArray textImageUrls = null;
    public JSONArray textImageImageUrls = null;
    public JSONArray choicesArray = null;

    /**
     * Sent as "order" with each new question. It starts at 0, is taken from menu_order when
     * editing, and goes up by one after each question saved with add next.
     */
    int menuOrder;


    // Adding options when user clicks add

    public void addOptionField(){
        // Builds one option as a vertical newOptionLayout holding two children: linLayout, a strip
        // with two image views, and optionRowLayout, which holds the text field and a delete
        // button. The row is appended to optionsContainer. saveQuestion and updateOptionViews
        // depend on this nesting, reading child 0 of each row as the strip and its children 0 and
        // 1 as the two images. Any exception is printed and not rethrown.
        try{
            EditText newOptionField = new EditText(getApplicationContext());
            // loadExistingQuestion sets prefilledOption just before each call, so in edit mode
            // each new row shows the choice it was built for.
            if(editMode){
                newOptionField.setText(prefilledOption);
            }
            // Added before the row is attached, so the list order follows the order in which rows
            // are created.
            optionInputs.add(newOptionField);

            ImageButton delOptionBtn = new ImageButton(getApplicationContext());
            final  ImageView optionImage1 = new ImageView(getApplicationContext());
            final  ImageView optionImage2 = new ImageView(getApplicationContext());
            LinearLayout optionRowLayout = new LinearLayout(getApplicationContext());

            LinearLayout linLayout = new LinearLayout(getApplicationContext());
            final LinearLayout newOptionLayout = new LinearLayout(getApplicationContext());
            // Incremented before use, so the first row ever built gets id and tag 1, the second
            // gets 2, and so on.
            optionIdCounter++;
            LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            LinearLayout.LayoutParams paramsParent = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            paramsParent.gravity = Gravity.CENTER ;
            linLayout.setLayoutParams(paramsParent);
            newOptionLayout.setLayoutParams(paramsParent);

            // The strip is visible if either image is on. Each image view's own visibility is set
            // separately below.
            if(!(showTextImage || hasSecondImage)){
                linLayout.setVisibility(View.GONE);
            }else{
                linLayout.setVisibility(View.VISIBLE);
            }

            newOptionLayout.setId(optionIdCounter);
            newOptionLayout.setOrientation(LinearLayout.VERTICAL);
            linLayout.setOrientation(LinearLayout.HORIZONTAL);

            linLayout.setTag(optionIdCounter);
            newOptionLayout.setTag(optionIdCounter);

            newOptionLayout.addView(linLayout);
            newOptionLayout.addView(optionRowLayout);

            linLayout.addView(optionImage1);
            linLayout.addView(optionImage2);

            // Width 0 with weight 1 shares the strip evenly between whichever images are visible.
            // The height is a fixed 200 pixels, and the same params object is reused for both
            // images.
            LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsImageView.gravity = Gravity.CENTER_HORIZONTAL;
            paramsImageView.width = 0;
            paramsImageView.weight = 1;
            paramsImageView.height = 200;

            optionImage1.setLayoutParams(paramsImageView);
            optionImage1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When storage permission is already granted, the source dialog opens at once.
                    // Otherwise, on Lollipop and later, Dexter asks for storage and camera
                    // together, and the dialog opens from its callback only if both are granted.
                    // On older versions without the permission the tap does nothing.
                    if (ContextCompat.checkSelfPermission(AddPollQuestions.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        selectedImageView = (ImageView) v;
                        showImageSourceDialog();
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Dexter.initialize(getApplicationContext());
                        selectedImageView = (ImageView) v;
                        requestPermissions();
                    }
                }
            });

            // The upload placeholder is shown unless this row is being prefilled with a non-empty
            // URL. Otherwise Picasso loads the URL fitted and center-cropped, and falls back to
            // the placeholder on error.
            if(!editMode || textImageUrl == null || textImageUrl.isEmpty()){
                optionImage1.setImageResource(R.drawable.upload_photo);
            }else{
                Picasso p = Picasso.with(getApplicationContext());
                RequestCreator imageRequest = p.load(textImageUrl);
                imageRequest.fit();
                imageRequest.centerCrop();
                imageRequest.into(optionImage1, new Callback() {
                    @Override
                    public void onError() {
                        optionImage1.setImageResource(R.drawable.upload_photo);
                    }

                    @Override
                    public void onSuccess() {
                        // On success the loaded bitmap is rewrapped as a circular
                        // RoundedBitmapDrawable. This matters for saving, because saveQuestion
                        // only accepts images whose drawable is of that type, so a prefilled image
                        // counts as already chosen.
                        Bitmap bitmap = ((BitmapDrawable) optionImage1.getDrawable()).getBitmap();
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        roundedBitmapDrawable.setCircular(true);
                        optionImage1.setImageDrawable(roundedBitmapDrawable);
                    }
                });
            }

            // Visibility is decided from the current option type even when an image has already
            // loaded into the view.
            if (showTextImage){
                optionImage1.setVisibility(View.VISIBLE);
            }else{
                optionImage1.setVisibility(View.GONE);
            }


            optionImage2.setLayoutParams(paramsImageView);
            // Works the same way as the first image's listener. The view that was tapped becomes
            // selectedImageView, so the crop result lands in the second slot.
            optionImage2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(AddPollQuestions.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        selectedImageView = (ImageView) v;
                        showImageSourceDialog();
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Dexter.initialize(getApplicationContext());
                        selectedImageView = (ImageView) v;
                        requestPermissions();
                    }
                }
            });
            // Same placeholder or Picasso logic as the first image, driven by textImageImageUrl.
            if(!editMode || textImageImageUrl == null || textImageImageUrl.isEmpty()){
                optionImage2.setImageResource(R.drawable.upload_photo);
            }else{
                Picasso p = Picasso.with(getApplicationContext());
                RequestCreator imageRequest = p.load(textImageImageUrl);
                imageRequest.fit();
                imageRequest.centerCrop();
                imageRequest.into(optionImage2, new Callback() {
                    @Override
                    public void onError() {
                        optionImage2.setImageResource(R.drawable.upload_photo);
                    }

                    @Override
                    public void onSuccess() {
                        Bitmap bitmap = ((BitmapDrawable) optionImage2.getDrawable()).getBitmap();
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
                        roundedBitmapDrawable.setCircular(true);
                        optionImage2.setImageDrawable(roundedBitmapDrawable);
                    }
                });
            }
            if (hasSecondImage){
                optionImage2.setVisibility(View.VISIBLE);
            }else{
                optionImage2.setVisibility(View.GONE);
            }

            // The text field carries the same tag as its row, its strip and its button row.
            newOptionField.setTag(optionIdCounter);
            // Allows free text that starts each sentence with a capital and can wrap over several
            // lines.
            newOptionField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            newOptionField.setTextSize(12);
            newOptionField.setHint("Option");
            newOptionField.setFocusableInTouchMode(true);
            newOptionField.setPadding(10,0,10,0);
            newOptionField.setBackgroundResource(R.drawable.edit_box_with_border);
            newOptionField.setTextAppearance(this,android.R.style.TextAppearance_Small);
            newOptionField.setTextColor(getResources().getColor(R.color.create_poll_dark));
            newOptionField.setHintTextColor(getResources().getColor(R.color.input_login_hint));

            delOptionBtn.setBackgroundColor(Color.WHITE);
            delOptionBtn.setId(optionIdCounter);
            delOptionBtn.setImageResource(R.drawable.trash);
            // paramsBtn, which is zero width with weight 1, goes to the text field so it fills the
            // row. paramsBtn1, a fixed 90 pixels, goes to the delete button.
            LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            LinearLayout.LayoutParams paramsBtn1 = new LinearLayout.LayoutParams(
                    90,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            paramsEdit.gravity= Gravity.CENTER_VERTICAL;
            paramsEdit.bottomMargin = 5;
            paramsEdit.topMargin = 0;
            paramsEdit.rightMargin = 5;
            paramsEdit.leftMargin = 5;

            paramsBtn.rightMargin=5;
            paramsBtn.leftMargin=5;
            paramsBtn.weight = 1;
            delOptionBtn.setLayoutParams(paramsBtn1);
            newOptionField.setLayoutParams(paramsBtn);
            // Replaces the padding set a few lines above, so the field ends with 10 pixels on
            // every side.
            newOptionField.setPadding(10,10,10,10);
            newOptionField.setImeOptions(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            optionRowLayout.setLayoutParams(paramsEdit);
            optionRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            optionRowLayout.setGravity(Gravity.CENTER_VERTICAL);
            optionRowLayout.addView(newOptionField);
            optionRowLayout.addView(delOptionBtn);
            optionRowLayout.setTag(optionIdCounter);
            // New rows always go to the end of the container, after any existing rows.
            optionsContainer.addView(newOptionLayout);

            delOptionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removes the whole option, strip included, from whatever layout currently
                        // holds it.
                        LinearLayout delOption=(LinearLayout) newOptionLayout.getParent();
                        delOption.removeView(newOptionLayout);
                        // Matching is by instance, so only this row's EditText is removed from
                        // optionInputs.
                        for(int j=0; j< optionInputs.size();j++){
                            if(optionInputs.get(j) == newOptionField){
                                optionInputs.remove(j);
                                break;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Reapplies the option type's visibility to every row, including the one just added.
            updateOptionViews();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @TargetApi(17)
    private void requestPermissions()
    {
        // A tap while Dexter is already asking is ignored, so repeated taps never start a second
        // request.
        if (Dexter.isRequestOngoing()) {
            return;
        }
        // Both permissions are requested together. If Dexter reports that a rationale is due, the
        // dialog in showPermissionRationale decides whether the request goes on.
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                     PermissionToken token)
            {
                showPermissionRationale(token);
            }

            @Override public void onPermissionsChecked(MultiplePermissionsReport report)
            {
                // If any of the permissions is denied, nothing happens and the user has to tap the
                // image again.
                if (report.areAllPermissionsGranted()) {
                    showImageSourceDialog();
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is "JPEG_" followed by the current time in yyyyMMdd_HHmmss form.
        // createTempFile adds a unique part after the prefix and before ".jpg", so two shots
        // within the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The shared public Pictures directory is used. If the file cannot be created there, the
        // IOException goes to the caller and no camera or gallery intent is started.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Saved so that onActivityResult can find the camera's output under request code 1, since
        // the camera does not return the path itself.
        photoFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Converts density-independent pixels to screen pixels. For example, 300 dp at density 2.0
     * gives 600 px, and at 1.5 gives 450 px. Math.round takes the nearest whole pixel.
     */
    private int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Offers camera, gallery or cancel. The choice is matched by the item's text, so these labels
     * and the equals checks below must stay the same.
     */
    private void showImageSourceDialog() {
        try {
            final CharSequence[] items = { "Camera", "Choose from Gallery", "Cancel" };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Image!");
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int item) {
                    File photoFile = null;

                    // The camera is used only if camera permission is already granted. Otherwise
                    // permission is requested on Lollipop and later, and the dialog must be opened
                    // again afterwards.
                    if (items[item].equals("Camera")) {
                        if (ContextCompat.checkSelfPermission(AddPollQuestions.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                // Error occurred while creating the File
                                Log.d("mylog", "Exception while creating file: " + ex.toString());
                            }
                            // Continue only if the File was successfully created
                            if (photoFile != null) {
                                Log.d("mylog", "Photofile not null");
                                // Exposes the new file through a FileProvider URI under the
                                // "com.draveno.provider" authority, which has to match the app's
                                // provider declaration. EXTRA_OUTPUT makes the camera write its
                                // full-size photo into that file.
                                Uri photoURI = FileProvider.getUriForFile(AddPollQuestions.this,"com.draveno.provider",photoFile);

                                takePictureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                // Request code 1 tells onActivityResult to crop the file at
                                // photoFilePath.
                                startActivityForResult(takePictureIntent, 1);
                            }
                        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Dexter.initialize(getApplicationContext());
                            requestPermissions();
                        }
                    } else if (items[item].equals("Choose from Gallery")) {
                        // ACTION_GET_CONTENT is used, limited to images by setType below. The
                        // chosen image comes back as data.getData(), not through the temp file.
                        Intent intent = new Intent(
                                Intent.ACTION_GET_CONTENT,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        try {
                            // A temp file is also created on this path, and the gallery is
                            // launched only if that succeeds.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Log.d("mylog", "Exception while creating file: " + ex.toString());
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            Log.d("mylog", "Photofile not null");
                            Uri photoURI = FileProvider.getUriForFile(AddPollQuestions.this,"com.draveno.provider",photoFile);
                            intent.setType("image/*");
                            intent.putExtra("return-data", true);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                            // Wrapped in a chooser, and sent with request code 2 so the returned
                            // URI is cropped.
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        }
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bitmap = null;

        // Code 1 crops the camera file and code 2 crops the gallery URI, both with guidelines and
        // a fixed 1:1 ratio, so every image reaches the views square. The cropper's result comes
        // back under code 203, where the cropped image is decoded and passed to scaleAndShowPhoto.
        // Results that are not RESULT_OK, including a cancelled crop, change nothing.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                CropImage.ActivityBuilder current_builder = null;
                if (requestCode == 1) {
                    current_builder = CropImage.activity(Uri.fromFile(new File(photoFilePath)));
                    current_builder.setGuidelines(CropImageView.Guidelines.ON);
                    current_builder.setAspectRatio(1, 1);
                    current_builder.setFixAspectRatio(true);
                    current_builder.start(this);
                } else if (requestCode == 2) {
                    // A gallery result without an intent is ignored.
                    if (data != null) {
                        current_builder = CropImage.activity(data.getData());
                        current_builder.setGuidelines(CropImageView.Guidelines.ON);
                        current_builder.setAspectRatio(1, 1);
                        current_builder.setFixAspectRatio(true);
                        current_builder.start(this);
                    }
                } else if (requestCode == 203) {
                    CropImageView.CropResult result = CropImage.getActivityResult(data);
                    Uri resultUri = result.getUri();

                    // The stream is closed only after decoding. If decoding fails, bitmap stays
                    // null and the selected image is left as it was.
                    InputStream is = this.getContentResolver().openInputStream(resultUri);
                    bitmap = BitmapFactory.decodeStream(is);
                    if (is != null)
                        is.close();
                    if (bitmap != null) {
                        scaleAndShowPhoto(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path. Under codes 1 and 2 bitmap is still null, so only a bitmap
            // decoded from a crop result is recycled.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The four seat-related views always change visibility together. They are hidden for every
     * question type except STV and Team Election.
     */
    private void  hideVacantSeatViews(){
        vacantSeatsInput.setVisibility(View.GONE);
        vacantSeatsLabel.setVisibility(View.GONE);
        stvRadioGroup.setVisibility(View.GONE);
        voteForAllLabel.setVisibility(View.GONE);
    }

    /**
     * Shown for STV and Team Election, which are the two types whose seat count saveQuestion
     * checks against the option count.
     */
    private void showVacantSeatViews(){
        vacantSeatsInput.setVisibility(View.VISIBLE);
        vacantSeatsLabel.setVisibility(View.VISIBLE);
        stvRadioGroup.setVisibility(View.VISIBLE);
        voteForAllLabel.setVisibility(View.VISIBLE);
    }

    @TargetApi(17)
    private void showPermissionRationale(final PermissionToken token) {
        // The negative button cancels Dexter's pending request and the positive button continues
        // it. Closing the dialog in any way runs the dismiss listener, which also calls
        // cancelPermissionRequest.
        new AlertDialog.Builder(this).setTitle("")
                .setMessage("Allow Ballotly to access your Camera?")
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

    /**
     * Has to run after onCreate has found goBackButton and both spinners, because listeners are
     * attached to them here. The add next button is hidden in edit mode, so an edit can only be
     * saved with questionListButton.
     */
    public void setupViews(){
        questionListButton = (Button) findViewById(R.id.btnQuestionList);
        addOptionButton = (ImageButton) findViewById(R.id.imgbtnAddOption);
        questionInput = (EditText) findViewById(R.id.edtContentQuestion);
        addNextButton = (Button) findViewById(R.id.btnAddNext);
        if(questionId!=null) addNextButton.setVisibility(View.GONE);

        questionListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving and leaving disables the button until the outcome is known.
                // validateOptions, the seat checks, the server error path and the failure path
                // re-enable it.
                addAnother = false;
                questionListButton.setEnabled(false);
                saveQuestion();
            }
        });

        addNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add next saves and then, on success, clears the form for the next question. This
                // button is not disabled while the request is running.
                addAnother = true;
                saveQuestion();

            }
        });

        addOptionButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(16)
            @Override
            public void onClick(View v) {
                // Switching editMode off makes the new row blank, with placeholder images, even
                // while editing an existing question.
                editMode=false;
                addOptionField();
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(16)
            @Override
            public void onClick(View v) {
                // Queued requests are dropped when leaving by this button. The toolbar home button
                // posts them first.
                globalData.setCartItems(null);
                onBackPressed();
            }
        });

        optionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All three booleans are cleared first, so the chosen label alone decides them.
                // Matching is by substring on the displayed text. "Text & 2 Images" turns on both
                // images, "Text & Image" only the first, and "Descriptive" turns on descriptive.
                String selectedOptionType = optionTypeSpinner.getSelectedItem().toString();
                showTextImage = false;
                hasSecondImage = false;
                descriptive = false;
                if (selectedOptionType.contains("Text & 2 Images")){
                    showTextImage=true;
                    hasSecondImage=true;
                }else if (selectedOptionType.contains("Text & Image")){
                    showTextImage = true;
                    hasSecondImage = false;
                }else if (selectedOptionType.contains("Descriptive")){
                    // Descriptive is allowed only when all four of multiple, STV, team election
                    // and ranking are "0". Otherwise a toast names the conflicting type and the
                    // option spinner goes back to position 0, which runs this listener again for
                    // that item.
                    if(multipleFlag.equalsIgnoreCase("0")){ // not for multiple choice
                        if(stvFlag.equalsIgnoreCase("0")){ // not for STV
                            if(teamElectFlag.equalsIgnoreCase("0")){ // not for team election
                                if(rankingFlag.equalsIgnoreCase("0")){ // not for Ranking
                                    descriptive = true;
                                }else{ // if Ranking type is same as this note to app
                                    Toast.makeText(getApplicationContext(),"Descriptive option not available for Ranking questions",
                                            Toast.LENGTH_SHORT).show();
                                    optionTypeSpinner.setSelection(0);
                                }
                            }else{ // if team election is same as this note to app
                                Toast.makeText(getApplicationContext(),"Descriptive option not available for Team Election questions",
                                        Toast.LENGTH_SHORT).show();
                                optionTypeSpinner.setSelection(0);
                            }
                        }else{ // if STV is same as this note to app
                            Toast.makeText(getApplicationContext(),"Descriptive option not available for STV questions",
                                    Toast.LENGTH_SHORT).show();
                            optionTypeSpinner.setSelection(0);
                        }
                    }else{ // if multiple choice is same as this note to app
                        Toast.makeText(getApplicationContext(),"Descriptive option not available for Multiple Choice questions",
                                Toast.LENGTH_SHORT).show();
                        optionTypeSpinner.setSelection(0);
                    }
                }
                // Runs for every selection, including a rejected Descriptive, so the rows always
                // match the booleans just set.
                updateOptionViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        questionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The switch compares the displayed label, so the entries in the question type
                // string arrays must match these cases exactly. Any other label, such as position
                // 0 in most arrays, falls to the default, which sets every flag to "0".
                String selectedPollType = questionTypeSpinner.getSelectedItem().toString();
                switch (selectedPollType){
                    case "Ranking":
                        // Ranking, Multiple Choice, STV and Team Election cannot be combined with
                        // Descriptive options. Before setting its own flags, each case moves the
                        // option spinner back to position 0 when Descriptive is selected.
                        if(optionTypeSpinner.getSelectedItem().toString().contains("Descriptive")){
                            Toast.makeText(getApplicationContext(),"Descriptive option not available for Ranking questions",
                                    Toast.LENGTH_SHORT).show();
                            optionTypeSpinner.setSelection(0); // we are setting select only to text case to prevent descriptive option
                        }
                        rankingFlag="1";
                        multipleFlag="0";
                        agmFlag ="0";
                        stvFlag = "0";
                        teamElectFlag = "0";
                        hideVacantSeatViews();
                        break;
                    case "Multiple Choice":
                        if(optionTypeSpinner.getSelectedItem().toString().contains("Descriptive")){
                            Toast.makeText(getApplicationContext(),"Descriptive option not available for Multiple Choice questions",
                                    Toast.LENGTH_SHORT).show();
                            optionTypeSpinner.setSelection(0); // we are setting select only to text case to prevent descriptive option
                        }
                        multipleFlag="1";
                        rankingFlag="0";
                        agmFlag ="0";
                        stvFlag = "0";
                        teamElectFlag = "0";
                        hideVacantSeatViews();
                        break;
                    case "Shareholder":
                        // Shareholder is accepted only when globalData.isReady() is true.
                        // Otherwise the flags are left unchanged and the spinner goes back to
                        // position 0, whose own callback then sets the flags.
                        if(globalData.isReady()){
                            agmFlag ="1";
                            rankingFlag="0";
                            multipleFlag="0";
                            stvFlag = "0";
                            teamElectFlag = "0";
                        }else{
                            Toast.makeText(getApplicationContext(),"Shareholder questions are only allowed on closed group poll",
                                    Toast.LENGTH_SHORT).show();
                            questionTypeSpinner.setSelection(0);
                        }
                        hideVacantSeatViews();
                        break;
                    case "STV":
                        if(optionTypeSpinner.getSelectedItem().toString().contains("Descriptive")){
                            Toast.makeText(getApplicationContext(),"Descriptive option not available for STV questions",
                                    Toast.LENGTH_SHORT).show();
                            optionTypeSpinner.setSelection(0); // we are setting select only to text case to prevent descriptive option
                        }
                        stvFlag = "1";
                        multipleFlag="0";
                        rankingFlag="0";
                        agmFlag ="0";
                        teamElectFlag = "0";
                        // STV and Team Election both show the seat views, and saveQuestion then
                        // requires more options than seats.
                        showVacantSeatViews();
                        break;
                    case "Team Election":
                        if(optionTypeSpinner.getSelectedItem().toString().contains("Descriptive")){
                            Toast.makeText(getApplicationContext(),"Descriptive option not available for Team Election questions",
                                    Toast.LENGTH_SHORT).show();
                            optionTypeSpinner.setSelection(0); // we are setting select only to text case to prevent descriptive option
                        }
                        stvFlag = "0";
                        multipleFlag="0";
                        rankingFlag="0";
                        agmFlag ="0";
                        teamElectFlag = "1";
                        showVacantSeatViews();
                        break;
                    default:
                        hideVacantSeatViews();
                        multipleFlag="0";
                        rankingFlag="0";
                        agmFlag ="0";
                        stvFlag = "0";
                        teamElectFlag = "0";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void submitQuestion(){
        AsyncHttpClient client = new AsyncHttpClient();
        // Waits up to 60000 ms, which is one minute.
        client.setTimeout(60000);

        // order and pollid are added to whatever saveQuestion put into requestParams. pollid is
        // put again here, from getPackageName.
        requestParams.put("order",menuOrder);
        requestParams.put("pollid", globalData.getPackageName());
        // The dialog cannot be cancelled by the user. It is dismissed at the end of both the
        // success and the failure callbacks.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Adding your question...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        client.post("https://polls.example/wp-admin/admin-ajax.php", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseData) {
                String str = new String(responseData);
                Log.d("questions", str.toString());
                try {
                    JSONObject json = new JSONObject(str);
                    // Any status other than "error" counts as accepted, including a missing status
                    // value, which would instead throw here and go to the JSONException handler.
                    if (!json.getString("status").equalsIgnoreCase("error")) {
                        questionCounter++;
                        // Records the question locally once the server accepts it, e.g. (3, "3. Who
                        // should chair?"). The list is handed to globalData through setPairList
                        // when home is pressed.
                        questionEntries.add(new Pair<>((long) questionCounter, questionCounter + ". " + questionText));
                        // Add next moves the order forward, empties the question and seat fields
                        // and rebuilds the default two blank option rows. editMode is never on
                        // here, because the add next button is hidden when editing, so the new
                        // rows are not prefilled.
                        if(addAnother) {
                            menuOrder++;
                            vacantSeatsInput.setText("");
                            questionInput.setText("");
                            optionsContainer.removeAllViews();
                            optionInputs.clear();
                            for (int i = 0; i < 2; i++) {
                                addOptionField();
                            }
                        }else {
                            // Leaving clears the queued requests, so the toolbar home path will
                            // not post them later.
                            globalData.setCartItems(null);
                            AddPollQuestions.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                            onBackPressed();
                        }
                    }else {

                        // A rejected save re-enables the button. If auth_token is "Invalid", the
                        // server message appears with an Ok button that restarts at SplashScreen
                        // and closes this screen. Any other auth_token value shows nothing, and a
                        // response without auth_token shows its message as a toast.
                        questionListButton.setEnabled(true);
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        dialog.cancel();
                                        Intent intent = new Intent(getApplication(), SplashScreen.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                        finish();
                                        break;
                                }
                            }
                        };
                        if (json.has("auth_token")) {
                            if (json.getString("auth_token").equalsIgnoreCase("Invalid")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddPollQuestions.this);
                                builder.setTitle("");
                                builder.setMessage(json.getString("message")).setPositiveButton("Ok", dialogClickListener).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable response also re-enables the button, so the user can try
                    // again.
                    questionListButton.setEnabled(true);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e){
                Log.d("questions", e.toString());
                Log.d("statusCode",String.valueOf(statusCode));
                // A network or HTTP failure only logs the error, re-enables the button and closes
                // the progress dialog. Nothing is shown to the user.
                questionListButton.setEnabled(true);
                progressDialog.dismiss();
            }
        });

    }

    public void saveQuestion(){

        // A fresh RequestParams is built on every save, so nothing from an earlier attempt is
        // carried over.
        requestParams = new RequestParams();
        ArrayList<String> imageTextList = new ArrayList<>();
        ArrayList<String> imageTextImageList = new ArrayList<>();
        // Goes through the rows in on-screen order and reads each row's strip. An image is encoded
        // only when its slot is on: compressed as JPEG at quality 100, then Base64 with the
        // default flags. The resulting lists keep row order, so entry i belongs to option i.
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            LinearLayout imgLayout = (LinearLayout) (((LinearLayout) optionsContainer.getChildAt(i)).getChildAt(0));
            if (showTextImage) {
                Drawable bitmap = ((ImageView) imgLayout.getChildAt(0)).getDrawable();

                try{
                    // Only a RoundedBitmapDrawable counts as a chosen image, and both
                    // scaleAndShowPhoto and the Picasso success path set one. A slot still showing
                    // the upload placeholder fails the cast and sets imageError. For example, with
                    // "Text & Image" and a photo only in the first of two rows, the save stops
                    // with "All fields are compulsory".
                    Bitmap b = ((RoundedBitmapDrawable) bitmap).getBitmap();
                    ByteArrayOutputStream b_64 = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, b_64);
                    byte[] byteArray = b_64.toByteArray();
                    String paramName = "image_text_pic[" + i + "]";
                    imageTextList.add(Base64.encodeToString(byteArray, Base64.DEFAULT));
                }catch(ClassCastException e){
                    imageError = true;
                }
            }
            if (hasSecondImage) {
                Drawable bitmap = ((ImageView) imgLayout.getChildAt(1)).getDrawable();
                try{
                    Bitmap b = ((RoundedBitmapDrawable) bitmap).getBitmap();
                    ByteArrayOutputStream b_64 = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, b_64);
                    byte[] byteArray = b_64.toByteArray();
                    String paramName = "image_text_image_pic["+ i + "]";
                    imageTextImageList.add(Base64.encodeToString(byteArray, Base64.DEFAULT));

                }catch(ClassCastException e){
                    imageError = true;
                }
            }
        }

        // Both are rebuilt on every save. optionTexts is sized to the current number of option
        // fields.
        optionList = new ArrayList<>();
        optionTexts = new String[optionInputs.size()];
        // Text validation is skipped when an image is missing, so only one problem is reported per
        // attempt.
        if(!imageError) validateOptions();

        // A descriptive question always sends exactly two empty options, whatever rows still exist
        // in the hidden option area.
        if(!descriptive) {
            for (int i = 0; i < optionInputs.size(); i++) {
                optionTexts[i] = optionInputs.get(i).getText().toString();
                optionList.add(optionInputs.get(i).getText().toString());
            }
        }else{ // if the question type is desctiptive create empty option
            optionList.add("");
            optionList.add("");
        }

        globalData.setLegacyFlag(true);

        try{
            // The globalData values are sent as they stand: getLanguageCode under pollid and
            // getLatitude under username. Each is added only when non-null.
            if (globalData.getLanguageCode()!=null) {
                String numOptions = globalData.getLanguageCode();
                requestParams.put("pollid", numOptions);
            }
            if (globalData.getLatitude() != null){
                String gType = globalData.getLatitude();
                requestParams.put("username", gType);
            }

            if (!imageError){

                boolean validSeatOption = true;
                // The seat count is parsed from the text field, which validateOptions has already
                // checked is not blank. Options must outnumber seats: 3 options with 3 seats is
                // rejected, and 4 with 3 is accepted. Text that is not a number throws here, and
                // the outer catch only prints it.
                if(stvFlag.equalsIgnoreCase("1")){
                    seatsValue = vacantSeatsInput.getText().toString();
                    int vacantSeatCount = Integer.parseInt(seatsValue);
                    if(optionList.size()<=vacantSeatCount){
                        validSeatOption = false;
                        questionListButton.setEnabled(true);
                        Toast.makeText(AddPollQuestions.this,
                                "STV options must be greater than number of vacant seats",
                                Toast.LENGTH_LONG).show();
                    }

                }if(teamElectFlag.equalsIgnoreCase("1")){
                    seatsValue = vacantSeatsInput.getText().toString();
                    int seatCount = Integer.parseInt(seatsValue);
                    if(optionList.size()<=seatCount){
                        validSeatOption = false;
                        questionListButton.setEnabled(true);
                        Toast.makeText(AddPollQuestions.this,
                                "Team Election options must be greater than number of vacant seats",
                                Toast.LENGTH_LONG).show();
                    }

                }
                // questionText is captured here so that the success callback can label the
                // question in questionEntries.
                if(validSeatOption) {
                    String question = questionInput.getText().toString();
                    questionText = question;
                    requestParams.put("action", "create_poll_question");
                    requestParams.put("access_token", globalData.getAccessToken());
                    requestParams.put("version_info", globalData.getOsVersion());
                    requestParams.put("question", question);

                    requestParams.put("multiple", multipleFlag);
                    requestParams.put("agm", agmFlag);
                    requestParams.put("stv", stvFlag);
                    requestParams.put("teamelect", teamElectFlag);
                    // The same seat count and Yes/No status are sent under both the STV keys and
                    // the max_selections keys, whichever type is active.
                    requestParams.put("seats",seatsValue);
                    requestParams.put("stv_seats_selection_status", (stvSeatsStatus));
                    requestParams.put("max_selections",seatsValue);
                    requestParams.put("max_selections_status",stvSeatsStatus);

                    requestParams.put("ranking", rankingFlag);
                    requestParams.put("descriptive",descriptive);
                    requestParams.put("optionlist",optionList);

                    requestParams.put("image_text_pic",imageTextList);
                    requestParams.put("image_text_image_pic",imageTextImageList);
                    // questionid is included only when editing, which tells this request apart
                    // from creating a new question.
                    if (questionId!=null)
                        requestParams.put("questionid", questionId);

                    submitQuestion();
                }
            }
            else {
                // Clears imageError so the next attempt starts clean, and re-enables the button.
                // When validateOptions has already shown its own message, a second toast follows
                // this one.
                Toast.makeText(getApplicationContext(), "All fields are compulsory", Toast.LENGTH_SHORT).show();
                imageError = false;
                questionListButton.setEnabled(true);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void loadExistingQuestion(){
        // editMode is set before the request goes out and while onCreate is still running, which
        // is why onCreate skips building the two default blank rows.
        editMode = true;
        AsyncHttpClient client = new AsyncHttpClient();
        requestParams = new RequestParams();
        requestParams.put("action", "get_poll_questions");
        requestParams.put("username", globalData.getLatitude());
        requestParams.put("pollid", globalData.getPackageName());
        requestParams.put("castingvote", "no");

        // Fetches every question of the poll and keeps only the row whose ID equals questionId.
        // The callback runs after onCreate has finished, so the views it fills are already found
        // by then.
        client.get("https://polls.example/wp-admin/admin-ajax.php", requestParams, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                new ArrayList<>();

                if (response != null) {

                    try {
                        if (response.getString("status").equalsIgnoreCase("success")) {

                            questionsData = response.getJSONArray("data");
                            Log.e("User type", "User type ============ in cond if " + String.valueOf(response.toString()));
                            for (int i = 0; i < questionsData.length(); i++) {
                                JSONObject row = questionsData.getJSONObject(i);
                                if (row.getString("ID").equals(questionId)){
                                    existingId = row.getString("ID");
                                    questionInput.setText(row.getString("post_title"));
                                    choicesArray = row.getJSONArray("choices");

                                    // The option type is picked by spinner position: descriptive
                                    // gives 3, both image URLs give 2, and a first image URL only
                                    // gives 1. Otherwise the spinner stays where it is. These
                                    // positions must match the order of the option type string
                                    // array.
                                    if(row.getString("descriptive").contains("true")){
                                        optionTypeSpinner.setSelection(3);
                                    }else {
                                        textImageUrls = row.getJSONArray("image_text_url");
                                        textImageImageUrls = row.getJSONArray("image_text_image_url");
                                        // optString returns an empty string when there is no first
                                        // entry, so a choice list without images selects no image
                                        // option type.
                                        textImageUrl = textImageUrls.optString(0);
                                        textImageImageUrl = textImageImageUrls.optString(0);
                                        if (textImageUrl != null && !textImageUrl.trim().isEmpty()) {
                                            if (textImageImageUrl != null && !textImageImageUrl.trim().isEmpty()) {
                                                optionTypeSpinner.setSelection(2);
                                            } else {
                                                optionTypeSpinner.setSelection(1);
                                            }
                                        }
                                    }
                                    menuOrder = row.getInt("menu_order");
                                    // The question type is picked by position: multiple gives 1,
                                    // AGM gives 0, ranking gives 2, STV gives 3, team election
                                    // gives 4, and anything else gives 0. Each flag is tested as
                                    // text containing "true". These positions must match the
                                    // question type array, and the spinner listener then sets the
                                    // string flags from the label.
                                    if(row.getString("multiple").contains("true")){
                                        questionTypeSpinner.setSelection(1);
                                    }else{
                                        if(row.getString("AGM").contains("true")){
                                            questionTypeSpinner.setSelection(0);
                                        }else if(row.getString("ranking").contains("true")){
                                            questionTypeSpinner.setSelection(2);
                                        }else if(row.getString("STV").contains("true")){
                                            questionTypeSpinner.setSelection(3);
                                            // STV fills the seat count and picks radio child 0 for
                                            // "Yes" or child 1 otherwise. The seat views are shown
                                            // right away, before the spinner callback does the
                                            // same.
                                            vacantSeatsInput.setText(row.getString("stv_seats"));
                                            stvSeatsStatus = row.getString("stv_seats_selection_status");
                                            RadioButton radioButton = null;
                                            if(stvSeatsStatus.equalsIgnoreCase("Yes")) {
                                                radioButton = (RadioButton) stvRadioGroup.getChildAt(0);
                                            }
                                            else {
                                                radioButton = (RadioButton) stvRadioGroup.getChildAt(1);
                                            }
                                            radioButton.setChecked(true);
                                            showVacantSeatViews();
                                        }else if(row.getString("team_election").contains("true")){
                                            questionTypeSpinner.setSelection(4);
                                            // Team Election fills the same seat views, but from
                                            // max_selections and max_selections_status.
                                            vacantSeatsInput.setText(row.getString("max_selections"));
                                            stvSeatsStatus = row.getString("max_selections_status");
                                            RadioButton radioButton = null;
                                            if(stvSeatsStatus.equalsIgnoreCase("Yes")) {
                                                radioButton = (RadioButton) stvRadioGroup.getChildAt(0);
                                            }
                                            else {
                                                radioButton = (RadioButton) stvRadioGroup.getChildAt(1);
                                            }
                                            radioButton.setChecked(true);
                                            showVacantSeatViews();
                                        }else{
                                            questionTypeSpinner.setSelection(0);
                                        }
                                    }

                                    // Each choice gets a row, with its own text and image URLs
                                    // taken from the same index in the URL arrays. Those arrays
                                    // need at least as many entries as there are choices, or
                                    // getString throws and the remaining rows are not built. For
                                    // descriptive questions both arrays are null, so every row
                                    // gets placeholders.
                                    for(int j=0;j<choicesArray.length();j++){
                                          prefilledOption = choicesArray.getString(j);
                                          textImageUrl = textImageUrls == null ? null : textImageUrls.getString(j);
                                          textImageImageUrl = textImageImageUrls == null ? null : textImageImageUrls.getString(j);
                                          addOptionField();

                                    }

                                }
                            }
                        }
                        else{
                            Toast.makeText(AddPollQuestions.this,response.getString("message"),Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A malformed response only stops the filling at that point, and no
                        // message is shown.
                        e.getMessage();
                    }
                }
            }

        });
    }

    public void scaleAndShowPhoto (Bitmap bitmap){
        try
        {

            // Scales the cropped image to fit a 300 dp box while keeping its shape, using the
            // smaller of the two ratios. At density 2.0 the box is 600 px, so a 1200×800 bitmap
            // gives ratios 0.5 and 0.75, uses 0.5, and becomes 600×400. A square crop of 900 px
            // becomes 600×600.
            int bm_width = bitmap.getWidth();
            int bm_height = bitmap.getHeight();
            float desired_dp = 300;
            float desired_px = dpToPx((int) desired_dp);
            float scale_width = desired_px / bm_width;
            float scale_height = desired_px / bm_height;
            float scale = scale_width <= scale_height ? scale_width : scale_height;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bm_width, bm_height, matrix, true);

            // Wrapped as a circular RoundedBitmapDrawable, which is also the type saveQuestion
            // checks for to tell that an image has been chosen.
            RoundedBitmapDrawable x = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            x.setCircular(true);

            // The photo goes into whichever image view was tapped last.
            selectedImageView.setImageDrawable(x);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    

    public void updateOptionViews(){

        try{

            // Descriptive hides the whole option area: the rows, their label and the add option
            // button. The rows stay in optionsContainer and optionInputs, but saveQuestion ignores
            // them.
            TextView enterOption = (TextView) findViewById(R.id.txtAPQEnterOption);
            if(descriptive){
                optionsContainer.setVisibility(View.GONE);
                enterOption.setVisibility(View.GONE);
                addOptionButton.setVisibility(View.GONE);
            }else{
                optionsContainer.setVisibility(View.VISIBLE);
                enterOption.setVisibility(View.VISIBLE);
                addOptionButton.setVisibility(View.VISIBLE);
            }

            // Applies the same strip, first image and second image visibility rules that
            // addOptionField uses for a new row, so changing the option type updates rows that
            // already exist.
            for (int i = 0; i < optionsContainer.getChildCount(); i++) {
                LinearLayout imgLayout = (LinearLayout) (((LinearLayout) optionsContainer.getChildAt(i)).getChildAt(0));
                if(hasSecondImage || showTextImage){
                    imgLayout.setVisibility(View.VISIBLE);
                }else{
                    imgLayout.setVisibility(View.GONE);
                }
                ImageView secondImageView = (ImageView) imgLayout.getChildAt(1);
                if(hasSecondImage){
                    secondImageView.setVisibility(View.VISIBLE);
                }else{
                    secondImageView.setVisibility(View.GONE);
                }
                ImageView firstImageView = (ImageView) imgLayout.getChildAt(0);

                if(showTextImage){
                    firstImageView.setVisibility(View.VISIBLE);
                }else{
                    firstImageView.setVisibility(View.GONE);
                }

                imgLayout.setGravity(Gravity.CENTER);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On the first problem found, this sets imageError, re-enables the save button and shows one
     * toast. A trimmed empty string counts as blank. It goes in order: the question text, then for
     * STV or Team Election a seat count, at least two rows and no blank option. Descriptive passes
     * at once, and any other type needs at least two rows and no blank option.
     */
    public void validateOptions() {
        if ((questionInput.getText().toString().trim().matches(""))) {
            imageError = true;
            questionListButton.setEnabled(true);
            Toast.makeText(this, "Please enter a question", Toast.LENGTH_SHORT).show();
        }else if(stvFlag.equalsIgnoreCase("1")){
            if (vacantSeatsInput.getText().toString() == null ||
                    vacantSeatsInput.getText().toString().equalsIgnoreCase("")) {
                imageError = true;
                questionListButton.setEnabled(true);
                Toast.makeText(this, "Please enter a number of vacant seats", Toast.LENGTH_SHORT).show();
            }else if(optionInputs.size()<2){
                imageError = true;
                questionListButton.setEnabled(true);
                Toast.makeText(this,"Minimum two options required",Toast.LENGTH_SHORT).show();
            } else {
                // Cleared before the loop, so a pass here undoes nothing set by the image check,
                // which skips this method when it fails.
                imageError = false;
                for(int i=0; i<optionInputs.size();i++){
                    if((optionInputs.get(i).getText().toString().trim().matches(""))){
                        imageError = true;
                        questionListButton.setEnabled(true);
                        Toast.makeText(this, "All fields are compulsory", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        }else if(teamElectFlag.equalsIgnoreCase("1")){
            if (vacantSeatsInput.getText().toString() == null ||
                    vacantSeatsInput.getText().toString().equalsIgnoreCase("")) {
                imageError = true;
                questionListButton.setEnabled(true);
                Toast.makeText(this, "Please enter a number of vacant seats", Toast.LENGTH_SHORT).show();
            }else if(optionInputs.size()<2){
                imageError = true;
                questionListButton.setEnabled(true);
                Toast.makeText(this,"Minimum two options required",Toast.LENGTH_SHORT).show();
            } else {
                imageError = false;
                for(int i=0; i<optionInputs.size();i++){
                    if((optionInputs.get(i).getText().toString().trim().matches(""))){
                        imageError = true;
                        questionListButton.setEnabled(true);
                        Toast.makeText(this, "All fields are compulsory", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        } else{
            // Descriptive questions need only the question text, because their options are sent as
            // two empty strings.
            if(descriptive){
                imageError = false;
                questionListButton.setEnabled(true);
            }else if (optionInputs.size()<2){
                imageError = true;
                questionListButton.setEnabled(true);
                Toast.makeText(this,"Minimum two options required",Toast.LENGTH_SHORT).show();
            }else{
                imageError = false;
                for(int i=0; i<optionInputs.size();i++){
                    if((optionInputs.get(i).getText().toString().trim().matches(""))){
                        imageError = true;
                        questionListButton.setEnabled(true);
                        Toast.makeText(this, "All fields are compulsory", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_poll_questions);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get tracker.

        Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName("Add Poll Questions");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());


           // A "QuestionID" extra puts the screen into edit mode. Loading starts here, but the
           // response is handled only after onCreate returns.
           questionId  = getIntent().getStringExtra("QuestionID");
        if(questionId!=null){
            loadExistingQuestion();
        }

        TextView textView =(TextView) findViewById(R.id.txt_settingd);
        TextView textView1 = (TextView)findViewById(R.id.txt_ques_type);
        TextView textView2 = (TextView)findViewById(R.id.txt_ques_format);
        TextView enterOption = (TextView) findViewById(R.id.txtAPQEnterOption);
        TextView textView4 =(TextView)findViewById(R.id.txt_enter_ques);
        questionInput = (EditText)findViewById(R.id.edtContentQuestion);
        vacantSeatsInput = (EditText)findViewById(R.id.edt_enter_number_vacant_seat);
        vacantSeatsLabel = (TextView)findViewById(R.id.txt_enter_number_vacant_seat);
        goBackButton = (ImageView)findViewById(R.id.imgGoBackQuestions);
        optionsContainer = (LinearLayout)findViewById(R.id.linearAddOptions);
        optionInputs = new ArrayList<EditText>();
        questionTypeSpinner = (Spinner)findViewById(R.id.spnQuestionType);
        optionTypeSpinner = (Spinner)findViewById(R.id.spnOptionType);
        stvRadioGroup = (RadioGroup)findViewById(R.id.radioGroupStv);
        voteForAllLabel = (TextView)findViewById(R.id.txt_vote_for_all);

        // Keeps stvSeatsStatus equal to the checked button by its label: text containing "Yes"
        // gives "Yes" and text containing "No" gives "No". It is sent for both STV and Team
        // Election.
        stvRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton)group.findViewById(checkedId);
                RadioButton btnDefault = (RadioButton)stvRadioGroup.getChildAt(1);
                if(radioButton!=null){
                    String radioText=radioButton.getText().toString();
                    if (radioText.contains("Yes")) {
                        stvSeatsStatus = "Yes";
                    }
                    if (radioText.contains("No")) {
                        stvSeatsStatus = "No";
                    }
                }
            }
        });

        // The adapter, and so the set of labels the question type switch can see, depends on
        // globalData: isLoggedIn uses the shareholder list, otherwise ads being off uses the STV
        // list and ads being on uses the weighted vote list.
        ArrayAdapter<CharSequence> questionAdapter = null;
        if(globalData.isLoggedIn()){
            questionAdapter = ArrayAdapter.createFromResource(this, R.array.Shareholder_Type, R.layout.maroon_spinner);
        }else if (!globalData.isAdsEnabled()) {
            if(!globalData.isDialogShowing() && globalData.isLoading()){
            }
            questionAdapter=ArrayAdapter.createFromResource(this, R.array.Question_Type_Stv, R.layout.maroon_spinner);
        }else {
            questionAdapter = ArrayAdapter.createFromResource(this, R.array.Question_Type_WeightedVote, R.layout.maroon_spinner);
        }
        questionTypeSpinner.setAdapter(questionAdapter);

        ArrayAdapter<CharSequence> optionAdapter;
        // The option type list also depends on isAdsEnabled. Its order has to match the positions
        // that loadExistingQuestion selects.
        if (globalData.isAdsEnabled()){
            optionAdapter = ArrayAdapter.createFromResource(this, R.array.Option_Type_Weighted, R.layout.maroon_spinner);
        }else{
            optionAdapter = ArrayAdapter.createFromResource(this, R.array.Option_Type, R.layout.maroon_spinner);
        }
        optionTypeSpinner.setAdapter(optionAdapter);
        // Must come after all the views above are found, because setupViews attaches listeners to
        // them.
        setupViews();



        // Every type flag starts at "0". The question type listener then replaces them for
        // whichever label is selected.
        multipleFlag="0";
        rankingFlag="0";
        agmFlag="0";
        stvFlag="0";
        teamElectFlag="0";
        pendingRequests = new ArrayList<RequestParams>();
        questionEntries = new ArrayList<Pair<Long,String>>();


        // A new question starts with two blank option rows, the minimum that validateOptions
        // accepts. When editing, rows come from the loaded choices instead.
        if (!editMode){
            addOptionField();
            addOptionField();
        }

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        SpannableString s = new SpannableString("Edit Poll Question");
        SpannableString s1 = new SpannableString("Add Poll Question");

        // editMode is already true at this point when a question id was passed in, so the title
        // reflects edit or add even before the question has loaded.
        if(editMode) getSupportActionBar().setTitle(s);
        else getSupportActionBar().setTitle(s1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            // Home hands the accepted question labels to globalData, then posts every queued
            // request from getCartItems. Each one gets its list index as order and the poll id,
            // and every response is ignored. The queue is then cleared and the screen closes
            // without waiting for those posts.
            case android.R.id.home:
                globalData.setPairList(questionEntries);
                pendingRequests = globalData.getCartItems();
                if (pendingRequests!=null) {

                    for (int i = 0; i < pendingRequests.size(); i++) {
                        RequestParams params = new RequestParams();
                        params = pendingRequests.get(i);
                        // Each queued request takes its position in the queue as its order, so the
                        // first becomes 0, the second 1, and so on. This replaces any order it
                        // already had.
                        params.put("order",i);
                        params.put("pollid", globalData.getPackageName());
                        AsyncHttpClient client = new AsyncHttpClient();


                        client.post("https://polls.example/wp-admin/admin-ajax.php", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] header, byte[] responseData) {
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e){

                            }
                        });

                    }

                }
                globalData.setCartItems(null);
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
