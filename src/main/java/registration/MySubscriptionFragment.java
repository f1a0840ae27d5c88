/*
 * Shows the user's current subscriptions and a button to change them, filled from two server
 * requests that start each time the view is created. The subscription list is sorted by ascending
 * id, stored in plans and bound to up to two plan views. The upgrade paths are fetched except in
 * the VALT flavor and stored in upgradePlans. Both requests run in the background and post their
 * UI work to the main activity's UI thread. Both end in updateChangeButtonVisibility, which acts
 * only once both lists are present. Tapping the button opens UpgradePathFragment with the loaded
 * upgrade paths.
 */
package registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.subscriptions.views.SubscriptionPlanViewLight;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import api.AuthenticatedRequest;
import api.BaseRequest;
import api.SubscriptionUsersResponse;
import api.UpgradePathsResponse;
import app.account2.SubscriptionPlan;
import app.account2.Subscription2;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;
import fragments.BaseFragment;
import app.result.StringValidator;
import app.subscription.SubscriptionEligibility;
import constants.EventFlags;
import flavor.AppFlavor;

public class MySubscriptionFragment extends BaseFragment {
    private SubscriptionPlanViewLight planView;
    private SubscriptionPlanViewLight secondPlanView;
    private Button changeButton;

    /**
     * Written on a background thread in loadPlans and read on the UI thread. It is null until the
     * first successful response, and it is sorted by ascending id, so index 0 holds the lowest id.
     */
    private List<Subscription2> plans;

    /**
     * Upgrade paths from the server. It stays null until a successful response with a non-null
     * list arrives, which never happens in the VALT flavor because that request is not made there.
     */
    private List<SubscriptionPlan> upgradePlans;

    /**
     * Null until the plans are loaded, and null when the loaded list is empty.
     */
    private Subscription2 getFirstPlan(){
        return plans!=null && !plans.isEmpty()?plans.get(0):null;
    }

    /**
     * Null unless at least two plans are loaded.
     */
    private Subscription2 getSecondPlan(){
        return plans!=null && plans.size()>1? plans.get(1):null;
    }

    /**
     * Runs after either request completes, and the early return means only the later of the two
     * sets the visibility. The button is hidden when the first plan has a non-blank renewal date
     * or there are no upgrade paths. For example, a blank renewal date with 3 paths makes it
     * visible, while any renewal date hides it.
     */
    private void updateChangeButtonVisibility(){
        Subscription2 firstPlan = getFirstPlan();
        if (firstPlan == null || upgradePlans == null) return;
        changeButton.setVisibility(StringValidator.INSTANCE.isNotBlank(firstPlan.getRenewalDate()) || upgradePlans.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void loadPlans(){
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                SubscriptionUsersResponse response = new WebServiceClient().getSubscriptionPlan(new BaseRequest());
                if(response!=null && response.getErrorCode()== EnumRegistry.ResponseCode.OK.code){
                    if(response.getSubscriptionUsers()!=null){

                        // Sorts the response's list in place by ascending id, so a plan with id 4
                        // comes before one with id 9 and is the one bound to planView.
                        Collections.sort(response.getSubscriptionUsers(), new Comparator<Subscription2>() {
                            @Override
                            public int compare(Subscription2 o1, Subscription2 o2) {
                                if(o1.getId() == o2.getId()) return 0;
                                if(o1.getId() > o2.getId()) return 1;
                                return -1;
                            }
                        });

                        plans = response.getSubscriptionUsers();

                        // Skips the UI work when the fragment is detached or has no main activity,
                        // since its views may be gone.
                        if (isAdded() && (getMainActivity() != null)) {
                            getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty list leaves both views unbound.
                                    if (getFirstPlan() == null) return;
                                    planView.bind(getFirstPlan());
                                    if (plans.size() > 1) {
                                        secondPlanView.setVisibility(View.VISIBLE);
                                        secondPlanView.bind(getSecondPlan());
                                    } else {
                                        secondPlanView.setVisibility(View.GONE);
                                    }
                                    // Whether the first plan is eligible picks the label: Renew
                                    // when eligible, otherwise Change.
                                    if(SubscriptionEligibility.instance.isEligible(getFirstPlan())){
                                        changeButton.setText(R.string.SUBSCRIPTIONS__RENEW);
                                    } else{
                                        changeButton.setText(R.string.SUBSCRIPTIONS__CHANGE);
                                    }
                                    updateChangeButtonVisibility();

                                }
                            });
                        }
                    }
                }
            }
        });
        // The VALT flavor fetches no upgrade paths, so upgradePlans stays null and every
        // visibility update returns early.
        if(AppFlavor.current != EventFlags.VALT) {
            WebServiceClient.runInBackground(new Runnable() {
                @Override
                public void run() {
                    UpgradePathsResponse response = new WebServiceClient().upgradePaths(new AuthenticatedRequest());
                    if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                        if (response.getUpgradePaths() != null) {
                            upgradePlans = response.getUpgradePaths();
                            if (isAdded() && (getMainActivity() != null)) {
                                getMainActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateChangeButtonVisibility();
                                    }
                                });
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_my_subscription, container, false);

        ScrollView scrollView = view.findViewById(R.id.scrollView);
        planView = view.findViewById(R.id.subscriptionPlanViewLight);
        secondPlanView =view.findViewById(R.id.subscriptionPlanViewLightSecond);
        changeButton = view.findViewById(R.id.changeSubscriptionButton);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradePathFragment upgradePathFragment = new UpgradePathFragment();
                // Passes upgradePlans as it stands at tap time.
                upgradePathFragment.setPlans(upgradePlans);
                getMainActivity().getContentNavigator().push(upgradePathFragment, upgradePathFragment.getTagName());
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reloads both lists each time the view is recreated, so returning to this screen
        // refreshes it.
        loadPlans();
    }

    @Override
    public String getTagName() {
        return "ACCOUNT_MY_SUB";
    }

    @Override
    public String getTitle(){
        return SyvifenApplication.getAppContext().getString(R.string.SUBSCRIPTIONS__MY_SUBSCRIPTION);
    }
}
