/*
 * Shows the signed-in user's profile in an editable form and saves it through the session.
 * onCreate starts a background fetch of the country list, and onStart, while no profile is loaded
 * yet, asks for a token refresh whose callback fills the form on the UI thread. Text watchers on
 * the eight required fields, and a local "SAVE_ITEM_READY" broadcast, keep the host's save menu
 * item enabled only while all eight are non-empty. Saving copies the fields into the loaded User,
 * turns the country name back into its code and hands the User to SessionManager.startSession,
 * which navigates back when done. The country list is written by the background thread and read on
 * the UI thread, so a form filled before it arrives gets an empty dropdown.
 */
package account.fragments;

import fragments.BaseFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.activities.MainActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;
import app.account2.Country;
import app.account2.User;
import app.charging.model.WebServiceClient;
import api.AuthenticatedRequestPlain;
import api.CountriesResponse;
import app.charging.model.EnumRegistry;
import app.session.SessionManager;
import app.util.InputViewKt;
import constants.EventFlags;
import flavor.AppFlavor;
import util.FilterArrayAdapter;

public class AccountEditionFragment extends BaseFragment {

    /**
     * Shared account singleton; populateForm reads both the current user and the username-match
     * flag from it.
     */
    private final AccountManager session = AccountManager.INSTANCE;
    /**
     * Overwritten by populateForm with the session's username-match flag and passed to
     * startSession when saving.
     */
    private boolean forceSync = true;
    /**
     * Set by loadCountries on a background thread, and only when the response code is OK;
     * otherwise it stays null. populateForm and saveProfile both iterate it and skip it while
     * null.
     */
    private volatile List<Country> countries;
    /**
     * Loaded in populateForm; saveProfile writes the form back into this object through its
     * setters, and onStart uses null here to mean the form has not been filled yet.
     */
    private User userProfile;
    /**
     * The eight layouts below get an asterisk in their hints and match, one for one, the eight
     * fields that saveProfile and updateSaveButtonState require.
     */
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout mobilePhoneLayout;
    private TextInputLayout streetLayout;
    private TextInputLayout cityLayout;
    private TextInputLayout zipLayout;
    private TextInputLayout countryLayout;
    private TextInputEditText titleEditText;
    private TextInputEditText firstNameEditText;
    private TextInputEditText lastNameEditText;
    private TextInputEditText emailEditText;
    private TextInputEditText mobilePhoneEditText;
    private TextInputEditText homePhoneEditText;
    private TextInputEditText workPhoneEditText;
    private TextInputEditText companyEditText;
    private TextInputEditText streetEditText;
    private TextInputEditText cityEditText;
    private TextInputEditText zipEditText;
    private TextInputEditText stateEditText;
    /**
     * Used as a dropdown: populateForm removes its key listener, so its text comes only from the
     * list or from populateForm, and holds the country name, not the code.
     */
    private AutoCompleteTextView countrySpinner;
    /**
     * Built in onCreate, registered in onStart and unregistered in onStop, so it only reacts while
     * the fragment is started.
     */
    private BroadcastReceiver saveItemReadyReceiver;

    /**
     * Appends " *" to the hint that the inflated layout supplies; it runs once per onCreateView on
     * freshly inflated views, so the mark is not repeated. The error dialog in saveProfile refers
     * to these asterisks.
     */
    private void markRequiredFields() {
        firstNameLayout.setHint(firstNameLayout.getHint().toString() + " *");
        lastNameLayout.setHint(lastNameLayout.getHint().toString() + " *");
        emailLayout.setHint(emailLayout.getHint().toString() + " *");
        mobilePhoneLayout.setHint(mobilePhoneLayout.getHint().toString() + " *");
        streetLayout.setHint(streetLayout.getHint().toString() + " *");
        cityLayout.setHint(cityLayout.getHint().toString() + " *");
        zipLayout.setHint(zipLayout.getHint().toString() + " *");
        countryLayout.setHint(countryLayout.getHint().toString() + " *");
    }

    /**
     * Network work is handed to WebServiceClient.runInBackground so the list can arrive while the
     * view is being built.
     */
    private void loadCountriesInBackground() {
        WebServiceClient.runInBackground(this::loadCountries);
    }

    /**
     * On a null response or a non-OK code the field keeps its previous value, usually null, and
     * the form then shows an empty country list.
     */
    private void loadCountries() {
        final WebServiceClient client = new WebServiceClient();
        final CountriesResponse r = client.getCountries(new AuthenticatedRequestPlain());
        if (r != null) {
            if (r.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                countries = r.getCountries();
            }
        }
    }

