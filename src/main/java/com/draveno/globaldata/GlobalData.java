/*
 * Keeps app-wide state in public static fields, so every caller in the process reads and writes
 * one shared copy without creating an instance. The getters and setters mostly just read or assign
 * those fields, and callers can also touch the fields directly. Values stay at the Java defaults
 * (null, false, 0) until something sets them, apart from the few that have initializers. The rest
 * of the class is date helpers that parse text in the pattern yyyy-MM-dd HH:mm:ss. They then
 * reformat it, compare it with the current time, count the hours elapsed, or shift it between the
 * Asia/Kolkata offset and the device's own zone.
 */
package com.draveno.globaldata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class GlobalData {
    /**
     * Null until setContacts runs; getContacts hands back this same list, so changes made through
     * it are seen by every reader.
     */
    public static ArrayList<String> contacts;

    public static String getFullName() {
        return fullName;
    }

    public static void setFullName(String fullName) {
        GlobalData.fullName = fullName;
    }

    public static String getPushSenderId() {
        return pushSenderId;
    }

    public static void setPushSenderId(String pushSenderId) {
        GlobalData.pushSenderId = pushSenderId;
    }

    /**
     * Holds loopj RequestParams objects, one per entry; null until setCartItems runs, and that
     * setter keeps the caller's list reference rather than copying it.
     */
    public static ArrayList<RequestParams> cartItems;
    public static boolean loading;
    public static boolean refreshing;
    /**
     * Only setAppContext or a direct assignment changes this, so it keeps whatever Context was
     * last stored.
     */
    public static Context appContext;

    public static LocationTracker getDataListener() {
        return dataListener;
    }

    public static void setDataListener(LocationTracker dataListener) {
        GlobalData.dataListener = dataListener;
    }

    /**
     * setDataListener and setLocationTracker both write dataListener, so whichever runs last wins;
     * getDataListener reads it back.
     */
    public static void setLocationTracker(LocationTracker dataListener) {
        GlobalData.dataListener = dataListener;
    }

    public static LocationTracker dataListener;
    /**
     * Explicitly null; it changes only through setCurrentActivity or a direct assignment.
     */
    public static Activity currentActivity = null;
    /**
     * These flags start false, Java's default for static booleans, and each is/set pair reads or
     * writes its field directly with no other effect.
     */
    public static boolean registered;
    public static boolean verified;
    public static boolean loggedIn;
    public static boolean tutorialShown;
    public static boolean adsEnabled;
    public static boolean locationEnabled;
    public static boolean cameraAllowed;
    public static boolean paused;
    public static boolean connected;
    public static boolean gpsEnabled;
    public static boolean pushEnabled;
    public static boolean soundEnabled;
    public static boolean updateAvailable;
    public static boolean forceUpdate;
    public static boolean dialogShowing;
    public static boolean ready;
    public static boolean rated;
    public static boolean debugMode;
    public static boolean firstLaunch;
    public static boolean networkAvailable;
    public static boolean cacheLoaded;

    public static int getCount() {
        return count;
    }

    public static void setCount(int count) {
        GlobalData.count = count;
    }

    /**
     * Starts at 0; getCount and setCount access it with no bounds check.
     */
    public static int count;
    public static boolean darkMode;
    public static String sharingUrl;
    public static String packageName;
    public static String countryCode;
    public static String apiKey;
    public static String userAgent;
    public static String authToken;
    public static String userEmail;
    public static String pageTitle;
    public static String languageCode;
    public static String sessionId;
    public static String baseUrl;
    public static boolean syncEnabled;
    public static String inviteMessage;
    public static String appVersion;
    public static String osVersion;
    public static String deviceModel;
    public static boolean hasSubscription;
    public static String email;
    /**
     * The only list created at class load, so getPendingList returns an empty list rather than
     * null until setPendingList replaces it, and that setter accepts null too. contacts,
     * cartItems, selectedItems, favorites and recentSearches have no initializer and start null.
     */
    public static ArrayList<String> pendingList = new ArrayList<>();
    public static String lastSync;
    public static String appName;
    public static String pushSenderId;
    public static String supportEmail;
    public static String message;
    public static String description;
    public static String fullName;
    public static String referralCode;
    public static String phone;
    public static ArrayList<String> selectedItems;
    public static ArrayList<String> favorites;
    /**
     * Starts as "invite" rather than null, so getInviteType has a value before any setter runs.
     */
    public static String inviteType = "invite";
    public static String fcmToken;
    public static String firstName;
    public static String lastError;
    public static String orderId;
    public static String callbackUrl;
    public static String redirectUrl;
    public static String imageUrl;
    public static String longitude;
    public static String latitude;
    public static boolean offline;
    public static String imagePath;
    public static String city;
    public static String address;
    public static String state;
    /**
     * Changed by setRetryCount or by direct assignment; the explicit 0 matches the default.
     */
    public static int retryCount = 0;
    public static boolean adShown;
    public static String shareLink;
    public static boolean paid;
    public static String ignoredField;
    public static String deviceId;
    public static ArrayList<String> recentSearches;
    public static String maxNominations;
    public static String unusedValue;

    public static String getLastError() {
        return lastError;
    }

    public static void setLastError(String lastError) {
        GlobalData.lastError = lastError;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(boolean ready) {
        GlobalData.ready = ready;
    }
    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        GlobalData.phone = phone;
    }

    public static String getFirstName() {
        return firstName;
    }

    public static boolean isRated() {
        return rated;
    }

    public static void setRated(boolean rated) {
        GlobalData.rated = rated;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        GlobalData.debugMode = debugMode;
    }

    public static void setFirstName(String firstName) {
        GlobalData.firstName = firstName;
    }

    public static boolean isOffline() {
        return offline;
    }

    public static void setOffline(boolean offline) {
        GlobalData.offline = offline;
    }

    public static String getImageUrl() {
        return imageUrl;
    }

    public static void setImageUrl(String imageUrl) {
        GlobalData.imageUrl = imageUrl;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        GlobalData.longitude = longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        GlobalData.latitude = latitude;
    }

    public static String getInviteType() {
        return inviteType;
    }

    public static void setInviteType(String inviteType) {
        GlobalData.inviteType = inviteType;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        GlobalData.orderId = orderId;
    }

    public static String getDescription() {
        return description;
    }

    public static void setDescription(String description) {
        GlobalData.description = description;
    }

    public static String getSharingUrl() {
        return sharingUrl;
    }

    public static void setSharingUrl(String sharingUrl) {
        GlobalData.sharingUrl = sharingUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * what every other caller sees; setSelectedItems likewise keeps the caller's list.
     */
    public static ArrayList<String> getSelectedItems() {
        return selectedItems;
    }

    public static void setSelectedItems(ArrayList<String> selectedItems) {
        GlobalData.selectedItems = selectedItems;
    }

    public static ArrayList<RequestParams> getCartItems() {
        return cartItems;
    }

    public static void setCartItems(ArrayList<RequestParams> cartItems) {
        GlobalData.cartItems = cartItems;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        GlobalData.appContext = appContext;
    }

    public static ArrayList<String> getFavorites() {
        return favorites;
    }

    public static void setFavorites(ArrayList<String> favorites) {
        GlobalData.favorites = favorites;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static void setAdsEnabled(boolean adsEnabled) {
        GlobalData.adsEnabled = adsEnabled;
    }

    public static boolean isTutorialShown() {
        return tutorialShown;
    }

    public static void setTutorialShown(boolean tutorialShown) {
        GlobalData.tutorialShown = tutorialShown;
    }
    public static boolean isPaid() {
        return paid;
    }

    public static void setPaid(boolean paid) {
        GlobalData.paid = paid;
    }

    public static boolean isLocationEnabled() {
        return locationEnabled;
    }

    public static void setLocationEnabled(boolean locationEnabled) {
        GlobalData.locationEnabled = locationEnabled;
    }

    public static boolean isCameraAllowed() {
        return cameraAllowed;
    }

    public static void setCameraAllowed(boolean cameraAllowed) {
        GlobalData.cameraAllowed = cameraAllowed;
    }

    public static boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public static void setGpsEnabled(boolean gpsEnabled) {
        GlobalData.gpsEnabled = gpsEnabled;
    }

    public static String getInviteMessage() {
        return inviteMessage;
    }

    public static void setInviteMessage(String inviteMessage) {
        GlobalData.inviteMessage = inviteMessage;
    }

    public static boolean isSyncEnabled() {
        return syncEnabled;
    }

    public static void setSyncEnabled(boolean syncEnabled) {
        GlobalData.syncEnabled = syncEnabled;
    }

    public static boolean isDarkMode() {
        return darkMode;
    }

    public static void setDarkMode(boolean darkMode) {
        GlobalData.darkMode = darkMode;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        GlobalData.userAgent = userAgent;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        GlobalData.packageName = packageName;
    }

    public static String getReferralCode() {
        return referralCode;
    }

    public static void setReferralCode(String referralCode) {
        GlobalData.referralCode = referralCode;
    }

    public static boolean isRefreshing() {
        return refreshing;
    }

    public static void setRefreshing(boolean refreshing) {
        GlobalData.refreshing = refreshing;
    }

    public static boolean isVerified() {
        return verified;
    }

    public static void setVerified(boolean verified) {
        GlobalData.verified = verified;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean loggedIn) {
        GlobalData.loggedIn = loggedIn;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setPaused(boolean paused) {
        GlobalData.paused = paused;
    }

    public static boolean isPushEnabled() {
        return pushEnabled;
    }

    public static void setPushEnabled(boolean pushEnabled) {
        GlobalData.pushEnabled = pushEnabled;
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    public static void setDialogShowing(boolean dialogShowing) {
        GlobalData.dialogShowing = dialogShowing;
    }

    public static String getSupportEmail() {
        return supportEmail;
    }

    public static void setSupportEmail(String supportEmail) {
        GlobalData.supportEmail = supportEmail;
    }

    public static boolean isAdShown() {
        return adShown;
    }

    public static void setAdShown(boolean adShown) {
        GlobalData.adShown = adShown;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        GlobalData.email = email;
    }

    public static String getRedirectUrl() {
        return redirectUrl;
    }

    public static void setRedirectUrl(String redirectUrl) {
        GlobalData.redirectUrl = redirectUrl;
    }

    public static String getCallbackUrl() {
        return callbackUrl;
    }

    public static void setCallbackUrl(String callbackUrl) {
        GlobalData.callbackUrl = callbackUrl;
    }

    public static String getApiKey() {
        return apiKey;
    }

    /**
     * Returns apiKey, the same value as getApiKey, and not authToken; setApiKey therefore changes
     * the result of both methods.
     */
    public static String getAccessToken() {
        return apiKey;
    }

    public static void setApiKey(String apiKey) {
        GlobalData.apiKey = apiKey;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        GlobalData.deviceId = deviceId;
    }

    /**
     * Shares the stored list the same way as the other list getters, and is null until
     * setRecentSearches runs because the field has no initializer.
     */
    public static ArrayList<String> getRecentSearches() {
        return recentSearches;
    }

    public static void setRecentSearches(ArrayList<String> recentSearches) {
        GlobalData.recentSearches = recentSearches;
    }

    public static String getMaxNominations() {
        return maxNominations;
    }

    public static String getUnusedValue() {
        return unusedValue;
    }

    public static void setUnusedValue(String unusedValue) {
        GlobalData.unusedValue = unusedValue;
    }

    public static String getShareLink() {
        return shareLink;
    }

    public static void setShareLink(String shareLink) {
        GlobalData.shareLink = shareLink;
    }

    public static String getImagePath() {
        return imagePath;
    }

    public static void setImagePath(String imagePath) {
        GlobalData.imagePath = imagePath;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        GlobalData.sessionId = sessionId;
    }

    public static String getPageTitle() {
        return pageTitle;
    }

    public static void setPageTitle(String pageTitle) {
        GlobalData.pageTitle = pageTitle;
    }

    public static String getCountryCode() {
        return countryCode;
    }

    public static void setCountryCode(String countryCode) {
        GlobalData.countryCode = countryCode;
    }

    public static String getLastSync() {
        return lastSync;
    }

    public static void setLastSync(String lastSync) {
        GlobalData.lastSync = lastSync;
    }

    public static String getState() {
        return state;
    }

    public static void setState(String state) {
        GlobalData.state = state;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        GlobalData.address = address;
    }

    public static String getCity() {
        return city;
    }

    public static void setCity(String city) {
        GlobalData.city = city;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        GlobalData.currentActivity = currentActivity;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void setRegistered(boolean registered) {
        GlobalData.registered = registered;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        GlobalData.appVersion = appVersion;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    /**
     * Returns osVersion just like getOsVersion, so the result carries the ANDROID- prefix that
     * setOsVersion adds.
     */
    public static String getVersionInfo() {
        return osVersion;
    }

    /**
     * Prefixes the argument, so passing v stores ANDROID-v, and passing a getter's result back in
     * gives ANDROID-ANDROID-v. A null argument becomes the text ANDROID-null through string
     * concatenation.
     */
    public static void setOsVersion(String osVersion) {
        GlobalData.osVersion = "ANDROID-" +osVersion;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static void setDeviceModel(String deviceModel) {
        GlobalData.deviceModel = deviceModel;
    }

    public static void setHistoryList(ArrayList stringArrayList1) {
    }

    public static void setSavedItems(ArrayList savedItems) {

    }
    public static void setJsonItems(JSONArray items) {
    }
    public static void setPairList(ArrayList<androidx.core.util.Pair<Long, String>> pairs) {

    }
    public static void setLegacyFlag(boolean flag) {

    }
    public static void setIgnoreCache(boolean ignoreCache) {

    }
    public static void setSearchQuery(String searchQuery) {

    }
    public static void setSearchHint(String searchHint) {

    }

    public static String getMessage() {
        return message;
    }

    public static void setMessage(String message) {
        GlobalData.message = message;
    }

    public static String getLanguageCode() {
        return languageCode;
    }

    public static void setLanguageCode(String languageCode) {
        GlobalData.languageCode = languageCode;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        GlobalData.appName = appName;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss and keeps only the date, as a two-digit day, short month name,
     * comma and four-digit year, dropping the time of day. No locale or zone is passed, so month
     * names follow the device's default locale. Unlike formatDateTime, a ParseException here
     * yields null, so callers must handle a null result.
     */
    public static String formatDate(String currentTimeText){
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls into the next year instead of failing. DateFormat.parse may also stop before
            // the end of the string, so trailing text is ignored.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date currentTime = sdf.parse(currentTimeText);
            java.text.SimpleDateFormat sdfDate = new java.text.SimpleDateFormat("dd MMM, yyyy");
            String output=sdfDate.format(currentTime);
            return output;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Converts the text to day, short month, year and 24-hour time with seconds, so an input time
     * of 14:05:09 stays 14:05:09 after the date. On a ParseException the original text comes back
     * unchanged rather than null.
     */
    public static String formatDateTime(String currentTimeText){
        try {
            Calendar date = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date2 = formatter.parse(currentTimeText);
            // The Calendar round trip leaves the instant unchanged: date.getTime() gives back
            // exactly the parsed value.
            date.setTime(date2);

            SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
            currentTimeText = sdfDate.format(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTimeText;
    }


    /**
     * Keeps only the time of day on a 12-hour clock with an AM/PM marker. In an English locale
     * 14:05:00 becomes 02:05 PM and 00:30:00 becomes 12:30 AM, because hh shows hour 0 as 12.
     * Returns null on a ParseException.
     */
    public static String formatTime(String currentTimeText){
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date currentTime = sdf.parse(currentTimeText);
            java.text.SimpleDateFormat sdfDate = new java.text.SimpleDateFormat("hh:mm a");
            String output=sdfDate.format(currentTime);

            return output;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Parses the text in the device zone and compares it with the current instant. The result is
     * negative if the time is earlier than now, zero if equal to the millisecond, and positive if
     * later.
     */
    public static int compareToNow(String currentTimeText){
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date currentTime = sdf.parse(currentTimeText);
            Date currentDate = new Date(System.currentTimeMillis());
            // The parsed value has no milliseconds while the current time usually does, so a zero
            // result is rare.
            return currentTime.compareTo(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception returns 2, including a NullPointerException from a null argument, not
            // only a ParseException. Because 2 is also positive, callers that need to spot bad
            // input must compare against 2 exactly; a sign test alone reads it as later than now.
            return 2;
        }
    }
    public static void setNetworkAvailable(boolean networkAvailable) {
        GlobalData.networkAvailable = networkAvailable;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static void setSubscription(String subscription) {

    }

    public static String getAuthToken() {
        return authToken;
    }

    /**
     * Writes authToken, which is independent of apiKey and of getAccessToken.
     */
    public static void setAuthToken(String token) {
        authToken = token;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    /**
     * userEmail is a separate field from email; setEmail and getEmail use the other one.
     */
    public static void setUserEmail(String emailId) {
        userEmail = emailId;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        GlobalData.firstLaunch = firstLaunch;
    }

    public static void setLoading(boolean loading) {
        GlobalData.loading = loading;
    }

    public static boolean isLoading() {
        return loading;
    }

    public static void setUpdateAvailable(boolean updateAvailable) {
        GlobalData.updateAvailable = updateAvailable;
    }

    public static void setForceUpdate(boolean forceUpdate) {
        GlobalData.forceUpdate = forceUpdate;
    }

    public static boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public static boolean isForceUpdate() {
        return forceUpdate;
    }

    public static void setConnected(boolean connected) {
        GlobalData.connected = connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isCacheLoaded() {
        return cacheLoaded;
    }

    public static void setCacheLoaded(boolean cacheLoaded) {
        GlobalData.cacheLoaded = cacheLoaded;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        GlobalData.soundEnabled = soundEnabled;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setFcmToken(String token){
        fcmToken = token;
    }

    public static String getFcmToken() {
        return fcmToken;
    }

    public static void setRetryCount(int retryCount) {
        GlobalData.retryCount = retryCount;
    }

    /**
     * Shares its name with the field it returns; Java keeps method and field names apart, so
     * hasSubscription() reads the boolean written by setHasSubscription.
     */
    public static boolean hasSubscription() {
        return hasSubscription;
    }

    public static void setHasSubscription(boolean hasSubscription) {
        GlobalData.hasSubscription = hasSubscription;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
    public static ArrayList<String> getPendingList() {
        return pendingList;
    }

    public static void setPendingList(ArrayList<String> pendingList) {
        GlobalData.pendingList = pendingList;
    }

    public static ArrayList<String> getContacts() {
        return contacts;
    }

    public static void setContacts(ArrayList<String> contacts) {
        GlobalData.contacts = contacts;
    }

    /**
     * The millisecond difference is divided by 1000, 60 and 60 in long arithmetic, which truncates
     * toward zero at each step. For example, 90 minutes ago gives 5,400,000 ms, then 5400 s, 90
     * min and 1 hour, while 59 minutes ago gives 0. A future time gives a negative count,
     * truncated the same way. Any exception returns 0, which looks the same as a time less than an
     * hour ago.
     */
    public static long hoursSince(String oldTime) {
        try {
            String CurrentDate=  oldTime;
            Date CurrentDate2;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsed in the device's default zone with no locale given, like the other helpers.
            CurrentDate2  = dateFormat.parse(CurrentDate);
            Date date = new Date(System.currentTimeMillis());
            // Whole hours elapsed since the given time
            long differenceDates = (date.getTime() - CurrentDate2.getTime()) / 1000L / 60L / 60L;

            // Logs at error level under the tag difference on every successful call.
            Log.e("difference","difference ======= "+ differenceDates);

            return differenceDates;

        } catch (Exception exception) {

            exception.printStackTrace();
        }
        return 0;
    }


    /**
     * Treats the text as wall-clock time in Asia/Kolkata and returns the same moment as wall-clock
     * time in the device's default zone, in the same pattern. It parses the digits as if they were
     * device-local, then moves the instant by the two offsets, so formatting in the device zone
     * shows the shifted clock time. Example with the device on UTC: 12:00:00, minus Kolkata's 5 h
     * 30 min, plus 0, gives 06:30:00. toIndianTime applies the opposite shifts.
     */
    public static String toLocalTime(String timeAgo) {

        // Source zone for the conversion; its raw offset and daylight rules drive the shifts
        // below.
        TimeZone easternTime = TimeZone.getTimeZone("Asia/Kolkata");
        TimeZone defaultTime = TimeZone.getDefault();

        Calendar date = Calendar.getInstance();
        // The Calendar's own zone doesn't affect the formatted output, which uses the formatter's
        // default zone. It matters only for date.getTimeZone() in the first daylight check, which
        // therefore reads this zone's DST savings.
        date.setTimeZone(easternTime);

        // No zone is set, so parsing uses the device default, and the offset arithmetic below
        // relies on that.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2=null;
        try {
            date2 = formatter.parse(timeAgo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date.setTime(date2);

        // Shift from the Kolkata offset to the device's offset
        date.add(Calendar.MILLISECOND, easternTime.getRawOffset() * -1);
        // The daylight test runs on the already-shifted instant; when the zone isn't in daylight
        // time at that moment, this branch adds nothing.
        if (easternTime.inDaylightTime(date.getTime()))
        {
            date.add(Calendar.MILLISECOND, date.getTimeZone().getDSTSavings() * -1);
        }
        // Adds the device zone's standard offset, for example +3,600,000 ms for a zone one hour
        // ahead of UTC.
        date.add(Calendar.MILLISECOND, defaultTime.getRawOffset());
        // Adds the device's daylight savings as well if that zone is in daylight time at the
        // shifted instant, so the full local offset is applied.
        if (defaultTime.inDaylightTime(date.getTime()))
        {
            date.add(Calendar.MILLISECOND, defaultTime.getDSTSavings());
        }

        // Formats in the device default zone to match how the input was parsed, so the net change
        // in the digits equals the offset arithmetic above.
        SimpleDateFormat currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return currentTime.format(date.getTime());
    }
    /**
     * Inverse of toLocalTime: treats the text as device wall-clock time and returns the matching
     * Asia/Kolkata wall-clock time in the same pattern. Example with the device on UTC: 06:30:00,
     * minus 0, plus 5 h 30 min, gives 12:00:00. So when neither zone is in daylight time,
     * toIndianTime(toLocalTime(x)) returns x.
     */
    public static String toIndianTime(String timeAgo) {

        TimeZone defaultTime = TimeZone.getDefault();
        TimeZone easternTime = TimeZone.getTimeZone("Asia/Kolkata");

        Calendar date = Calendar.getInstance();
        // Here the Calendar is in the device zone, so date.getTimeZone() in the first daylight
        // check gives the device's DST savings, matching the offset being removed.
        date.setTimeZone(defaultTime);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2=null;
        try {
            date2 = formatter.parse(timeAgo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date.setTime(date2);

        // Shift from the device's offset to the Kolkata offset
        date.add(Calendar.MILLISECOND, defaultTime.getRawOffset() * -1);
        // If the device zone is in daylight time at the shifted instant, its DST savings are
        // removed too, so the full device offset, standard plus daylight, is undone before
        // Kolkata's offset is added.
        if (defaultTime.inDaylightTime(date.getTime()))
        {
            date.add(Calendar.MILLISECOND, date.getTimeZone().getDSTSavings() * -1);
        }
        // Adds Kolkata's raw offset, 19,800,000 ms for 5 h 30 min, and then its DST savings only
        // if the zone is in daylight time at the shifted instant.
        date.add(Calendar.MILLISECOND, easternTime.getRawOffset());
        if (easternTime.inDaylightTime(date.getTime()))
        {
            date.add(Calendar.MILLISECOND, easternTime.getDSTSavings());
        }

        // Logs the shifted instant at error level on every call; Date.toString shows it in the
        // device zone.
        Log.e("Time date in final ", "======================== "+date.getTime().toString());

        SimpleDateFormat currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatted in the device default zone like the parse, so the returned digits are the
        // Kolkata wall-clock time.
        return currentTime.format(date.getTime());
    }
}
