/*
 * Fills a charging station summary used both as a list cell and as a plain detail view, depending
 * on cellMode. bind writes the name, address, distance, access icons, status, availability and
 * free or paid label, plus plug, vehicle, energy icons and a details arrow only in cell mode. The
 * favourite indicator depends on the session login state and ActivityTracker. It is refreshed at
 * the end of bind, on every window attach and, while attached, on each favourites-changed local
 * broadcast. setCellMode must come before bind, since bind reads the flag while drawing.
 */
package ch.syvifen.syvifen.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.SyvifenApplication;
import ch.syvifen.syvifen.PlugTypeHelper;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.data.ApiConfig;
import ch.syvifen.syvifen.data.enums.AccessType;
import ch.syvifen.syvifen.data.enums.EnergyType;
import ch.syvifen.syvifen.data.enums.PlugType;
import ch.syvifen.syvifen.data.enums.VehicleType;
import ch.syvifen.syvifen.data.models.ChargingStation;
import ch.syvifen.syvifen.data.models.ChargingStationPrice;
import ch.syvifen.syvifen.managers.ActivityTracker;
import ch.syvifen.syvifen.managers.SessionManager;
import common.android.toolkit.display.ScreenUtils;
import common.android.toolkit.images.ImageDownloadListener;
import common.android.toolkit.images.ImageDownloader;

public class ChargingStationView extends RelativeLayout {

    private ChargingStationMarkerView markerView;
    private TextView distanceView;
    private TextView distanceUnitView;
    private ImageView statusView;
    private ImageView lockView;
    private ImageView locationView;
    private ImageView promotionView;
    private ImageView smsView;
    private ImageView appView;
    private ImageView rfidView;
    private ImageView contactLessView;
    private TextView promotionTextView;
    private TextView availabilityView;
    private TextView paidView;
    private TextView nameView;
    private TextView addressView;
    private TextView zipCityView;
    private ImageView favoriteImageView;
    private ImageButton favoriteButton;
    private ImageView carImageView;
    private ImageView bikeImageView;
    private ImageView detailsArrowView;
    private ViewGroup plugsContainer;
    private ViewGroup energyTypesContainer;
    private ImageView hydroelectricView;
    private ImageView solarView;
    private ImageView windView;
    private ImageView geothermalView;
    private ImageView biomassView;

    /**
     * Last bound station; until bind runs it is null and updateFavoriteState does nothing.
     */
    private ChargingStation chargingStation;

    private View.OnClickListener favoriteClickListener;
    /**
     * Created once in initViews, then registered on attach and unregistered on detach.
     */
    private BroadcastReceiver favoritesReceiver;
    /**
     * Selects cell layout; read by bind and updateFavoriteState, so a change only shows after the
     * next bind or favourite refresh.
     */
    private boolean cellMode;

    public ChargingStationView(Context context) {
        super(context);
        initViews();
    }

