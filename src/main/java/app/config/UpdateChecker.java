/*
 * Decides at startup whether the installed version may keep running. checkForUpdate returns
 * through the completion handler with true when any input is missing, the release date is blank,
 * or the current version is at least the minimum. Otherwise it parses the release date as UTC and
 * reports false. It then shows a forced dialog when the day count from now to that date is zero or
 * less, and an optional dialog when it is positive. Both buttons of the optional dialog report
 * true afterwards. The forced dialog's button opens the store page and shows the dialog again.
 */
package app.config;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util.CalendarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class UpdateChecker {
    private final Context context;
    private final AppVersion currentVersion;
    private final AppVersion minimumVersion;
    private final String releaseDate;
    /**
     * Receives whether the app may continue.
     */
    private final Function1<Boolean, Unit> completionHandler;
    private final String appName;
    private final String packageName;

    public UpdateChecker(Context context, AppVersion currentVersion, AppVersion minimumVersion, String releaseDate, Function1<? super Boolean, Unit> completionHandler) {
        this.context = context;
        this.currentVersion = currentVersion;
        this.minimumVersion = minimumVersion;
        this.releaseDate = releaseDate;
        this.completionHandler = (Function1<Boolean, Unit>) completionHandler;
        String string;
        Context context1 = this.context;
        if (context1 != null) {
            String to;
            String str = context1.getString(R.string.app_name);
            if (str == null) {
                to = "";
            } else {
                to = str;
            }
            string = to;
        } else {
            string = null;
        }
        // appName ends up empty when there is no context or the resource string is null, so the
        // "%@" substitution never gets null.
        if (string == null) {
            string = "";
        }
        this.appName = string;
        this.packageName = SyvifenApplication.getAppPackageName();
    }

    private final void notifyCompletion(boolean canContinue) {
        completionHandler.invoke(canContinue);
    }

    private final void showOptionalUpdateDialog() {
        Context context = this.context;
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.GENERAL__FORCE_UPDATE_TITLE));
            String template = context.getString(R.string.GENERAL__FORCE_UPDATE_TEXT);
            // Puts the app name into the "%@" placeholder of the localized text.
            String text = StringsKt.replace(template, "%@", appName, false);
            builder.setMessage(text);
            builder.setPositiveButton(context.getString(R.string.GENERAL__FORCE_UPDATE_NOW_BUTTON), (dialog2, which2) -> openStoreFromOptional(UpdateChecker.this, context, dialog2, which2));
            builder.setNegativeButton(this.context.getString(R.string.GENERAL__FORCE_UPDATE_LATER_BUTTON), (dialog1, which1) -> dismissOptionalUpdate(UpdateChecker.this, dialog1, which1));
            // Not cancelable, so the dialog closes only through one of its buttons.
            builder.setCancelable(false);
            builder.show();
        }
    }

    private static final void openStoreFromOptional(UpdateChecker checker, Context context, DialogInterface dialog, int which) {
        // Reports true before launching the store page, so the app continues even if the user
        // comes back without updating.
        checker.notifyCompletion(true);
        Intent intent = new Intent("android.intent.action.VIEW");
        String storeUrl = "https://play.google.com/store/apps/details?id=";
        String appPackage = checker.packageName;
        Uri from = Uri.parse(storeUrl + appPackage);
        intent.setData(from);
        // Limits the VIEW intent to the Play Store app package instead of letting any handler open
        // the URL.
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    private static final void dismissOptionalUpdate(UpdateChecker checker, DialogInterface dialog, int which) {
        checker.notifyCompletion(true);
    }

    private final void showForcedUpdateDialog() {
        Context context = this.context;
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.GENERAL__FORCE_UPDATE_TITLE));
            String template = context.getString(R.string.GENERAL__FORCE_UPDATE_TEXT);
            String text = StringsKt.replace(template, "%@", appName, false);
            builder.setMessage(text);
            // Offers only the store button; there is no way to dismiss this dialog.
            builder.setPositiveButton(context.getString(R.string.GENERAL__FORCE_UPDATE_NOW_BUTTON),  (dialog1, which) -> openStoreFromForced(context, this, dialog1, which));
            builder.setCancelable(false);
            builder.show();
        }
    }

    // Opens the store and shows the dialog again, so the app cannot be used without updating
    private static final void openStoreFromForced(Context context, UpdateChecker checker, DialogInterface dialog, int which) {
        Intent intent = new Intent("android.intent.action.VIEW");
        String storeUrl = "https://play.google.com/store/apps/details?id=";
        String appPackage = checker.packageName;
        Uri from = Uri.parse(storeUrl + appPackage);
        intent.setData(from);
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
        // Runs again after every store launch, so the dialog keeps returning while this checker
        // lives.
        checker.showForcedUpdateDialog();
    }

    public final void checkForUpdate() {
        // The check needs a non-blank release date and a context. Without them the app may always
        // continue.
        boolean needsUpdateCheck = this.releaseDate != null && !StringsKt.isBlank(this.releaseDate)
                && context != null;
        if (!(currentVersion != null && minimumVersion != null)) {
            notifyCompletion(true);
            return;
        }
        if (!needsUpdateCheck) {
            notifyCompletion(true);
            return;
        }
        // Equal or newer versions need no prompt. For example, 2.1 against a minimum of 2.1.0
        // compares as 0.
        if (currentVersion.compareTo(minimumVersion) >= 0) {
            notifyCompletion(true);
            return;
        }
        // The pattern has no zone or milliseconds, so the date is read as UTC seconds precision,
        // e.g. "2000-01-31T12:00:00".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d;
        try {
            d = format.parse(releaseDate);
        } catch (ParseException e) {
            // A malformed date escapes as the original ParseException, without wrapping.
            throw rethrowUnchecked(e);
        }
        if (d == null) {
            notifyCompletion(true);
            return;
        }
        int days = CalendarKt.daysBetween(Calendar.getInstance(), d);
        // Reports false before any dialog appears. On the optional path a button later reports
        // true, so the handler can run twice.
        notifyCompletion(false);
        if (days <= 0) {
            showForcedUpdateDialog();
        } else {
            showOptionalUpdateDialog();
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, which lets the checked exception
        // through. Nothing is ever returned.
        throw (T) thrown;
    }
}
