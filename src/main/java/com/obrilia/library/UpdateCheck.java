/*
 * Asks an update server, at most once per day-of-month value, whether a newer version code of the
 * running app exists, and offers to open its market page when one does. The constructor reads the
 * app's package name and version code. doInBackground compares today's day of month with the day
 * stored in shared preferences, fetches the version JSON through JSONService and decides whether
 * to offer the update. onPostExecute stores the day and builds the dialog from the string resource
 * ids passed in. The whole check is skipped when the package lookup failed.
 */
package com.obrilia.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obrilia.library.json.JSONResponse;
import com.obrilia.library.json.JSONService;

import java.util.Calendar;

import org.json.JSONException;

/**
 * Checks the JSON version file on the update server.
 * 
 * Informs the user if an update is available
 * 
 */
public class UpdateCheck extends AsyncTask<Void, Void, Boolean> {

    private final static String JSON_VERSION = "version";

    /**
     * The %s is filled with the package name, so each app reads its own version file.
     */
    private static final String URI = "http://updates.example/%s.version";

    private static final String MARKET_URI = "market://details?id=%s";

    private static final String TAG = UpdateCheck.class.getSimpleName();

    /**
     * Appended to the package name to form the preference key, so the stored day is kept per
     * package.
     */
    private static final String PREF_UPDATE_DAY = ".PrefUpdateDay";

    private final Context mContext;

    /** Updates no more than 3 versions ahead of the current version are not offered. */
    private static final int VERSION_TOLERANCE = 3;

    private String mPackageName;

    /**
     * Stays 0 if the package lookup fails, and doInBackground then skips the check.
     */
    private int mVersionCode = 0;

    private final int mUpdateTitle;
    private final int mUpdateText;
    private final int mButtonUpdateText;
    private final int mButtonCancelText;

    /**
     * The four int arguments are string resource ids, handed to AlertDialog.Builder in
     * onPostExecute.
     */
    public UpdateCheck(final Context context, final int updateTitle,
                       final int updateText, final int buttonUpdateText,
                       final int buttonCancelText) {
        mContext = context;
        mUpdateTitle = updateTitle;
        mUpdateText = updateText;
        mButtonUpdateText = buttonUpdateText;
        mButtonCancelText = buttonCancelText;
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            mPackageName = packageInfo.packageName;
            mVersionCode = packageInfo.versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    protected Boolean doInBackground(final Void... unused) {
        if (mPackageName != null && mVersionCode != 0) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            final int prefDay = SharedPreferencesUtil.getPreferences(mContext).getInt(
                    mPackageName.concat(PREF_UPDATE_DAY), 0);

            // Only the day of month is compared, so a day stored on the 14th also suppresses the
            // check on the 14th of the next month. The day is written only in onPostExecute when
            // an update is offered, so runs that find no update keep querying the server.
            if (day != prefDay) {
                // Check for updates

                Log.i(TAG, "Checking for updates " + mPackageName);
                final JSONService service = new JSONService(String.format(URI, mPackageName));
                final JSONResponse serviceResponse = service.get();

                if (serviceResponse != null) {

                    // Any other status, a body that failed to parse, or a failed request (a null
                    // response) falls through to the final false.
                    if (serviceResponse.statusCode == 200 && serviceResponse.json != null) {
                        try {
                            final int updateVersionCode = serviceResponse.json.getInt(JSON_VERSION);

                            Log.i(TAG, "Current version " + mVersionCode);

                            // With a current code of 10, only 14 or higher counts as an update; 11
                            // to 13 are ignored.
                            if (updateVersionCode > mVersionCode + VERSION_TOLERANCE) {
                                Log.i(TAG, "Update found " + updateVersionCode);
                                // New version found on market place
                                return true;
                            }
                            // No update
                        } catch (JSONException e) {
                            Log.e(TAG, e.toString());
                            return false;
                        }

                    }
                }
            }
        }
        return false;

    }

    @Override
    protected void onPostExecute(final Boolean doUpdate) {
        // doUpdate is unboxed here; doInBackground only ever returns true or false, never null.
        if (doUpdate) {
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            // Recording the day before showing the dialog means the prompt appears at most once
            // per day-of-month value.
            SharedPreferencesUtil.savePreferences(mContext, mPackageName.concat(PREF_UPDATE_DAY),
                    day);

            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mUpdateTitle);
            builder.setMessage(mUpdateText);
            builder.setPositiveButton(mButtonUpdateText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the market details page for this package through whichever app handles
                    // market: URIs.
                    intent.setData(Uri.parse(String.format(MARKET_URI, mPackageName)));
                    mContext.startActivity(intent);
                }
            });

            builder.setNegativeButton(mButtonCancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

}
