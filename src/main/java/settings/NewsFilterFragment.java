/*
 * Lets the user pick which regions' news to follow. It fetches the region list from the web
 * service, shows each region as a row with a switch, and keeps the pending settings' news states
 * list equal to the state codes switched on. loadNews runs in onCreate and fills the shared items
 * list from a background thread through a post to the list view. onCreateView builds the adapter
 * over that same list, so rows appear once the fetch lands. selectedFilters holds the codes and is
 * written back to the pending settings after each toggle.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

import api.CredentialsRequest;
import api.StatesResponse;
import app.account2.RegionInfo;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;
import app.config.SettingsRepository;
import fragments.BaseFragment;
import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;
import station.RegionItem;

public class NewsFilterFragment extends BaseFragment {

    private ListView listView;
    private ListAdapter adapter;

    /**
     * Shared with the adapter, so it is only changed in place, never replaced; the adapter shows
     * new rows after notifyDataSetChanged.
     */
    private final ArrayList<RegionItem> items = new ArrayList();
    /**
     * Replaced in loadNews by the list the pending settings return, cast to ArrayList.
     */
    private ArrayList<String> selectedFilters = new ArrayList<>();


    private void loadNews() {
        // Emptying first keeps a repeated load from showing each region twice.
        if (!items.isEmpty()) {
            items.clear();
        }

        CredentialsRequest credentials = new CredentialsRequest();
        // The fetch runs on a background thread, and items are filled on the UI thread after it.
        WebServiceClient.runInBackground(new Runnable() {

            @Override
            public void run() {
                StatesResponse statesResponse = new WebServiceClient().getStates(credentials);
                // With no response, or with an error code below, the list stays empty and no row
                // is shown.
                if (statesResponse == null) {
                    return;
                }

                if (statesResponse.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                    final ArrayList<RegionItem> loaded = new ArrayList<>();
                    // The cast through the raw ArrayList lets the states result be read as
                    // RegionInfo entries.
                    for (RegionInfo region : (ArrayList<RegionInfo>) (ArrayList) statesResponse.getStates()) {
                        loaded.add(new RegionItem(region));
                    }
        
                    // The rows and the notify are posted to the list view so they run on the UI thread.
                    listView.post(new Runnable() {
                        public void run() {
                            // listView and adapter are assigned in onCreateView, which must have
                            // run before this posted code uses them.
                            items.addAll(loaded);
                            adapter.notifyDataSetChanged();
                  
                        }
                    });
                }
            }
        });

        // This runs as soon as the fetch has been started, without waiting for it to finish.
        selectedFilters = (ArrayList<String>) SettingsRepository.getInstance().getPendingSettings().getNewsStatesList();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadNews();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_settings_list, container, false);

        listView = view.findViewById(R.id.listView);

        adapter = new ListAdapter(getMainActivity(), items, new ChoiceBinder() {
          @Override
          public int getLayoutId(ListAdapter adapter, ListItem item) {
            return R.layout.cell_news_filter;
          }

          @Override
          public View bindView(ListAdapter adapter, View view, final ListItem item) {

              final RegionItem regionItem = (RegionItem)item;

              final TextView textView = (TextView) view.findViewById(R.id.textView);
              SwitchMaterial switchView = (SwitchMaterial) view.findViewById(R.id.switchView);

              switchView.setOnCheckedChangeListener(null);
              // A row is on when its region's state code is in selectedFilters; the listener is
              // cleared first so this does not record a change for a recycled row.
              switchView.setChecked(selectedFilters.contains(regionItem.getRegion().getStateCode()));

              switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (isChecked) {
                    selectedFilters.add(regionItem.getRegion().getStateCode());
                  } else {
                    selectedFilters.remove(regionItem.getRegion().getStateCode());
                  }
                  // The whole list is written back after each toggle.
                  SettingsRepository.getInstance().getPendingSettings().setNewsStatesList(selectedFilters);
                }
              });

              textView.setText(regionItem.getLabel());
              return view;
          }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // toggle the row's switch
                final SwitchCompat switchView = (SwitchCompat) view.findViewById(R.id.switchView);
                // toggle() fires the switch listener, so a row tap records the change.
                switchView.toggle();
            }
        });

        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public String getTagName() {
        return "SETTINGS_NEWSFILTER";
    }

    @Override
    public String getTitle(){
        return SyvifenApplication.getAppContext().getString(R.string.SETTINGS__NEWS_FILTER);
    }

}
