/*
 * Renders one charging station either as a compact list cell or as a fuller header, depending on
 * cell mode. The constructor inflates the layout and caches its child views. bindChargingStation
 * then copies a station's promotion, distance, price, payment, status, address, vehicle, plug and
 * energy data into those views, and ends by refreshing the favorite controls. Cell mode is only
 * read during binding, so setCellMode has to be called before binding to take effect. While
 * attached to a window, the view listens for a local favorites-changed broadcast and re-runs the
 * favorite refresh, which depends on the login state and the shared favorites list.
 */
package ch.syvifen.syvifen.chargingstation.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;

import java.util.List;

import app.account.AccountManager;

import app.account2.ChargingStation;
import app.account2.Tariff;

import app.charging.PlugUtils;

import app.charging.model.EnumRegistry;

import app.payment.PaymentMethod;

import app.state.FavoritesManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.DimensionUtils;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Extends RelativeLayout so the inflated layout's children are attached directly beneath this
 * view.
 */
public class ChargingStationView extends RelativeLayout {

    /**
     * Wrapped chargingStation
     */
    private ChargingStation chargingStation;

    /**
     * True selects the list-cell presentation and is false by default. Only bindChargingStation
     * and updateFavoriteButton read it, so changing it has no visible effect until the next bind.
     */
    private boolean cellMode;

    /**
     * Created once in initViews and registered again on every attach. The same instance must be
     * handed to unregisterReceiver on detach.
     */
    private BroadcastReceiver favoritesReceiver;

    private ImageView statusImageView;
    private ImageView lockImageView;
    private ImageView promotionImageView;
    private ImageView smsImageView;
    private ImageView appImageView;
    private ImageView rfidImageView;
    private ImageView contactLessImageView;
    private ImageView scanAndChargeImageView;
    private ImageView favoriteImageView;
    private ImageView carImageView;
    private ImageButton favoriteImageButton;
    private ImageView bikeImageView;
    private ViewGroup plugsContainerView;
    private ViewGroup energyTypesContainerView;

    private ImageView hydrolicImageView;
    private ImageView solarImageView;
    private ImageView windImageView;
    private ImageView geoImageView;
    private ImageView biomassImageView;
    private ImageView detailsArrowImageView;

    private TextView distanceTextView;
    private TextView distanceUnitTextView;
    private TextView paidTextView;
    private TextView availabilityTextView;
    private TextView nameTextView;
    private TextView addressTextView;
    private TextView zipCityTextView;
    private TextView promotionTextView;

    private ChargingStationMarkerView markerView;

    /**
     * Supplied by the owner, and the favorite button forwards its clicks here. Clicks are ignored
     * while this is null, and toggling the favorite itself is left to this listener.
     */
    private OnClickListener favoriteClickListener;

    /**
     * The two-argument constructor used when the view is declared in XML. All cached child views
     * are set when it returns.
     */
    public ChargingStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the root, so the findViewById calls below resolve against the
        // inflated children.
        inflate(getContext(), R.layout.view_chargingstation, this);

        markerView = (ChargingStationMarkerView) findViewById(R.id.markerView);

        distanceTextView = (TextView) findViewById(R.id.distanceTextView);
        distanceUnitTextView = (TextView) findViewById(R.id.distanceUnitTextView);
        statusImageView = (ImageView) findViewById(R.id.statusImageView);
        lockImageView = (ImageView) findViewById(R.id.lockImageView);
        promotionImageView = (ImageView) findViewById(R.id.promotionImageView);
        smsImageView = (ImageView) findViewById(R.id.smsImageView);
        appImageView = (ImageView) findViewById(R.id.appImageView);
        rfidImageView = (ImageView) findViewById(R.id.rfidImageView);
        contactLessImageView = (ImageView) findViewById(R.id.contactLessImageView);
        scanAndChargeImageView = (ImageView) findViewById(R.id.scanAndChargeImageView);
        promotionTextView = (TextView) findViewById(R.id.promotionChargingStationTextView);
        availabilityTextView = (TextView) findViewById(R.id.availabilityTextView);
        paidTextView = (TextView) findViewById(R.id.paidTextView);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        addressTextView = (TextView) findViewById(R.id.addressTextView);
        zipCityTextView = (TextView) findViewById(R.id.zipCityTextView);
        favoriteImageView = (ImageView) findViewById(R.id.favoriteImageView);
        favoriteImageButton = (ImageButton) findViewById(R.id.favoriteImageButton);
        carImageView = (ImageView) findViewById(R.id.carImageView);
        bikeImageView = (ImageView) findViewById(R.id.bikeImageView);
        plugsContainerView = (ViewGroup) findViewById(R.id.plugsContainerView);

