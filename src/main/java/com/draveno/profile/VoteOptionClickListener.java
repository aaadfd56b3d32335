/*
 * Acts on the item picked in the poll menu dialog that PollItemClickListener builds. The picked
 * index is turned back into its label through the activity's options array, so one handler serves
 * both the auction list (Bid, Results) and the regular list (Vote, Results, Share). Bid and Vote
 * run the same checks and vote path as a row tap, reading the canVote and pollClosed flags
 * PollItemClickListener computed just before showing the dialog. Share sends the poll URL through
 * the system chooser. Results opens the bid list or the results screen, subject to the publish,
 * start and close rules.
 */
package com.draveno.profile;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.draveno.globaldata.GlobalData;
import com.draveno.globaldata.OtpVerificationFlow;

class VoteOptionClickListener implements DialogInterface.OnClickListener
{
    /**
     * Gives access to the adapter and the row position and, through getOwner, to the activity's
     * shared flags and its GlobalData instance.
     */
    final PollItemClickListener itemListener;

    VoteOptionClickListener(PollItemClickListener itemListener)
    {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which indexes the activity's current options array, and reading the label makes the
        // handling independent of each list's order. For example, an auction shows {Bid, Results},
        // so which = 1 reads Results and maps to selection 3.
        String itemText = itemListener.adapter.getOwner().options[which].toString();
        int selection;
        switch (itemText)
        {
            case "Bid":
                selection = 0;
                break;
            case "Vote":
                selection = 1;
                break;
            case "Share":
                selection = 2;
                break;
            case "Results":
                selection = 3;
                break;
            // A label not listed here gets -1, which matches no case below, so nothing happens.
            default:
                selection = -1;
                break;
        }

        switch (selection)
        {
            // Bid and Vote share one path; only the closed message differs by election type.
            case 0:
            case 1:
                // A refused vote shows a message and puts canVote back to true for the next pick.
                if (!itemListener.adapter.getOwner().canVote)
                {
                    Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "You have exercised your PollPal", Toast.LENGTH_LONG).show();
                    itemListener.adapter.getOwner().canVote = true;
                    return;
                } else
                {
                    if (itemListener.adapter.getOwner().pollClosed)
                    {
                        if (itemListener.adapter.getItem(itemListener.position).get("poll_election_type").equalsIgnoreCase("Auction"))
                            Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "The auction has been closed", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "The poll has been closed", Toast.LENGTH_SHORT).show();
                        // Reset to the default; PollItemClickListener recomputes it on the next
                        // menu tap anyway.
                        itemListener.adapter.getOwner().pollClosed = false;
                        return;
                    } else
                    {
                        // Copies the poll into GlobalData as the row tap does, ahead of the start,
                        // location and respondent checks.
                        itemListener.adapter.getOwner().globalData.setAddress(itemListener.adapter.getItem(itemListener.position).get("post_title"));
                        itemListener.adapter.getOwner().globalData.setLastError(itemListener.adapter.getItem(itemListener.position).get("url"));
                        itemListener.adapter.getOwner().globalData.setPackageName(itemListener.adapter.getItem(itemListener.position).get("ID"));

                        if (itemListener.adapter.getItem(itemListener.position).get("publish_result").equalsIgnoreCase("false"))
                        {

                            itemListener.adapter.getOwner().globalData.setForceUpdate(false);
                        } else
                        {

                            itemListener.adapter.getOwner().globalData.setForceUpdate(true);
                        }
                        if (itemListener.adapter.getItem(itemListener.position).get("poll_skip").equalsIgnoreCase("yes"))
                        {

                            itemListener.adapter.getOwner().globalData.setTutorialShown(true);
                        } else
                        {

                            itemListener.adapter.getOwner().globalData.setTutorialShown(false);
                        }
                        itemListener.adapter.getOwner().globalData.setMessage(itemListener.adapter.getItem(itemListener.position).get("poll_election_type"));
                        if (itemListener.adapter.getItem(itemListener.position).get("geofence").contains("no"))
                        {
                            itemListener.adapter.getOwner().globalData.setDarkMode(false);// Reset geo fencing flag if poll has no geo fencing
                            itemListener.adapter.getOwner().globalData.setSessionId("");// Clear the geo fence area as well
                        } else
                        {
                            itemListener.adapter.getOwner().globalData.setDarkMode(true);
                            itemListener.adapter.getOwner().globalData.setSessionId(itemListener.adapter.getItem(itemListener.position).get("geofence_area"));
                        }
                        if (itemListener.adapter.getItem(itemListener.position).get("poll_save_voter_image").contains("yes"))
                        {

                            itemListener.adapter.getOwner().globalData.setVerified(true);
                        } else
                        {

                            itemListener.adapter.getOwner().globalData.setVerified(false);
                        }
                        // A negative compareToNow result means the start time has passed;
                        // otherwise the start time is shown in a toast.
                        if (GlobalData.compareToNow(itemListener.adapter.getItem(itemListener.position).get("poll_start_time")) < 0)
                        {
                            // The same location gate as the row tap. If both location permissions
                            // are denied, a permission request follows; if GPS is off, the
                            // settings prompt follows. Voting happens only when both are in place.
                            if (itemListener.adapter.getItem(itemListener.position).get("poll_geotag").equalsIgnoreCase("yes") || GlobalData.isDarkMode())
                            {

                                if (ContextCompat.checkSelfPermission(itemListener.adapter.getOwner(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(itemListener.adapter.getOwner(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        // initialize Dexter
                                        Dexter.initialize(GlobalData.getAppContext());

                                        // check the permission and show rationale
                                        itemListener.adapter.getOwner().requestLocationPermission();
                                    } else
                                    {
                                        itemListener.adapter.getOwner().showLocationRationale();
                                    }
                                } else
                                {
                                    itemListener.adapter.getOwner().checkGpsEnabled();
                                    if (!itemListener.adapter.getOwner().gpsEnabled)
                                    {
                                        Toast.makeText(itemListener.adapter.getOwner(), "\t\tThis poll is geo tag poll\nYour location is required to vote", Toast.LENGTH_LONG).show();
                                        itemListener.adapter.getOwner().requestLocationSettings();
                                    } else
                                    {
                                        // Public polls go straight to verification or the vote
                                        // screen. Others are checked against the respondents with
                                        // yes, so the location checks repeat on the server's
                                        // answer.
                                        if (itemListener.adapter.getItem(itemListener.position).get("poll_public").contains("true"))
                                        {
                                            if (itemListener.adapter.getItem(itemListener.position).get("allow_verification").contains("yes"))
                                            {
                                                // Verify the voter first
                                                OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(itemListener.adapter.getOwner(), itemListener.adapter.getItem(itemListener.position).get("verification_method"));
                                                otpVerificationFlow.checkCameraAndStart();
                                            } else
                                            {
                                                Intent startIntent = new Intent(itemListener.adapter.getOwner(), com.draveno.poll.QuestionPollViewRevised.class);
                                                itemListener.adapter.getOwner().startActivity(startIntent);
                                            }
                                        } else
                                        {
                                            itemListener.adapter.getOwner().checkRespondentAndVote("yes", itemListener.adapter.getItem(itemListener.position).get("allow_verification"), itemListener.adapter.getItem(itemListener.position).get("verification_method"));
                                        }
                                    }
                                }
                            } else
                            {
                                // Without the location branch, non-public polls pass no to
                                // checkRespondentAndVote.
                                if (itemListener.adapter.getItem(itemListener.position).get("poll_public").contains("true"))
                                {
                                    if (itemListener.adapter.getItem(itemListener.position).get("allow_verification").contains("yes"))
                                    {
                                        // Verify the voter first
                                        OtpVerificationFlow otpVerificationFlow = new OtpVerificationFlow(itemListener.adapter.getOwner(), itemListener.adapter.getItem(itemListener.position).get("verification_method"));
                                        otpVerificationFlow.checkCameraAndStart();
                                    } else
                                    {
                                        Intent startIntent = new Intent(itemListener.adapter.getOwner(), com.draveno.poll.QuestionPollViewRevised.class);
                                        itemListener.adapter.getOwner().startActivity(startIntent);
                                    }
                                } else
                                {
                                    itemListener.adapter.getOwner().checkRespondentAndVote("no", itemListener.adapter.getItem(itemListener.position).get("allow_verification"), itemListener.adapter.getItem(itemListener.position).get("verification_method"));
                                }
                            }
                        } else
                        {
                            Toast d = Toast.makeText(itemListener.adapter.getOwner(), "Voting for the poll will begin at " + GlobalData.formatTime(itemListener.adapter.getItem(itemListener.position).get("poll_start_time")) +
                                    " on " + GlobalData.formatDate(itemListener.adapter.getItem(itemListener.position).get("poll_start_time")), Toast.LENGTH_LONG);
                            // getView may be null, and then the text stays uncentred.
                            TextView v = d.getView() != null ? (TextView) d.getView().findViewById(android.R.id.message) : null;
                            if (v != null) v.setGravity(Gravity.CENTER);
                            d.show();
                        }
                    }
                }
                break;
            case 2:
                // Shares plain text containing the poll's url; createChooser makes the user pick
                // the target app.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "You have been invited to exercise your PollPal here - " + itemListener.adapter.getItem(itemListener.position).get("url"));
                sharingIntent.setType("text/plain");
                itemListener.adapter.getOwner().startActivity(Intent.createChooser(sharingIntent, "Share via")); /*here the user can choose from share options*/
                break;
            case 3:
                // Auction results need bidding to have started and publish_result to be anything
                // but false. With resultafterpollclose true they also wait until pollClosed is
                // set.
                if (itemListener.adapter.getItem(itemListener.position).get("poll_election_type").equalsIgnoreCase("Auction"))
                {
                    GlobalData.setDeviceModel(null);
                    // A zero or positive compareToNow result is read as bidding not started yet.
                    if (GlobalData.compareToNow(itemListener.adapter.getItem(itemListener.position).get("poll_start_time")) >= 0)
                    {
                        Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "The Bidding has not yet started", Toast.LENGTH_LONG).show();
                    } else
                    {
                        if (!itemListener.adapter.getItem(itemListener.position).get("publish_result").equalsIgnoreCase("false"))
                        {

                            // Built up front but started only in the branches that pass the close
                            // rule.
                            Intent intent = new Intent(itemListener.adapter.getOwner().getApplicationContext(), com.draveno.poll.PollOptionVoters.class).putExtra("isBid", true);
                            // pollClosed here is the value PollItemClickListener computed for this
                            // row when the menu opened, since only Bid or Vote picks reset it.
                            if (itemListener.adapter.getItem(itemListener.position).get("resultafterpollclose").equalsIgnoreCase("true"))
                            {
                                if (!itemListener.adapter.getOwner().pollClosed)
                                    Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "Result for this bid will be available after poll gets closed", Toast.LENGTH_SHORT).show();
                                else
                                {
                                    // The verified flag, poll ID and election type are stored
                                    // again before starting, as the vote path does.
                                    if (itemListener.adapter.getItem(itemListener.position).get("poll_save_voter_image").contains("yes"))
                                        itemListener.adapter.getOwner().globalData.setVerified(true);
                                    else
                                        itemListener.adapter.getOwner().globalData.setVerified(false);
                                    itemListener.adapter.getOwner().globalData.setPackageName(itemListener.adapter.getItem(itemListener.position).get("ID"));
                                    itemListener.adapter.getOwner().globalData.setMessage(itemListener.adapter.getItem(itemListener.position).get("poll_election_type"));
                                    itemListener.adapter.getOwner().startActivity(intent);
                                }
                            } else
                            {
                                if (itemListener.adapter.getItem(itemListener.position).get("poll_save_voter_image").contains("yes"))
                                    itemListener.adapter.getOwner().globalData.setVerified(true);
                                else
                                    itemListener.adapter.getOwner().globalData.setVerified(false);
                                itemListener.adapter.getOwner().globalData.setPackageName(itemListener.adapter.getItem(itemListener.position).get("ID"));
                                itemListener.adapter.getOwner().globalData.setMessage(itemListener.adapter.getItem(itemListener.position).get("poll_election_type"));
                                itemListener.adapter.getOwner().startActivity(intent);
                            }
                        } else
                        {
                            Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "Result is unavailable for this poll", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else
                {
                    // Non-auction results: a publish_result of false blocks them, then the start
                    // time must have passed, then the same close rule as for auctions applies.
                    if (!itemListener.adapter.getItem(itemListener.position).get("publish_result").equalsIgnoreCase("false"))
                    {
                        if (GlobalData.compareToNow(itemListener.adapter.getItem(itemListener.position).get("poll_start_time")) < 0)
                        {
                            itemListener.adapter.getOwner().globalData.setPackageName(itemListener.adapter.getItem(itemListener.position).get("ID"));

                            Intent intent = new Intent(itemListener.adapter.getOwner(), com.draveno.otherscreens.ResultsView.class);

                            // With resultafterpollclose true the results wait until pollClosed is
                            // set; otherwise they open at once.
                            if (itemListener.adapter.getItem(itemListener.position).get("resultafterpollclose").equalsIgnoreCase("true"))
                            {
                                if (!itemListener.adapter.getOwner().pollClosed)
                                    Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "Result for this poll will be available after poll gets closed", Toast.LENGTH_SHORT).show();
                                else
                                {
                                    if (itemListener.adapter.getItem(itemListener.position).get("poll_save_voter_image").contains("yes"))
                                        itemListener.adapter.getOwner().globalData.setVerified(true);
                                    else
                                        itemListener.adapter.getOwner().globalData.setVerified(false);
                                    itemListener.adapter.getOwner().globalData.setPackageName(itemListener.adapter.getItem(itemListener.position).get("ID"));
                                    itemListener.adapter.getOwner().startActivity(intent);
                                }
                            } else
                            {
                                if (itemListener.adapter.getItem(itemListener.position).get("poll_save_voter_image").contains("yes"))
                                    itemListener.adapter.getOwner().globalData.setVerified(true);
                                else
                                    itemListener.adapter.getOwner().globalData.setVerified(false);
                                itemListener.adapter.getOwner().globalData.setPackageName(itemListener.adapter.getItem(itemListener.position).get("ID"));
                                itemListener.adapter.getOwner().startActivity(intent);
                            }
                        } else
                        {
                            // Reached when compareToNow is zero or positive for the start time.
                            Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "The Poll has not yet started", Toast.LENGTH_LONG).show();
                        }
                    } else
                    {
                        Toast.makeText(itemListener.adapter.getOwner().getApplicationContext(), "Result is unavailable for this poll", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