    /**
     * The refresh callback may arrive on another thread, so the view updates are posted to the UI
     * thread; if the fragment is detached, requireActivity throws, the error is logged and the
     * form stays empty.
     */
    private void populateFormOnUiThread() {
        try {
            requireActivity().runOnUiThread(this::populateForm);
        } catch (Exception e) {
            Log.e("AccountEdition", "Null activity in getUserProfileInformation runnable", e);
        }
    }

    /**
     * Fills the form only after the token refresh completes, passing populateFormOnUiThread as the
     * callback.
     */
    private void requestProfileRefresh() {
        SessionManager.getInstance().refreshToken(this::populateFormOnUiThread);
    }

    /**
     * Hides the keyboard and opens the list on every touch; returning false lets the view still
     * handle the touch itself.
     */
    private boolean onCountryTouched(View view, MotionEvent event) {
        getBaseActivity().dismissKeyboard();
        ((AutoCompleteTextView) view).showDropDown();
        return false;
    }

    /**
     * AutoCompleteTextView puts the chosen name into its own text, and that change reaches the
     * text watcher, so this listener has nothing left to do.
     */
    private static void onCountrySelected(AdapterView parent, View view, int position, long id) {
    }

    /**
     * Leaves the screen after a save; a host that is missing or not a MainActivity throws, and the
     * error is only logged.
     */
    private void navigateBack() {
        try {
            ((MainActivity) requireActivity()).getContentNavigator().goBack();
        } catch (Exception e) {
            Log.e("AccountEdition", "Null Activity in save.setUserProfileInformation", e);
        }
    }

    /**
     * Passed to startSession as its completion callback, which may run off the UI thread, so
     * navigation is posted to the UI thread.
     */
    private void navigateBackOnUiThread() {
        try {
            requireActivity().runOnUiThread(this::navigateBack);
        } catch (Exception e) {
            Log.e("AccountEdition", "Null Activity in save.setUserProfileInformation", e);
        }
    }

    /**
     * The dialog closes itself when its button is pressed, so the handler does nothing.
     */
    private static void onErrorDialogOk(DialogInterface dialog, int which) {
    }

