/*
 * Shows one charging station in detail and lets the user act on its plugs. The station comes from
 * setStation or from the saved-instance bundle, and bindStation copies its fields into a view tree
 * that is built once and reused. onShow and onRefresh fetch a fresh copy in the background,
 * replace the station field on the UI thread and bind again. The header holds a non-interactive
 * map with one marker and a station photo; the photo loads after a short delay and can be swapped
 * with the map. Plug, category-open and book events from the per-group category views come back to
 * this fragment, which opens dialogs or pushes the charge, booking or price screens; the MapView
 * works only because the fragment's create, resume, pause, save, low-memory and destroy callbacks
 * are forwarded to it.
 */
package app.chargingstation.ui;

import fragments.BaseFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.activities.LoginActivity;
import ch.syvifen.syvifen.base.activities.MainActivity;
import ch.syvifen.syvifen.base.activities.RegistrationSubscriptionActivity;
import ch.syvifen.syvifen.chargingstation.views.ChargingStationMarkerView;
import ch.syvifen.syvifen.chargingstation.views.ChargingStationPricesView;
import ch.syvifen.syvifen.chargingstation.views.ChargingStationView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import app.account.AccountManager;
import app.account2.ChargingStation;
import app.account2.Connector;
import app.booking.BookingFragment;
import app.charge.ChargeManager;
import app.charging.PlugGroup;
import app.charging.PlugGrouper;
import app.charging.model.EnumRegistry.AccessRestriction;
import app.charging.model.EnumRegistry.EnergySource;
import app.charging.model.EnumRegistry.PlugStatus;
import app.charging.model.EnumRegistry.ResponseCode;
import app.charging.model.EnumRegistry.VehicleType;
import app.charging.model.WebServiceClient;
import app.charges.ui.ChargesFragment;
import app.state.FavoritesManager;
import app.ui.StateCodes;

import api.ChargingStationRequest2;
import api.ChargingStationResponse;

import charging.ChargeState;

import flavor.AppFlavor;

import constants.EventFlags;

import torvivio.PlugsCategoryView;

import imageloading.ImageLoader;
import imageloading.ImageLoadingListener;

import util.DimensionUtils;

/**
 * Registers itself as the plug-click, category-open and book listener on every PlugsCategoryView
 * it builds, so all plug interaction from the list arrives in the three overrides below.
 */
public class StationDetailFragment extends BaseFragment implements OnMapReadyCallback, PlugsCategoryView.OnPlugClickListener, PlugsCategoryView.OnPlugsCategoryViewOpenListener, PlugsCategoryView.OnBookClickListener {

    /**
     * Inflated on the first onCreateView and kept for later calls, so the looked-up views, their
     * listeners and their bound values survive when the fragment's view is recreated.
     */
    private View rootView;

    private MapView mapView;
    private ScrollView scrollView;
    private ImageView photoImage;
    private ImageButton switchPhotoMapButton;
    private ImageButton promotionButton;
    private ImageButton directionButton;

    /**
     * Null until setStation or a state restore, and replaced as a whole by each successful
     * refresh. bindStation and loadPhoto check it for null, but the click handlers and onMapReady
     * read it directly and need it set.
     */
    private ChargingStation station;
    private ChargingStationView stationView;

    private CardView promotionCard;
    private TextView promotionText;
    private ViewGroup descriptionContainer;
    private TextView descriptionText;
    private ViewGroup locationContainer;
    private TextView locationText;
    private ViewGroup restrictionContainer;
    private TextView restrictionText;

    private ImageView carImage;
    private ImageView bicycleImage;
    private View pricesCard;
    private ChargingStationPricesView pricesView;

    private LinearLayout plugCategoriesLayout;
    /**
     * Rebuilt by every bindStation with one view per entry of plugCategories, in the same order,
     * so an index found while scanning the groups selects the matching view.
     */
    private List<PlugsCategoryView> plugCategoryViews;
    private List<PlugGroup> plugCategories;

    private CardView energyCard;
    private ImageView hydraulicIcon;
    private ImageView solarIcon;
    private ImageView windIcon;
    private ImageView geothermalIcon;
    private ImageView biomassIcon;
    private LinearLayout certificateContainer;
    private Button certificateButton;


