/*
 * Runs the personal-details step of a registration flow. Form fields are copied into the shared
 * CheckoutSession singleton and its User profile as the user types, and restoreUserInfo copies
 * them back into the views. The country list comes from the session cache or from a background
 * web-service call. It is shown in a read-only drop-down whose positions are mapped back to
 * Country objects. Edits, the agreement switches and a SAVE_ITEM_READY local broadcast (registered
 * only between onResume and onPause) all recheck whether the activity's save item is enabled.
 * Choosing next or home runs save, which validates the form, shows errors on the matching fields,
 * or pushes the payment step.
 */
package registration;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.account2.Country;
import app.account2.User;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;
import app.config.SettingsRepository;
import flavor.AppFlavor;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.result.StringValidator;
import app.session.SessionManager;
import app.snackbar.SnackbarPresenter;
import app.subscription.CheckoutSession;
import app.ui.BaseActivity;
import app.util.ScrollViewKt;
import api.AuthenticatedRequestPlain;
import api.CountriesResponse;
import constants.EventFlags;
import fragments.BaseFragment;
import util.FilterArrayAdapter;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.activities.RegistrationSubscriptionActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds view references bound in onCreateView, so every method that touches a view assumes the
 * view has already been created.
 */
public class RegistrationInfosFragment extends BaseFragment {


    /**
     * Scrolled by showValidationErrors to bring the chosen field in error into view.
     */
    private ScrollView scrollView;
    /**
     * Takes focus in onResume so that no field or agreement switch holds it; the first tap on a
     * switch row then gives that switch focus, and gaining focus toggles it.
     */
    private LinearLayout focusCatcherLayout;
    //personal informations
    private TextInputLayout usernameLayout;
    private TextInputEditText usernameEditText;
    private TextInputEditText titleEditText;
    private TextInputLayout firstNameLayout;
    private TextInputEditText firstNameEditText;
    private TextInputLayout lastNameLayout;
    private TextInputEditText lastNameEditText;
    private TextInputLayout emailLayout;
    private TextInputEditText emailEditText;
    private TextInputLayout mobilePhoneLayout;
    private TextInputEditText mobilePhoneEditText;
    private TextInputEditText companyEditText;
    //contact informations
    private TextInputLayout streetLayout;
    private TextInputEditText streetEditText;
    private TextInputLayout cityLayout;
    private TextInputEditText cityEditText;
    private TextInputLayout zipLayout;
    private TextInputEditText zipEditText;
    private TextInputLayout stateLayout;
    private TextInputEditText stateEditText;
    private TextInputLayout countryLayout;
    /**
     * Works as a read-only drop-down: populateCountrySpinner removes its key listener, so its text
     * changes only through a picked item or setText.
     */
    private AutoCompleteTextView countrySpinner;
    //password informations
    private TextInputLayout passwordLayout;
    private TextInputEditText passwordEditText;
    private TextInputLayout passwordConfirmLayout;
    private TextInputEditText passwordConfirmEditText;
    //general condition
    private TextView generalConditionText;
    /**
     * Its checked state is stored in the session through setLocked and read back with isLocked
     * when the view is created.
     */
    private SwitchMaterial generalConditionSwitch;
    private TextView privacyPolicyText;
    /**
     * Its checked state is stored in the session through setAuthenticated and read back with
     * isAuthenticated when the view is created.
     */
    private SwitchMaterial privacyPolicySwitch;
    // services status notification
    private TextView serviceStatusText;
    private SwitchMaterial serviceStatusSwitch;
    //commercial offer
    private TextView commercialOfferText;
    private SwitchMaterial commercialOfferSwitch;
    //data
    private String passwordValue = "";
    private String passwordConfirmValue = "";
    /**
     * Full list from the web service, including entries without a code or name. The adapter shows
     * only entries that have both, so adapter positions differ from indexes in this list.
     */
    private List<Country> countries;
    /**
     * After onCreate and restoreUserInfo this is the same object the session holds, so the text
     * watchers' setters change the session's profile directly.
     */
    private User userProfile;
    /**
     * Null until a country is picked or restored; picking the blank entry resets it to null.
     */
    private Country selectedCountry;
    private CheckoutSession session;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver saveReceiver;
    /**
     * Checks the password in save, together with the first name, last name and email values.
     */
    private SessionManager passwordPolicy;


    /**
     * Appends an asterisk to the hints of the fields updateSaveButtonState requires, and to the
     * two agreement labels. Each call appends again, so it must run only once per freshly inflated
     * view, where the hints start from the layout values.
     */
    private void markRequiredFields() {

        usernameLayout.setHint(usernameLayout.getHint() + " *");
        emailLayout.setHint(emailLayout.getHint() + " *");
        firstNameLayout.setHint(firstNameLayout.getHint() + " *");
        lastNameLayout.setHint(lastNameLayout.getHint() + " *");
        mobilePhoneLayout.setHint(mobilePhoneLayout.getHint() + " *");
        streetLayout.setHint(streetLayout.getHint() + " *");
        cityLayout.setHint(cityLayout.getHint() + " *");
        zipLayout.setHint(zipLayout.getHint() + " *");
        countryLayout.setHint(countryLayout.getHint() + " *");
        passwordLayout.setHint(passwordLayout.getHint() + " *");
        passwordConfirmLayout.setHint(passwordConfirmLayout.getHint() + " *");

        generalConditionText.append(" *");
        privacyPolicyText.append(" *");


    }