        energyTypesContainerView = (ViewGroup) findViewById(R.id.energyTypesContainerView);
        hydrolicImageView = (ImageView) findViewById(R.id.hydrolicImageView);
        solarImageView = (ImageView) findViewById(R.id.solarImageView);
        windImageView = (ImageView) findViewById(R.id.windImageView);
        geoImageView = (ImageView) findViewById(R.id.geoImageView);
        biomassImageView = (ImageView) findViewById(R.id.biomassImageView);
        detailsArrowImageView = (ImageView) findViewById(R.id.detailsArrowImageView);

        // Goes through the field on every click, so the listener can be set or replaced after
        // construction without touching the button again.
        favoriteImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteClickListener != null) {
                    favoriteClickListener.onClick(v);
                }
            }
        });

        favoritesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Posts to the UI thread of the activity found by getActivity, because
                // updateFavoriteButton changes view visibility and drawables.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFavoriteButton();
                    }
                });
            }
        };
    }

    /**
     * Logged in and in cell mode: the static star shows only when the station is a favorite, and
     * the button is hidden. Logged in and not in cell mode: the star is hidden and the button
     * shows, tinted brand for a favorite or grey otherwise. Logged out: both are hidden. With no
     * bound station, nothing changes.
     */
    private void updateFavoriteButton() {
        if (chargingStation == null) {
            return; //Not possible to handle favorites without an actual chargingStation
        }

        boolean isLoggedIn = AccountManager.INSTANCE.isLoggedIn();
        boolean isFavorite = FavoritesManager.getInstance().containsFavorite(chargingStation.getId());

        if (isLoggedIn) {
            if (cellMode) {
                favoriteImageView.setVisibility(isFavorite ? VISIBLE : GONE);
            } else {
                favoriteImageView.setVisibility(GONE);
                favoriteImageButton.setVisibility(VISIBLE);
                // mutate gives this button its own drawable state, so the tint does not recolor
                // other views using the same resource.
                Drawable favIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.favorite_icon_big).mutate());
                DrawableCompat.setTint(favIcon, ContextCompat.getColor(getContext(), isFavorite ? R.color.colorBrand : R.color.colorGrey6));
                favoriteImageButton.setImageDrawable(favIcon);
                // Returning here keeps the button visible. Every other path falls through to the
                // line that hides it.
                return;
            }
        } else {
            favoriteImageView.setVisibility(GONE);
        }

        favoriteImageButton.setVisibility(GONE);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears, since the view's context may be a
     * wrapper around one. Returns null when the chain ends without an Activity.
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
     * Binds the UI with the given data for the station
     */
    public void bindChargingStation(ChargingStation chargingStation, boolean showDistance) {
        // Stored first so the closing updateFavoriteButton call, and any later favorites
        // broadcast, work on this station.
        this.chargingStation = chargingStation;

        if (chargingStation.isDisplayOperatorPromo()) {
            promotionImageView.setVisibility(View.VISIBLE);
            promotionTextView.setVisibility(View.VISIBLE);
        } else {
            promotionImageView.setVisibility(View.GONE);
            promotionTextView.setVisibility(View.GONE);
        }

        // The details arrow appears only on cell rows.
        detailsArrowImageView.setVisibility(cellMode ? View.VISIBLE : View.GONE);

        markerView.bind(chargingStation);

        // When showDistance is false, the distance views keep whatever text they already had.
        if (showDistance) {
            // Distances under 1 are shown in metres, truncated: 0.4567 becomes "456" m. Below 10
            // they get one decimal place: 3.14159 becomes "3.1" Km. From 10 upward the value is
            // truncated: 12.9 becomes "12" Km. String.format uses the default locale, so the
            // decimal separator can differ.
            boolean displayDistanceInM = (chargingStation.getDistance() < 1);
            String unit = "Km";
            double distance = chargingStation.getDistance();
            if (displayDistanceInM) {
                int distanceInM = (int) (distance * 1000.0);
                distanceTextView.setText(Integer.toString(distanceInM));
                unit = "m";
            } else {
                if (distance < 10) {
                    distanceTextView.setText(String.format("%.1f", chargingStation.getDistance()));
                } else {
                    distanceTextView.setText(Integer.toString((int) chargingStation.getDistance()));
                }
            }
            distanceUnitTextView.setText(unit);
        }

        // A price is only considered when the station has exactly one. With zero or several
        // prices, only a free-of-use payment method can mark the station free.
        Tariff singlePrice = null;
        if (chargingStation.getPrices().size() == 1) {
            singlePrice = chargingStation.getPrices().get(0);
        }

        boolean isFreeAccordingToStationData = (singlePrice != null) && singlePrice.isFree();
        boolean isFree = false;
        boolean sms = false;
        boolean app = false;
        boolean rfid = false;
        boolean contactless = false;
        boolean scanandcharge = false;

        // Each payment code is mapped to a method that switches on its icon. Codes matching none
        // of the listed methods are skipped.
        for (int paymentType : chargingStation.getPaymentMethods()) {
            //noinspection ResourceType
            PaymentMethod paymentMethod = PaymentMethod.Companion.fromCode(paymentType);

            if (paymentMethod == PaymentMethod.SMS) {
                sms = true;
            }
            else if (paymentMethod == PaymentMethod.MOBILE_APP) {
                app = true;
            }
            else if (paymentMethod == PaymentMethod.RFID) {
                rfid = true;
            }
            else if (paymentMethod == PaymentMethod.CONTACTLESS) {
                contactless = true;
            }
            else if (paymentMethod == PaymentMethod.SCAN_AND_CHARGE) {
                scanandcharge = true;
            }
            else if (paymentMethod == PaymentMethod.FREE_OF_USE) {
                isFree = true;
                // Scanning stops at free-of-use, so any payment methods listed after it keep their
                // icons hidden.
                break;
            }
        }

        isFree = isFree || isFreeAccordingToStationData;

        paidTextView.setText(getContext().getString(isFree ? R.string.CHARGING_STATIONS__FREE : R.string.CHARGING_STATIONS__FEE_REQUIRED));
        smsImageView.setVisibility(sms ? View.VISIBLE : View.GONE);
        appImageView.setVisibility(app ? View.VISIBLE : View.GONE);
        rfidImageView.setVisibility(rfid ? View.VISIBLE : View.GONE);
        contactLessImageView.setVisibility(contactless ? View.VISIBLE : View.GONE);
        scanAndChargeImageView.setVisibility(scanandcharge ? View.VISIBLE : View.GONE);

        // Each bind wraps and mutates fresh drawables, so tinting one row's icons leaves other
        // rows and later uses of the resources unchanged.
        Drawable statusIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.cell_status_icon_signal)).mutate();
        Drawable lockIcon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.cell_status_icon_lock)).mutate();

        // A status id of 1 or more tints the signal icon green, and 0 or below tints it red. The
        // lock icon is green when user access is granted, otherwise red.
        DrawableCompat.setTint(statusIcon, ContextCompat.getColor(getContext(), chargingStation.getStatusId() >= 1 ? R.color.colorGreen: R.color.colorRed));
        DrawableCompat.setTint(lockIcon, ContextCompat.getColor(getContext(), chargingStation.isUserAccessGranted() ? R.color.colorGreen: R.color.colorRed));

        statusImageView.setImageDrawable(statusIcon);
        lockImageView.setImageDrawable(lockIcon);

        statusImageView.setVisibility(chargingStation.isAnOnlineModel() ? View.VISIBLE : View.GONE);
        // The lock shows only when access is not granted, so while visible it is always red. The
        // signal icon shows only for online models.
        lockImageView.setVisibility(chargingStation.isUserAccessGranted() ? View.GONE : View.VISIBLE);

        // Available and total plugs form a fraction, so 2 free of 4 gives "2/4". Offline models
        // get the offline-availability text appended after a space.
        String freePlugs = String.format("%d/%d", chargingStation.getNumberOfAvailablePlugs(),
                chargingStation.getNumberOfPlugs());
        if (!this.chargingStation.isAnOnlineModel()) {
            freePlugs += " " + getContext().getString(R.string.CHARGING_STATIONS__OFFLINE_AVAILABILITY);
        }
        availabilityTextView.setText(freePlugs);

        nameTextView.setText(chargingStation.getName());
        addressTextView.setText(chargingStation.getStreet());
        zipCityTextView.setText(String.format("%s %s", chargingStation.getZipCode(), chargingStation.getCity()));

        boolean carAllowed = false;
        boolean motoAllowed = false;
        // Only car and motorcycle codes set a flag. Other vehicle types are ignored, and both
        // icons also need cell mode to appear.
        for (Integer vehicle : chargingStation.getVehiclesAllowed()) {
            EnumRegistry.VehicleType type = EnumRegistry.VehicleType.fromCode(vehicle);
            if (type == EnumRegistry.VehicleType.CAR) {
                carAllowed = true;
            } else if (type == EnumRegistry.VehicleType.MOTORCYCLE) {
                motoAllowed = true;
            }
        }

        carImageView.setVisibility(carAllowed && cellMode? View.VISIBLE : View.GONE);
        bikeImageView.setVisibility(motoAllowed && cellMode ? View.VISIBLE : View.GONE);

        // Cleared on every bind so that a reused row does not keep plug icons from a previous
        // station, even outside cell mode.
        plugsContainerView.removeAllViews();
        if (cellMode) {
            List<EnumRegistry.PlugType> types = PlugUtils.filterPlugTypes(chargingStation.getPlugs());
            for (EnumRegistry.PlugType plugType : types) {
                int icon = PlugUtils.plugIcon(plugType);
                ImageView imageView = new ImageView(getContext());
                // Each plug icon is a 15 dp square with a 5 dp right margin, tinted grey, added in
                // the order returned by PlugUtils.filterPlugTypes.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimensionUtils.dpToPx(15, getActivity()), DimensionUtils.dpToPx(15, getActivity()));
                lp.setMargins(0, 0, DimensionUtils.dpToPx(5, getContext()), 0);
                imageView.setLayoutParams(lp);
                imageView.setImageResource(icon);
                imageView.setColorFilter(getResources().getColor(R.color.colorGrey1));
                plugsContainerView.addView(imageView);
            }
        }

        // The energy row shows only in cell mode with a non-null, non-empty list. Otherwise the
        // whole container is hidden.
        if (cellMode && chargingStation.getEnergyTypes() != null && chargingStation.getEnergyTypes().size() > 0) {
            energyTypesContainerView.setVisibility(VISIBLE);
            // All five source icons are reset to grey first, so a reused row does not keep
            // highlights from a previous station. Listed sources are then tinted brand below.
            hydrolicImageView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            solarImageView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            windImageView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            geoImageView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            biomassImageView.setColorFilter(getResources().getColor(R.color.colorGrey7));
            for (Integer energyType : chargingStation.getEnergyTypes()) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(DimensionUtils.dpToPx(4, getContext()), 0, 0, 0);
                imageView.setLayoutParams(lp);
                imageView.setVisibility(VISIBLE);
                ImageView targetImageView = null;
                EnumRegistry.EnergySource source = EnumRegistry.EnergySource.fromCode(energyType);
                switch (source) {
                    case HYDROELECTRIC:
                        targetImageView = hydrolicImageView;
                        break;
                    case SOLAR:
                        targetImageView = solarImageView;
                        break;
                    case WIND:
                        targetImageView = windImageView;
                        break;
                    case GEOTHERMAL:
                        targetImageView = geoImageView;
                        break;
                    case BIOMASS:
                        targetImageView = biomassImageView;
                        break;
                    case UNKNOWN:
                        imageView.setVisibility(GONE);
                        break;
                }
                if (targetImageView != null) {
                    targetImageView.setColorFilter(getResources().getColor(R.color.colorBrand));
                }
            }
        } else {
            energyTypesContainerView.setVisibility(GONE);
        }

        // Runs last, once the station and cell mode are both settled, so the favorite controls
        // match this binding.
        updateFavoriteButton();
    }

    public ChargingStation getChargingStation() {
        return chargingStation;
    }

    /**
     * Registered on each attach and unregistered in onDetachedFromWindow, so favorite changes made
     * elsewhere update this row while it is attached; changes made while detached show on attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listens only for this local action. Refreshing right after registering picks up any
        // favorite changes made while the view was detached.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(favoritesReceiver, new IntentFilter("ch.syvifen.syvifen_ACTION_FAVORITES_CHANGED"));
        updateFavoriteButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the registration in onAttachedToWindow, so a detached row receives no
        // broadcasts and is not kept alive by the broadcast manager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(favoritesReceiver);
    }

    /**
     * Only stores the flag. Call it before bindChargingStation, or bind again afterwards, for the
     * views to reflect it.
     */
    public void setCellMode(boolean cellMode) {
        this.cellMode = cellMode;
    }

    public void setOnFavoriteButtonClickListener(OnClickListener listener) {
        this.favoriteClickListener = listener;
    }
}
