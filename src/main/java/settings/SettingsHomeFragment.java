/*
 * Lists the settings pages by their titles and pushes the tapped page onto the content navigator.
 * A snapshot of the settings is taken in onCreate; save applies it through SettingsRepository,
 * then either restarts the app at the splash screen when the branding changed or goes back. The
 * save menu item is enabled by SAVE_ITEM_READY broadcasts that this fragment receives for its
 * whole lifetime.
 */
package settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.activities.SplashActivity;

import app.account2.Brand;
import app.config.SettingsRepository;
import fragments.BaseFragment;

/**
 * The settings list. It takes a pending copy of the settings, opens the six pages that edit it,
 * and on save commits it (to the server when logged in, to the device otherwise). Leaving without
 * saving drops it.
 */
public class SettingsHomeFragment extends BaseFragment {

    /**
     * This receiver only ever enables the save item; nothing here disables it.
     */
    private final BroadcastReceiver saveItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMainActivity().getSaveMenuItem().setEnabled(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any page can open, so the pages edit this copy. Registering in onCreate and
        // unregistering in onDestroy keeps the receiver active while pages are pushed above this
        // list.
        SettingsRepository.getInstance().snapshotSettings();
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(saveItemReceiver, new IntentFilter("SAVE_ITEM_READY"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(saveItemReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_list, container, false);
        // New page instances on each onCreateView; titles is built in the same order, so a row's
        // position picks its page.
        final BaseFragment[] pages = {new NewsFilterFragment(), new NotificationSettingsFragment(),
                new AuthTypesFragment(), new MinPowerFragment(), new BrandingFragment(), new PlugTypesFragment()};
        String[] titles = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            titles[i] = pages[i].getTitle();
        }
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                BaseFragment page = pages[position];
                getMainActivity().getContentNavigator().pushLocked(page, page.getTagName());
            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            final SettingsRepository repository = SettingsRepository.getInstance();
            // Read before applying so that the branding can be compared afterwards.
            final Brand before = repository.getSettings().getAppBranding();
            // The callback may arrive off the UI thread, hence runOnUiThread around all UI work.
            repository.applyPendingSettings(new SettingsRepository.ResultListener() {
                @Override
                public void onComplete(final boolean success) {
                    getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!success) {
                                // On failure a network error is shown and this screen stays open.
                                getMainActivity().showMessageOnUiThread(null, getString(R.string.GENERAL__NETWORK_ERROR));
                                return;
                            }
                            Brand after = repository.getSettings().getAppBranding();
                            // Restart only when a brand is set afterwards and either none was set
                            // before or its name differs. Examples: none to X restarts; X to X
                            // goes back; X to none goes back.
                            if (after != null && (before == null || !after.getName().equals(before.getName()))) {
                                // The theme is applied when the splash screen starts.
                                Intent intent = new Intent(getMainActivity(), SplashActivity.class);
                                // NEW_TASK with CLEAR_TASK removes the current task, so the splash
                                // screen starts alone.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // Without a branding change the list is popped from the navigator.
                                getMainActivity().getContentNavigator().goBack();
                            }
                        }
                    });
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_cancel_save;
    }

    @Override
    public String getTagName() {
        return "SETTINGS_HOME";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.SETTINGS__TITLE);
    }
}