    /**
     * Takes two parallel lists: an error code at some index, and the message at the same index of
     * the second list. Each known code picks the input layout that shows the message, rendered as
     * HTML. A username error always becomes the scroll target; any other error becomes it only
     * when none was chosen before. For example, with INVALID_EMAIL_ADDRESS then INVALID_USERNAME,
     * the view scrolls to the username field.
     */
    private void showValidationErrors(List<Integer> selectedIds, List<String> selectedCodes) {

        // When called on the UI thread, as from save, runOnUiThread runs clearErrors at once,
        // before the new errors below are set, so errors left from an earlier attempt disappear
        // from fields that are now valid.
        clearErrorsOnUiThread();
        TextInputLayout scrollLayout = null;
        TextInputLayout inputLayout = null;
        for (Integer selectedId : selectedIds) {
            // indexOf returns the first match, so a code listed twice gets the message of its
            // first occurrence both times.
            String code = selectedCodes.get(selectedIds.indexOf(selectedId));
            if (selectedId == EnumRegistry.ValidationError.INVALID_USERNAME.code
                    || selectedId == EnumRegistry.ValidationError.USERNAME_ALREADY_EXISTS.code) {
                inputLayout = usernameLayout;
                scrollLayout = inputLayout;
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_PASSWORD.code) {
                inputLayout = passwordLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.PASSWORD_CONFIRMATION_DONT_MATCH.code) {
                inputLayout = passwordConfirmLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_EMAIL_ADDRESS.code) {
                inputLayout = emailLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_FIRSTNAME.code) {
                inputLayout = firstNameLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_LASTNAME.code) {
                inputLayout = lastNameLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_MOBILE_PHONE_NUMBER.code) {
                inputLayout = mobilePhoneLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_STREET.code) {
                inputLayout = streetLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_CITY.code) {
                inputLayout = cityLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_ZIPCODE.code) {
                inputLayout = zipLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            } else if (selectedId == EnumRegistry.ValidationError.INVALID_COUNTRY.code) {
                inputLayout = countryLayout;
                if (scrollLayout == null) {
                    scrollLayout = inputLayout;
                }
            }
            if (inputLayout != null) {
                // The two-argument fromHtml exists from API 24; older releases use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    inputLayout.setError(Html.fromHtml(code,63));
                } else {
                    inputLayout.setError(Html.fromHtml(code));
                }
                // Asks for a new layout pass so the layout can make room for the newly set error
                // text.
                inputLayout.requestLayout();
            }
        }
        // Scrolls only when at least one code matched a field.
        if (scrollLayout != null) {
            ScrollViewKt.scrollToChild(scrollView, scrollLayout);
        }
    }


    /**
     * Called from the background country load, so the dialog is posted to the UI thread. If the
     * fragment has no activity, the exception is logged and no dialog appears.
     */
    private void showRegistrationUnavailable() {
        try {
            RegistrationInfosFragment that = this;
            requireActivity().runOnUiThread(that::showUnavailableDialog);
        } catch (Exception e) {
            Log.e("RegisterInfos", "Null activity in displayRegistrationUnavailableAndClose", e);
        }
    }

    /**
     * Copies every text field into the profile and the session. The password and its confirmation
     * go both into this fragment's fields for save and into the session through setPlanName and
     * setPlanCode, which restoreFields reads back. It always returns true.
     */
    private boolean storeFormValues() {

        userProfile.setUsername(usernameEditText.getText().toString());
        userProfile.setEmailAddress(emailEditText.getText().toString());
        userProfile.setTitle(titleEditText.getText().toString());
        userProfile.setFirstname(firstNameEditText.getText().toString());
        userProfile.setLastname(lastNameEditText.getText().toString());
        userProfile.setMobilePhoneNumber(mobilePhoneEditText.getText().toString());
        userProfile.setCompanyName(companyEditText.getText().toString());
        userProfile.setStreet(streetEditText.getText().toString());
        userProfile.setCity(cityEditText.getText().toString());
        userProfile.setZipCode(zipEditText.getText().toString());
        userProfile.setState(stateEditText.getText().toString());
        passwordValue = passwordEditText.getText().toString();
        session.setPlanName(passwordValue);
        passwordConfirmValue = passwordConfirmEditText.getText().toString();
        session.setPlanCode(passwordConfirmValue);
        // With no country selected, the dereference throws and is logged, and the profile's
        // country is left as it was.
        try {
            userProfile.setCountry(selectedCountry.getCountryCode());
            session.getUserProfile().setCountry(selectedCountry.getCountryCode());
        } catch (NullPointerException e) {
            Log.e("Registration", "no country selected", e);
        }
        // Stores the current selection, which may be null, where restoreFields later looks it up
        // by code.
        session.setPaymentMethod(selectedCountry);
        session.setUserProfile(userProfile);
        return true;


    }

    /**
     * Posts clearErrors to the UI thread, or runs it immediately when already on it. A missing
     * activity is only logged.
     */
    private void clearErrorsOnUiThread() {
        try {
            RegistrationInfosFragment that = this;
            requireActivity().runOnUiThread(that::clearErrors);

        } catch (Exception e) {
            Log.e("RegisterInfos", "Null activity in hideErrorViews", e);
        }
    }

    /**
     * OK handler of the unavailable dialog: navigates back out of this step through the activity's
     * content navigator. The cast requires the host to be RegistrationSubscriptionActivity, and
     * any failure is logged.
     */
    private void onUnavailableDialogOk(DialogInterface dialogInterface, int i) {

        try {
            ((RegistrationSubscriptionActivity) requireActivity()).getContentNavigator().goBack();

        } catch (Exception e) {
            Log.e("RegisterInfos", "Null activity in displayRegistrationUnavailableAndClose.positiveButton", e);

        }
    }

    /**
     * Runs from the show listener because an AlertDialog's buttons exist only once it is shown;
     * before that, getButton returns null.
     */
    private void colorDialogPositiveButton(androidx.appcompat.app.AlertDialog alertDialog, DialogInterface dialogInterface) {
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBrand));
    }

    /**
     * Builds the registration-unavailable dialog with one OK button that goes back. It creates
     * views, so it must run on the UI thread, as showRegistrationUnavailable arranges.
     */
    private void showUnavailableDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
            builder.setMessage(getString(R.string.ACCOUNT__REGISTRATION_UNAVAILABLE));
            RegistrationInfosFragment that = RegistrationInfosFragment.this;
            builder.setPositiveButton(getString(R.string.GENERAL__OK), that::onUnavailableDialogOk);

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(dialogInterface -> RegistrationInfosFragment.this.colorDialogPositiveButton(alertDialog, dialogInterface));
            alertDialog.show();

        } catch (Exception e) {
            Log.e("RegisterInfos", "Null context in displayRegistrationUnavailableAndClose.runOnUiThread", e);
        }
    }

    /**
     * Empty strings are set rather than null.
     */
    private void clearErrors() {

        // Covers every layout that showValidationErrors can set, plus the state layout.
        usernameLayout.setError("");
        emailLayout.setError("");
        firstNameLayout.setError("");
        lastNameLayout.setError("");
        streetLayout.setError("");
        cityLayout.setError("");
        zipLayout.setError("");
        stateLayout.setError("");
        mobilePhoneLayout.setError("");
        countryLayout.setError("");
        passwordLayout.setError("");
        passwordConfirmLayout.setError("");

    }


    /**
     * Callback for the asynchronous country load. When the load failed the countries list is null,
     * and the country field is left unfilled.
     */
    private void refreshFormData() {
        if (countries != null) {
            populateCountrySpinner();
        }
        // Restores the text fields even when the load failed, so values already in the session
        // still appear.
        restoreUserInfo();
    }

    /**
     * A tap on the row first moves focus to the switch, and the focus listener toggles it; further
     * taps while it keeps focus toggle it directly. Either way, each tap flips the switch once.
     */
    private void onGeneralConditionClick(View v) {
        if (generalConditionSwitch.hasFocus()) {
            generalConditionSwitch.toggle();
        } else {
            generalConditionSwitch.requestFocus();
        }
    }

    /**
     * Same focus-then-toggle handling as the general-condition row.
     */
    private void onCommercialOfferClick(View v) {
        if (commercialOfferSwitch.hasFocus()) {
            commercialOfferSwitch.toggle();
        } else {
            commercialOfferSwitch.requestFocus();
        }
    }

    /**
     * Gaining focus toggles the switch, colours the label with the brand colour and hides the
     * keyboard; losing focus returns the label to grey.
     */
    private void onCommercialOfferFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            commercialOfferSwitch.toggle();
            commercialOfferText.setTextColor(getResources().getColor(R.color.colorBrand));
            getBaseActivity().dismissKeyboard();
        } else {
            commercialOfferText.setTextColor(getResources().getColor(R.color.colorGrey2));
        }
    }

    /**
     * Records the marketing choice in the profile and stores the profile in the session again.
     */
    private void onCommercialOfferCheckedChange(CompoundButton compoundButton, boolean isChecked) {
        userProfile.setMarketingNotificationsEnabled(isChecked);
        session.setUserProfile(userProfile);
    }

    /**
     * Cancel handler that does nothing beyond letting the dialog close.
     */
    private static void ignoreGeneralConditionDialog(DialogInterface dialogInterface, int i) {

    }

    /**
     * Opens the URL with an ACTION_VIEW intent; the dialog interface and button index are not
     * used.
     */
    private void openGeneralConditionUrl(String url, DialogInterface dialogInterface, int i) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Reads the terms URL from SettingsRepository, then asks before leaving the app, with the
     * message's placeholder replaced by the app name. Any failure while building the dialog, such
     * as a missing context, is logged instead of thrown.
     */
    private void onGeneralConditionLinkClick(View v) {
        try {
            String url = SettingsRepository.getInstance().getResult().getTermsAndConditionsUrl();
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(getString(R.string.NEWS__ASK_OPEN_BROWSER).replace("%@", getString(R.string.app_name)));

            builder.setNegativeButton(getString(R.string.GENERAL__CANCEL), RegistrationInfosFragment::ignoreGeneralConditionDialog);

            builder.setPositiveButton(getString(R.string.GENERAL__OPEN), (dialogInterface, i) -> openGeneralConditionUrl(url, dialogInterface, i));

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        } catch (Exception e) {

            Log.e("RegisterInfos", "Null Context in onCreateView", e);
        }
    }

    /**
     * Cancel handler of the privacy-policy dialog; it only lets the dialog close.
     */
    private static void ignorePrivacyPolicyDialog(DialogInterface dialogInterface, int i) {

    }

    /**
     * Opens the privacy-policy URL with an ACTION_VIEW intent.
     */
    private void openPrivacyPolicyUrl(String url, DialogInterface dialogInterface, int i) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Same confirm-then-open flow as the terms link, using the privacy-policy URL from
     * SettingsRepository.
     */
    private void onPrivacyPolicyLinkClick(View v) {
        try {
            String url = SettingsRepository.getInstance().getResult().getPrivacyPolicyUrl();
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(getString(R.string.NEWS__ASK_OPEN_BROWSER).replace("%@", getString(R.string.app_name)));

            builder.setNegativeButton(getString(R.string.GENERAL__CANCEL), RegistrationInfosFragment::ignorePrivacyPolicyDialog);

            builder.setPositiveButton(getString(R.string.GENERAL__OPEN), (dialogInterface, i) -> openPrivacyPolicyUrl(url, dialogInterface, i));

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        } catch (Exception e) {

            Log.e("RegisterInfos", "Null Context in onCreateView", e);
        }
    }

    /**
     * Gaining focus toggles the switch, highlights its label and hides the keyboard; losing focus
     * restores the grey label.
     */
    private void onGeneralConditionFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            generalConditionSwitch.toggle();
            generalConditionText.setTextColor(getResources().getColor(R.color.colorBrand));
            getBaseActivity().dismissKeyboard();
        } else {
            generalConditionText.setTextColor(getResources().getColor(R.color.colorGrey2));
        }
    }

    /**
     * Stores the acceptance through setLocked, which onCreateView reads back with isLocked. It
     * then rechecks the save item, since acceptance is required outside the EMOTI flavor.
     */
    private void onGeneralConditionCheckedChange(CompoundButton compoundButton, boolean isChecked) {
        session.setLocked(isChecked);
        updateSaveButtonState();
    }

    /**
     * Same focus-then-toggle handling as the other switch rows.
     */
    private void onPrivacyPolicyClick(View v) {
        if (privacyPolicySwitch.hasFocus()) {
            privacyPolicySwitch.toggle();
        } else {
            privacyPolicySwitch.requestFocus();
        }
    }

    /**
     * Focus toggles the privacy switch and highlights its label, mirroring the general-condition
     * row.
     */
    private void onPrivacyPolicyFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            privacyPolicySwitch.toggle();
            privacyPolicyText.setTextColor(getResources().getColor(R.color.colorBrand));
            getBaseActivity().dismissKeyboard();
        } else {
            privacyPolicyText.setTextColor(getResources().getColor(R.color.colorGrey2));
        }
    }

    /**
     * Stores the acceptance through setAuthenticated, read back in onCreateView, and rechecks the
     * save item.
     */
    private void onPrivacyPolicyCheckedChange(CompoundButton compoundButton, boolean isChecked) {
        session.setAuthenticated(isChecked);
        updateSaveButtonState();
    }

    /**
     * Same focus-then-toggle handling as the other switch rows.
     */
    private void onServiceStatusClick(View v) {
        if (serviceStatusSwitch.hasFocus()) {
            serviceStatusSwitch.toggle();
        } else {
            serviceStatusSwitch.requestFocus();
        }
    }

    /**
     * Focus toggles the service-status switch and highlights its label, mirroring the other rows.
     */
    private void onServiceStatusFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            serviceStatusSwitch.toggle();
            serviceStatusText.setTextColor(getResources().getColor(R.color.colorBrand));
            getBaseActivity().dismissKeyboard();
        } else {
            serviceStatusText.setTextColor(getResources().getColor(R.color.colorGrey2));
        }
    }

    /**
     * Records the notification choice in the profile and stores the profile in the session again.
     */
    private void onServiceStatusCheckedChange(CompoundButton compoundButton, boolean isChecked) {
        userProfile.setNotificationsEnabled(isChecked);
        session.setUserProfile(userProfile);
    }

    /**
     * Hides the keyboard and opens the full list on any touch. Returning false lets the view go on
     * handling the touch as usual.
     */
    private boolean onCountrySpinnerTouch(View view, MotionEvent motionEvent) {
        getBaseActivity().dismissKeyboard();
        AutoCompleteTextView autoComplete = (AutoCompleteTextView) view;
        autoComplete.showDropDown();
        return false;
    }

    /**
     * Adapter position 0 is the blank entry, so position i maps to the i-th country that has both
     * a code and a name. Choosing the blank entry gives null, which throws, and the selection is
     * cleared to null.
     */
    private void onCountrySelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            selectedCountry = countryAtAdapterPosition(i);
            Log.d("COUNTRY", "selected : " + selectedCountry.getCountryCode());
            // Kept in the session so restoreFields can show the same country after the view is
            // rebuilt.
            session.setPaymentMethod(selectedCountry);
        } catch (Exception e) {
            selectedCountry = null;
        }
    }




    /**
     * Counts, from one, only the countries with both a code and a name, matching the adapter built
     * by populateCountrySpinner after its blank first entry. With countries A, B without a name,
     * C: position 1 gives A and position 2 gives C. Position 0, or any position past the count,
     * gives null.
     */
    private Country countryAtAdapterPosition(int position) {
        int index = 0;
        for (Country country : countries) {
            if ((country.getCountryCode() != null) && (country.getName() != null)) {
                index++;
                if (index == position) {
                    return country;
                }
            }
        }
        return null;
    }

    /**
     * Runs on a background thread started by loadCountriesAsync. A reply carrying the OK code
     * fills countries and caches them in the session through setAddOns. A missing or failed reply
     * shows the unavailable dialog instead. The callback runs afterwards in both cases.
     */
    private void fetchCountries(Runnable runnable) {

        WebServiceClient webServiceAccess = new WebServiceClient();
        CountriesResponse reply = webServiceAccess.getCountries(new AuthenticatedRequestPlain());

        if (reply != null && reply.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
            countries = reply.getCountries();
            session.setAddOns(countries);
        } else {
            showRegistrationUnavailable();
        }
        if (runnable != null) {
            try {
                // If there is no activity, the callback runs right here on the background thread.
                requireActivity().runOnUiThread(runnable);
            } catch (Exception e) {
                Log.e("RegisterInfos", "Null Activity in requestAvailable Countries", e);
                runnable.run();
            }
        }
    }

    /**
     * Shows the mandatory-fields snackbar; the cast requires the activity to be a BaseActivity,
     * and failures are logged.
     */
    private void showMandatoryFieldsMessage() {
        try {
            SnackbarPresenter.INSTANCE.showMessage(((BaseActivity) requireActivity()), getString(R.string.ACCOUNT__ERROR_MESSAGE_FIELDS_WITH_AN_ASTERISK_ARE_MANDATORY));
        } catch (Exception e) {
            Log.e("RegisterInfos", "Null activity in save", e);
        }
    }

    /**
     * Builds the drop-down entries: a blank first entry, then each country with both a code and a
     * name, in list order. iCountry records the zero-based rank, among those entries, of the
     * country matching the profile's country code. If several match, the last one wins.
     */
    private void populateCountrySpinner() {

        List<String> countryNames = new ArrayList<>();
        countryNames.add("");
        int iCountry = -1;
        int index = 0;
        for (Country country : countries) {
            if ((country.getCountryCode() != null) && (country.getName() != null)) {
                countryNames.add(country.getName());
                // Reads the session's profile, which onCreate creates when none exists.
                if (country.getCountryCode().equals(session.getUserProfile().getCountry())) {
                    iCountry = index;
                }
                index++;
            }
        }
        try {
            FilterArrayAdapter<String> countryAdapter = new FilterArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, countryNames);
            countrySpinner.setAdapter(countryAdapter);
            // Without a key listener typing is impossible, but the text can still be set and is
            // read by updateSaveButtonState.
            countrySpinner.setKeyListener(null);
            RegistrationInfosFragment that = RegistrationInfosFragment.this;
            countrySpinner.setOnTouchListener(that::onCountrySpinnerTouch);
            countrySpinner.setOnItemClickListener(that::onCountrySelected);
            // With countries A, B without a name, C and a profile country of C, the entries are
            // blank, A, C and iCountry is 1, so entry 2 is shown.
            if (iCountry != -1) {
                // the first entry of the adapter is the blank one
                countrySpinner.setText(countryAdapter.getItem(iCountry + 1));
            }
        } catch (Exception e) {
            Log.e("RegisterInfos", "Null context in populateSpinnersLists", e);
        }
    }

    /**
     * Hands the network call to WebServiceClient's background runner so the UI thread is not
     * blocked; fetchCountries then runs the callback.
     */
    private void loadCountriesAsync(Runnable runnable) {
        RegistrationInfosFragment that = this;
        WebServiceClient.runInBackground(() -> that.fetchCountries(runnable));
    }

    /**
     * Refreshes session and userProfile, then waits 600 ms on a Timer thread before posting
     * restoreFields to the UI thread. The post runs only after the current UI work finishes, so
     * the listeners from onCreateView are installed by then. Each setText and setChecked below
     * therefore fires its watcher or checked listener, writing back into the profile and
     * rechecking the save item.
     */
    private void restoreUserInfo() {
        if (session == null) {
            session = CheckoutSession.getInstance();
        }
        userProfile = session.getUserProfile();

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    requireActivity().runOnUiThread(this::restoreFields);
                } catch (NullPointerException e) {
                    Log.e("Exception", "First loading. No need to restore.", e);
                } catch (Exception e) {
                    Log.e("Exception", "Null Activity in restoreUserInfo", e);
                }
            }

            private void restoreFields() {
                // Reads session.getUserProfile() on each line, so whichever profile the session
                // holds when this runs is the one shown.
                usernameEditText.setText(session.getUserProfile().getUsername());
                emailEditText.setText(session.getUserProfile().getEmailAddress());
                titleEditText.setText(session.getUserProfile().getTitle());
                firstNameEditText.setText(session.getUserProfile().getFirstname());
                lastNameEditText.setText(session.getUserProfile().getLastname());
                mobilePhoneEditText.setText(session.getUserProfile().getMobilePhoneNumber());
                companyEditText.setText(session.getUserProfile().getCompanyName());

                streetEditText.setText(session.getUserProfile().getStreet());
                cityEditText.setText(session.getUserProfile().getCity());
                zipEditText.setText(session.getUserProfile().getZipCode());

                // Looks up the stored selection by code, ignoring case. Without the country list
                // nothing is selected, and if several entries share the code the last one wins.
                if (session.getPaymentMethod() != null && countries != null) {
                    for (Country country : countries) {
                        if (country.getCountryCode() != null && country.getCountryCode().equalsIgnoreCase(session.getPaymentMethod().getCountryCode())) {
                            countrySpinner.setText(country.getName());
                            selectedCountry = country;
                        }
                    }
                }

                // Passwords come back from the session's plan name and plan code, where the
                // password watchers and storeFormValues put them.
                passwordEditText.setText((session.getPlanName()));
                passwordConfirmEditText.setText(session.getPlanCode());

                serviceStatusSwitch.setChecked(session.getUserProfile().isNotificationsEnabled());
                commercialOfferSwitch.setChecked(session.getUserProfile().isMarketingNotificationsEnabled());

                // For a confirmed session, the username and password can no longer be edited and
                // the confirmation field is hidden.
                if (session.isConfirmed()) {
                    usernameEditText.setEnabled(false);
                    passwordEditText.setEnabled(false);
                    passwordLayout.setHelperText(null);
                    passwordConfirmLayout.setVisibility(View.GONE);
                    passwordConfirmEditText.setEnabled(false);
                }

            }
        }, 600);
    }

    /**
     * Clears the session's stored errors and writes the form into the profile and session. It then
     * checks, in order: required values non-blank, password equal to its confirmation, password
     * accepted by the policy. The first failing check decides the outcome: a snackbar for blank
     * values, or an error stored in the session and shown on its field. Only when every check
     * passes is the payment step pushed.
     */
    private void save() {
        session.clearSelections();
        // Applies the chosen country; with no selection, the profile keeps whatever country it
        // already had.
        if (selectedCountry != null) {
            userProfile.setCountry(selectedCountry.getCountryCode());
            session.getUserProfile().setCountry(selectedCountry.getCountryCode());
        }
        if (storeFormValues()) {
            // The country is read from the profile, so a country set earlier still counts when
            // selectedCountry is null.
            if (StringValidator.INSTANCE.isNotBlank(userProfile.getFirstname())
                    && StringValidator.INSTANCE.isNotBlank(userProfile.getLastname())
                    && StringValidator.INSTANCE.isNotBlank(userProfile.getEmailAddress())
                    && StringValidator.INSTANCE.isNotBlank(userProfile.getMobilePhoneNumber())
                    && StringValidator.INSTANCE.isNotBlank(userProfile.getStreet())
                    && StringValidator.INSTANCE.isNotBlank(userProfile.getCity())
                    && StringValidator.INSTANCE.isNotBlank(userProfile.getZipCode())
                    && StringValidator.INSTANCE.isNotBlank(userProfile.getCountry())
                    && StringValidator.INSTANCE.isNotBlank(passwordValue)
                    && StringValidator.INSTANCE.isNotBlank(passwordConfirmValue)) {
                if (!passwordValue.equals(passwordConfirmValue)) {
                    // Errors go into the session lists, which showValidationErrors reads and
                    // showSavedErrors can show again later.
                    session.addSelectedIds(new ArrayList<Integer>() {{
                        add(EnumRegistry.ValidationError.PASSWORD_CONFIRMATION_DONT_MATCH.code);
                    }});
                    session.addSelectedCodes(new ArrayList<String>() {{
                        add(getString(R.string.ACCOUNT__ERROR_MESSAGE_PASSWORD_IS_NOT_EQUAL_TO_PASSWORD_CONFIRMATION));
                    }});
                    showValidationErrors(session.getSelectedIds(), session.getSelectedCodes());
                } else {
                    // The policy receives the first name, last name and email values along with
                    // the password.
                    if (!passwordPolicy.isAuthorized(passwordValue, new ArrayList<String>() {{
                        add(userProfile.getFirstname());
                        add(userProfile.getLastname());
                        add(userProfile.getEmailAddress());
                    }})) {
                        session.addSelectedIds(new ArrayList<Integer>() {{
                            add(EnumRegistry.ValidationError.INVALID_PASSWORD.code);
                        }});
                        session.addSelectedCodes(new ArrayList<String>() {{
                            add(getString(R.string.ACCOUNT__PASSWORD_DESCRIPTION));
                        }});
                        showValidationErrors(session.getSelectedIds(), session.getSelectedCodes());
                    } else {
                        // Pushes the payment fragment under its tag name through the activity's
                        // navigator; a cast or missing-activity failure is only logged.
                        try {
                            RegistrationPaymentFragment nextFragment = new RegistrationPaymentFragment();
                            ((RegistrationSubscriptionActivity) requireActivity()).getContentNavigator().pushLocked(nextFragment, nextFragment.getTagName());
                        } catch (Exception e) {
                            Log.e("RegisterInfos", "Null activity in save", e);
                        }
                    }
                }

            } else {
                try {
                    RegistrationInfosFragment that = this;
                    requireActivity().runOnUiThread(that::showMandatoryFieldsMessage);
                } catch (Exception e) {
                    Log.e("RegisterInfos", "Null activity in save", e);
                }
            }
        }
    }

    /**
     * Enables the activity's save item only when every required text field and the country text
     * are non-blank; outside the EMOTI flavor, both agreement switches must also be on. It runs
     * from the text watchers, the agreement switches and the SAVE_ITEM_READY broadcast.
     */
    private void updateSaveButtonState() {
        boolean isOkayToSave;
        isOkayToSave =
                (StringValidator.INSTANCE.isNotBlank(usernameEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(emailEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(firstNameEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(lastNameEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(mobilePhoneEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(streetEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(cityEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(zipEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(countrySpinner.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(passwordEditText.getText().toString())
                        && StringValidator.INSTANCE.isNotBlank(passwordConfirmEditText.getText().toString()));
        // The EMOTI flavor hides the agreement block in onCreateView, so its switches are not
        // required there.
        if (AppFlavor.current != EventFlags.EMOTI) {
            isOkayToSave = isOkayToSave && (generalConditionSwitch.isChecked()) && (privacyPolicySwitch.isChecked());
        }
        try {

            ((RegistrationSubscriptionActivity) requireActivity()).getSaveMenuItem().setEnabled(isOkayToSave);

        } catch (Exception e) {
            Log.e("RegisterInfos", "Null Activitx in toggleSaveButtonState", e);
        }
    }


    /**
     * Uses the session's profile when it has one; otherwise it creates a profile and stores it in
     * the session, so later code can read it from either place. The receiver is built here but
     * listens only while the fragment is resumed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = CheckoutSession.getInstance();
        if (session.getUserProfile() != null) {
            userProfile = session.getUserProfile();
        } else {
            userProfile = new User();
            session.setUserProfile(userProfile);
        }
        passwordPolicy = SessionManager.getInstance();

        saveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The save item is updated through runOnUiThread; if the fragment is detached,
                    // the failure is only logged.
                    RegistrationInfosFragment.this.requireActivity().runOnUiThread(this::updateOnUi);
                } catch (Exception e) {
                    Log.e("RegisterInfos", "Null Activitx in broadcast receiver", e);
                }
            }

            private void updateOnUi() {
                updateSaveButtonState();
            }
        };
    }

    /**
     * Binds the views and sets the initial switch states before any listener is attached. It then
     * reuses or loads the countries, and only after that attaches the watchers and click, focus
     * and checked listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_registration_informations, container, false);
        scrollView = v.findViewById(R.id.scrollView);
        focusCatcherLayout = v.findViewById(R.id.focusCatcher);
        //personal informations
        usernameLayout = v.findViewById(R.id.usernameTextView);
        usernameEditText = v.findViewById(R.id.usernameEditText);
        titleEditText = v.findViewById(R.id.titleEditText);
        firstNameLayout = v.findViewById(R.id.firstNameTextView);
        firstNameEditText = v.findViewById(R.id.firstNameEditText);
        lastNameLayout = v.findViewById(R.id.lastNameTextView);
        lastNameEditText = v.findViewById(R.id.lastNameEditText);
        emailLayout = v.findViewById(R.id.emailTextView);
        emailEditText = v.findViewById(R.id.emailEditText);
        mobilePhoneLayout = v.findViewById(R.id.mobilePhoneTextView);
        mobilePhoneEditText = v.findViewById(R.id.mobilePhoneEditText);
        companyEditText = v.findViewById(R.id.companyEditText);
        //contact informations
        streetLayout = v.findViewById(R.id.streetTextView);
        streetEditText = v.findViewById(R.id.streetEditText);
        cityLayout = v.findViewById(R.id.cityTextView);
        cityEditText = v.findViewById(R.id.cityEditText);
        zipLayout = v.findViewById(R.id.zipTextView);
        zipEditText = v.findViewById(R.id.zipEditText);
        stateLayout = v.findViewById(R.id.stateTextView);
        stateEditText = v.findViewById(R.id.stateEditText);
        countryLayout = v.findViewById(R.id.countryTextView);
        countrySpinner = v.findViewById(R.id.countrySpinner);
        passwordLayout = v.findViewById(R.id.passwordTextView);
        passwordEditText = v.findViewById(R.id.passwordEditText);
        passwordConfirmLayout = v.findViewById(R.id.passwordConfirmTextView);
        passwordConfirmEditText = v.findViewById(R.id.passwordConfirmEditText);


        //general conditions
        RelativeLayout generalConditionLayout = v.findViewById(R.id.generalConditionView);
        generalConditionText = v.findViewById(R.id.generalConditionTextView);
        generalConditionSwitch = v.findViewById(R.id.generalCondition);
        RelativeLayout privacyPolicyLayout = v.findViewById(R.id.privacyPolicyView);
        privacyPolicyText = v.findViewById(R.id.privacyPolicyTextView);
        privacyPolicySwitch = v.findViewById(R.id.privacyPolicy);
        RelativeLayout serviceStatusView = v.findViewById(R.id.serviceStatusNotificationView);
        serviceStatusText = v.findViewById(R.id.serviceStatusNotificationTextView);
        serviceStatusSwitch = v.findViewById(R.id.serviceStatusNotification);
        //comercial offer informations
        RelativeLayout commercialOfferLayout = v.findViewById(R.id.commercialOfferView);
        commercialOfferText = v.findViewById(R.id.commercialOfferTextView);
        commercialOfferSwitch = v.findViewById(R.id.commercialOffer);
        //policy informations
        TextView generalConditionLink = v.findViewById(R.id.generalConditionLink);
        TextView privacyPolicyLink = v.findViewById(R.id.privacyPolicyLink);

        // Set before the checked-change listeners exist, so these calls write nothing back to the
        // session and do not recheck the save item.
        generalConditionSwitch.setChecked(session.isLocked());
        privacyPolicySwitch.setChecked(session.isAuthenticated());


        // Without a profile, both notification switches default to on.
        if (userProfile != null) {
            serviceStatusSwitch.setChecked(userProfile.isNotificationsEnabled());
            commercialOfferSwitch.setChecked(userProfile.isMarketingNotificationsEnabled());
        } else {
            serviceStatusSwitch.setChecked(true);
            commercialOfferSwitch.setChecked(true);
        }

        // Countries cached in the session by an earlier load are reused at once; otherwise a
        // background load fills them and then calls refreshFormData.
        if (session.getAddOns() != null) {
            countries = session.getAddOns();
            populateCountrySpinner();
            restoreUserInfo();
        } else {
            RegistrationInfosFragment that = this;
            loadCountriesAsync(() -> that.refreshFormData());
        }

        //password rules as helper text
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            passwordLayout.setHelperText(Html.fromHtml(getString(R.string.ACCOUNT__PASSWORD_DESCRIPTION), 63));
        } else {
            // The older path checks that the fragment is attached before reading the string
            // resource.
            if (isAdded() && getActivity() != null) {
                passwordLayout.setHelperText(Html.fromHtml(getString(R.string.ACCOUNT__PASSWORD_DESCRIPTION)));
            }
        }

        // Autofill hints exist from API 26; they mark these as new-account fields for an autofill
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            usernameEditText.setAutofillHints("newUsername");
            usernameEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            emailEditText.setAutofillHints("emailAddress");
            emailEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            passwordEditText.setAutofillHints("newPassword");
            passwordEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            passwordConfirmEditText.setAutofillHints("newPassword");
            passwordConfirmEditText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            titleEditText.setAutofillHints("personNamePrefix");
            firstNameEditText.setAutofillHints("personGivenName");
            lastNameEditText.setAutofillHints("personFamilyName");
            mobilePhoneEditText.setAutofillHints("phoneNumber");
            streetEditText.setAutofillHints("streetAddress");
            cityEditText.setAutofillHints("addressLocality");
            zipEditText.setAutofillHints("postalCode");
        }

        // Each watcher writes its field straight into the shared profile; required fields also
        // recheck the save item.
        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                userProfile.setUsername(s.toString());
            }
        });

        // Title is optional, so only the profile is updated.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userProfile.setTitle(s.toString());
            }
        });
        firstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                userProfile.setFirstname(s.toString());
            }
        });

        lastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                userProfile.setLastname(s.toString());
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                userProfile.setEmailAddress(s.toString());
            }
        });

        mobilePhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                userProfile.setMobilePhoneNumber(s.toString());
            }
        });


        // Company is optional, so only the profile is updated.
        companyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userProfile.setCompanyName(s.toString());
            }
        });


        streetEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                userProfile.setStreet(s.toString());
            }
        });

        cityEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                userProfile.setCity(s.toString());
            }
        });

        zipEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                userProfile.setZipCode(s.toString());
            }
        });

        // The country text is not copied into the profile here; only onCountrySelected,
        // storeFormValues and save set the country code.
        countrySpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               updateSaveButtonState();
            }
        });


        // Writes the password into the session through setPlanName on the singleton, where
        // restoreFields reads it back.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                CheckoutSession.getInstance().setPlanName(s.toString());
            }
        });
        // Writes the confirmation into the session through setPlanCode, read back by
        // restoreFields.
        passwordConfirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
               CheckoutSession.getInstance().setPlanCode(s.toString());
            }
        });

        markRequiredFields();

        // A tap on a row routes through focus to toggle its switch, and the checked listener then
        // records the choice.
        generalConditionLayout.setOnClickListener(this::onGeneralConditionClick);

        generalConditionSwitch.setOnFocusChangeListener(this::onGeneralConditionFocusChange);

        generalConditionSwitch.setOnCheckedChangeListener(this::onGeneralConditionCheckedChange);

        privacyPolicyLayout.setOnClickListener(this::onPrivacyPolicyClick);

        privacyPolicySwitch.setOnFocusChangeListener(this::onPrivacyPolicyFocusChange);

        privacyPolicySwitch.setOnCheckedChangeListener(this::onPrivacyPolicyCheckedChange);

        serviceStatusView.setOnClickListener(this::onServiceStatusClick);

        serviceStatusSwitch.setOnFocusChangeListener(this::onServiceStatusFocusChange);

        serviceStatusSwitch.setOnCheckedChangeListener(this::onServiceStatusCheckedChange);

        commercialOfferLayout.setOnClickListener(this::onCommercialOfferClick);

        commercialOfferSwitch.setOnFocusChangeListener(this::onCommercialOfferFocusChange);

        commercialOfferSwitch.setOnCheckedChangeListener(this::onCommercialOfferCheckedChange);

        generalConditionLink.setOnClickListener(this::onGeneralConditionLinkClick);
        privacyPolicyLink.setOnClickListener(this::onPrivacyPolicyLinkClick);

        // Hides the agreement block for the EMOTI flavor; updateSaveButtonState skips the
        // agreement switches for the same flavor.
        if (AppFlavor.current == EventFlags.EMOTI) {
            LinearLayout linearLayout = v.findViewById(R.id.layoutAgreement);
            linearLayout.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Both the next item and the home button run save, which either shows errors or pushes the
     * payment step.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.next || item.getItemId() == android.R.id.home) {
            getBaseActivity().dismissKeyboard();
            save();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops listening for SAVE_ITEM_READY while paused; a failure is logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(saveReceiver);
        } catch (Exception e) {
            Log.e("RegisterInfos", "Null context in onResume", e);
        }
    }

    /**
     * Refreshes the session reference, listens for SAVE_ITEM_READY, schedules restoring the
     * fields, and moves focus to the focus catcher so that no switch starts out focused.
     */
    @Override
    public void onResume() {
        super.onResume();

        session = CheckoutSession.getInstance();

        try {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(saveReceiver, new IntentFilter("SAVE_ITEM_READY"));
        } catch (Exception e) {
            Log.e("RegisterInfos", "Null context in onResume", e);
        }

        restoreUserInfo();

        // Clears focus from the password field before the focus catcher asks for it.
        passwordEditText.clearFocus();

        focusCatcherLayout.requestFocus();
    }

    @Override
    public String getTagName() {
        // Fixed tag for this step, also used by other code that looks this fragment up by tag.
        return "REGISTER_INFOS";
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_previous_next;
    }

    @Override
    public String getTitle() {
        // Uses the application context, so the title can be read even when the fragment is
        // detached.
        return SyvifenApplication.getAppContext().getString(R.string.ACCOUNT__REGISTER);
    }

    /**
     * Shows again the errors that save stored in the session; nothing happens unless both lists
     * exist.
     */
    public void showSavedErrors() {
        if ((session.getSelectedIds() != null)
                && (session.getSelectedCodes() != null)) {
            showValidationErrors(session.getSelectedIds(), session.getSelectedCodes());
        }

    }
}
