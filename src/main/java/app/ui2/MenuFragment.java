/*
 * Navigation drawer menu that renders a header (user name, contact line or account balance, status
 * icon), a brand logo footer, and a list of menu entries, and opens screens when entries are
 * tapped. onCreateView must run first: it binds every view, creates the list adapter and builds
 * the menu item objects that the rest of the class reads. refreshMenu re-renders the whole drawer
 * from AccountManager, BookingManager, ChargeManager, settings and the app flavor. It runs on view
 * creation, on resume, after a successful login or registration, after logout, and after the token
 * refresh started in onShow. A hidden server spinner, shown to superusers, rewrites and persists
 * WebServiceClient.baseUrl.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.account.AccountManager;
import app.account2.Brand;
import app.account2.CurrentChargeStatus;
import app.account2.User;
import app.account2.UserPreferences;
import app.ble.ChargingStationListFragment;
import app.booking.BookingManager;
import app.booking.CurrentBookingFragment;
import app.charge.ChargeManager;
import app.charges.ui.ChargesFragment;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;
import app.chargingstation.ui.FavoritesFragment;
import app.config.SettingsRepository;
import flavor.AppFlavor;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.navigation.StackFragment;
import app.news.NewsFragment;
import app.session.SessionManager;
import app.ui.BaseActivity;
import app.ui.station.PaymentMethodKt;
import app.ui.station.StationResourcesKt;

import account.fragments.AccountHomeFragment;

import ble.BleController;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.activities.LoginActivity;
import ch.syvifen.syvifen.base.activities.MainActivity;
import ch.syvifen.syvifen.base.activities.RegistrationSubscriptionActivity;

import constants.EventFlags;

import fragments.BaseFragment;

import listview.ChoiceBinder;
import listview.IconMenuItem;
import listview.ListAdapter;
import listview.ListItem;

import station.BadgedMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Registered in the constructor because AndroidX only allows result registration before the
     * fragment is started. Login and registration share it, and RESULT_OK from either leads to
     * onLoggedIn.
     */
    ActivityResultLauncher<Intent> loginLauncher;
    /**
     * The item fields are compared by identity in onItemClick, so the instances built in
     * initMenuItems must be the same ones handed to the adapter.
     */
    private IconMenuItem favoritesItem;
    private IconMenuItem accountItem;
    private ListAdapter menuAdapter;
    private ListView listView;
    private IconMenuItem bookingsItem;
    private IconMenuItem chargesItem;
    /**
     * Stays null under the EV_NISKO flavor, where news is never built or listed.
     */
    private BadgedMenuItem newsItem;
    private ImageView headerIcon;
    private TextView nameText;
    private AppCompatTextView emailText;
    private TextView phoneText;
    private LinearLayout loginRegisterLayout;
    private Button loginButton;
    private Button registerButton;
    private ImageButton logoutButton;
    private AppCompatSpinner serverSpinner;
    private ImageView footerIcon;
    /**
     * Reusable SVG request with placeholder and crossfade. The SVG branch of updateFooterIcon
     * replaces it with the loaded request, so later loads build on the previous one.
     */
    private RequestBuilder<PictureDrawable> logoRequest;
    private IconMenuItem stationsItem;

    public MenuFragment() {
        this.loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onLoginResult(result));
    }

    private void loadLogo() {
        // Must run before updateFooterIcon reaches its SVG branch, which onCreateView ensures by
        // calling this first.
        this.logoRequest = Glide.with(this).as(PictureDrawable.class).placeholder(R.drawable.login_logo).transition(new DrawableTransitionOptions());
    }

    private void updateFooterIcon() {
        // Reaches the fallback default logo at the end when settings or branding are missing, or
        // when a VALT build has no current user.
        UserPreferences settings = SettingsRepository.getInstance().getSettings();
        if (settings != null) {
            Brand appBranding = settings.getAppBranding();
            if (appBranding != null) {
                // Brands other than SYVIFEN, VALT and EMOTI take their logo from a URL; SYVIFEN and
                // EMOTI use a bundled logo; VALT uses the operator's logo.
                if (appBranding.getId() != EnumRegistry.Brand.SYVIFEN.code
                        && appBranding.getId() != EnumRegistry.Brand.VALT.code
                        && appBranding.getId() != EnumRegistry.Brand.EMOTI.code) {
                    // Other brands load their logo from its URL
                    String logoUrl = appBranding.getLogoUrl();
                    RequestBuilder request;
                    // Any URL containing ".svg" goes through the PictureDrawable builder. Other
                    // URLs load as a regular image scaled with fitCenter. Both get default_logo as
                    // a placeholder.
                    if (logoUrl.contains(".svg")) {
                        Uri parse = Uri.parse(logoUrl);
                        request = this.logoRequest.load(parse);
                        this.logoRequest = request;
                    } else {
                        request = Glide.with(this).load(logoUrl).fitCenter();
                    }
                    ((RequestBuilder) request.placeholder(R.drawable.default_logo)).into(this.footerIcon);
                    // Returning here keeps the default-logo fallback at the end from overwriting
                    // the Glide target.
                    return;
                }
                // Only SYVIFEN, VALT or EMOTI reach this point, so this branch covers SYVIFEN and
                // EMOTI.
                if (appBranding.getId() != EnumRegistry.Brand.VALT.code) {
                    this.footerIcon.setImageResource(StationResourcesKt.getLogo(appBranding));
                    return;
                }
                AccountManager accountManager = AccountManager.INSTANCE;
                if (accountManager != null && accountManager.getCurrentUser() != null) {
                    // The operator id picks one of the dark logos in getServerLogoRes.
                    int operatorId = accountManager.getCurrentUser().getDistributionSystemOperatorId();
                    this.footerIcon.setImageResource(getServerLogoRes(operatorId));
                    return;
                }
            }
        }
        this.footerIcon.setImageResource(StationResourcesKt.getDefaultLogo(Brand.Companion));
    }

    private void updateHeaderIcon() {
        UserPreferences settings = SettingsRepository.getInstance().getSettings();
        Brand appBranding = settings != null ? settings.getAppBranding() : null;
        // Missing settings, missing branding and the SYVIFEN brand all use the default icon.
        if (appBranding == null || appBranding.getId() == EnumRegistry.Brand.SYVIFEN.code) {
            this.headerIcon.setImageResource(StationResourcesKt.getAuthIconDefault(Brand.Companion));
        } else {
            // Any non-SYVIFEN brand gets its own authentication icon.
            this.headerIcon.setImageResource(StationResourcesKt.getAuthIcon(appBranding));
        }
    }

    /**
     * Rebuilds the drawer from current global state. The order is header visibility, header icon,
     * text fields, footer logo, then the item list. It assumes onCreateView has set every view and
     * the adapter.
     */
    private void refreshMenu() {
        boolean isLoggedIn = AccountManager.INSTANCE.isLoggedIn();
        boolean hasActiveBooking = BookingManager.getInstance().getActiveBooking() != null;
        // Account details and logout only when logged in, login/register only when logged out.
        this.emailText.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        this.phoneText.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        this.loginRegisterLayout.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        this.logoutButton.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        // A non-null charge session switches the logged-in header to the animated charging badge.
        boolean isCharging = ChargeManager.getInstance().getSession() != null;
        if (isLoggedIn) {
            if (isCharging) {
                try {
                    // The cast assumes the resource inflates to an AnimationDrawable. A failed
                    // cast or a detached fragment in requireContext is caught and logged, and the
                    // previous header icon stays.
                    Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.user_badge_charge_animation);
                    Drawable applyTint = SyvifenApplication.DrawableTints.applyTint((AnimationDrawable) drawable, R.color.colorBrand);
                    this.headerIcon.setImageDrawable(applyTint);
                    ((AnimationDrawable) drawable).start();
                } catch (Exception e) {
                    Log.e("MenuFragment", "Null context in displayInfos", e);
                }
            } else {
                // Logged in but not charging restores the static brand icon, which also replaces
                // any earlier animation.
                updateHeaderIcon();
            }
            User currentUser = AccountManager.INSTANCE.getCurrentUser();
            if (currentUser != null) {
                this.nameText.setText(currentUser.getFirstname());
                this.emailText.setText(currentUser.getUsername());
                // VALT builds, or users without a visible balance, see their phone number.
                // Otherwise the phone line shows the balance, for example currency "CHF" and 12.5
                // become "CHF 12.50" (the decimal separator follows the default locale).
                if (AppFlavor.current == EventFlags.VALT || !currentUser.getDisplayUserAccountBalance()) {
                    this.phoneText.setText(currentUser.getMobilePhoneNumber());
                } else {
                    this.phoneText.setText(String.format("%s %.2f", currentUser.getUserAccountCurrency(), Double.valueOf(currentUser.getUserAccountBalance())));
                }
                // Spinner indices must match the name order built in onCreateView: 0 production, 1
                // development, 2 pepper. An unrecognized base URL leaves the selection as it was.
                if (WebServiceClient.baseUrl.equals(WebServiceClient.productionUrl)) {
                    this.serverSpinner.setSelection(0);
                } else if (WebServiceClient.baseUrl.equals(WebServiceClient.devUrl)) {
                    this.serverSpinner.setSelection(1);
                } else if (WebServiceClient.baseUrl.equals(WebServiceClient.pprUrl)) {
                    this.serverSpinner.setSelection(2);
                }
                // The server picker is shown only to superusers.
                if (PaymentMethodKt.isSuperuser(User.Companion, AccountManager.INSTANCE.getCurrentUser())) {
                    this.serverSpinner.setVisibility(View.VISIBLE);
                } else {
                    this.serverSpinner.setVisibility(View.GONE);
                }
            }
            else {
                // Logged in without a user object clears the text fields instead of leaving the
                // previous user's details.
                this.nameText.setText(null);
                this.emailText.setText(null);
                this.phoneText.setText(null);
            }
        } else {
            // Anonymous state shows the plain user badge and a fixed anonymous label. The email
            // and phone lines were already hidden above.
            this.headerIcon.setImageResource(R.drawable.user_badge);
            this.nameText.setText(R.string.ACCOUNT__ANONYMOUS);
        }
        updateFooterIcon();
        // The list is rebuilt in a fixed order: favorites, account, charges, bookings only with an
        // active booking, then stations, and news unless the flavor is EV_NISKO.
        ArrayList arrayList = new ArrayList();
        if (isLoggedIn) {
            arrayList.add(this.favoritesItem);
            arrayList.add(this.accountItem);
            String string = getString(R.string.CHARGES__CHARGES);
            CurrentChargeStatus session = ChargeManager.getInstance().getSession();
            // Show the consumed energy of a running non-roaming charge
            if (!(session == null || session.roaming)) {
                // For example, a session reporting 12.34 energy appends " (12.3 " plus the kWh
                // unit text and ")" to the charges title.
                string = string + String.format(" (%.1f %s)", Double.valueOf(session.getEnergyConsumption()), getString(R.string.SETTINGS__KWH_UNIT));
            }
            // The title is reset from the base string on every refresh, so the energy suffix
            // disappears once the session ends or becomes roaming.
            this.chargesItem.setTitle(string);
            arrayList.add(this.chargesItem);
            if (hasActiveBooking) {
                arrayList.add(this.bookingsItem);
            }
        }
        arrayList.add(this.stationsItem);
        if (AppFlavor.current != EventFlags.EV_NISKO) {
            arrayList.add(this.newsItem);
        }
        ListAdapter listAdapter = this.menuAdapter;
        // Replacing the list and notifying makes the ListView rebind every row through the
        // ChoiceBinder set up in onCreateView.
        listAdapter.setItems(arrayList);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the operator code to a dark logo. Any supplier not listed in the switch falls back to
     * the VALT logo.
     */
    private int getServerLogoRes(int operatorId) {
        switch (EnumRegistry.EnergySupplier.fromCode(operatorId)) {
            case OIKEN:
                return R.drawable.oiken_dark_logo;
            case SEIC_TELEDIS:
                return R.drawable.seic_teledis_dark_logo;
            case SI_FULLY:
                return R.drawable.si_fully_dark_logo;
            case MONTHEY:
                return R.drawable.monthey_dark_logo;
            case ALTIS:
                return R.drawable.altis_dark_logo;
            default:
                return R.drawable.valt_dark_logo;
        }
    }

    /**
     * Creates each menu item once per view. The news icon is a brand-tinted layered drawable, and
     * it gets a count badge when the stored "updateNewsCounter" is positive.
     */
    private void initMenuItems() {
        this.favoritesItem = new IconMenuItem(getString(R.string.FAVORITES__FAVORITES), R.drawable.ic_bookmark_24dp);
        this.accountItem = new IconMenuItem(getString(R.string.ACCOUNT__MY_ACCOUNT), R.drawable.ic_user_24dp);
        this.chargesItem = new IconMenuItem(getString(R.string.CHARGES__CHARGES), R.drawable.ic_reply_24dp);
        this.bookingsItem = new IconMenuItem(getString(R.string.BOOK__BOOKINGS), R.drawable.ic_clock_24dp);
        LayerDrawable tintedLayerDrawable = SyvifenApplication.DrawableTints.getTintedLayerDrawable(R.drawable.news_badge, R.color.colorBrand);
        if (AppFlavor.current != EventFlags.EV_NISKO) {
            // A counter of 0 adds no badge layer. A counter of 3 shows "3", and 150 shows "99+"
            // via BadgeDrawable.
            if (SyvifenApplication.getDefaultPrefs().getInt("updateNewsCounter", 0) > 0) {
                try {
                    Context requireContext = requireContext();
                    StringBuilder sb = new StringBuilder();
                    sb.append(SyvifenApplication.getDefaultPrefs().getInt("updateNewsCounter", 0));
                    addNewsBadge(requireContext, tintedLayerDrawable, sb.toString());
                } catch (Exception e) {
                    Log.e("MenuFragment", "Null context in initialiseMenuCellItems", e);
                }
            }
            // Built only outside EV_NISKO, matching the flavor check in refreshMenu and
            // refreshNewsItem.
            this.newsItem = new BadgedMenuItem(getString(R.string.NEWS__TITLE), tintedLayerDrawable);
        }
        this.stationsItem = new IconMenuItem(getString(R.string.BLUETOOTH__MY_CHARGING_STATIONS), R.drawable.ic_bluetooth_24dp);
    }

    /**
     * Clears the stored session before re-rendering the drawer. logout posts it to the UI thread.
     */
    private void refreshAfterLogout() {
        SessionManager.getInstance().clearSession();
        refreshMenu();
    }

    private void logout() {
        try {
            // The re-render is posted to the UI thread because views may only be touched there.
            requireActivity().runOnUiThread(() -> refreshAfterLogout());
            // Reloads settings after logout. If requireActivity throws first, this reload is
            // skipped along with the refresh.
            SettingsRepository.getInstance().load();
        } catch (Exception e) {
            Log.e("MenuFragment", "Null Activity in logout", e);
        }
    }

    private void onLoginResult(ActivityResult activityResult) {
        // Cancelled or failed login and registration leave the menu untouched.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            onLoggedIn();
        }
    }

    private void onLoginClicked(View view) {
        openLogin();
    }

    private void onRegisterClicked(View view) {
        openRegistration();
    }

    private void onLogoutClicked(View view) {
        performLogout();
    }

    private void refreshMenuOnUiThread() {
        refreshMenu();
    }

    private void refreshMenuIfAttached() {
        // Skips the refresh once the fragment is detached, so views of a removed fragment are not
        // updated.
        if (getMainActivity() != null && isAdded()) {
            getMainActivity().runOnUiThread(() -> refreshMenuOnUiThread());
        }
    }

    private void openLogin() {
        try {
            Intent intent = new Intent(requireContext(), LoginActivity.class);
            // The result arrives in onLoginResult through the launcher registered in the
            // constructor.
            this.loginLauncher.launch(intent);
        } catch (Exception e) {
            Log.e("MenuFragment", "Null context in loginProcess", e);
        }
    }

    private void performLogout() {
        // SessionManager calls logout as its completion callback, and that posts the UI refresh.
        SessionManager.getInstance().logout(() -> logout());
    }

    private void openRegistration() {
        try {
            Intent intent = new Intent(requireContext(), RegistrationSubscriptionActivity.class);
            // Registration reuses the login launcher, so a successful registration also refreshes
            // the menu as logged in.
            this.loginLauncher.launch(intent);
        } catch (Exception e) {
            Log.e("MenuFragment", "Null context in loginProcess", e);
        }
    }

    /**
     * Puts a count badge into the layer with id ic_badge. It reuses an existing BadgeDrawable
     * there, or creates one if the layer holds anything else or nothing. It does nothing under
     * EV_NISKO.
     */
    public static void addNewsBadge(Context context, LayerDrawable layerDrawable, String text) {
        if (AppFlavor.current != EventFlags.EV_NISKO) {
            BadgeDrawable badgeDrawable = null;
            Drawable findDrawableByLayerId = layerDrawable.findDrawableByLayerId(R.id.ic_badge);
            if (findDrawableByLayerId == null || !(findDrawableByLayerId instanceof BadgeDrawable)) {
                badgeDrawable = new BadgeDrawable(context);
            } else {
                badgeDrawable = (BadgeDrawable) findDrawableByLayerId;
            }
            badgeDrawable.setText(text);
            // mutate gives this LayerDrawable its own state, so swapping the badge layer does not
            // change other drawables loaded from the same resource.
            layerDrawable.mutate();
            layerDrawable.setDrawableByLayerId(R.id.ic_badge, badgeDrawable);
        }
    }

    public void onLoggedIn() {
        refreshMenu();
    }

    /**
     * Builds a fresh tinted news icon on each call, so a counter that has dropped to 0 replaces
     * the old badged icon with a plain one.
     */
    public void refreshNewsItem() {
        if (AppFlavor.current != EventFlags.EV_NISKO) {
            LayerDrawable tintedLayerDrawable = SyvifenApplication.DrawableTints.getTintedLayerDrawable(R.drawable.news_badge, R.color.colorBrand);
            if (SyvifenApplication.getDefaultPrefs().getInt("updateNewsCounter", 0) > 0) {
                try {
                    Context requireContext = requireContext();
                    StringBuilder sb = new StringBuilder();
                    sb.append(SyvifenApplication.getDefaultPrefs().getInt("updateNewsCounter", 0));
                    addNewsBadge(requireContext, tintedLayerDrawable, sb.toString());
                } catch (Exception e) {
                    Log.e("MenuFragment", "Null context in refreshNewsMenuCellItem", e);
                }
            }
            // newsItem is non-null here because initMenuItems builds it under the same flavor
            // condition.
            this.newsItem.setDrawable(tintedLayerDrawable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_menu, viewGroup, false);
        // Must come before the first refreshMenu, which can use logoRequest in updateFooterIcon.
        loadLogo();
        ListView listView = (ListView) inflate.findViewById(R.id.listView);
        this.listView = listView;
        this.headerIcon = (ImageView) inflate.findViewById(R.id.headerIconImageView);
        this.nameText = (TextView) inflate.findViewById(R.id.nameTextView);
        this.emailText = (AppCompatTextView) inflate.findViewById(R.id.emailTextView);
        this.phoneText = (TextView) inflate.findViewById(R.id.phoneTextView);
        this.loginRegisterLayout = (LinearLayout) inflate.findViewById(R.id.login_register_view);
        this.loginButton = (Button) inflate.findViewById(R.id.loginButton);
        this.registerButton = (Button) inflate.findViewById(R.id.registerButton);
        this.logoutButton = (ImageButton) inflate.findViewById(R.id.logoutButton);
        this.serverSpinner = (AppCompatSpinner) inflate.findViewById(R.id.serverSpinner);
        this.footerIcon = (ImageView) inflate.findViewById(R.id.footer);
        try {
            List arrayList = new ArrayList();
            Context requireContext = requireContext();
            // Every row uses the cell_menu layout. BadgedMenuItem is tested first so its Drawable
            // icon is used, while IconMenuItem rows take an icon resource id.
            ListAdapter listAdapter = new ListAdapter(requireContext, arrayList, new ChoiceBinder() {
                @Override
                public int getLayoutId(ListAdapter adapter, ListItem listItem) {
                    return R.layout.cell_menu;
                }

                @Override
                public View bindView(ListAdapter adapter, View view, ListItem listItem) {
                    if (listItem instanceof BadgedMenuItem) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.ll_image);
                        TextView textView = (TextView) view.findViewById(R.id.ll_title);
                        imageView.setImageDrawable(((BadgedMenuItem) listItem).getIcon());
                        textView.setText(((BadgedMenuItem) listItem).getTitle());
                    } else if (listItem instanceof IconMenuItem) {
                        ImageView imageView2 = (ImageView) view.findViewById(R.id.ll_image);
                        TextView textView2 = (TextView) view.findViewById(R.id.ll_title);
                        imageView2.setImageResource(((IconMenuItem) listItem).getIconRes());
                        textView2.setText(((IconMenuItem) listItem).getTitle());
                    }
                    return view;
                }
            });
            this.menuAdapter = listAdapter;
            // Runs inside the try after the adapter exists. If requireContext fails, neither the
            // adapter nor the menu items are created.
            initMenuItems();
            listView.setAdapter(this.menuAdapter);
        } catch (Exception e) {
            Log.e("MenuFragment", "Null Context in onCreateView", e);
        }
        listView.setOnItemClickListener(this);
        this.loginButton.setOnClickListener(clicked -> onLoginClicked(clicked));
        this.registerButton.setOnClickListener(clicked -> onRegisterClicked(clicked));
        this.logoutButton.setOnClickListener(clicked -> onLogoutClicked(clicked));
        // The order of these names fixes the spinner indices used by refreshMenu and
        // onItemSelected.
        ArrayList serverNames = new ArrayList();
        serverNames.add("Production");
        serverNames.add("Development");
        serverNames.add("Pepper");
        try {
            Context requireContext2 = requireContext();
            this.serverSpinner.setAdapter(new ArrayAdapter(requireContext2, android.R.layout.simple_spinner_dropdown_item, serverNames.toArray(new String[0])));
        } catch (Exception e2) {
            Log.e("MenuFragment", "Null Context in onCreateView", e2);
        }
        this.serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                String url;
                // Maps index 0, 1 or 2 to the production, development or pepper URL. Any other
                // index returns without changing anything.
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            url = WebServiceClient.pprUrl;
                        } else {
                            return;
                        }
                    } else {
                        url = WebServiceClient.devUrl;
                    }
                } else {
                    url = WebServiceClient.productionUrl;
                }
                // Updates the shared base URL in memory and then persists it. A setSelection call
                // in refreshMenu can land here and write back the same URL.
                WebServiceClient.baseUrl = url;
                WebServiceClient.saveBaseUrl();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // VALT builds hide both the registration label and the register button.
        if (AppFlavor.current == EventFlags.VALT) {
            ((TextView) inflate.findViewById(R.id.registerTextview)).setVisibility(View.GONE);
            this.registerButton.setVisibility(View.GONE);
        }
        return inflate;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        StackFragment stackFragment = null;
        // Login and booking state are read again at tap time, so an item left over from an old
        // list cannot open a logged-in screen after logout or a finished booking.
        boolean isLoggedIn = AccountManager.INSTANCE.isLoggedIn();
        boolean hasActiveBooking = BookingManager.getInstance().getActiveBooking() != null;
        Object itemAtPosition = adapterView.getItemAtPosition(i);
        // Items are matched by reference to the fields. A tap on anything unmatched leaves
        // stackFragment null, so nothing happens.
        if (isLoggedIn && itemAtPosition == this.favoritesItem) {
            stackFragment = new FavoritesFragment();
        } else if (isLoggedIn && itemAtPosition == this.accountItem) {
            stackFragment = new AccountHomeFragment();
        } else if (isLoggedIn && itemAtPosition == this.chargesItem) {
            stackFragment = new ChargesFragment();
        } else if (isLoggedIn && hasActiveBooking && itemAtPosition == this.bookingsItem) {
            stackFragment = new CurrentBookingFragment();
        } else if (itemAtPosition == this.newsItem) {
            stackFragment = new NewsFragment();
        } else if (itemAtPosition == this.stationsItem) {
            try {
                // The stations screen opens only when the device supports BLE. Otherwise a message
                // is shown and the drawer stays open.
                if (BleController.isSupported(requireContext())) {
                    stackFragment = new ChargingStationListFragment();
                } else {
                    ((BaseActivity) requireActivity()).showMessageOnUiThread("", getString(R.string.BLUETOOTH__BLE_NOT_SUPPORTED));
                }
            } catch (Exception e2) {
                Log.e("MenuFragment", "Null context or activity in onItemClick", e2);
            }
        }
        // Pushes the chosen screen through MainActivity's navigator and then closes the drawer. A
        // detached fragment or a host that is not MainActivity is caught and logged.
        if (stackFragment != null) {
            try {
                ((MainActivity) requireActivity()).getContentNavigator().pushLocked(stackFragment, stackFragment.getTagName());
                ((MainActivity) requireActivity()).closeDrawer();
            } catch (Exception e3) {
                Log.e("MenuFragment", "Null activity in onItemClick", e3);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so login, booking and charge changes made elsewhere appear in
        // the drawer.
        refreshMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The first render happens here, after onCreateView has bound the views and the adapter.
        refreshMenu();
    }

    @Override
    public String getTagName() {
        // Tag name used to identify this fragment on the navigation stack.
        return "MENU";
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onShow() {
        // Updates the news badge, then refreshes the auth token and re-renders the drawer once the
        // refresh calls back, if the fragment is still attached.
        super.onShow();
        refreshNewsItem();
        if (getMainActivity() != null && isAdded()) {
            SessionManager.getInstance().refreshToken(() -> refreshMenuIfAttached());
        }
    }
}
