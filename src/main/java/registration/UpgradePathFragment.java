/*
 * Lets the user choose a subscription plan to change to and then carries out the change. The plans
 * come from setPlans or the saved state and are shown in a ViewPager. Picking one sets
 * selectedPlan and updates the activity's save menu item and the amount label. Pressing save
 * changes a free plan directly on the server; for a paid plan it slides a payment-type card in or
 * out, whose button asks the server for payment URLs and opens PaymentFragment with them. A local
 * broadcast receiver, registered in onShow and removed in onHide or onDestroy, re-enables the save
 * item.
 */
package registration;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.List;

import adapters.PlanPagerAdapter;
import app.account2.SubscriptionPlan;
import app.charging.model.EnumRegistry;
import app.charging.model.ErrorResponse;
import app.charging.model.WebServiceClient;
import app.config.SettingsRepository;
import fragments.BaseFragment;
import app.result.StringValidator;
import app.subscription.CheckoutSession;
import app.subscription.PlanSelectionListener;
import app.ui.BaseActivity;
import app.ui.station.PriceExtensionsKt;
import api.ChangeSubscriptionRequest;
import api.PaymentUrlsResponse;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import payment.PaymentFragment;

public class UpgradePathFragment extends BaseFragment {
    private ViewPager viewPager;

    private PlanPagerAdapter adapter;

    private List<SubscriptionPlan> plans;

    private TabLayout tabLayout;

    /**
     * Root layout that the slide transitions animate within.
     */
    private RelativeLayout scene;

    private BroadcastReceiver broadcastReceiver;

    private CardView paymentTypeCard;

    private TextView amountLabel;

    private Button regularPaymentButton;

    /**
     * Starts true and flips on each show or hide, so true means the next paid save press slides
     * the card in. It flips inside the posted runnable, so it changes only when that UI work
     * actually runs.
     */
    private boolean showingCard = true;
    /**
     * Set by the pager's selection callback. While it is null, a save press falls through to the
     * default menu handling.
     */
    private SubscriptionPlan selectedPlan;

