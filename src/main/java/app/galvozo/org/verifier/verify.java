/*
 * Asks a remote service, as soon as it is constructed, whether this app is still valid, and acts
 * on the JSON reply. The request carries the package name and app name as a query. A valid reply
 * can bring up one of two dialogs: a forced update when minimumversion is above the installed
 * version, otherwise an optional one when lastversion is. An invalid reply shows a toast, opens
 * the invalidity URI and finishes the activity. The stored context is later cast to Activity, so
 * it must be one.
 */
package app.galvozo.org.verifier;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.galvozo.org.R;

import org.json.JSONException;
import org.json.JSONObject;

public class verify {
    String TAG = "logevent";
    /**
     * Kept so the callback and installedVersion can reach the package manager, start intents and
     * finish the activity.
     */
    Context context;

    public verify(final Context context) {
        this.context = context;
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("appname", context.getResources().getString(R.string.app_name));
        // Yields the URL-encoded form, e.g. package=<name>&appname=<label>.
        String params = builder.build().getEncodedQuery();
        // The array holds the base URL, the method and the query; onPostExecute below receives the
        // string result.
        new AsyncRetrive(new String[]{"https://appauth.example?", "GET", params}) {
            @Override
            protected void onPostExecute(String s) {
                // A reply that is not valid JSON throws JSONException, which skips every dialog
                // and only prints the trace.
                try {
                    JSONObject appdetail = new JSONObject(s);
                    // optBoolean gives false when the key is missing, so such a reply takes the
                    // invalid branch.
                    Boolean validity = appdetail.optBoolean("validity");
                    String lastversion = appdetail.optString("lastversion", "1.0.0");
                    String minimumversion = appdetail.optString("minimumversion", "1.0.0");
                    String invalidityuri = appdetail.optString("invalidityuri", "https://fiverr.com/exampleseller");
                    String releasenote = appdetail.optString("releasenote", "");
                    String applink = appdetail.optString("applink", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    // optString returns a JSON null as the text "null", so this swaps it for the
                    // store-page default.
                    String finalapplink = "null".equals(applink) ? "https://play.google.com/store/apps/details?id=" + context.getPackageName() : applink;
                    Log.d(verify.this.TAG, "applink: " + applink + "; finalapplink:" + finalapplink);
                    if (validity) {
                        // Set before the forced dialog shows, so the optional-update check below
                        // is skipped.
                        boolean mustupdate = false;
                        // installedVersion can throw NameNotFoundException, and isLarger can throw
                        // NumberFormatException on a non-numeric part; either skips the dialog.
                        try {
                            // Versions are compared against the installed version, so a
                            // minimumversion above it forces the update, e.g. "1.0.1" does over
                            // 1.0.0 and "1.0" does not.
                            if (isLarger(minimumversion, installedVersion())) {
                                mustupdate = true;
                                // Not cancelable. Tapping Update also dismisses it, so the
                                // activity finishes right after the link is opened.
                                new AlertDialog.Builder(context)
                                        .setTitle("Update your app")
                                        .setMessage("You must update your app to continue" + "\n\n" + releasenote)
                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(finalapplink)));
                                            }
                                        })
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                ((Activity) context).finish();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // For example, lastversion "1.2.0" over an installed 1.1.0 offers the
                            // update, unless the forced dialog was already shown.
                            if (isLarger(lastversion, installedVersion()) && mustupdate == false) {
                                new AlertDialog.Builder(context)
                                        .setTitle("Version " + lastversion + " is available")
                                        .setMessage(releasenote)
                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(finalapplink)));
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            // Left empty; the dialog closes by itself.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        })
                                        .setCancelable(true)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, "App is no longer valid", Toast.LENGTH_LONG).show();
                        // Caught so that finish still runs when no app can handle the URI.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(invalidityuri)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(verify.this.TAG, "onPostExecute: " + e);
                        }
                        ((Activity) context).finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onPostExecute(s);
            }
        }.execute();
    }

    // The versionName of the installed app.
    String installedVersion() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    // Compares dotted version strings component by component.
    boolean isLarger(String compare, String with) {
        String[] comparepoints = compare.split("\\.");
        String[] withpoints = with.split("\\.");
        boolean result = false;
        for (int i = 0; i < Math.min(comparepoints.length, withpoints.length); i++) {
            // Each part must be a plain integer, or parseInt throws to the caller.
            int compareint = Integer.parseInt(comparepoints[i]);
            int withint = Integer.parseInt(withpoints[i]);
            if (compareint > withint) {
                result = true;
                break;
            }
            if (compareint < withint) {
                // A smaller component decides the result as false; equal components move on to the
                // next position.
                break;
            }
        }
        return result;
    }
}
