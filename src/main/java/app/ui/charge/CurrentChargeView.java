/*
 * Displays the current charge session, reading the charge state, the session and the pending
 * charge request from the ChargeManager singleton. The constructor inflates the layout, caches the
 * child views and wires two buttons. Stop sends a stop request, and the notification button
 * toggles the end-of-charge notification. Both run their network calls through
 * WebServiceClient.runInBackground and, on an OK response, ask ChargeManager to refresh its
 * status. updateView redraws everything from a status object and can be called repeatedly. The
 * stop path also needs the activity for progress display and UI-thread calls.
 */
package app.ui.charge;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.syvifen.syvifen.R;

import java.util.Locale;

import app.account2.Connector;
import app.account2.CurrentChargeStatus;

import api.EndOfChargeNotificationRequest;
import api.PlugRequest3;

import app.charge.ChargeManager;

import charging.ChargeState;

import app.charging.PlugUtils;

import app.charging.model.EnumRegistry;
import app.charging.model.ErrorResponse;
import app.charging.model.WebServiceClient;

import app.ui.BaseActivity;

import util.DateFormatUtils;
import util.DimensionUtils;

/**
 * Shows the current charge session, switching between the normal and roaming layouts.
 * setSyvifenActivity must be called before stop is pressed, since stopCharging uses the activity
 * without a null check.
 */
public class CurrentChargeView extends RelativeLayout {
    /**
     * Optional; when it is null, a successful stop simply skips the notification.
     */
    private ChargeStoppedListener chargeStoppedListener;
    /**
     * Used from the background stop task to show and hide progress and to post the listener call
     * to the UI thread.
     */
    private BaseActivity syvifenActivity;
    private Button stopButton;
    private View maxPowerSeparator;
    private ImageView topStartPlugImage;
    private ImageView centerPlugImage;
    private ImageButton notificationButton;
    private RelativeLayout chargeContainer;
    private RelativeLayout roamingChargeContainer;
    private TextView roamingDurationText;
    private TextView roamingPricingText;
    private RelativeLayout roamingPowerContainer;
    private RelativeLayout powerContainer;
    private TextView powerLabelText;
    private TextView powerText;
    private TextView maxPowerText;
    private TextView primaryMessageText;
    private TextView secondaryMessageText;
    private TextView currencyText;
    private TextView priceText;
    private TextView durationText;
    private TextView consumptionText;

    public interface ChargeStoppedListener {
        void onChargeStopped();
    }

