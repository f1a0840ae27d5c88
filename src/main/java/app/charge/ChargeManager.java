/*
 * Keeps the app's charging state in one shared instance: the current ChargeState, the last fetched
 * charge session, and the connector chosen for the next start. fetchChargeStatus asks the web
 * service for the current charge in a background runnable, updates session, state and the waiting
 * flag, then sends a local broadcast so screens can re-read the getters. startCharging posts a
 * start request for the connector given to setChargeRequest and moves the state to ChargeStarting
 * or NoCharge. sendChargeRequest is separate and only queues a BLE request for a device.
 */
package app.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import request.BleRequest;

import ble.BleController;
import ble.BleOperation;

import charging.ChargeState;

import api.BasicRequest;
import api.CurrentChargeResponse;
import api.PlugTypeRequest;

import app.account.AccountManager;
import app.account2.Connector;
import app.account2.CurrentChargeStatus;
import app.charging.model.EnumRegistry.ResponseCode;
import app.charging.model.ErrorResponse;
import app.charging.model.WebServiceClient;
import session.BleDevice;
import app.ui.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ChargeManager {

    /**
     * Created eagerly through the private constructor, so state begins as NoCharge and getInstance
     * returns this one object.
     */
    private static final ChargeManager INSTANCE = new ChargeManager();

    private ChargeState state;
    private CurrentChargeStatus session;
    private Connector chargeRequest;

    private boolean waitingForUser = false;
    /**
     * Set while a fetch request is in flight; a fetch that starts meanwhile returns at once, with
     * no request, broadcast or finisher.
     */
    private boolean busy = false;

    private ChargeManager() {
        setState(ChargeState.NoCharge);
    }

    public static ChargeManager getInstance() {
        return INSTANCE;
    }

    public void reload() {
        refreshStatus();
    }

    public ChargeState getState() {
        return state;
    }

    public CurrentChargeStatus getSession() {
        return session;
    }

    /**
     * Queues one BLE operation carrying the device address on the BleController for this context;
     * no charge state is changed here.
     */
    public void sendChargeRequest(Context context, BleDevice device) {
        BleController.getInstance(context)
                .enqueue(new BleOperation(device, new BleRequest(device.getAddress())));
    }

    public void refreshStatus() {
        fetchChargeStatus(null, null);
    }

    public void fetchChargeStatus(final BaseActivity activity, final Runnable finisher) {
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (busy) {
                    return;
                }

                final AccountManager authState = AccountManager.INSTANCE;
                // Logged out: return before the request, so session and state keep their old
                // values and no broadcast is sent.
                if (!authState.isLoggedIn()) {
                    return;
                }

                busy = true;

                final BasicRequest request = new BasicRequest();
                final CurrentChargeResponse resp = new WebServiceClient().getCurrentCharge(request);
                // Both flags are cleared after the blocking call returns, so waitingForUser
                // describes only this response.
                busy = false;
                waitingForUser = false;

                // OK and waiting-for-user both count as a running charge; a waiting response sets
                // session, state Charging and waitingForUser true. Any other code, or a null
                // response, only clears the session and leaves state as it was.
                if (resp != null && (resp.getErrorCode() == ResponseCode.OK.code
                        || resp.getErrorCode() == ResponseCode.CS_WAITING_FOR_USER_INTERACTION.code)) {
                    if (resp.getErrorCode() == ResponseCode.CS_WAITING_FOR_USER_INTERACTION.code) {
                        waitingForUser = true;
                    }

                    session = resp.getCurrentCharge();
                    setState(ChargeState.Charging);
                } else {
                    session = null;
                }

                // Sent after every request that was made, whatever its outcome, so receivers
                // should read getSession, getState and isWaitingForUser rather than expect data in
                // the intent.
                final Intent intent = new Intent("ch.syvifen.syvifen_ACTION_CURRENT_CHARGE_UPDATED");
                LocalBroadcastManager.getInstance(SyvifenApplication.getAppContext()).sendBroadcast(intent);

                // The finisher is posted only when both it and the activity are given, so
                // refreshStatus never posts anything.
                if (finisher != null && activity != null) {
                    activity.runOnUiThread(finisher);
                }
            }
        });
    }

    public Connector getChargeRequest() {
        return chargeRequest;
    }

    public boolean isWaitingForUser() {
        return waitingForUser;
    }

    public void setState(ChargeState state) {
        this.state = state;
    }

    public void setSession(CurrentChargeStatus session) {
        this.session = session;
    }

    public void setChargeRequest(Connector chargeRequest) {
        this.chargeRequest = chargeRequest;
    }

    /**
     * Precondition: setChargeRequest must have been called, since the plug id and type id are read
     * from that connector on the background thread.
     */
    public void startCharging(final BaseActivity activity) {
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                final PlugTypeRequest request = new PlugTypeRequest();
                request.setPlugId(ChargeManager.this.chargeRequest.getId());
                request.setPlugTypeId(ChargeManager.this.chargeRequest.getTypeId());

                final WebServiceClient wsClient = new WebServiceClient();
                final ErrorResponse r = wsClient.startCharge(request);

                // Only an OK response moves to ChargeStarting; any other code or a null response
                // resets to NoCharge and shows a network error dialog.
                if (r != null && r.getErrorCode() == ResponseCode.OK.code) {
                    ChargeManager.this.setState(ChargeState.ChargeStarting);
                } else {
                    ChargeManager.this.setState(ChargeState.NoCharge);
                    // alert the user
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(R.string.GENERAL__NETWORK_ERROR);
                            builder.setPositiveButton(R.string.GENERAL__OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only dismisses the dialog
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                }
            }
        });
    }
}