    /**
     * Re-fetches the current station from the web service; does nothing while no station is set.
     */
    public void onRefresh() {
        if (station != null) {
            updateChargingStationState(station.getId());
        }
    }

    public void setStation(ChargingStation station) {
        this.station = station;
    }

    /**
     * Stores the connector as the charge request before it moves ChargeManager into
     * ChargeShouldStart, so the request is already in place when the state changes. Only after
     * that is the charges screen pushed locked on the main activity's navigator.
     */
    public void startChargeSession(Connector plugData) {
        ChargeManager manager = ChargeManager.getInstance();
        manager.setChargeRequest(plugData);
        manager.setState(ChargeState.ChargeShouldStart);

        ChargesFragment fragment = new ChargesFragment();
        getMainActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
    }

    /**
     * This method and openLogin both start an activity for a result, keyed by request codes from
     * StateCodes; their dialog and id parameters exist only to match the click-listener signature.
     */
    private void openRegistration(DialogInterface dialog, int id) {
        Intent i = new Intent(getActivity(), RegistrationSubscriptionActivity.class);
        startActivityForResult(i, StateCodes.INSTANCE.registrationRequest());
    }

    private void openLogin(DialogInterface dialog, int id) {
        Intent i = new Intent(getMainActivity(), LoginActivity.class);
        startActivityForResult(i, StateCodes.INSTANCE.loginRequest());
    }

