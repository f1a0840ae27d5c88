/*
 * Shows a charging station's tariffs for one payment method at a time, with segmented buttons to
 * switch between methods. update stores the station, sorts its tariffs into per-method lists in
 * tariffsByType, picks an initial selectedTariff, and then calls showPrices and updateButtons.
 * onClick changes selectedTariff and repeats those two calls. showPrices rebuilds the price rows
 * from scratch on every call. updateButtons shows buttons only when at least two methods have
 * tariffs. The full-price button forwards clicks to the registered PriceGridButtonListener.
 */
package ch.syvifen.syvifen.chargingstation.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import ch.syvifen.syvifen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.account2.ChargingStation;
import app.account2.Tariff;

import app.payment.CardBrand;
import app.payment.FeeType;
import app.payment.PaymentMethod;

import app.ui.station.PriceListKt;

import util.DimensionUtils;

/**
 * Shows the current prices.
 *
 * <p>Also shows one button per payment method that has tariffs, to switch between their prices.
 */
public class ChargingStationPricesView extends RelativeLayout implements View.OnClickListener {
    /**
     * Interface for a listener that gets notified when the button that displays all known prices is pressed.
     *
     * <p>Use the {@link #setOnShowPriceGridButtonClickListener(PriceGridButtonListener)}
     * method to register this listener.
     */
    public interface PriceGridButtonListener {
        /**
         * Called when the button that shows the full price is clicked.
         */
        public void onShowPriceGridButtonClicked();
    }

    private TextView priceTitleView;
    private AppCompatImageButton rfidButton;
    private AppCompatImageButton smsButton;
    private AppCompatImageButton contactlessButton;
    private ImageView scanAndChargeButton;
    private TextView freeView;
    private LinearLayout pricingContainer;
    private TextView descriptionView;
    private TextView canChangeView;
    private PriceGridButtonListener priceGridListener;
    private Button showFullPriceButton;
    /**
     * Station given to the last update call; showPrices and updateButtons read it, so update must
     * run before either is used.
     */
    private ChargingStation chargingStation;
    /**
     * Per-method tariff lists built by update; showPrices falls back to it, while updateButtons
     * and onClick read it to decide which buttons exist and what they select; it stays empty
     * between init and the first update.
     */
    private HashMap<PaymentMethod, List<Tariff>> tariffsByType;
    /**
     * Backgrounds the buttons have in the layout, used for middle buttons.
     */
    private HashMap<ImageView, Drawable> layoutBackgrounds = new HashMap<>();
    /**
     * Tariff whose payment method decides which button is highlighted and whether the full-price
     * button, the price-change note and the title asterisk appear; it is null when update found no
     * tariff at all.
     */
    private Tariff selectedTariff;

    /**
     * The only constructor takes attributes, so the view is meant to be inflated from XML; init
     * wires all child views before any update.
     */
    public ChargingStationPricesView(Context context, AttributeSet set) {
        super(context, set);

        init();
    }

