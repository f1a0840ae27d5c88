/*
 * Shows one price of a charging station at a time, with a segmented row of RFID, SMS and
 * contactless buttons to switch between prices. setChargingStation keeps at most one price per
 * access type, picks a default selection and then redraws through updatePrices, which fills the
 * price texts and title, and updateButtons, which styles the segments. Tapping a segment replaces
 * selectedPrice and runs the same two redraws. The full-price button only forwards to the
 * registered ShowPriceGridListener.
 */
package ch.syvifen.syvifen.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.data.enums.AccessType;
import ch.syvifen.syvifen.data.models.ChargingStation;
import ch.syvifen.syvifen.data.models.ChargingStationPrice;

import java.util.ArrayList;
import java.util.List;

public class ChargingStationPricesView extends RelativeLayout implements View.OnClickListener {

    private TextView priceTitleView;
    private AppCompatImageButton rfidButton;
    private AppCompatImageButton smsButton;
    private AppCompatImageButton contactLessButton;

    private TextView freeTextView;

    private LinearLayout composedPriceLayout;

    private TextView currency1View;
    private TextView price1View;
    private TextView unit1View;

    private View separatorView;

    private TextView currency2View;
    private TextView price2View;
    private TextView unit2View;

    private TextView priceDescriptionView;
    private TextView priceCanChangeView;
    private Button showFullPriceButton;

    /**
     * The SMS button's background as inflated, captured before updateButtons replaces any
     * backgrounds; it is reused for the middle segment when all three buttons show.
     */
    private Drawable smsButtonBackground;

    /**
     * May be null; onClick checks it before forwarding a full-price tap.
     */
    private ShowPriceGridListener priceGridListener;

    public ChargingStationPricesView(Context context) {
        super(context);
        initViews();
    }