    /**
     * Cancel handler. An AlertDialog button already closes the dialog after its listener runs, so
     * the handler has nothing left to do.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
    }

    /**
     * -1, -2 and -3 are the framework's positive, negative and neutral button ids. The buttons are
     * looked up from the show listener because they exist only once the dialog is shown.
     */
    private void tintDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(-1).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBrand));
        dialog.getButton(-3).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBrand));
        dialog.getButton(-2).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBrand));
    }

    private void startCharge(Connector plugData, DialogInterface dialog, int id) {
        startChargeSession(plugData);
    }

    private static void dismissChargeDialog(DialogInterface dialog, int id) {
    }

    /**
     * Tints only the positive and negative buttons, matching the two buttons the start-charge
     * dialog sets.
     */
    private void tintChargeDialogButtons(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(-1).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBrand));
        dialog.getButton(-2).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBrand));
   }

    /**
     * Picks one of three outcomes from the plug status, whether the station allows starting a
     * charge, and the login state. Example: a FREE plug on a startable station with no login gets
     * the login/register prompt, and the same plug after login gets the start confirmation. A plug
     * BOOKED_BY_THE_APP_USER while logged out matches no branch, so the click does nothing; any
     * status other than these is also ignored.
     */
    @Override
    public void onPlugClick(Connector plug) {

        if (plug.getStatusId() == PlugStatus.FREE.code && station.getCanChargeBeStarted() && !AccountManager.INSTANCE.isLoggedIn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.CHARGING_STATIONS__PLEASE_LOGIN_OR_REGISTER_BEFORE_START_A_CHARGE);

            // The VALT flavor leaves out the register button, so its prompt offers only login and
            // cancel.
            if (AppFlavor.current != EventFlags.VALT) {
                builder.setPositiveButton(R.string.ACCOUNT__REGISTER, this::openRegistration);
            }

            builder.setNegativeButton(R.string.ACCOUNT__LOGIN, this::openLogin);
            builder.setNeutralButton(R.string.GENERAL__CANCEL, StationDetailFragment::dismissDialog);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(dialogInterface -> tintDialogButtons(dialog, dialogInterface));
            dialog.show();

        } else if ((plug.getStatusId() == PlugStatus.FREE.code || plug.getStatusId() == PlugStatus.BOOKED_BY_THE_APP_USER.code) && station.getCanChargeBeStarted() && AccountManager.INSTANCE.isLoggedIn()) {
            // Logged-in users confirm before the charge starts, and a plug the user has booked
            // counts like a free one here.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.CHARGES__START_CHARGE_POPUP_TITLE);
            alertDialogBuilder.setMessage(R.string.CHARGES__START_CHARGE_POPUP_MESSAGE);
            alertDialogBuilder.setPositiveButton(R.string.CHARGES__START_CHARGE_POPUP_START, (dialog, id) -> startCharge(plug, dialog, id));
            alertDialogBuilder.setNegativeButton(R.string.GENERAL__CANCEL, StationDetailFragment::dismissChargeDialog);

            AlertDialog dialog = alertDialogBuilder.create();
            dialog.setOnShowListener(dialogInterface -> tintChargeDialogButtons(dialog, dialogInterface));
            dialog.show();
        } else if (plug.getStatusId() == PlugStatus.CHARGING_BY_THE_APP_USER.code) {
            ChargesFragment fragment = new ChargesFragment();
            getMainActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
        }

    }

    /**
     * Hands the connector and the whole station to a new BookingFragment and pushes it. The cast
     * needs the host activity to be a MainActivity.
     */
    @Override
    public void onBookClick(Connector bookableConnector) {
        BookingFragment bookingFragment = new BookingFragment();
        bookingFragment.setBookingInfo(bookableConnector);
        bookingFragment.setPaymentRequest(station);

        ((MainActivity) getActivity()).getContentNavigator().pushLocked(bookingFragment, bookingFragment.getTagName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reads back the station that onSaveInstanceState stored under "CS_KEY", then removes the key
     * from the bundle. With a null bundle, the station given by setStation is kept.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore Charging Station
            station = (ChargingStation) savedInstanceState.getSerializable("CS_KEY");
            savedInstanceState.remove("CS_KEY");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are looked up and wired only on the first call. Later calls reuse rootView along
        // with its listeners and bound values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chargingstation, container, false);
            mapView = rootView.findViewById(R.id.mapView);
            scrollView = rootView.findViewById(R.id.contentView);
            photoImage = rootView.findViewById(R.id.photoImageView);
            switchPhotoMapButton = rootView.findViewById(R.id.switchPhotoMapButton);
            promotionButton = rootView.findViewById(R.id.promotionImageButton);
            directionButton = rootView.findViewById(R.id.directionButton);
            stationView = rootView.findViewById(R.id.chargingStationView);

            promotionCard = rootView.findViewById(R.id.promotionCardView);
            promotionText = rootView.findViewById(R.id.promotionTextView);
            CardView descriptionCard = rootView.findViewById(R.id.descriptionCardView);
            descriptionContainer = rootView.findViewById(R.id.descriptionContainer);
            descriptionText = rootView.findViewById(R.id.descriptionTextView);
            locationContainer = rootView.findViewById(R.id.locationContainer);
            locationText = rootView.findViewById(R.id.locationTextView);
            restrictionContainer = rootView.findViewById(R.id.restrictionContainer);
            restrictionText = rootView.findViewById(R.id.restrictionTextView);
            carImage = rootView.findViewById(R.id.vehicleCar);
            bicycleImage = rootView.findViewById(R.id.vehicleBicycle);

            pricesCard = rootView.findViewById(R.id.pricesCardView);
            pricesView = rootView.findViewById(R.id.chargingStationPricesView);

            plugCategoriesLayout = rootView.findViewById(R.id.plugsCategoriesLinearLayout);

            energyCard = rootView.findViewById(R.id.energyContainer);
            ViewGroup energyProviderContainer = rootView.findViewById(R.id.energyProviderContainer);
            TextView energyProviderName = rootView.findViewById(R.id.energyProviderName);
            ImageView energyProviderLogo = rootView.findViewById(R.id.energyProviderLogo);
            hydraulicIcon = rootView.findViewById(R.id.hydraulic);
            solarIcon = rootView.findViewById(R.id.solar);
            windIcon = rootView.findViewById(R.id.wind);
            geothermalIcon = rootView.findViewById(R.id.geothermic);
            biomassIcon = rootView.findViewById(R.id.biomass);
            certificateContainer = rootView.findViewById(R.id.energyCertificateContainer);
            certificateButton = rootView.findViewById(R.id.energyCertificateConsult);

            // Initialize the MapView
            mapView.onCreate(savedInstanceState);

            pricesView.setOnShowPriceGridButtonClickListener(this::openPriceGrid);
            stationView.setOnFavoriteButtonClickListener(this::toggleFavorite);
            // The switch button stays hidden until a station photo finishes loading, so there is
            // nothing to toggle before that.
            switchPhotoMapButton.setVisibility(View.INVISIBLE);
            switchPhotoMapButton.setOnClickListener(this::toggleMapPhoto);
            promotionButton.setOnClickListener(this::openPromotion);
            directionButton.setOnClickListener(this::openDirections);

            // The first bind passes initialization true; bindStation calls after a refresh pass
            // false.
            bindStation(true);
            certificateButton.setOnClickListener(this::confirmOpenBrowser);

            // onMapReady runs later and reads station, which must be non-null by then.
            mapView.getMapAsync(this);

            // Deferred by 500 ms so the photo view has been laid out first. buildImageUrl uses its
            // width and height, which are 0 before layout.
            new Handler().postDelayed(this::reloadPhoto, 500);

        } else {
            // Detaches the cached view from the container before returning it, because a view that
            // still has a parent cannot be added again.
            container.removeView(rootView);
            if (mapView == null) {
                mapView = rootView.findViewById(R.id.mapView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs its host's lifecycle events, and this forward releases the map with the
        // fragment.
        mapView.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * No-op click listener; together with the marker listener below it keeps taps from acting on
     * the map.
     */
    private static void ignoreMapClick(LatLng latLng) {
    }

    /**
     * Returning true marks the marker click as consumed, so the map skips its default behaviour of
     * centring on the marker and showing an info window.
     */
    private static boolean ignoreMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Runs after every getMapAsync call, refreshes included, so each refresh moves the camera and
     * adds the marker again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Prevent interaction with the map in the Charging Stations Details
        mapView.setClickable(false);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.setOnMapClickListener(StationDetailFragment::ignoreMapClick);
        googleMap.setOnMarkerClickListener(StationDetailFragment::ignoreMarkerClick);

        // Zoom level 16, centred on the same coordinates used for the marker's position.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(station.getLatitude(), station.getLongitude()), 16));

        ChargingStationMarkerView markerView = new ChargingStationMarkerView(getActivity());
        markerView.bind(station);
        // The marker icon is a bitmap rendering of a ChargingStationMarkerView bound to this
        // station.
        BitmapDescriptor icon = viewToMarkerIcon(markerView);

        MarkerOptions options = new MarkerOptions();

        options.position(new LatLng(station.getLatitude(), station.getLongitude()));
        options.icon(icon);

        googleMap.addMarker(options);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // Hides the main activity's progress indicator only while the fragment is attached, since
        // getMainActivity needs a host.
        if (isAdded()) {
            getMainActivity().hideProgressOnUiThread();
        }
    }

    /**
     * The station is saved along with the map state so that onCreate can restore it.
     * ChargingStation must be Serializable for putSerializable to accept it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        outState.putSerializable("CS_KEY", station);
    }

    /**
     * Collapses every other expanded category and focuses the opened one. After 300 ms, which
     * gives the expansion time to lay out, it scrolls the page.
     */
    @Override
    public void onOpenCategory(PlugsCategoryView expandedCategoryView) {
        for (PlugsCategoryView view : plugCategoryViews) {
            if (expandedCategoryView == view) {
                continue;
            }
            if (view.isExpanded()) {
                view.setExpanded(false);
            }

            expandedCategoryView.requestFocus();
        }
        scrollView.postDelayed(() -> scrollToPlugCategory(expandedCategoryView), 300);
    }

    /**
     * Scrolls by the view's measured height from the current position, not to the view's position.
     * Example: a 400 px tall category moves the content 400 px down.
     */
    private void scrollToPlugCategory(PlugsCategoryView categoryView) {
        scrollView.smoothScrollBy(0, categoryView.getMeasuredHeight());
    }

    @Override
    public String getTagName() {
        return "CS_DETAIL";
    }

    /**
     * Reads the title through the application context, so it works even when no activity is
     * attached.
     */
    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.CHARGING_STATIONS__DETAILS);
    }

    /**
     * Renders a view off-screen and wraps the resulting bitmap for use as a map marker icon.
     */
    public static BitmapDescriptor viewToMarkerIcon(View view) {
        return BitmapDescriptorFactory.fromBitmap(viewToBitmap(view.getContext(), view));
    }

    /**
     * The context must be an Activity, because its window manager supplies the display size. The
     * raw pixel counts given to measure carry the UNSPECIFIED mode as MeasureSpecs, so the view
     * takes its wrap-content size and that size sets the bitmap. Example: a marker measuring
     * 120×150 gives a 120×150 ARGB_8888 bitmap whatever the screen size; a zero width or height
     * makes createBitmap throw.
     */
    public static Bitmap viewToBitmap(Context context, View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(metrics.widthPixels, metrics.heightPixels);
        view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        view.buildDrawingCache();
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();

        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Each time the fragment is shown again, the station is re-fetched in the same way as
     * onRefresh.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (station != null) {
            updateChargingStationState(station.getId());
        }
    }

    /**
     * An empty id skips the request. The activity is captured on the calling thread, and the
     * request then runs in the background. Only an OK response that carries a station, while an
     * activity is still present, changes anything: on the UI thread the station field is replaced,
     * the map is requested again and the cards are rebound with initialization false. Null, error
     * and station-less responses are dropped without notice.
     */
    private void updateChargingStationState(String stationId) {
        if (!stationId.isEmpty()) {
            Activity activity = getActivity();
            WebServiceClient.runInBackground(() -> {
                ChargingStationRequest2 request = new ChargingStationRequest2();
                request.setChargingStationId(stationId);
                WebServiceClient client = new WebServiceClient();

                ChargingStationResponse response = client.getChargingStation(request);

                if (response != null) {
                    if (response.getErrorCode() == ResponseCode.OK.code) {
                        if (response.getChargingStation() != null && activity != null) {
                            activity.runOnUiThread(() -> {
                                station = response.getChargingStation();
                                mapView.getMapAsync(this);
                                bindStation(false);
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills every section from station and shows or hides each card. It can be called again for a
     * new station because each section sets both its visible and its gone state.
     */
    private void bindStation(boolean initialization) {
        // With no activity or no station there is nothing to bind, so the views are left as they
        // were.
        if (getActivity() == null || station == null) {
            // Abort here
            return;
        }

        stationView.bindChargingStation(station, initialization);

        if (station.isDisplayOperatorPromo()) {
            promotionCard.setVisibility(View.VISIBLE);
            promotionButton.setVisibility(View.VISIBLE);
            promotionText.setText(station.getOperatorPromoDescription());
        } else {
            promotionCard.setVisibility(View.GONE);
            promotionButton.setVisibility(View.GONE);
        }

        // The description is trimmed both for the emptiness test and for display, so
        // whitespace-only text hides it. The location text is not trimmed, so a single space still
        // shows its container.
        if (station.getDescription() != null && station.getDescription().trim().length() > 0) {
            descriptionContainer.setVisibility(View.VISIBLE);
            descriptionText.setText(station.getDescription().trim());
        } else {
            descriptionContainer.setVisibility(View.GONE);
        }

        if (station.getLocationDescription() != null && station.getLocationDescription().length() > 0) {
            locationContainer.setVisibility(View.VISIBLE);
            locationText.setText(station.getLocationDescription());
        } else {
            locationContainer.setVisibility(View.GONE);
        }

        // A known restriction shows its localized label. An unknown one still shows a
        // subscription-only note for roaming stations; otherwise the row is hidden.
        AccessRestriction restriction = AccessRestriction.fromCode(station.getAccessRestrictionId());
        if (restriction != AccessRestriction.UNKNOWN) {
            restrictionContainer.setVisibility(View.VISIBLE);
            restrictionText.setText(restriction.getLocalizedLabel(getActivity()));
        } else if (station.isRoamingEvse()) {
            restrictionContainer.setVisibility(View.VISIBLE);
            restrictionText.setText(R.string.CHARGING_STATIONS__RESTRICTION_SUB_ONLY);
        } else {
            restrictionContainer.setVisibility(View.GONE);
        }

        // The MOTORCYCLE code drives bicycleImage, and codes other than car and motorcycle show no
        // icon. Example: a list holding only the car code shows carImage and hides bicycleImage.
        boolean car = false;
        boolean motorcycle = false;
        for (Integer vehicle : station.getVehiclesAllowed()) {
            VehicleType type = VehicleType.fromCode(vehicle);

            if (type == VehicleType.CAR) {
                car = true;
            } else if (type == VehicleType.MOTORCYCLE) {
                motorcycle = true;
            }
        }

        carImage.setVisibility(car ? View.VISIBLE : View.GONE);
        bicycleImage.setVisibility(motorcycle ? View.VISIBLE : View.GONE);

        // The card is hidden first, so it stays hidden when the price list is empty or reading it
        // throws. A null list ends in a caught NullPointerException that only writes a log line.
        pricesCard.setVisibility(View.GONE);

        try {

            if (station.getPrices().size() > 0) {
                pricesCard.setVisibility(View.VISIBLE);

                pricesView.update(station);
            }

        } catch (Exception e) {
            Log.e("ChargingStationFragment", "Could not get the charging station prices", e);
        }

        // All five icons are greyed first, then each icon whose code is listed gets the brand
        // tint. For example, codes for solar and wind light those two and leave three grey.
        // Greying first matters on a rebind, where icons lit for the previous data would otherwise
        // stay lit, and unknown codes fall to default and change nothing.
        if (station.getEnergyTypes() != null && station.getEnergyTypes().size() > 0) {
            energyCard.setVisibility(View.VISIBLE);

            hydraulicIcon.setColorFilter(getResources().getColor(R.color.colorGrey7));
            solarIcon.setColorFilter(getResources().getColor(R.color.colorGrey7));
            windIcon.setColorFilter(getResources().getColor(R.color.colorGrey7));
            geothermalIcon.setColorFilter(getResources().getColor(R.color.colorGrey7));
            biomassIcon.setColorFilter(getResources().getColor(R.color.colorGrey7));

            for (int energyCode : station.getEnergyTypes()) {
                ImageView iconView = null;

                switch (EnergySource.fromCode(energyCode)) {
                    case HYDROELECTRIC:
                        iconView = hydraulicIcon;
                        break;
                    case SOLAR:
                        iconView = solarIcon;
                        break;
                    case WIND:
                        iconView = windIcon;
                        break;
                    case GEOTHERMAL:
                        iconView = geothermalIcon;
                        break;
                    case BIOMASS:
                        iconView = biomassIcon;
                        break;
                    default:
                        break;
                }

                if (iconView != null) {
                    iconView.setColorFilter(getResources().getColor(R.color.colorBrand));
                }
            }
        } else {
            energyCard.setVisibility(View.GONE);
        }

        // The certificate row depends only on the link being non-null, so an empty string still
        // shows it.
        if (station.getEnergyCertificateLink() != null) {
            certificateContainer.setVisibility(View.VISIBLE);

            Drawable drawable = SyvifenApplication.DrawableTints.getTintedDrawableByColorRes(R.drawable.ic_certificate_ok, R.color.colorBrand);
            certificateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            certificateButton.setCompoundDrawablePadding(DimensionUtils.dpToPx(6f, getActivity()));
        } else {
            certificateContainer.setVisibility(View.GONE);
        }

        // Old category views are removed and both lists are rebuilt, so after a refresh
        // plugCategoryViews holds only the new views.
        plugCategoriesLayout.removeAllViews();
        plugCategories = PlugGrouper.groupByKey(station.getPlugs());
        plugCategoryViews = new ArrayList<>(plugCategories.size());
        int highlightedIndex = -1;
        int firstFreeIndex = -1;

        int i = 0;
        // Records the index of the first group with a free plug and of the first group with the
        // user's running charge. Once highlightedIndex is set, break leaves that group's plug
        // loop. Later groups are still scanned but can only set firstFreeIndex.
        for (PlugGroup group : plugCategories) {
            PlugsCategoryView categoryView = new PlugsCategoryView(getActivity());
            categoryView.setOnPlugClickListener(this);
            categoryView.setOnPlugsCategoryViewOpenListener(this);
            categoryView.setOnBookClickListener(this);

            plugCategoryViews.add(categoryView);
            categoryView.bind(station, group);
            plugCategoriesLayout.addView(categoryView);

            for (Connector plug : group.getItems()) {
                if (plug.getStatusId() == PlugStatus.FREE.code) {
                    if (firstFreeIndex < 0) {
                        firstFreeIndex = i;
                    }
                } else if (plug.getStatusId() == PlugStatus.CHARGING_BY_THE_APP_USER.code) {
                    if (highlightedIndex < 0) {
                        highlightedIndex = i;
                        break;
                    }
                }
            }
            i++;
        }

        // Expand the category with the user's running charge, else the first one with a free plug
        int focusCategoryIndex = 0;
        // Example: groups [occupied, free, user charging] give firstFreeIndex 1 and
        // highlightedIndex 2, so group 2 opens. With no free or charging plug anywhere, group 0
        // opens.
        if (highlightedIndex >= 0) {
            focusCategoryIndex = highlightedIndex;
        } else if (firstFreeIndex >= 0) {
            focusCategoryIndex = firstFreeIndex;
        }

        // A station with no plugs has no category views, and get(0) would throw, so nothing is
        // expanded.
        if (!plugCategoryViews.isEmpty()) {
            PlugsCategoryView categoryView = plugCategoryViews.get(focusCategoryIndex);
            categoryView.setExpanded(true);
        }
    }

    private void reloadPhoto() {
        loadPhoto();
    }

    /**
     * The full price grid receives the whole station as its query and is pushed locked.
     */
    private void openPriceGrid() {
        FullPriceFragment fragment = new FullPriceFragment();
        fragment.setPriceQuery(station);
        getMainActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
    }

    /**
     * Membership is checked by station id, then the full station is added or removed.
     */
    private void toggleFavorite(View favoriteButton) {
        if (FavoritesManager.getInstance().containsFavorite(station.getId())) {
            FavoritesManager.getInstance().removeFavorite(station, null);
        } else {
            FavoritesManager.getInstance().addFavorite(station, null);
        }
    }

    /**
     * With no station there is no id to put in the URL, so nothing is loaded.
     */
    private void loadPhoto() {
        if (station == null) {
            return;
        }

        String imageUrl = buildImageUrl(photoImage.getWidth(), photoImage.getHeight());

        // The background task does no work itself: runLoadPhoto only posts back to the UI thread,
        // where the image loader is called.
        WebServiceClient.runInBackground(() -> runLoadPhoto(imageUrl));
    }

    private void runLoadPhoto(String imageUrl) {
        // Skips the load if the fragment has left its activity since the request was posted.
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(() -> loadPhotoImage(imageUrl));
        }
    }

    /**
     * Removes every "api" substring from the service base URL, then appends the image handler path
     * with width, height, station id and the image's last-update value, so a changed image gets a
     * different URL. Example: width 360 and height 200 give w=360&h=200.
     */
    private String buildImageUrl(int width, int height) {
        return String.format(WebServiceClient.baseUrl.replace("api", "") +
                String.format("/ImageFileHandler.ashx?w=%d&h=%d&cf=csImg&id=%s&f=W&imgFileLastUpdate=%s",
                        width,
                        height,
                        station.getId(),
                        station.getImgeFileLastUpdate()));
    }

    /**
     * When loading succeeds, the photo replaces the map and the switch button appears with the map
     * icon, offering the way back. Exceptions while starting the load or updating the views are
     * logged, not thrown, because the fragment may already have left its activity.
     */
    private void loadPhotoImage(String imageUrl) {
        try {

            ImageLoader.displayImage(imageUrl, photoImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String testUrl, View view) {
                    try {
                        photoImage.setVisibility(View.VISIBLE);
                        mapView.setVisibility(View.INVISIBLE);
                        switchPhotoMapButton.setVisibility(View.VISIBLE);
                        switchPhotoMapButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_map_white));
                        switchPhotoMapButton.setBackground(null);
                    } catch (Exception e) {
                        Log.e("CRASH", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("CRASH", "prevented crash of exited fragment : " + this.getTagName());
        }
    }

    /**
     * Swaps the two header views. Showing the photo puts the map icon on the button, and showing
     * the map loads the station image into the button, so the button shows whichever view is
     * hidden.
     */
    private void toggleMapPhoto(View view) {
        if (mapView.getVisibility() == View.VISIBLE) {
            mapView.setVisibility(View.INVISIBLE);
            photoImage.setVisibility(View.VISIBLE);

            if(getActivity() != null && isAdded()){
                try {
                    switchPhotoMapButton.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.ic_map_white));
                } catch (NullPointerException e) {
                    Log.e("MAP", "Prevented a crash on loading a drawable, activity is null");
                }
            }

            switchPhotoMapButton.setBackground(null);
        } else {
            mapView.setVisibility(View.VISIBLE);
            photoImage.setVisibility(View.INVISIBLE);

            loadMapSnapshot();
        }
    }

    /**
     * Requests the station image from the same handler as the header photo, sized to the button's
     * area inside its padding. Example: a 48×48 button with 8 px padding on each side asks for
     * 32×32.
     */
    private void loadMapSnapshot() {
        if (station == null) {
            return;
        }

        String imageUrl = buildImageUrl(
                switchPhotoMapButton.getWidth() - switchPhotoMapButton.getPaddingLeft() - switchPhotoMapButton.getPaddingRight(),
                switchPhotoMapButton.getHeight() - switchPhotoMapButton.getPaddingTop() - switchPhotoMapButton.getPaddingBottom()
        );

        WebServiceClient.runInBackground(() -> runLoadPlaceholder(imageUrl));
    }

    private void runLoadPlaceholder(String imageUrl) {
        // Unlike runLoadPhoto, only the activity is checked here, not isAdded.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> loadPlaceholder(imageUrl));
        }
    }

    /**
     * The round background is applied only after the image has loaded into the button.
     */
    private void loadPlaceholder(String imageUrl) {
        try {
            ImageLoader.displayIcon(imageUrl, switchPhotoMapButton, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String testUrl, View view) {
                    switchPhotoMapButton.setBackground(getResources().getDrawable(R.drawable.background_round));
                }
            });
        } catch (Exception e) {
            Log.e("CRASH", "prevented crash of exited fragment : " + this.getTagName());
        }
    }

    /**
     * Shows the operator promotion text as a titled message through the base activity, and only
     * while the fragment is attached.
     */
    private void openPromotion(View view) {
        if (isAdded()) {
            getBaseActivity().showMessageOnUiThread(getString(R.string.CHARGING_STATIONS__PROMOTION),
                    station.getOperatorPromoDescription());
        }
    }

    /**
     * The intent names the Maps app's activity by class, so it resolves only where that app is
     * installed. daddr passes the station's latitude and longitude as the destination.
     */
    private void openDirections(View view) {
        Uri uri = Uri.parse("https://maps.google.com/maps?daddr=" + String.valueOf(station.getLatitude()) + "," + String.valueOf(station.getLongitude()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    private static void ignoreOpenBrowser(DialogInterface dialog, int id) {
    }

    /**
     * Opens the certificate link in whatever app handles ACTION_VIEW for that URI.
     */
    private void openBrowser(DialogInterface dialog, int id) {
        String ceritificateUrl = station.getEnergyCertificateLink();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(ceritificateUrl));
        startActivity(i);
    }

    /**
     * The localized prompt contains a "%@" placeholder, which is replaced by the link itself so
     * the user sees where they will go before confirming. Open calls openBrowser and Cancel does
     * nothing. This dialog uses the framework AlertDialog, unlike the AppCompat dialogs used for
     * plugs.
     */
    private void confirmOpenBrowser(View button) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getMainActivity());
        String askOpenMessage = getString(R.string.NEWS__ASK_OPEN_BROWSER);
        String hintOld = "%@";
        String format = askOpenMessage.replace(hintOld, station.getEnergyCertificateLink());
        alertDialogBuilder.setMessage(format).setNegativeButton(getString(R.string.GENERAL__CANCEL), (DialogInterface.OnClickListener) (dialog, id) -> ignoreOpenBrowser(dialog, id))
                .setPositiveButton(getString(R.string.GENERAL__OPEN), (DialogInterface.OnClickListener) (dialog, id) -> openBrowser(dialog, id));

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
