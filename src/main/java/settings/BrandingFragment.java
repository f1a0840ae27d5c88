/*
 * Shows each brand from SettingsRepository.getEntries() as a radio row and stores the chosen one
 * as the pending settings' app branding. Each bind recomputes which row is checked by comparing
 * brand names with the pending branding. A new check calls notifyDataSetChanged, so every row is
 * rebound and the earlier choice unchecks. When no branding is set yet, binding the default
 * brand's row selects it.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import java.util.ArrayList;
import java.util.List;

import app.account2.Brand;
import app.account2.UserPreferences;
import app.config.SettingsRepository;
import fragments.BaseFragment;
import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;
import station.BrandItem;

public class BrandingFragment extends BaseFragment {

  private ListView listView;
  private ListAdapter adapter;
  private List<Brand> radioItems;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    final View view = inflater.inflate(R.layout.fragment_settings_list, container, false);

    listView = (ListView) view.findViewById(R.id.listView);

    List<ListItem> items = new ArrayList<ListItem>();

    // Brands as returned by the repository; a null value means no listing is available.
    radioItems = SettingsRepository.getInstance().getEntries(); // all available brands
    if (radioItems == null) // brand listing not available
    {
      // Without brands the screen is returned with an empty list and no adapter or click listener.
      return view;
    }

    for(Brand item : radioItems) {
      items.add(new BrandItem(item));
    }

    adapter = new ListAdapter(getActivity(), items, new ChoiceBinder() {
      @Override
      public int getLayoutId(ListAdapter adapter, ListItem item) {
        return R.layout.cell_settings_radio;
      }

      @Override
      public View bindView(final ListAdapter listAdapter, View rowView, final ListItem item) {
        if(item instanceof BrandItem) {
          final BrandItem brandItem = ((BrandItem)item);
          final Brand brand = brandItem.getBrand();
          final TextView textView = (TextView) rowView.findViewById(R.id.textView);
          final RadioButton radioButton = (AppCompatRadioButton) rowView.findViewById(R.id.radioButton);
          textView.setText(brandItem.getLabel());

          UserPreferences preferences = SettingsRepository.getInstance().getPendingSettings();

          Brand selectedBrand  = preferences.getAppBranding();
          boolean checked = false;
          // With nothing selected, the default brand is both shown as checked and written to the
          // pending settings, so a branding exists even if the user picks nothing.
          if (selectedBrand == null)   {
            if (brand.isDefault()) {
              checked = true;
              SettingsRepository.getInstance().getPendingSettings().setAppBranding(brand);
            }
          }
          else {
            // Brands are matched by name, not by object identity, so a stored brand still matches
            // the same brand in the listing.
            checked = selectedBrand.getName().equals(brand.getName()); // selected branding
          }

          // Clearing the recycled row's listener before setChecked keeps the state shown here from
          // being saved as a new choice.
          radioButton.setOnCheckedChangeListener(null);
          radioButton.setChecked(checked);

          radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (isChecked) {
                SettingsRepository.getInstance().getPendingSettings().setAppBranding(brand);
                // Rebinding all rows unchecks the one that held the old brand, since its name no
                // longer matches.
                listAdapter.notifyDataSetChanged();
              }
            }
          });
        }
        return  rowView;
      }
    });

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        final AppCompatRadioButton radioButton = (AppCompatRadioButton) view.findViewById(R.id.radioButton);
        // Checking the radio fires its listener, which saves the brand; tapping a row that is
        // already checked changes nothing, because no new check occurs.
        radioButton.setChecked(true);


      }
    });

    return view;
  }

  @Override
  public String getTagName() {
    return "SETTINGS_BRANDING";
  }

  @Override
  public String getTitle(){
    return SyvifenApplication.getAppContext().getString(R.string.SETTINGS__BRANDING);
  }
}