    /**
     * Runs from the dialog's show listener because AlertDialog.getButton returns null until the
     * dialog is shown.
     */
    private void styleDialogButton(AlertDialog alertDialog, DialogInterface dialog) {
        try {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBrand));
        } catch (Exception e) {
            Log.e("AccountEdition", "Null context in save.alertDialog", e);
        }
    }

    /**
     * Runs on the UI thread after the token refresh. It binds the current user into the fields, or
     * leaves the screen when there is none, and then builds the country dropdown from whatever
     * list has loaded so far.
     */
    private void populateForm() {

        // get profile information
        userProfile = session.getCurrentUser();

        // Refreshed on every fill, so saveProfile passes the session's current value to
        // startSession.
        forceSync = session.getHasMatchingUsername();

        // null = go back
        if (userProfile == null) {

            try {
                ((MainActivity) requireActivity()).getContentNavigator().goBack();
            } catch (Exception e) {
                Log.e("AccountEdition", "Null Activity in populateForm", e);
            }
            return;

        }

        // fill the form fields
        titleEditText.setText(userProfile.getTitle());
        firstNameEditText.setText(userProfile.getFirstname());
        lastNameEditText.setText(userProfile.getLastname());
        emailEditText.setText(userProfile.getEmailAddress());
        mobilePhoneEditText.setText(userProfile.getMobilePhoneNumber());
        homePhoneEditText.setText(userProfile.getHomePhoneNumber());
        workPhoneEditText.setText(userProfile.getWorkPhoneNumber());
        companyEditText.setText(userProfile.getCompanyName());
        streetEditText.setText(userProfile.getStreet());
        cityEditText.setText(userProfile.getCity());
        zipEditText.setText(userProfile.getZipCode());
        stateEditText.setText(userProfile.getState());

        // fill the country dropdown and find the user's country
        int index = 0;
        // -1 means the user's country code was not found, and the dropdown text is then left
        // unchanged.
        int position = -1;
        final List<String> adapterItems = new ArrayList<>();
        // A list that has not loaded yet is treated as empty, which gives an empty dropdown and
        // leaves position at -1.
        final List<Country> loadedCountries = countries != null ? countries : new ArrayList<Country>();
        for (Country country : loadedCountries) {
            // Entries missing a code or a name are skipped, and index only counts added entries,
            // so position matches the adapter index. Example: [no code, CH, DE] with user country
            // DE gives items [CH, DE] and position 1. With duplicate codes, the last match wins.
            if (country.getCountryCode() != null && country.getName() != null) {
                adapterItems.add(country.getName());
                if (country.getCountryCode().equals(userProfile.getCountry())) {
                    position = index;
                }
                index++;
            }
        }
        try {
            // requireContext throws when the fragment is detached; the catch below then logs the
            // error and the dropdown gets no adapter.
            final ArrayAdapter adapter = new FilterArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, adapterItems);
            countrySpinner.setAdapter(adapter);
            if (position != -1) {
                // Setting the text also fires the country watcher, so the save button state is
                // recomputed after filling.
                countrySpinner.setText((CharSequence) adapter.getItem(position));
            }
        } catch (Exception e) {
            Log.e("AccountEdition", "Null context in populateForm", e);
        }
        // Without a key listener the keyboard cannot type into the field, so only names from the
        // list end up in it.
        countrySpinner.setKeyListener(null);
        countrySpinner.setOnTouchListener(this::onCountryTouched);
        countrySpinner.setOnItemClickListener(AccountEditionFragment::onCountrySelected);

    }

    /**
     * Uses the same eight-field check as updateSaveButtonState. If it passes, the User is updated
     * and the session is started; if not, a dialog explains the mandatory fields.
     */
    private void saveProfile() {
        if (isFilled(firstNameEditText.getText().toString()) && isFilled(lastNameEditText.getText().toString()) && isFilled(emailEditText.getText().toString()) && isFilled(mobilePhoneEditText.getText().toString()) && isFilled(streetEditText.getText().toString()) && isFilled(cityEditText.getText().toString()) && isFilled(zipEditText.getText().toString()) && isFilled(countrySpinner.getText().toString())) {
            userProfile.setTitle(titleEditText.getText().toString());
            userProfile.setFirstname(firstNameEditText.getText().toString());
            userProfile.setLastname(lastNameEditText.getText().toString());
            userProfile.setEmailAddress(emailEditText.getText().toString());
            userProfile.setMobilePhoneNumber(mobilePhoneEditText.getText().toString());
            userProfile.setHomePhoneNumber(homePhoneEditText.getText().toString());
            userProfile.setWorkPhoneNumber(workPhoneEditText.getText().toString());
            userProfile.setCompanyName(companyEditText.getText().toString());
            userProfile.setStreet(streetEditText.getText().toString());
            userProfile.setCity(cityEditText.getText().toString());
            userProfile.setZipCode(zipEditText.getText().toString());
            userProfile.setState(stateEditText.getText().toString());
            // The name is mapped back to a code by exact match against the loaded list; if nothing
            // matches, for example because the list never loaded, the user's previous country code
            // is kept.
            final String currentCountry = countrySpinner.getText().toString();
            if (currentCountry != null && countries != null) {
                for (Country country : countries) {
                    if (currentCountry.equals(country.getName())) {
                        userProfile.setCountry(country.getCountryCode());
                    }
                }
            }
            // Completion navigates back via the UI thread; forceSync carries the flag read in
            // populateForm.
            SessionManager.getInstance().startSession(userProfile, forceSync, this::navigateBackOnUiThread);
        } else {
            // Shown when any required field is empty; the dialog's button colour is set in its
            // show listener.
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setMessage(getString(R.string.ACCOUNT__ERROR_MESSAGE_FIELDS_WITH_AN_ASTERISK_ARE_MANDATORY));
                builder.setPositiveButton(getString(R.string.GENERAL__OK), AccountEditionFragment::onErrorDialogOk);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setOnShowListener(dialog -> styleDialogButton(alertDialog, dialog));
                alertDialog.show();
            } catch (Exception e) {
                Log.e("AccountEdition", "Null Context in save", e);
            }
        }
    }

    /**
     * Only null and "" count as empty, so a value of " " passes the mandatory check.
     */
    private boolean isFilled(String v) {
        return v != null && !v.isEmpty();
    }

    /**
     * Enables the host's save item only when all eight required fields are non-empty; it is called
     * from every required-field watcher and from the broadcast receiver. A missing or
     * non-MainActivity host is only logged.
     */
    private void updateSaveButtonState() {
        final boolean isFilled = isFilled(firstNameEditText.getText().toString()) && isFilled(lastNameEditText.getText().toString()) && isFilled(emailEditText.getText().toString()) && isFilled(mobilePhoneEditText.getText().toString()) &&
                isFilled(streetEditText.getText().toString()) && isFilled(cityEditText.getText().toString()) && isFilled(zipEditText.getText().toString()) && isFilled(countrySpinner.getText().toString());
        try {
            ((MainActivity) requireActivity()).getSaveMenuItem().setEnabled(isFilled);
        } catch (Exception e) {
            Log.e("AccountEdition", "Null activity in toggleSaveButtonState", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Starting the fetch here, before the view exists and a second before the delayed profile
        // refresh, gives the list time to arrive before populateForm reads it.
        loadCountriesInBackground();

        // Each "SAVE_ITEM_READY" broadcast recomputes the save item state on the UI thread.
        saveItemReadyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    requireActivity().runOnUiThread(this::refresh);
                } catch (Exception e) {
                    Log.e("AccountEdition", "Null Activity in broadcast receiver", e);
                }
            }

            private void refresh() {
                updateSaveButtonState();
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_account_edition, container, false);

        firstNameLayout = view.findViewById(R.id.firstNameTextView);
        lastNameLayout = view.findViewById(R.id.lastNameTextView);
        emailLayout = view.findViewById(R.id.emailTextView);
        mobilePhoneLayout = view.findViewById(R.id.mobilePhoneTextView);
        streetLayout = view.findViewById(R.id.streetTextView);
        cityLayout = view.findViewById(R.id.cityTextView);
        zipLayout = view.findViewById(R.id.zipTextView);
        countryLayout = view.findViewById(R.id.countryTextView);
        titleEditText = view.findViewById(R.id.titleEditText);
        firstNameEditText = view.findViewById(R.id.firstNameEditText);
        lastNameEditText = view.findViewById(R.id.lastNameEditText);
        emailEditText = view.findViewById(R.id.emailEditText);
        mobilePhoneEditText = view.findViewById(R.id.mobilePhoneEditText);
        homePhoneEditText = view.findViewById(R.id.homePhoneEditText);
        workPhoneEditText = view.findViewById(R.id.workPhoneEditText);
        companyEditText = view.findViewById(R.id.companyEditText);
        streetEditText = view.findViewById(R.id.streetEditText);
        cityEditText = view.findViewById(R.id.cityEditText);
        zipEditText = view.findViewById(R.id.zipEditText);
        stateEditText = view.findViewById(R.id.stateEditText);
        countrySpinner = view.findViewById(R.id.countrySpinner);

        // In the VALT flavor the name, company and address fields are locked, while email and
        // phones stay editable; the locked required fields still have to be pre-filled by
        // populateForm for a save to pass validation.
        if (AppFlavor.current == EventFlags.VALT) {
            InputViewKt.disableWithBackground(titleEditText);
            InputViewKt.disableWithBackground(firstNameEditText);
            InputViewKt.disableWithBackground(lastNameEditText);
            InputViewKt.disableWithBackground(companyEditText);
            InputViewKt.disableWithBackground(streetEditText);
            InputViewKt.disableWithBackground(cityEditText);
            InputViewKt.disableWithBackground(zipEditText);
            InputViewKt.disableWithBackground(stateEditText);
            InputViewKt.disableWithBackground(countrySpinner);
        }

        // Only the eight required fields are watched, each through afterTextChanged, because the
        // optional ones never affect the save button.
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
            }
        });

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

        // Runs after the layouts are bound, because it reads and rewrites their hints.
        markRequiredFields();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The keyboard is dismissed before saving; any other menu item goes to the superclass.
        if (item.getItemId() == R.id.save) {
            getBaseActivity().dismissKeyboard();
            saveProfile();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Paired with the unregister in onStop; registration fails with a logged error when
            // the fragment is detached.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(saveItemReadyReceiver, new IntentFilter("SAVE_ITEM_READY"));
        } catch (Exception e) {
            Log.e("AccountEdition", "Null context in onStart", e);
        }
        // Until the form is filled, the profile refresh, and through it populateForm, runs 1000 ms
        // later; a later start keeps the text the user has not saved.
        if (userProfile == null) new Handler().postDelayed(this::requestProfileRefresh, 1000);
    }

    @Override
    public void onStop() {

        super.onStop();

        try {
            // Stops save-button updates while the fragment is not started; it uses the same
            // receiver instance that onStart registered.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(saveItemReadyReceiver);
        } catch (Exception e) {
            Log.e("AccountEdition", "Null context in onStop", e);
        }
    }

    @Override
    public String getTagName() {
        // Tag this screen is known by in navigation, as used with switchTo by the account home.
        return "ACCOUNT_EDIT";
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_cancel_save;
    }

    @Override
    public String getTitle() {
        // Uses the application context, so the title can be read even when the fragment is not
        // attached.
        return SyvifenApplication.getAppContext().getString(R.string.ACCOUNT__MY_ACCOUNT);
    }

}