    public ChargingStationPricesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChargingStationPricesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Registers this view as the listener of all four buttons, so onClick tells them apart by
     * identity.
     */
    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.view_chargingstation_prices, this);

        priceTitleView = (TextView) findViewById(R.id.priceTitleTextView);
        rfidButton = (AppCompatImageButton) findViewById(R.id.rfidButton);
        smsButton = (AppCompatImageButton) findViewById(R.id.smsButton);
        contactLessButton = (AppCompatImageButton) findViewById(R.id.contactLessButton);
        freeTextView = (TextView) findViewById(R.id.freeTextView);
        composedPriceLayout = (LinearLayout) findViewById(R.id.composedPriceLinearLayout);
        currency1View = (TextView) findViewById(R.id.currency1TextView);
        price1View = (TextView) findViewById(R.id.price1TextView);
        unit1View = (TextView) findViewById(R.id.unit1TextView);
        separatorView = findViewById(R.id.componentsSeparatorView);
        currency2View = (TextView) findViewById(R.id.currency2TextView);
        price2View = (TextView) findViewById(R.id.price2TextView);
        unit2View = (TextView) findViewById(R.id.unit2TextView);
        priceDescriptionView = (TextView) findViewById(R.id.priceDescriptionTextView);
        priceCanChangeView = (TextView) findViewById(R.id.priceCanChangeTextView);
        showFullPriceButton = (Button) findViewById(R.id.showFullPriceButton);
        smsButtonBackground = smsButton.getBackground();

        rfidButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        contactLessButton.setOnClickListener(this);
        showFullPriceButton.setOnClickListener(this);
    }

    /**
     * A null selection hides the whole view; otherwise a free price shows only freeTextView and
     * hides the composed currency and price rows.
     */
    private void updatePrices() {
        if (selectedPrice == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        composedPriceLayout.setVisibility(selectedPrice.isFree() ? GONE : VISIBLE);
        freeTextView.setVisibility(selectedPrice.isFree() ? VISIBLE : GONE);

        if (!selectedPrice.isFree()) {
            currency1View.setText(selectedPrice.getFirstComponent().getCurrency());
            price1View.setText(selectedPrice.getFirstComponent().getPrice());
            // The unit text is set even when the unit is hidden, so an empty unit leaves an empty,
            // gone view rather than stale text.
            String unit = selectedPrice.getFirstComponent().getUnit();
            boolean showUnit1 = unit != null && !unit.isEmpty();
            unit1View.setVisibility(showUnit1 ? VISIBLE : GONE);
            unit1View.setText(unit);

            // The second component needs both an object and a price; its separator, currency,
            // price and unit views are all shown or hidden together.
            boolean showComponent2 = selectedPrice.getSecondComponent() != null && selectedPrice.getSecondComponent().getPrice() != null;
            separatorView.setVisibility(showComponent2 ? VISIBLE : GONE);
            currency2View.setVisibility(showComponent2 ? VISIBLE : GONE);
            price2View.setVisibility(showComponent2 ? VISIBLE : GONE);
            unit2View.setVisibility(showComponent2 ? VISIBLE : GONE);

            if (showComponent2) {
                currency2View.setText(selectedPrice.getSecondComponent().getCurrency());
                price2View.setText(selectedPrice.getSecondComponent().getPrice());
                unit = selectedPrice.getSecondComponent().getUnit();
                // Only a kWh unit, in any case, gets a prefix, so "kWh" becomes "/ kWh" while
                // "min" is shown as is.
                if(unit != null && unit.equalsIgnoreCase("kWh"))
                    unit = "/ " + unit;
                boolean showUnit2 = unit != null && !unit.isEmpty();
                unit2View.setVisibility(showUnit2 ? VISIBLE : GONE);
                unit2View.setText(unit);
            }
        }

        // The description needs the hasDescription flag and non-blank text; a description of only
        // spaces stays hidden.
        boolean showDescription = selectedPrice.hasDescription() && selectedPrice.getDescription() != null && !selectedPrice.getDescription().trim().isEmpty();
        priceDescriptionView.setVisibility(showDescription ? VISIBLE : GONE);
        priceDescriptionView.setText(selectedPrice.getDescription());

        // In every branch below, the asterisk is kept in the title exactly when the "price can
        // change" note is visible.
        String titleString = getContext().getString(R.string.CHARGING_STATIONS__CURRENT_PRICE);

        // Only an RFID price can offer the full price grid, and only when the station has one.
        if (selectedPrice.getAccessType() == AccessType.RFID.getValue()) {
            showFullPriceButton.setVisibility(chargingStation.hasPriceGrid() ? VISIBLE : GONE);
            priceCanChangeView.setVisibility(View.VISIBLE);
            // A free price without a price grid hides the asterisk and its note.
            if (selectedPrice.isFree() && !chargingStation.hasPriceGrid()) {
                priceCanChangeView.setVisibility(View.GONE);
                titleString = titleString.replace("*", "");
            }
        } else {
            showFullPriceButton.setVisibility(GONE);
            priceCanChangeView.setVisibility(View.GONE);
            titleString = titleString.replace("*", "");

        }

        priceTitleView.setText(titleString);
    }

    /**
     * Collects buttons in the fixed order RFID, SMS, contactless for prices that exist. A lone
     * button is dropped because one option gives nothing to switch: with only an SMS price the
     * list is cleared and all three buttons stay hidden.
     */
    public void updateButtons() {
        List<AppCompatImageButton> buttons = new ArrayList<>(3);

        if (rfidPrice != null) {
            buttons.add(rfidButton);
        }

        if (smsPrice != null) {
            buttons.add(smsButton);
        }

        if (contactLessPrice != null) {
            buttons.add(contactLessButton);
        }

        if(buttons.size() == 1){
            buttons.clear();
        }

        // Every button is hidden first, so a button whose price vanished after a rebind does not
        // stay visible.
        rfidButton.setVisibility(GONE);
        smsButton.setVisibility(GONE);
        contactLessButton.setVisibility(GONE);

        for (int i = 0; i < buttons.size(); i++) {
            AppCompatImageButton button = buttons.get(i);
            button.setVisibility(VISIBLE);

            // With two buttons the first gets the left shape and the second the right; the middle
            // shape only occurs with three buttons.
            if (i == 0) {
                button.setBackgroundResource(R.drawable.segmented_button_left);
            } else if (i == buttons.size() - 1) {
                button.setBackgroundResource(R.drawable.segmented_button_right);
            } else {
                button.setBackground(smsButtonBackground);
            }

            boolean isSelected = false;

            if(selectedPrice != null){
                AccessType.fromValue(selectedPrice.getAccessType());
                // Selection is matched by object identity against the three stored prices, not by
                // comparing price contents.
                isSelected = (selectedPrice == rfidPrice && button == rfidButton) ||
                        (selectedPrice == smsPrice && button == smsButton) ||
                        (selectedPrice == contactLessPrice && button == contactLessButton);
            }

            // The selected segment gets a brand-coloured background tint; the others get null,
            // which clears a tint left from an earlier selection.
            button.setSupportBackgroundTintList(isSelected ? new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}
                    },
                    new int[] {
                            ContextCompat.getColor(getContext(), R.color.colorBrand)
                    }
            ) : null);

            // mutate gives this icon its own drawable state, so the tint does not spread to other
            // users of the same resource; the icon is white when selected and brand-coloured
            // otherwise.
            Drawable drawable = DrawableCompat.wrap(button.getDrawable().mutate());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), isSelected ? R.color.colorWhite : R.color.colorBrand));
        }
    }

    /**
     * Station passed to setChargingStation; updatePrices reads its price-grid flag.
     */
    private ChargingStation chargingStation;

    /**
     * One price per access type; if a station lists several prices of one type, the last one in
     * the list wins.
     */
    private ChargingStationPrice rfidPrice;
    private ChargingStationPrice smsPrice;
    private ChargingStationPrice contactLessPrice;

    /**
     * Price currently displayed; null means the whole view is hidden.
     */
    private ChargingStationPrice selectedPrice;

    /**
     * Resets all prices before scanning, so nothing carries over from a previous station. A free
     * price of UNKNOWN or FREE_OF_USE type is only a fallback, overridden by RFID, then SMS, then
     * contactless. For prices [SMS, free FREE_OF_USE], SMS is selected; with only the free price
     * it is shown and no buttons appear.
     */
    public void setChargingStation(ChargingStation chargingStation) {
        this.chargingStation = chargingStation;
        selectedPrice = null;
        rfidPrice = null;
        smsPrice = null;
        contactLessPrice = null;


        for (ChargingStationPrice price : chargingStation.getPrices()) {
            if (price.getAccessType() == AccessType.RFID.getValue()) {
                rfidPrice = price;
            } else if (price.getAccessType() == AccessType.SMS.getValue()) {
                smsPrice = price;
            } else if(price.getAccessType() == AccessType.CONTACTLESS.getValue()){
                contactLessPrice = price;
            }else if((price.getAccessType() == AccessType.UNKNOWN.getValue() || price.getAccessType() == AccessType.FREE_OF_USE.getValue()) && price.isFree()){
                selectedPrice = price;
            }
        }

        if (rfidPrice != null) {
            selectedPrice = rfidPrice;
        } else if (smsPrice != null) {
            selectedPrice = smsPrice;
        }
        else if(contactLessPrice != null){
            selectedPrice = contactLessPrice;
        }

        updatePrices();
        updateButtons();
    }


    /**
     * Taps on the full-price button only notify the listener; taps on a segment change the
     * selection and redraw both the texts and the buttons.
     */
    @Override
    public void onClick(View view) {
        if (view == showFullPriceButton) {
            if (priceGridListener != null) {
                priceGridListener.onShowPriceGridClick();
            }
        } else {
            if (view == rfidButton) {
                selectedPrice = rfidPrice;
            } else if (view == smsButton) {
                selectedPrice = smsPrice;
            }else if(view == contactLessButton){
                selectedPrice = contactLessPrice;
            }

            updatePrices();
            updateButtons();
        }
    }

    public void setOnShowPriceGridButtonClickListener(ShowPriceGridListener listener) {
        this.priceGridListener = listener;
    }


    /**
     * Notified when the user taps the full-price button.
     */
    public interface ShowPriceGridListener {
        void onShowPriceGridClick();
    }
}
