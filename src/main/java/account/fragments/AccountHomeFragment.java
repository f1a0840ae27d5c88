/*
 * Shows the account menu as a list and opens a screen for the tapped entry by its position. onShow
 * rebuilds the entries each time the fragment is shown, and openItem maps positions to screens, so
 * the two must stay in the same order. Payment entries depend on the flavor and on the user's
 * direct-debit flag: VALT shows three entries; otherwise there are four with direct debit and five
 * without. onStart asks for a token refresh without a callback.
 */
package account.fragments;

import fragments.BaseFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import registration.MySubscriptionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.account.AccountManager;
import app.session.SessionManager;
import app.navigation.StackFragment;
import app.ui.BaseActivity;
import flavor.AppFlavor;
import constants.EventFlags;
import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;

public class AccountHomeFragment extends BaseFragment {

    /**
     * Passed to the adapter in onCreateView, then cleared and refilled in onShow; changes appear
     * only after notifyDataSetChanged.
     */
    private final List<ListItem> items = new ArrayList<>();
    private ListView listView;
    private ListAdapter adapter;
    private AccountManager session = AccountManager.INSTANCE;

    /**
     * Positions follow the order in onShow. Example: with direct debit, position 3 is "change
     * payment method", and case 3 opens ChangePaymentMethodFragment; without it, 3 is prepaid
     * recharge and 4 falls to default.
     */
    private void openItem(int i) {
        StackFragment f = null;
        switch (i) {
            case 0:
                f = new MySubscriptionFragment();
                break;
            case 1:
                f = new AccountEditionFragment();
                break;
            case 2:
                f = new ChangePasswordFragment();
                break;
            case 3:
                try {
                    // A null user makes requireNonNull throw; the error is logged, f stays null
                    // and nothing opens.
                    if (!Objects.requireNonNull(session.getCurrentUser()).isDirectDebitEnabled()) {
                        f = new PrepaidRechargeFragment();
                    } else {
                        f = new ChangePaymentMethodFragment();
                    }
                } catch (Exception e) {
                    Log.e("AccountHome", "Null UserProfileInformation in ListView.onListItemClickListener", e);
                }
                break;
            default:
                f = new ChangePaymentMethodFragment();
        }
        if (f != null) {
            try {
                ((BaseActivity) requireActivity()).getContentNavigator().switchTo(f, f.getTagName());
            } catch (Exception e) {
                Log.e("AccountHome", "Null Activity in ListView.onListItemClickListener", e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_account_home, container, false);

        listView = view.findViewById(R.id.listView);
        try {
            // Each entry is drawn from cell_account_home with only its title; a detached fragment
            // makes requireContext throw, and the list then has no adapter.
            adapter = new ListAdapter(requireContext(), items, new ChoiceBinder() {
                @Override
                public int getLayoutId(ListAdapter adapter, ListItem item) {
                    return R.layout.cell_account_home;
                }

                @Override
                public View bindView(ListAdapter adapter, View view, ListItem item) {
                    ((TextView) view.findViewById(R.id.textView)).setText(item.getTitle());
                    return view;
                }
            });
            adapter.setOnChoiceClickListener(this::openItem);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            Log.e("AccountHome", "Null Context in onCreateView", e);
        }

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing null requests the refresh with no callback.
        SessionManager.getInstance().refreshToken(null);
    }

    @Override
    public String getTagName() {
        return "ACCOUNT_HOME";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.ACCOUNT__MY_ACCOUNT);
    }

    @Override
    public void onShow() {

        super.onShow();

        try {
            // Rebuilds the options menu for this screen whenever it is shown.
            requireActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            Log.e("AccountHome", "Null Activity in visible", e);
        }

        // Clearing first stops repeated shows from adding the entries again.
        items.clear();
        items.add(new ListItem() {
            @Override
            public String getTitle() {
                // The title is looked up with getString each time it is asked for, which needs the
                // fragment to be attached.
                return AccountHomeFragment.this.getString(R.string.SUBSCRIPTIONS__MY_SUBSCRIPTION);
            }
        });
        items.add(new ListItem() {
            @Override
            public String getTitle() {
                return AccountHomeFragment.this.getString(R.string.ACCOUNT__EDIT_ACCOUNT);
            }
        });
        items.add(new ListItem() {
            @Override
            public String getTitle() {
                return AccountHomeFragment.this.getString(R.string.ACCOUNT__EDIT_PASSWORD);
            }
        });

        // recharge and payment method entries are hidden in valt
        if (AppFlavor.current != EventFlags.VALT) {

            try {

                // With a null user the recharge entry is left out, but the payment-method entry
                // below is still added.
                if (!Objects.requireNonNull(session.getCurrentUser()).isDirectDebitEnabled()) {
                    items.add(new ListItem() {
                        @Override
                        public String getTitle() {
                            return AccountHomeFragment.this.getString(R.string.PAYMENT__RECHARGE_PREPAID);
                        }
                    });
                }

            } catch (Exception e) {
                Log.e("AccountHome", "Null UserProfileInformation in visible", e);
            }

            items.add(new ListItem() {
                @Override
                public String getTitle() {
                    return AccountHomeFragment.this.getString(R.string.PAYMENT__CHANGE_PAYMENT_METHOD);
                }
            });

        }

        // Needs the adapter built in onCreateView.
        adapter.notifyDataSetChanged();

    }

}