    /**
     * Slides the payment card up from the bottom over 500 ms, after a 50 ms delay.
     */
    private void showPaymentCard(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidx.transition.Slide set = new androidx.transition.Slide(Gravity.BOTTOM);
                set.setMode(androidx.transition.Visibility.MODE_IN);
                set.setStartDelay(50).setDuration(500).addTarget(paymentTypeCard);
                // beginDelayedTransition must come before the visibility change so that change is
                // animated.
                androidx.transition.TransitionManager.beginDelayedTransition(scene, set);

                paymentTypeCard.setVisibility(View.VISIBLE);
                showingCard = !showingCard;
            }
        });

    }

    private void hidePaymentCard(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidx.transition.Slide set = new androidx.transition.Slide(Gravity.BOTTOM);
                set.setMode(androidx.transition.Visibility.MODE_OUT);
                set.setStartDelay(50).setDuration(500).addTarget(paymentTypeCard);
                androidx.transition.TransitionManager.beginDelayedTransition(scene, set);

                // INVISIBLE rather than GONE keeps the card's space in the layout.
                paymentTypeCard.setVisibility(View.INVISIBLE);
                showingCard = !showingCard;
            }
        });
    }

    /**
     * Asks the server in the background to change to selectedPlan. Only an OK response with a
     * non-blank payment URL opens the payment page; otherwise nothing visible happens.
     */
    private void submitPayment(){
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                ChangeSubscriptionRequest request = new ChangeSubscriptionRequest();
                request.setTargetSubscriptionPlanId(selectedPlan.getId());
                PaymentUrlsResponse response = new WebServiceClient().upgrade(request);
                if(response!=null && response.getErrorCode()== EnumRegistry.ResponseCode.OK.code){
                    if(StringValidator.INSTANCE.isNotBlank(response.getUrlToCall())){
                        PaymentFragment paymentFragment = new PaymentFragment();
                        paymentFragment.setInitialUrl(response.getUrlToCall());
                        // Each return URL from the response is handed over as a prefix, one for
                        // each outcome callback below.
                        paymentFragment.setSuccessPrefix(response.getSuccessReturnUrl());
                        paymentFragment.setFailurePrefix(response.getFailReturnUrl());
                        paymentFragment.setAbortPrefix(response.getAbortReturnUrl());
                        paymentFragment.setListener(new PaymentFragment.PaymentCallback() {
                            @Override
                            public void onSuccess() {
                                // Each callback pops back to CS_MAP before showing its dialog.
                                // requireActivity and requireContext throw when this fragment is
                                // detached; the catch then only logs, so no dialog appears.
                                try{
                                    ((BaseActivity)requireActivity()).getContentNavigator().popToTag("CS_MAP");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                    builder.setCancelable(true);
                                    builder.setMessage(R.string.PAYMENT__TRANSACTION_SUCCESS);
                                    builder.setPositiveButton(R.string.GENERAL__OK,
                                            (dialog, which) -> dismissSuccess(dialog, which));

                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                } catch(Exception e) {
                                    Log.e("UpgradePathSelection", "Null activity or context in doSuccess", e);
                                }
                            }

                            @Override
                            public void onFailure() {
                                try {
                                    ((BaseActivity) requireActivity()).getContentNavigator().popToTag("CS_MAP");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                    builder.setCancelable(true);
                                    builder.setMessage(R.string.PAYMENT__PAYMENT_FAILED_MESSAGE);
                                    builder.setPositiveButton(R.string.GENERAL__OK,
                                            (dialog, which) -> dismissFailure(dialog, which));

                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                } catch(Exception e){
                                    Log.e("UpgradePathSelection", "Null activity or context in doFail", e);
                                }
                            }

                            @Override
                            public void onAbort() {
                                try {
                                    ((BaseActivity) requireActivity()).getContentNavigator().popToTag("CS_MAP");
                                    // Abort shows the same failure message as onFailure.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                    builder.setCancelable(true);
                                    builder.setMessage(R.string.PAYMENT__PAYMENT_FAILED_MESSAGE);
                                    builder.setPositiveButton(R.string.GENERAL__OK,
                                            (dialog, which) -> dismissAbort(dialog, which));

                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                } catch(Exception e){
                                    Log.e("UpgradePathSelection", "Null activity or context in doAbort", e);
                                }
                            }
                            private void dismissFailure(DialogInterface dialog, int which) {
                            }

                            private void dismissSuccess(DialogInterface dialog, int which) {
                            }

                            private void dismissAbort(DialogInterface dialog, int which) {
                            }
                        });

                            // The payment screen is pushed on the UI thread, and is skipped if the
                            // fragment lost its activity while the request ran.
                            final android.app.Activity host = getActivity();
                            if (host != null) host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getMainActivity() != null) {
                                        getMainActivity().getContentNavigator().pushLocked(paymentFragment, "WEB_PAYMENT");
                                    }
                                }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets no setPlans call; the plans come back from its state.
        if (savedInstanceState != null) {
            plans = (List<SubscriptionPlan>) savedInstanceState.getSerializable("PLANS_KEY");
        }
        // Enables the save item when "SAVE_ITEM_READY" is broadcast. It only receives broadcasts
        // between onShow and onHide or onDestroy.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enableSaveItem();
                    }
                });
            }
        };
    }

    /**
     * Expects the main activity and its save item to exist. It is reached from the broadcast
     * receiver on the UI thread.
     */
    private void enableSaveItem(){
        getMainActivity().getSaveMenuItem().setEnabled(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_choose_upgrade_path, container, false);

        scene = view.findViewById(R.id.scene);
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        paymentTypeCard = view.findViewById(R.id.paymentTypeChooserView);
        amountLabel = view.findViewById(R.id.amountLabel);
        regularPaymentButton = view.findViewById(R.id.regularPayment);

        adapter = new PlanPagerAdapter(getMainActivity(), plans, new PlanSelectionListener() {
            @Override
            public void onPlanSelected(SubscriptionPlan plan) {
                if(isAdded() && getMainActivity() != null) {
                    selectedPlan = plan;
                    // Three cases for the save item. A positive price shows Pay, enabled, and a
                    // price of exactly 0 shows OK, enabled. A null plan or a negative price shows
                    // OK, disabled. onShow applies the same rule again.
                    if(selectedPlan!=null && selectedPlan.getTotalPrice()>0){
                        getMainActivity().getSaveMenuItem().setTitle(getString(R.string.PAYMENT__PAY));
                        getMainActivity().getSaveMenuItem().setEnabled(true);
                    } else if(selectedPlan!=null && selectedPlan.getTotalPrice()==0){
                        getMainActivity().getSaveMenuItem().setTitle(getString(R.string.GENERAL__OK));
                        getMainActivity().getSaveMenuItem().setEnabled(true);
                    } else{
                        getMainActivity().getSaveMenuItem().setTitle(getString(R.string.GENERAL__OK));
                        getMainActivity().getSaveMenuItem().setEnabled(false);
                    }
                    // Formats the currency and price with two decimals in the default locale, so a
                    // price of 12.5 shows the currency followed by 12.50.
                    amountLabel.setText(String.format("%s %.2f",
                            plan.getCurrency(),
                            plan.getTotalPrice()));
                }
            }
        });

        viewPager.setAdapter(adapter);
        if(adapter!=null) adapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager, true);

        // An empty listener still makes the card clickable, so taps on it are consumed instead of
        // reaching the views behind it.
        paymentTypeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Until a plan is picked, the label shows 0.00 in the unit from the current settings.
        double amt = 0.0;
        amountLabel.setText(String.format("%s %.2f",
                PriceExtensionsKt.getUnit(SettingsRepository.getInstance().getResult()),
                amt));

        regularPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The checkout session is a shared singleton, so its state is cleared together with this
        // screen.
        CheckoutSession.getInstance().reset();
        // A screen destroyed while shown, as on a rotation, gets no onHide.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item with a plan selected is handled here; everything else goes to the
        // default handling.
        if(selectedPlan!=null && item.getItemId() == R.id.save) {
            // A free plan is changed directly without payment. On success the app pops to CS_MAP
            // and shows a confirmation; a failed or null response leaves the screen as it is.
            if(selectedPlan.getTotalPrice()==0) {
                WebServiceClient.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        ChangeSubscriptionRequest request = new ChangeSubscriptionRequest();
                        request.setTargetSubscriptionPlanId(selectedPlan.getId());
                        ErrorResponse response = new WebServiceClient().upgrade(request);
                        if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                            final android.app.Activity host = getActivity();
                            if (host != null) host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(getMainActivity()!=null) {
                                        getMainActivity().getContentNavigator().popToTag("CS_MAP");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
                                        builder.setCancelable(true);
                                        builder.setMessage(R.string.PAYMENT__TRANSACTION_SUCCESS);
                                        builder.setPositiveButton(R.string.GENERAL__OK, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });

                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // For a paid plan, the press slides the payment card in or out according to
                // showingCard.
                if(showingCard) {
                    showPaymentCard();
                } else {
                    hidePaymentCard();
                }
            }
            // Returning true marks the press as consumed.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the list given to setPlans to be Serializable.
        outState.putSerializable("PLANS_KEY", (Serializable) plans);
    }

    /**
     * Sets the plans this fragment should display for selection.
     */
    public void setPlans(List<SubscriptionPlan> plans) {
        this.plans = plans;
    }

    @Override
    public boolean isBackAllowed() {
        // Back leaves the plan change for the root screen; nothing is left for the default pop.
        getBaseActivity().getContentNavigator().popToTag("CS_MAP");
        return false;
    }

    @Override
    public int getMenuId() {
        // Supplies the cancel/save menu whose save item this screen retitles and enables.
        return R.menu.menu_cancel_save;
    }

    @Override
    public String getTagName() {
        return "SUB_UPGRADE_PATH_SELECT";
    }

    @Override
    public String getTitle(){
        return SyvifenApplication.getAppContext().getString(R.string.SUBSCRIPTIONS__CHANGE);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Pairs with the registration in onShow, so the receiver is only active while this
        // fragment is shown.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Listens for SAVE_ITEM_READY only while the screen is shown.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(broadcastReceiver, new IntentFilter("SAVE_ITEM_READY"));
        // When the screen reappears, restores the save item's title and enabled state for the
        // current selection, using the same three cases as onPlanSelected.
        if(getMainActivity() != null && getMainActivity().getSaveMenuItem()!= null) {
            if (selectedPlan != null && selectedPlan.getTotalPrice() > 0) {
                getMainActivity().getSaveMenuItem().setTitle(getString(R.string.PAYMENT__PAY));
                getMainActivity().getSaveMenuItem().setEnabled(true);
            } else if (selectedPlan != null && selectedPlan.getTotalPrice() == 0) {
                getMainActivity().getSaveMenuItem().setTitle(getString(R.string.GENERAL__OK));
                getMainActivity().getSaveMenuItem().setEnabled(true);
            } else {
                getMainActivity().getSaveMenuItem().setTitle(getString(R.string.GENERAL__OK));
                getMainActivity().getSaveMenuItem().setEnabled(false);
            }
        }
    }
}