    public ChargingStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChargingStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_chargingstation, this);

        RelativeLayout container = (RelativeLayout) findViewById(R.id.chargingStationViewContainer);
        markerView = (ChargingStationMarkerView) findViewById(R.id.markerView);
        distanceView = (TextView) findViewById(R.id.distanceTextView);
        distanceUnitView = (TextView) findViewById(R.id.distanceUnitTextView);
        statusView = (ImageView) findViewById(R.id.statusImageView);
        lockView = (ImageView) findViewById(R.id.lockImageView);
        locationView = (ImageView) findViewById(R.id.locationImageView);
        promotionView = (ImageView) findViewById(R.id.promotionImageView);
        smsView = (ImageView) findViewById(R.id.smsImageView);
        appView = (ImageView) findViewById(R.id.appImageView);
        rfidView = (ImageView) findViewById(R.id.rfidImageView);
        contactLessView = (ImageView) findViewById(R.id.contactLessImageView);
        promotionTextView = (TextView) findViewById(R.id.promotionChargingStationTextView);
        availabilityView = (TextView) findViewById(R.id.availabilityTextView);
        paidView = (TextView) findViewById(R.id.paidTextView);
        nameView = (TextView) findViewById(R.id.nameTextView);
        addressView = (TextView) findViewById(R.id.addressTextView);
        zipCityView = (TextView) findViewById(R.id.zipCityTextView);
        favoriteImageView = (ImageView) findViewById(R.id.favoriteImageView);
        favoriteButton = (ImageButton) findViewById(R.id.favoriteImageButton);
        carImageView = (ImageView) findViewById(R.id.carImageView);
        bikeImageView = (ImageView) findViewById(R.id.bikeImageView);
        plugsContainer = (ViewGroup) findViewById(R.id.plugsContainerView);
        energyTypesContainer = (ViewGroup) findViewById(R.id.energyTypesContainerView);

        hydroelectricView = (ImageView) findViewById(R.id.hydrolicImageView);
        solarView = (ImageView) findViewById(R.id.solarImageView);
        windView = (ImageView) findViewById(R.id.windImageView);
        geothermalView = (ImageView) findViewById(R.id.geoImageView);
        biomassView = (ImageView) findViewById(R.id.biomassImageView);

        detailsArrowView = (ImageView) findViewById(R.id.detailsArrowImageView);

        // The outside listener is read at click time, so it can be set or replaced after
        // inflation.
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favoriteClickListener != null) {
                    favoriteClickListener.onClick(view);
                }
            }
        });

        // Broadcast updates are posted to the UI thread of the hosting activity before the views
        // are touched.
        favoritesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFavoriteState();
                    }
                });
            }
        };
    }

    /**
     * Three outcomes: logged in outside cell mode shows the big tinted button and hides the small
     * icon; logged in within cell mode shows the small icon only for favourites and hides the
     * button; logged out hides both.
     */
    private void updateFavoriteState() {
        if (chargingStation == null) {
            return;
        }

        boolean isLoggedIn = SessionManager.getInstance(SyvifenApplication.getCurrentActivity()).isLoggedIn();
        boolean isFavorite = ActivityTracker.getInstance().isFavorite(chargingStation.getId());

        // Show favorite view if logged in.
        if (isLoggedIn) {
            // If not in cell mode, hide the regular favorite view and show the big button instead.
            if (!cellMode) {
                favoriteImageView.setVisibility(GONE);
                favoriteButton.setVisibility(VISIBLE);

                // The drawable is mutated so this tint stays off other users of the resource; it
                // is brand-coloured for a favourite and grey otherwise.
                Drawable drawable = DrawableCompat.wrap(
                    ContextCompat.getDrawable(getContext(), R.drawable.favorite_icon_big).mutate());
                DrawableCompat.setTint(
                    drawable,
                    ContextCompat.getColor(
                        getContext(),
                        isFavorite ? R.color.colorBrand : R.color.colorGrey6));
                favoriteButton.setImageDrawable(drawable);
                return;
            } else {
                // Regular favorite view.
                favoriteImageView.setVisibility(isFavorite ? VISIBLE : GONE);
            }
        } else {
            // Not logged in.
            favoriteImageView.setVisibility(GONE);
        }

        // Otherwise hide the big button.
        favoriteButton.setVisibility(GONE);
    }

    /**
     * Walks the ContextWrapper chain through base contexts until an Activity is found; returns
     * null when the chain ends without one, such as with an application context.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * Expects a non-null station. With showDistance false the distance views are left as they are.
     */
    public void bind(ChargingStation station, boolean showDistance) {

        this.chargingStation = station;

        // Only icon loading is guarded; an exception there is logged and the rest of bind carries
        // on.
        try {
            if (station.getLocationIconId() != 0) {
                new ApiConfig();
                // String.replace removes every occurrence of "api" in the base URL before the icon
                // handler query is appended.
                String rootAPI = ApiConfig.BASE_URL.replace("api", "");
                String iconAPI = "IconFileHandler.ashx?w=32&h=32&cf=LocIcon&id=" + station.getLocationIconId();
                iconAPI += "&color=white&t=C";
                // The download callbacks do nothing, and the view is made visible right away,
                // before the image arrives.
                ImageDownloader.load(rootAPI + iconAPI, locationView, new ImageDownloadListener() {
                    @Override
                    public void onSuccess(String imageUri, View view) {
                    }

                    @Override
                    public void onError(String imageUri, View view) {
                    }
                });
                locationView.setVisibility(VISIBLE);
            } else {
                locationView.setVisibility(GONE);
            }
        } catch (Exception e) {
            Log.e(ChargingStationView.class.getSimpleName(), "Error when loading image ", e);
        }

        if (station.isPromoted()) {
            promotionView.setVisibility(VISIBLE);
            promotionTextView.setVisibility(VISIBLE);

        } else {
            promotionView.setVisibility(GONE);
            promotionTextView.setVisibility(GONE);
        }

        detailsArrowView.setVisibility(cellMode ? VISIBLE : GONE);

        markerView.bindStation(station);

        if (showDistance) {
            // The distance is treated as kilometres: 0.4567 gives "456" m, since the int cast
            // truncates; 3.25 gives one decimal in the default locale; 12.9 is truncated to "12"
            // Km.
            boolean showMeters = station.getDistance() < 1;

            if (showMeters) {
                distanceView.setText(Integer.toString((int) (station.getDistance() * 1000)));
                distanceUnitView.setText("m");
            } else {
                distanceView.setText(station.getDistance() < 10 ?
                        String.format("%.1f", station.getDistance()) : Integer.toString((int) station.getDistance()));
                distanceUnitView.setText("Km");
            }
        }

        boolean showSms = false;
        boolean showApp = false;
        boolean showRfid = false;
        boolean showContactLess = false;

        // Each recognised access type turns on its icon; any other value is ignored.
        for (int access : station.getAccessTypes()) {
            if (access == AccessType.SMS.getValue()) {
                showSms = true;
            } else if (access == AccessType.MOBILE_APP.getValue()) {
                showApp = true;
            } else if (access == AccessType.RFID.getValue()) {
                showRfid = true;
            } else if (access == AccessType.CONTACTLESS.getValue()) {
                showContactLess = true;
            }
        }

        smsView.setVisibility(showSms ? VISIBLE : GONE);
        appView.setVisibility(showApp ? VISIBLE : GONE);
        rfidView.setVisibility(showRfid ? VISIBLE : GONE);
        contactLessView.setVisibility(showContactLess ? VISIBLE : GONE);

        // Both drawables are mutated so their tints are their own. The signal icon is green for a
        // connection status of at least 1 and red otherwise; the lock is red when access is not
        // public.
        Drawable signalDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.cell_status_icon_signal)).mutate();
        Drawable lockDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.cell_status_icon_lock)).mutate();

        DrawableCompat.setTint(signalDrawable, ContextCompat.getColor(getContext(), station.getConnectionStatus() >= 1 ? R.color.colorGreen : R.color.colorRed));
        DrawableCompat.setTint(lockDrawable, ContextCompat.getColor(getContext(), !station.isPublicAccess() ? R.color.colorRed : R.color.colorGreen));

        statusView.setImageDrawable(signalDrawable);
        lockView.setImageDrawable(lockDrawable);

        // The status icon is only shown online, and the lock only for non-public stations, so a
        // visible lock is always red.
        statusView.setVisibility(station.isOnline() ? VISIBLE : GONE);
        lockView.setVisibility(station.isPublicAccess() ? GONE : VISIBLE);

        // Offline stations get a localised suffix: 2 of 4 connectors free reads "2/4" online and
        // "2/4 " followed by the offline text otherwise.
        availabilityView.setText(chargingStation.isOnline()
                ? String.format("%d/%d", station.getAvailableConnectorCount(), station.getConnectorCount())
                : String.format("%d/%d", station.getAvailableConnectorCount(), station.getConnectorCount()) + " " + getActivity().getString(R.string.CHARGING_STATIONS__OFFLINE_AVAILABILITY));

        nameView.setText(station.getName());

        addressView.setText(station.getAddress());

        zipCityView.setText(String.format("%s %s", station.getZipCode(), station.getCity()));

        boolean showCar = false;
        boolean showBike = false;

        // Only car and scooter types count, and their icons only show in cell mode.
        for (int vehicle : station.getVehicleTypes()) {
            VehicleType type = VehicleType.fromValue(vehicle);
            if (type == VehicleType.VOITURE) {
                showCar = true;
            } else if (type == VehicleType.SCOOTER) {
                showBike = true;
            }
        }

        carImageView.setVisibility(showCar && cellMode ? VISIBLE : GONE);
        bikeImageView.setVisibility(showBike && cellMode ? VISIBLE : GONE);

        boolean isFree = false;

        // Free if an access type is free of use, or if the only price is free.
        ChargingStationPrice singlePrice = station.getPrices().size() == 1 ? station.getPrices().get(0) : null;
        boolean singlePriceFree = singlePrice != null && singlePrice.isFree();

        // For example, two prices that are both free still give "fee required" unless an access
        // type is FREE_OF_USE, because singlePrice needs exactly one price.
        for (int access : station.getAccessTypes()) {
            if (AccessType.fromValue(access) == AccessType.FREE_OF_USE) {
                isFree = true;
                break;
            }
        }

        isFree = isFree || singlePriceFree;

        paidView.setText(getContext().getString(isFree ? R.string.CHARGING_STATIONS__FREE : R.string.CHARGING_STATIONS__FEE_REQUIRED));

        // Plug icons are cleared on each bind so rebinding does not pile them up; new ones are
        // only built in cell mode.
        plugsContainer.removeAllViews();

        if(cellMode)
            for (PlugType type : PlugTypeHelper.getPlugTypes(station.getPlugTypes())) {

                int iconRes = PlugTypeHelper.getIconResource(type);

                ImageView iconView = new ImageView(getContext());
                // Each plug icon is a 15 dp square with a 5 dp right margin, tinted grey.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(15.0F, getActivity()), ScreenUtils.dpToPx(15.0F, getActivity()));
                params.setMargins(0, 0, ScreenUtils.dpToPx(5.0F, getContext()), 0);
                iconView.setLayoutParams(params);
                iconView.setImageResource(iconRes);
                iconView.setColorFilter(getResources().getColor(R.color.colorGrey1));

                plugsContainer.addView(iconView);
            }

        // All five energy icons are reset to grey, then each listed type is tinted brand: [SOLAR,
        // WIND] highlights those two and leaves the other three grey.
        if (cellMode && station.getEnergyTypes() != null && station.getEnergyTypes().size() > 0) {

            energyTypesContainer.setVisibility(VISIBLE);

            hydroelectricView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            solarView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            windView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            geothermalView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            biomassView.setColorFilter(getResources().getColor(R.color.colorGrey7));

            for (int energy : station.getEnergyTypes()) {

                ImageView energyView;
                ImageView iconView = new ImageView(getContext());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dpToPx(4.0F, getContext()), 0, 0, 0);
                iconView.setLayoutParams(params);
                iconView.setVisibility(VISIBLE);

                // UNKNOWN and unrecognised values skip the tint, so they highlight nothing.
                switch (EnergyType.fromValue(energy)) {
                    case HYDROELECTRIC:
                        energyView = hydroelectricView;
                        break;
                    case SOLAR:
                        energyView = solarView;
                        break;
                    case WIND:
                        energyView = windView;
                        break;
                    case GEOTHERMAL:
                        energyView = geothermalView;
                        break;
                    case BIOMASS:
                        energyView = biomassView;
                        break;
                    case UNKNOWN:
                        iconView.setVisibility(GONE);
                        continue;

                    default:
                        continue;
                }
                energyView.setColorFilter(getResources().getColor(R.color.colorBrand));
            }
        } else {

            energyTypesContainer.setVisibility(GONE);
        }

        // Runs last, after chargingStation has been set, so the favourite lookup uses the new
        // station's id.
        updateFavoriteState();
    }

    public ChargingStation getChargingStation() {
        return chargingStation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered on every attach and removed in onDetachedFromWindow; the state is refreshed
        // because updates sent while detached were not received.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                favoritesReceiver, new IntentFilter("ch.syvifen.syvifen_ACTION_FAVORITES_CHANGED"));
        updateFavoriteState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the registration in onAttachedToWindow, so the receiver is only active while
        // the view is attached.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(favoritesReceiver);
    }

    /**
     * Only stores the flag; visible parts change at the next bind.
     */
    public void setCellMode(boolean cellMode) {
        this.cellMode = cellMode;
    }

    /**
     * Called from the favourite button's click handler; passing null turns the click into a no-op.
     */
    public void setOnFavoriteButtonClickListener(OnClickListener listener) {
        this.favoriteClickListener = listener;
    }
}