    /**
     * Rebuilds the price area for one payment method: rows are cleared, one row is built per
     * non-free tariff, free tariffs switch to the free label, then the title, full-price button
     * and note are adjusted from selectedTariff.
     */
    private void showPrices(PaymentMethod type) {
        pricingContainer.removeAllViews();
        List<Tariff> prices = chargingStation.getPricesByPaymentMethod(type);
        // The station's own lookup is preferred; the lists built in update are used only when that
        // lookup gives null or nothing.
        if(prices == null || prices.size() <= 0){
            prices = tariffsByType.get(type);
        }
        // When no list exists, for example FREE_OF_USE with no matching tariffs, the container
        // stays empty and freeView and descriptionView keep their previous state.
        if (prices != null) {
            // Each tariff overwrites the free label, container visibility and description, so the
            // last tariff in the list decides which of freeView or pricingContainer is shown,
            // while every non-free tariff with a main component adds a row.
            for (Tariff price : prices) {
                // The decoded fee type picks the free wording here and adds the power-range label
                // further down.
                FeeType priceType = FeeType.Companion.fromCode(price.priceTypeId);
                if (price.isFree) {
                    freeView.setVisibility(View.VISIBLE);
                    pricingContainer.setVisibility(View.GONE);
                    if (priceType == FeeType.ENERGY_INCLUDED_IN_PACKAGE) {
                        freeView.setText(R.string.SUBSCRIPTIONS__ENERGY_INCLUDED);
                    } else {
                        freeView.setText(R.string.PAYMENT__FREE);
                    }
                } else {
                    freeView.setVisibility(View.GONE);
                    pricingContainer.setVisibility(View.VISIBLE);

                    // One centered horizontal row per non-free tariff; its children share the
                    // params below with 5 dp right and top margins.
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.rightMargin = DimensionUtils.dpToPx(5F, getContext());
                    params.topMargin = DimensionUtils.dpToPx(5F, getContext());

                    // For power-range tariffs the row starts with a label computed from the whole
                    // list and this tariff, so the range appears before the amounts.
                    if(priceType == FeeType.PER_POWER_RANGE) {
                        // Inflating with a null root returns the inflated TextView itself, which
                        // makes the cast valid; the layout params come from addView instead.
                        TextView priceDescription = (TextView) inflate(getContext(), R.layout.default_textview, null);
                        priceDescription.setText(PriceListKt.getPriceSuffix(prices, price));

                        linearLayout.addView(priceDescription, params);
                    }

                    // Without a main component the row, including any power-range label already
                    // built, is never added to the container.
                    if(price.mainPriceComponent != null){
                        TextView firstPriceComponent = (TextView) inflate(getContext(), R.layout.default_textview, null);
                        firstPriceComponent.setText(
                                price.mainPriceComponent.currency
                        );

                        // Each component shows currency, amount and unit; only the amount gets the
                        // brand color.
                        TextView mainPrice = (TextView) inflate(getContext(), R.layout.default_textview, null);
                        mainPrice.setTextColor(getResources().getColor(R.color.colorBrand));
                        mainPrice.setText(
                                price.mainPriceComponent.price
                        );

                        TextView mainPriceTimeInterval = (TextView) inflate(getContext(), R.layout.default_textview, null);
                        mainPriceTimeInterval.setText(
                                price.mainPriceComponent.unit
                        );

                        linearLayout.addView(firstPriceComponent, params);
                        linearLayout.addView(mainPrice, params);
                        linearLayout.addView(mainPriceTimeInterval, params);

                        // A tariff with main and secondary components yields seven views:
                        // currency, amount, unit, then a brand-colored plus, currency, amount and
                        // unit; a power-range label makes eight.
                        if(price.secondaryPriceComponent != null){
                            TextView plusSign = (TextView) inflate(getContext(), R.layout.default_textview, null);
                            plusSign.setTextColor(getResources().getColor(R.color.colorBrand));
                            plusSign.setText("+");

                            TextView secondaryPrice = (TextView) inflate(getContext(), R.layout.default_textview, null);
                            secondaryPrice.setText(
                                    price.secondaryPriceComponent.currency
                            );

                            // Despite its name this view holds the secondary amount, which is why
                            // it gets the brand color.
                            TextView secondaryPriceInterval = (TextView) inflate(getContext(), R.layout.default_textview, null);
                            secondaryPriceInterval.setTextColor(getResources().getColor(R.color.colorBrand));
                            secondaryPriceInterval.setText(
                                    price.secondaryPriceComponent.price
                            );

                            TextView secondaryPriceTimeInterval = (TextView) inflate(getContext(), R.layout.default_textview, null);
                            secondaryPriceTimeInterval.setText(
                                    price.secondaryPriceComponent.unit
                            );

                            linearLayout.addView(plusSign, params);
                            linearLayout.addView(secondaryPrice, params);
                            linearLayout.addView(secondaryPriceInterval, params);
                            linearLayout.addView(secondaryPriceTimeInterval, params);
                        }

                        // Checked independently of the secondary component; with all three present
                        // a row has eleven views, or twelve with a power-range label.
                        if(price.thirdPriceComponent != null){
                            TextView plusSign = (TextView) inflate(getContext(), R.layout.default_textview, null);
                            plusSign.setTextColor(getResources().getColor(R.color.colorBrand));
                            plusSign.setText("+");

                            TextView thirdPrice = (TextView) inflate(getContext(), R.layout.default_textview, null);
                            thirdPrice.setText(
                                    price.thirdPriceComponent.currency
                            );

                            TextView thirdPriceInterval = (TextView) inflate(getContext(), R.layout.default_textview, null);
                            thirdPriceInterval.setTextColor(getResources().getColor(R.color.colorBrand));
                            thirdPriceInterval.setText(
                                    price.thirdPriceComponent.price
                            );

                            TextView thirdPriceTimeInterval = (TextView) inflate(getContext(), R.layout.default_textview, null);
                            thirdPriceTimeInterval.setText(
                                    price.thirdPriceComponent.unit
                            );

                            linearLayout.addView(plusSign, params);
                            linearLayout.addView(thirdPrice, params);
                            linearLayout.addView(thirdPriceInterval, params);
                            linearLayout.addView(thirdPriceTimeInterval, params);
                        }

                        // Only rows with a main component are added, so the container can stay
                        // visible but empty.
                        pricingContainer.addView(linearLayout);
                    }
                }
                // The description is shown only when the tariff asks for it and the text is
                // non-blank; the text is set either way, so a hidden view still holds it.
                if (price.isDisplayPriceDescription() && price.getPriceDescription() != null && !price.getPriceDescription().trim().isEmpty()) {
                    descriptionView.setVisibility(View.VISIBLE);
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
                descriptionView.setText(price.getPriceDescription());
            }

            // for scan and charge we show all payment methodes under the pricing
            if(type == PaymentMethod.SCAN_AND_CHARGE) {
                // For scan and charge an extra row of card-brand icons follows the tariff rows,
                // inside the null check, so it only appears when a tariff list was found.
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                params.rightMargin = DimensionUtils.dpToPx(5F, getContext());
                // A 10 dp top margin separates the icon row from the price rows above it.
                params.topMargin = DimensionUtils.dpToPx(10F, getContext());

                // Each supported method code is decoded to a card brand and shown as a tinted
                // icon; Apple Pay is skipped.
                for (Integer scanAndChargeType : chargingStation.getSupportedPaymentMethods()) {
                    CardBrand brandType = CardBrand.Companion.fromCode(scanAndChargeType);
                    if (brandType == CardBrand.APPLE_PAY) continue; // do not show apple pay here

                    int brandColor = ContextCompat.getColor(getContext(), R.color.colorLogoBackground);
                    // A single-entry tint list gives every brand icon the same logo background
                    // color.
                    int[][] states = {{android.R.attr.state_enabled}};
                    int[] colors = {brandColor};
                    ColorStateList colorStateList = new ColorStateList(states, colors);

                    ImageView brandImageView = (ImageView) inflate(getContext(), R.layout.default_imageview, null);
                    ImageViewCompat.setImageTintList(brandImageView, colorStateList);
                    brandImageView.setImageResource(CardBrand.Companion.getIconRes(brandType));
                    linearLayout.addView(brandImageView, params);
                }

             pricingContainer.addView(linearLayout);
           }
        }
        // The title is read fresh on each call, so an asterisk removed for one method returns when
        // another method needs it.
        String priceLabel = getContext().getString(R.string.CHARGING_STATIONS__CURRENT_PRICE);
        // Only an RFID selection can show the full-price button (when the station allows it) and
        // the price-change note; a free RFID tariff without that button hides the note and drops
        // the asterisk, and every other method hides both.
        if (selectedTariff != null && PaymentMethod.Companion.fromCode(selectedTariff.getPaymentMethodTypeId()) == PaymentMethod.RFID) {
            showFullPriceButton.setVisibility(chargingStation.isDisplayFullPriceButton() ? View.VISIBLE : View.GONE);
            canChangeView.setVisibility(View.VISIBLE);
            if (selectedTariff.isFree() && !chargingStation.isDisplayFullPriceButton()) {
                canChangeView.setVisibility(View.GONE);
                priceLabel = priceLabel.replace("*", "");
            }
        } else {
            showFullPriceButton.setVisibility(View.GONE);
            canChangeView.setVisibility(View.GONE);
            priceLabel = priceLabel.replace("*", "");
        }
        priceTitleView.setText(priceLabel);
    }

    /**
     * Creates the tariff map, inflates the layout into this view, caches the children, makes this
     * view the click handler for all five buttons and records the layout backgrounds of the four
     * method buttons.
     */
    private void init() {
        tariffsByType = new HashMap<>();
        inflate(getContext(), R.layout.view_chargingstation_prices, this);
        priceTitleView = findViewById(R.id.priceTitleTextView);
        rfidButton = findViewById(R.id.rfidButton);
        smsButton = findViewById(R.id.smsButton);
        contactlessButton = findViewById(R.id.contactLessButton);
        scanAndChargeButton = findViewById(R.id.scanAndChargeButton);
        freeView = findViewById(R.id.freeTextView);
        pricingContainer = findViewById(R.id.mainPricingView);
        descriptionView = findViewById(R.id.priceDescriptionTextView);
        canChangeView = findViewById(R.id.priceCanChangeTextView);
        showFullPriceButton = findViewById(R.id.showFullPriceButton);
        rfidButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        contactlessButton.setOnClickListener(this);
        scanAndChargeButton.setOnClickListener(this);
        showFullPriceButton.setOnClickListener(this);
        // Backgrounds are captured before updateButtons swaps in start and end shapes, so a button
        // that later sits in the middle can get its original background back.
        layoutBackgrounds.put(rfidButton, rfidButton.getBackground());
        layoutBackgrounds.put(smsButton, smsButton.getBackground());
        layoutBackgrounds.put(contactlessButton, contactlessButton.getBackground());
        layoutBackgrounds.put(scanAndChargeButton, scanAndChargeButton.getBackground());
    }

    /**
     * Orders tariffs by powerRateTypeId ascending; Integer comparison avoids the overflow a plain
     * subtraction could cause.
     */
    private static int compareTariffs(Tariff t1, Tariff t2) {
        return Integer.valueOf(t1.powerRateTypeId).compareTo(
                Integer.valueOf(t2.powerRateTypeId)
        );
    }

    /**
     * Updates the view with data from the specified {@link ChargingStation} object.
     *
     * @param cs {@link ChargingStation} object. Cannot be {@code null}.
     */
    public void update(ChargingStation cs) {
        // Resetting the selection and map keeps the previous station's tariffs and buttons from
        // carrying over.
        chargingStation = cs;
        selectedTariff = null;
        tariffsByType.clear();

        List<Tariff> rfidPrices = new ArrayList<Tariff>();
        List<Tariff> smsPrices = new ArrayList<Tariff>();
        List<Tariff> contactlessPrices = new ArrayList<Tariff>();
        List<Tariff> scanAndChargePrices = new ArrayList<Tariff>();

        // Tariffs are split by their decoded payment method; any other method that is not free is
        // dropped.
        for (Tariff tariff : cs.getPrices()) {
            PaymentMethod methodType = PaymentMethod.Companion.fromCode(tariff.getPaymentMethodTypeId());
            if (methodType == PaymentMethod.RFID) {
                rfidPrices.add(tariff);
            } else if (methodType == PaymentMethod.SMS) {
                // Clearing before adding keeps only the last SMS tariff, whereas the other methods
                // collect all of theirs.
                smsPrices.clear();
                smsPrices.add(tariff);
            } else if (methodType == PaymentMethod.CONTACTLESS) {
                contactlessPrices.add(tariff);
            } else if (methodType == PaymentMethod.SCAN_AND_CHARGE) {
                scanAndChargePrices.add(tariff);
            } else if ((methodType == PaymentMethod.UNKNOWN || methodType == PaymentMethod.FREE_OF_USE) && tariff.isFree()) {
                selectedTariff = tariff;
            }
        }

        // tariffs per power range are sorted by their power rate type
        Comparator<Tariff> comparator = (a, b) -> compareTariffs(a, b);
        // Only the first tariff's fee type is checked; when it is per power range, the whole list
        // is sorted so rows and the default selection start at the lowest power rate type.
        if (rfidPrices.size() > 0 && FeeType.Companion.fromCode(rfidPrices.get(0).priceTypeId) == FeeType.PER_POWER_RANGE) {
            Collections.sort(rfidPrices, comparator);
        }
        if (smsPrices.size() > 0 && FeeType.Companion.fromCode(smsPrices.get(0).priceTypeId) == FeeType.PER_POWER_RANGE) {
            Collections.sort(smsPrices, comparator);
        }
        if (contactlessPrices.size() > 0 && FeeType.Companion.fromCode(contactlessPrices.get(0).priceTypeId) == FeeType.PER_POWER_RANGE) {
            Collections.sort(contactlessPrices, comparator);
        }
        if (scanAndChargePrices.size() > 0 && FeeType.Companion.fromCode(scanAndChargePrices.get(0).priceTypeId) == FeeType.PER_POWER_RANGE) {
            Collections.sort(scanAndChargePrices, comparator);
        }

        // Default selection order is RFID, SMS, contactless, scan and charge: a station with only
        // SMS and contactless tariffs starts on its first SMS tariff.
        if (rfidPrices.size() > 0) {
            tariffsByType.put(PaymentMethod.RFID, rfidPrices);
            if (selectedTariff == null) selectedTariff = rfidPrices.get(0);
        }

        if (smsPrices.size() > 0) {
            tariffsByType.put(PaymentMethod.SMS, smsPrices);
            if (selectedTariff == null) selectedTariff = smsPrices.get(0);
        }

        if (contactlessPrices.size() > 0) {
            tariffsByType.put(PaymentMethod.CONTACTLESS, contactlessPrices);
            if (selectedTariff == null) selectedTariff = contactlessPrices.get(0);
        }

        if (scanAndChargePrices.size() > 0) {
            tariffsByType.put(PaymentMethod.SCAN_AND_CHARGE, scanAndChargePrices);
            if (selectedTariff == null) selectedTariff = scanAndChargePrices.get(0);
        }

        // With no tariff at all FREE_OF_USE is shown; showPrices then relies on the station's own
        // lookup, since the map holds no such key.
        PaymentMethod selectedMethod = selectedTariff == null ? PaymentMethod.FREE_OF_USE : PaymentMethod.Companion.fromCode(selectedTariff.getPaymentMethodTypeId());
        showPrices(selectedMethod);
        updateButtons();
    }

    /**
     * Updates all buttons that allow to select different payment methods.
     */
    public void updateButtons() {
        // Buttons are collected in a fixed order, which is also their left-to-right order in the
        // segmented group.
        List<ImageView> visibleButtons = new ArrayList<ImageView>();

        if (tariffsByType.containsKey(PaymentMethod.RFID) && tariffsByType.get(PaymentMethod.RFID).size() > 0) {
            visibleButtons.add(rfidButton);
        }
        if (tariffsByType.containsKey(PaymentMethod.SMS) && tariffsByType.get(PaymentMethod.SMS).size() > 0) {
            visibleButtons.add(smsButton);
        }
        if (tariffsByType.containsKey(PaymentMethod.CONTACTLESS) && tariffsByType.get(PaymentMethod.CONTACTLESS).size() > 0) {
            visibleButtons.add(contactlessButton);
        }
        if (tariffsByType.containsKey(PaymentMethod.SCAN_AND_CHARGE) && tariffsByType.get(PaymentMethod.SCAN_AND_CHARGE).size() > 0) {
            visibleButtons.add(scanAndChargeButton);
        }
        // A single method leaves nothing to switch to, so no button is shown; for example,
        // RFID-only stations show none.
        if (visibleButtons.size() == 1) {
            visibleButtons.clear();
        }

        // Every button is hidden first so that methods missing from this station stay hidden.
        rfidButton.setVisibility(View.GONE);
        smsButton.setVisibility(View.GONE);
        contactlessButton.setVisibility(View.GONE);
        scanAndChargeButton.setVisibility(View.GONE);

        for (int i = 0; i < visibleButtons.size(); i++) {

            ImageView btn = visibleButtons.get(i);

            btn.setVisibility(View.VISIBLE);
            // The first button gets the start shape and the last the end shape. Middle buttons
            // get their layout background back. With two buttons, one is start and one is end.
            if(i == 0){
                btn.setBackgroundResource(R.drawable.segmented_button_start);
            }else if( i == visibleButtons.size()-1 ){
                btn.setBackgroundResource(R.drawable.segmented_button_end);
            }else{
                btn.setBackground(layoutBackgrounds.get(btn));
            }

            // Selection comes from selectedTariff's method, so a free UNKNOWN or FREE_OF_USE
            // selection highlights no button.
            boolean isSelected = false;
            if (selectedTariff != null) {
                PaymentMethod type = PaymentMethod.Companion.fromCode(
                        selectedTariff.getPaymentMethodTypeId()
                );
                if ((type == PaymentMethod.RFID && btn == rfidButton)
                        || (type == PaymentMethod.SMS && btn == smsButton)
                        || (type == PaymentMethod.CONTACTLESS && btn == contactlessButton)
                        || (type == PaymentMethod.SCAN_AND_CHARGE && btn == scanAndChargeButton)) {
                    isSelected = true;
                }
            }

            int[][] states = {{android.R.attr.state_enabled}};
            // The selected button gets a brand background tint and a white icon; the others lose
            // their background tint (null) and get a brand-colored icon.
            int[] backgroundColors = {ContextCompat.getColor(getContext(), (isSelected ? R.color.colorBrand : android.R.color.transparent))};
            int[] foregroundColors = {ContextCompat.getColor(getContext(), (isSelected ? R.color.colorWhite : R.color.colorBrand))};
            ColorStateList background = isSelected ?
                    new ColorStateList(states, backgroundColors)
                    : null;
            ColorStateList foreground = new ColorStateList(states, foregroundColors);
            ViewCompat.setBackgroundTintList(btn, background);
            ImageViewCompat.setImageTintList(btn, foreground);
        }
    }

    /**
     * Handles clicks on the payment method buttons and on the button that shows the full price.
     *
     * @param v The clicked view. Cannot be {@code null}.
     */
    @Override
    public void onClick(View v) {
        // The full-price click is forwarded only when a listener is set; it does not change the
        // selection.
        if (v == showFullPriceButton) {
            if (priceGridListener != null) {
                priceGridListener.onShowPriceGridButtonClicked();
            }
        } else {
            // Each button selects the first tariff of its list, which after sorting is the lowest
            // power rate type; buttons are visible only when their list is non-empty.
            if (v == rfidButton) {
                selectedTariff = tariffsByType.get(PaymentMethod.RFID).get(0);
            } else if (v == smsButton) {
                selectedTariff = tariffsByType.get(PaymentMethod.SMS).get(0);
            } else if (v == contactlessButton) {
                selectedTariff = tariffsByType.get(PaymentMethod.CONTACTLESS).get(0);
            } else if (v == scanAndChargeButton) {
                selectedTariff = tariffsByType.
                        get(PaymentMethod.SCAN_AND_CHARGE).get(0);
            }
            // The new selection's method drives both the price rows and the highlight, keeping
            // them in step.
            showPrices(PaymentMethod.Companion.fromCode(
                    selectedTariff.getPaymentMethodTypeId()
            ));
            updateButtons();
        }
    }

    /**
     * Sets the listener that will be notified when the expand button is pressed.
     *
     * <p>Passing in {@code null} will clear the current listener.
     *
     * @param listener The listener to set. Can be {@code null}.
     */
    public void setOnShowPriceGridButtonClickListener(PriceGridButtonListener listener) {
        // Only one listener is held; a new one replaces the old.
        priceGridListener = listener;
    }
}
