/*
 * Handles the choice made in the Vote / Results / Share dialog for one poll row, reading that poll
 * through the listener's adapter and row position. Vote first consumes the canVote and pollClosed
 * flags on the owning activity. It then copies the poll's fields into the adapter's session object
 * and branches on start time, geotag or geofence, public and verification settings. The result is
 * OTP verification, the question screen, the respondent check, or a request for location
 * permission or location settings. Results opens ResultsView only when publish and timing flags
 * allow it. Share sends the poll URL through a chooser.
 */
package com.draveno.poll;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.OtpVerificationFlow;
import com.draveno.otherscreens.ResultsView;

/**
 * Acts on the option picked for one poll. canVote and pollClosed were set by
 * PollItemClickListener just before the dialog opened, on the same tap.
 */
class OptionDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the adapter, which leads to the owning activity and its session, and the row
     * position that every branch reads the poll from.
     */
    final PollItemClickListener itemListener;
    final View view;

    OptionDialogClickListener(PollItemClickListener itemListener, View view) {
        this.itemListener = itemListener;
        this.view = view;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tapped index is turned back into its label from the owner's dialogOptions, and the
        // switch runs on that label, so the cases must match those strings exactly; with {"Vote",
        // "Results", "Share"}, index 1 yields "Results". A label with no case does nothing.
        String itemClicked = itemListener.adapter.getOwner().dialogOptions[which].toString();
        switch (itemClicked) {
            case "Vote":
                // canVote is false only for a poll already voted that forbids both multiple votes
                // and vote changes; after the toast the flag goes back to true, so a later tap
                // starts from the default.
                if (!itemListener.adapter.getOwner().canVote) {
                    Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "You have exercised your Ballotly",      Toast.LENGTH_LONG).show();
                    itemListener.adapter.getOwner().canVote = true;
                } else if (itemListener.adapter.getOwner().pollClosed) {
                    // The closed check comes after the voted check, so a voted and closed poll
                    // shows only the voted message; pollClosed is cleared after its toast.
                    Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "The poll has been closed", Toast.LENGTH_SHORT).show();
                    itemListener.adapter.getOwner().pollClosed = false;

                } else {
                    // Copies the poll into the session before any branch, so whichever screen
                    // opens next can read it: the election type, title, URL and poll id are stored
                    // through setMessage, setAddress, setLastError and setPackageName.
                    itemListener.adapter.session.setMessage(itemListener.adapter.getItem(itemListener.position).getElectionType());
                    itemListener.adapter.session.setAddress(itemListener.adapter.getItem(itemListener.position).getTitle());
                    itemListener.adapter.session.setLastError(itemListener.adapter.getItem(itemListener.position).getUrl());
                    itemListener.adapter.session.setPackageName(itemListener.adapter.items.get(itemListener.position).getPollId());
                    // Only a publishResult equal to "false" in any case stores false, and a value
                    // such as "no" stores true; for skip it is the reverse, and only "yes" stores
                    // true.
                    itemListener.adapter.session.setForceUpdate(itemListener.adapter.getItem(itemListener.position).getPublishResult()
                            .equalsIgnoreCase("false") ? false : true);
                    itemListener.adapter.session.setTutorialShown(itemListener.adapter.getItem(itemListener.position).getSkip()
                            .equalsIgnoreCase("yes") ? true : false);
                    // contains is a substring test, so "no" anywhere in the geotag text turns the
                    // flag off. Any other value turns it on and calls ensureLocationAccess, which
                    // builds the location tracker if a permission is already granted.
                    if (itemListener.adapter.getItem(itemListener.position).getGeotag().contains("no")) {
                        itemListener.adapter.session.setRated(false);
                    } else {
                        itemListener.adapter.session.setRated(true);
                        itemListener.adapter.getOwner().ensureLocationAccess();
                    }
                    // The geofence flag is kept with setDarkMode and read back with isDarkMode to
                    // choose the location path. A geofence poll also puts its geofence location
                    // into GlobalData's session id, and any other poll sets that id to an empty
                    // string.
                    if (itemListener.adapter.getItem(itemListener.position).getGeofence().contains("no")) {
                        itemListener.adapter.session.setDarkMode(false);
                        GlobalData.setSessionId("");
                    } else {
                        itemListener.adapter.session.setDarkMode(true);
                        GlobalData.setSessionId(itemListener.adapter.getItem(itemListener.position).getGeofenceLocation());
                        itemListener.adapter.getOwner().ensureLocationAccess();
                    }
                    if (itemListener.adapter.getItem(itemListener.position).getSaveVoterImage().contains("yes")) {
                        itemListener.adapter.session.setVerified(true);
                    } else {
                        itemListener.adapter.session.setVerified(false);
                    }
                    // voteFlag and channelId keep the verification switch and method on the
                    // activity, because requestLocationPermissions and onActivityResult resume the
                    // vote later without access to this poll item.
                    itemListener.adapter.getOwner().voteFlag = itemListener.adapter.getItem(itemListener.position).getAllowVerification();
                    itemListener.adapter.getOwner().channelId = itemListener.adapter.getItem(itemListener.position).getVerificationMethod();
                    // A negative compareToNow result is treated as voting having begun; otherwise
                    // the start-time toast below is shown and nothing else runs.
                    if (GlobalData.compareToNow(itemListener.adapter.getItem(itemListener.position).getPostDate()) < 0) {
                        // The location path is taken when geotag is exactly "yes" ignoring case,
                        // or when the geofence flag was set just above.
                        if (!itemListener.adapter.getItem(itemListener.position).getGeotag().equalsIgnoreCase("yes") && !itemListener.adapter.session.isDarkMode()) {
                            // Public polls go straight to verification or the question screen.
                            // Non-public polls first pass through checkRespondentsAndVote, with
                            // "no" as the geotag argument because this branch needs no location.
                            if (itemListener.adapter.getItem(itemListener.position).getPollPublic().contains("true")) {
                                if (itemListener.adapter.getItem(itemListener.position).getAllowVerification().contains("yes")) {

                                    // When verification is allowed, OtpVerificationFlow is started
                                    // with the poll's verification method instead of the question
                                    // screen.
                                    new OtpVerificationFlow(itemListener.adapter.getOwner(), itemListener.adapter.getItem(itemListener.position).getVerificationMethod()).checkCameraAndStart();

                                } else {

                                    Intent i = new Intent(itemListener.adapter.getOwner(), QuestionPollViewRevised.class);
                                    itemListener.adapter.getOwner().startActivity(i);

                                }
                            } else {

                                itemListener.adapter.getOwner().checkRespondentsAndVote("no", itemListener.adapter.getItem(itemListener.position).getAllowVerification(), itemListener.adapter.getItem(itemListener.position).getVerificationMethod());


                            }
                        } else {
                            // The permission request runs only when neither fine nor coarse
                            // location is granted; holding either one skips to the GPS check.
                            if (ContextCompat.checkSelfPermission(itemListener.adapter.getOwner(), Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(itemListener.adapter.getOwner(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // From API 21 the request goes through Dexter, initialised with
                                // the app context just before; below that, a dialog points the
                                // user to the app settings.
                                if (android.os.Build.VERSION.SDK_INT >= 21) {
                                    Dexter.initialize(GlobalData.getAppContext());
                                    itemListener.adapter.getOwner().requestLocationPermissions();
                                } else if (android.os.Build.VERSION.SDK_INT < 21) {

                                    itemListener.adapter.getOwner().showLocationPermissionDialog();

                                }
                            } else {
                                // updateGpsStatus refreshes gpsEnabled from the GPS provider
                                // alone, so it must run before the check below.
                                itemListener.adapter.getOwner().updateGpsStatus();
                                if (!itemListener.adapter.getOwner().gpsEnabled) {
                                    // The wording says geotag when geotag is "yes" and geofence
                                    // otherwise, since the location path is taken only for one of
                                    // the two.
                                    if (itemListener.adapter.getItem(itemListener.position).getGeotag().equalsIgnoreCase("yes")) {
                                        Toast.makeText(itemListener.adapter.getOwner(), "\t\tThis poll is geo tag poll\n" +
                                                "Your location is required to vote", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(itemListener.adapter.getOwner(), "\t\tThis poll is geo fence poll\n" +
                                                "Your location is required to vote", Toast.LENGTH_LONG).show();
                                    }

                                    // If the user accepts the settings dialog, onActivityResult
                                    // continues the vote from voteFlag and channelId.
                                    itemListener.adapter.getOwner().requestLocationSettings();
                                } else if (!itemListener.adapter.getItem(itemListener.position).getPollPublic().contains("true")) {
                                    // Passes "yes" so that checkRespondentsAndVote, once the user
                                    // is confirmed, enters its location checks again.
                                    itemListener.adapter.getOwner().checkRespondentsAndVote("yes", itemListener.adapter.getItem(itemListener.position).getAllowVerification(), itemListener.adapter.getItem(itemListener.position).getVerificationMethod());
                                } else if (itemListener.adapter.getItem(itemListener.position).getAllowVerification().contains("yes")) {
                                    new OtpVerificationFlow(itemListener.adapter.getOwner(), itemListener.adapter.getItem(itemListener.position).getVerificationMethod()).checkCameraAndStart();
                                } else {

                                    Intent i = new Intent(itemListener.adapter.getOwner(), QuestionPollViewRevised.class);
                                    itemListener.adapter.getOwner().startActivity(i);

                                }
                            }
                        }
                    } else {

                        // The start time and date both come from the post date through
                        // GlobalData's formatters.
                        Toast t = Toast.makeText(itemListener.adapter.getOwner(), "Voting for the poll will begin at " + GlobalData.formatTime(itemListener.adapter.getItem(itemListener.position).getPostDate()) + " on " + GlobalData.formatDate(itemListener.adapter.getItem(itemListener.position).getPostDate()), Toast.LENGTH_LONG);
                        // getView can return null, so the message is centred only when the toast
                        // still has its default view.
                        TextView tv = t.getView() != null ? (TextView) t.getView().findViewById(android.R.id.message) : null;
                        if (tv != null) tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                        t.show();
                    }

                }
                break;
            case "Results":
                // Only a publishResult of "false" in any case blocks results; every other value
                // goes on to the start-time check.
                if (itemListener.adapter.getItem(itemListener.position).getPublishResult().equalsIgnoreCase("false")) {
                    Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "Result is unavailable for this poll",
                            Toast.LENGTH_SHORT).show();
                } else if (GlobalData.compareToNow(itemListener.adapter.getItem(itemListener.position).getPostDate()) < 0) {
                    Intent p = new Intent(itemListener.adapter.getOwner(), ResultsView.class);
                    itemListener.adapter.session.setPackageName(itemListener.adapter.items.get(itemListener.position).getPollId());
                    // With resultAfterPollClose "true", results wait for the pollClosed flag
                    // computed on this tap; the break leaves the switch without starting
                    // ResultsView.
                    if (itemListener.adapter.getItem(itemListener.position).getResultAfterPollClose().equalsIgnoreCase("true")) {
                        if (!itemListener.adapter.getOwner().pollClosed) {
                            Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "Result for this poll will be available after poll gets closed",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        } else if (itemListener.adapter.getItem(itemListener.position).getSaveVoterImage().contains("yes")) {
                            // The voter-image flag goes into setVerified the same way whether or
                            // not results wait for the close.
                            itemListener.adapter.session.setVerified(true);
                        } else {
                            itemListener.adapter.session.setVerified(false);
                        }

                    } else {
                        if (itemListener.adapter.getItem(itemListener.position).getSaveVoterImage().contains("yes")) {
                            itemListener.adapter.session.setVerified(true);
                        } else {
                            itemListener.adapter.session.setVerified(false);
                        }
                    }
                    itemListener.adapter.session.setPackageName(itemListener.adapter.items.get(itemListener.position).getPollId());
                    itemListener.adapter.getOwner().startActivity(p);

                } else {
                    // A poll whose post date has not been reached gets this message instead of
                    // results.
                    Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "The Poll has not yet started", Toast.LENGTH_LONG).show();
                }
                break;
            case "Share":

                // Share builds a plain-text ACTION_SEND intent with the poll URL and lets the
                // system chooser pick the app; it uses neither the vote flags nor the session.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "You have been invited to exercise your Ballotly here - " + itemListener.adapter.items.get(itemListener.position).getUrl());
                shareIntent.setType("text/plain");
                itemListener.adapter.getOwner().startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;


        }
    }
}