    public CurrentChargeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_current_charge, this);
        topStartPlugImage = (ImageView) findViewById(R.id.topStartPlugImageView);
        notificationButton = (ImageButton) findViewById(R.id.notificationButton);
        chargeContainer = (RelativeLayout) findViewById(R.id.chargeViewContainer);
        roamingChargeContainer = (RelativeLayout) findViewById(R.id.roamingChargeViewContainer);
        roamingPowerContainer = (RelativeLayout) findViewById(R.id.roamingPowerRelativeLayout);
        powerContainer = (RelativeLayout) findViewById(R.id.powerRelativeLayout);
        centerPlugImage = (ImageView) findViewById(R.id.centerPlugImageView);
        powerText = (TextView) findViewById(R.id.powerTextView);
        maxPowerText = (TextView) findViewById(R.id.maxPowerTextView);
        primaryMessageText = (TextView) findViewById(R.id.primaryMessageTextView);
        secondaryMessageText = (TextView) findViewById(R.id.secondaryMessageTextView);
        currencyText = (TextView) findViewById(R.id.currencyTextView);
        priceText = (TextView) findViewById(R.id.priceTextView);
        durationText = (TextView) findViewById(R.id.durationTextView);
        consumptionText = (TextView) findViewById(R.id.consumptionTextView);
        powerLabelText = (TextView) findViewById(R.id.powerLabelTextView);
        maxPowerSeparator = findViewById(R.id.maxPowerSeparatorView);
        roamingDurationText = (TextView) findViewById(R.id.roamingDurationTextView);
        roamingPricingText = (TextView) findViewById(R.id.roamingPricingTextView);
        stopButton = (Button) findViewById(R.id.stopButton);
        stopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CurrentChargeView.this.stopCharging();
            }
        });
        notificationButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CurrentChargeView.this.startCharging();
            }
        });
        // Sets the stop button's initial state from the current session. Without a session, the
        // layout's defaults stay until updateView runs.
        if (ChargeManager.getInstance().getSession() != null) {
            stopButton.setEnabled(ChargeManager.getInstance().getSession().canChargeBeStopped());
            stopButton.setVisibility(ChargeManager.getInstance().getSession().canChargeBeStopped() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Resolves the plug type from the session, falling back to the connector of the pending charge
     * request when the session is null or its type is missing or UNKNOWN. When no type is found,
     * it hides both plug images and returns false, which makes updateView keep the centre image
     * hidden.
     */
    private boolean updatePlugIcon(CurrentChargeStatus session) {
        EnumRegistry.PlugType plugType = null;
        if (session != null) {
            plugType = EnumRegistry.PlugType.fromCode(session.getPlugTypeId());
        }
        if (plugType == null || plugType.equals(EnumRegistry.PlugType.UNKNOWN)) {
            Connector connector = ChargeManager.getInstance().getChargeRequest();
            if (connector != null) {
                plugType = EnumRegistry.PlugType.fromCode(connector.getTypeId());
            }
        }
        if (plugType == null || plugType.equals(EnumRegistry.PlugType.UNKNOWN)) {
            topStartPlugImage.setVisibility(View.INVISIBLE);
            centerPlugImage.setVisibility(View.INVISIBLE);
            return false;
        }
        topStartPlugImage.setImageResource(PlugUtils.plugIcon(plugType));
        centerPlugImage.setImageResource(PlugUtils.plugIcon(plugType));
        // The white tint is applied only to a real icon, not to the empty placeholder drawable.
        if (PlugUtils.plugIcon(plugType) != R.drawable.empty) {
            topStartPlugImage.setColorFilter(getResources().getColor(android.R.color.white));
            centerPlugImage.setColorFilter(getResources().getColor(android.R.color.white));
        }
        return true;
    }

    /**
     * Sizes the square roaming power area by font scale so larger text still fits: above 1.4 gives
     * 340 dp, above 1.2 gives 300, above 0.9 gives 220, and anything else gives 190. For example,
     * a scale of 1.0 gives 220 dp on each side.
     */
    private void updateLayoutSize() {
        float fontScale = getResources().getConfiguration().fontScale;
        int dpSize = 190;
        if (((double) fontScale) > 1.4d) {
            dpSize = 340;
        } else if (((double) fontScale) > 1.2d) {
            dpSize = 300;
        } else if (((double) fontScale) > 0.9d) {
            dpSize = 220;
        }
        roamingPowerContainer.getLayoutParams().height = DimensionUtils.dpToPx((float) dpSize, getContext());
        roamingPowerContainer.getLayoutParams().width = DimensionUtils.dpToPx((float) dpSize, getContext());
    }

    private void stopCharging() {
        final ChargeManager chargeManager = ChargeManager.getInstance();
        // The session is read once here and captured, so clearing it in ChargeManager later does
        // not change the plug id that is sent.
        final CurrentChargeStatus session = chargeManager.getSession();
        if (session != null) {
            this.syvifenActivity.showProgressOnUiThread();
            WebServiceClient.runInBackground(new Runnable() {
                public void run() {
                    // Marks the charge as cancelling before the request is sent, so a redraw
                    // during the call shows the stopping message.
                    chargeManager.setState(ChargeState.ChargeCancelling);
                    PlugRequest3 plugRequest = new PlugRequest3();
                    plugRequest.setPlugId(session.getPlugId());
                    ErrorResponse errorResponse = new WebServiceClient().stopCharge(plugRequest);
                    // Only a non-null response with the OK code clears the state, session and
                    // charge request. Any other outcome leaves them untouched, with the state
                    // still ChargeCancelling.
                    if (errorResponse != null && errorResponse.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                        chargeManager.setState(ChargeState.NoCharge);
                        chargeManager.setSession(null);
                        chargeManager.setChargeRequest(null);
                        chargeManager.refreshStatus();
                        if (CurrentChargeView.this.chargeStoppedListener != null) {
                            // The listener is posted to the UI thread because this code runs on
                            // the background task.
                            CurrentChargeView.this.syvifenActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    CurrentChargeView.this.chargeStoppedListener.onChargeStopped();
                                }
                            });
                        }
                    }
                    // Progress is hidden after both a successful and a failed response.
                    CurrentChargeView.this.syvifenActivity.hideProgressOnUiThread();
                }
            });
        }
    }

    /**
     * Toggles the end-of-charge notification by sending the opposite of the session's current
     * flag, so true becomes false. On OK it only refreshes ChargeManager, and the icon changes on
     * the next updateView.
     */
    private void startCharging() {
        final CurrentChargeStatus session = ChargeManager.getInstance().getSession();
        if (session != null) {
            WebServiceClient.runInBackground(new Runnable() {
                public void run() {
                    EndOfChargeNotificationRequest eocRequest = new EndOfChargeNotificationRequest();
                    eocRequest.setPlugId(session.getPlugId());
                    boolean endOfChargeActivated = session.isEndOfChargeNotificationActivated();
                    eocRequest.setEndOfChargeNotificationActivated(!endOfChargeActivated);
                    ErrorResponse errorResponse = new WebServiceClient().enableEndOfChargeNotification(eocRequest);
                    if (errorResponse != null && errorResponse.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                        ChargeManager.getInstance().refreshStatus();
                    }
                }
            });
        }
    }

    /**
     * Redraws from the given status and the ChargeManager state. Roaming sessions show the roaming
     * container, while everything else, including a null session, shows the normal one. Messages
     * are cleared first so text from an earlier state does not linger.
     */
    public void updateView(CurrentChargeStatus session) {
        if (session != null && session.isRoaming()) {
            roamingChargeContainer.setVisibility(View.VISIBLE);
            chargeContainer.setVisibility(View.GONE);
        } else {
            roamingChargeContainer.setVisibility(View.GONE);
            chargeContainer.setVisibility(View.VISIBLE);
        }
        ChargeManager chargeManager = ChargeManager.getInstance();
        ChargeState state = chargeManager.getState();
        boolean waitingForUser = chargeManager.isWaitingForUser();
        boolean starting = state == ChargeState.ChargeShouldStart || state == ChargeState.ChargeStarting;
        boolean charging = state == ChargeState.Charging;
        primaryMessageText.setText("");
        secondaryMessageText.setText("");
        topStartPlugImage.setVisibility(View.VISIBLE);
        // Outside the starting and charging states, only ChargeCancelling keeps the plug image,
        // together with a stopping message. Any other state hides the plug and the stop button.
        if (!starting && !charging) {
            if (state == ChargeState.ChargeCancelling) {
                primaryMessageText.setText(R.string.BLUETOOTH__CHARGE_STOPPING);
            } else {
                topStartPlugImage.setVisibility(View.INVISIBLE);
                stopButton.setEnabled(false);
                stopButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Power readings keep their place in the layout but stay hidden while starting, and
            // become visible once charging.
            for (int i = 0; i < powerContainer.getChildCount(); i++) {
                powerContainer.getChildAt(i).setVisibility(charging ? View.VISIBLE : View.INVISIBLE);
            }
            if (starting) {
                primaryMessageText.setText(R.string.BLUETOOTH__CHARGE_STARTING);
                secondaryMessageText.setText("");
                // Expects a pending charge request while starting and shows its power value as the
                // maximum, with the current power at 0.0. Locale.ENGLISH keeps a dot as the
                // decimal separator, so 22 formats as 22.0.
                maxPowerText.setText(String.format(Locale.ENGLISH, "%.1f %s", chargeManager.getChargeRequest().getPowerValue(),
                        getContext().getString(R.string.SETTINGS__POWER_UNIT)));
                powerText.setText(String.format(Locale.ENGLISH, "%.1f", 0.0));
            } else if (charging && session != null) {
                if (session.isRoaming()) {
                    roamingDurationText.setText(DateFormatUtils.formatDuration(session.getDuration()));
                    roamingPricingText.setText(session.getCurrentBillingPrice());
                    stopButton.setEnabled(session.canChargeBeStopped());
                    updateLayoutSize();
                } else {
                    // A missing primary or secondary message becomes an empty string.
                    primaryMessageText.setText(session.getPrimaryMessage() == null ? "" : session.getPrimaryMessage());
                    secondaryMessageText.setText(session.getSecondaryMessage() != null ? session.getSecondaryMessage() : "");
                    powerText.setText(String.format(Locale.ENGLISH, "%.1f", session.getInstantPower()));
                    maxPowerText.setText(String.format(Locale.ENGLISH, "%.1f %s", session.getInstantPowerMax(),
                            getContext().getString(R.string.SETTINGS__POWER_UNIT)));
                    currencyText.setText(session.getCurrentPriceCurrency());
                    // Price uses two decimals, so 3.456 shows as 3.46; power and energy use one
                    // decimal.
                    priceText.setText(String.format(Locale.ENGLISH, "%.2f", session.getCurrentPrice()));
                    durationText.setText(DateFormatUtils.formatDuration(session.getDuration()));
                    consumptionText.setText(String.format(Locale.ENGLISH, "%.1f", session.getEnergyConsumption()));
                    // The icon reflects the flag that startCharging toggles.
                    notificationButton.setImageResource(session.isEndOfChargeNotificationActivated() ? R.drawable.charge_notification_on : R.drawable.charge_notification_off);
                }
                // GONE here, unlike INVISIBLE in the idle branch, removes the button from the
                // layout.
                if (session.canChargeBeStopped()) {
                    stopButton.setVisibility(View.VISIBLE);
                } else {
                    stopButton.setVisibility(View.GONE);
                }
            }
            boolean hasPlugIcon = updatePlugIcon(session);
            // While waiting for the user, the plug icon is shown instead of the power readings.
            powerLabelText.setVisibility(waitingForUser ? View.INVISIBLE : View.VISIBLE);
            maxPowerText.setVisibility(waitingForUser ? View.INVISIBLE : View.VISIBLE);
            powerText.setVisibility(waitingForUser ? View.INVISIBLE : View.VISIBLE);
            maxPowerSeparator.setVisibility(waitingForUser ? View.INVISIBLE : View.VISIBLE);
            stopButton.setAlpha(waitingForUser ? 0.5f : 1.0f);
            // Enabled unconditionally, which overrides the canChargeBeStopped value set in the
            // roaming branch. In the charging branch, only the button's visibility follows that
            // flag.
            stopButton.setEnabled(true);
            // The centre plug image shows only while waiting for the user and only when a plug
            // type was found.
            centerPlugImage.setVisibility(!waitingForUser || !hasPlugIcon ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setSyvifenActivity(BaseActivity syvifenActivity) {
        this.syvifenActivity = syvifenActivity;
    }

    public void setOnCurrentChargeStoppedListener(ChargeStoppedListener listener) {
        this.chargeStoppedListener = listener;
    }
}
