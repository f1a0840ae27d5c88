/*
 * Offers each value in SettingsRepository.priceSteps as a radio row labelled with the power and a
 * unit string, and stores the picked value as the pending settings' minimum power. A row is
 * checked when its value equals the stored one. Picking a row saves it and rebinds the list, so
 * only the new value stays checked.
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

import app.config.SettingsRepository;
import fragments.BaseFragment;
import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;
import station.PowerItem;

public class MinPowerFragment extends BaseFragment {

  private ListView listView;
  private ListAdapter adapter;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_settings_list, container, false);
    listView = (ListView) view.findViewById(R.id.listView);

    List<ListItem> items = new ArrayList<ListItem>();



    // One PowerItem per step, in array order.
    for(double i : SettingsRepository.priceSteps) {
      items.add(new PowerItem(i));
    }

    adapter = new ListAdapter(getActivity(), items, new ChoiceBinder() {
      @Override
      public int getLayoutId(ListAdapter adapter, ListItem item) {
        return R.layout.cell_settings_radio;
      }

      @Override
      public View bindView(final ListAdapter listAdapter, View rowView, final ListItem item) {
        if(item instanceof PowerItem ) {
          final double power = ((PowerItem)item).getPower();
          final TextView textView = (TextView) rowView.findViewById(R.id.textView);
          final RadioButton radioButton = (AppCompatRadioButton) rowView.findViewById(R.id.radioButton);
          // For example a step of 3.7 reads "3.7", a space, then the unit string; String.format
          // uses the default locale, so the decimal separator can be a comma.
          textView.setText(String.format("%.1f %s", power, getString(R.string.SETTINGS__POWER_UNIT)));
          // The recycled row's listener is cleared first so that setChecked below does not save a
          // value.
          radioButton.setOnCheckedChangeListener(null);
          // Exact double equality, so a stored minimum that is not one of the steps leaves no row
          // checked.
          radioButton.setChecked(SettingsRepository.getInstance().getPendingSettings().getMinPower() == power);

          radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (isChecked) {
                SettingsRepository.getInstance().getPendingSettings().setMinPower(power);
                // Rebinding recomputes every row's check from the new minimum, so the previous row
                // unchecks.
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
        // Checking the radio fires its listener and saves the value; a row that is already checked
        // stays as it is.
        radioButton.setChecked(true);
      }
    });

    return view;
  }

  @Override
  public String getTagName() {
    return "SETTINGS_MINPOWER";
  }

  @Override
  public String getTitle(){
    return SyvifenApplication.getAppContext().getString(R.string.SETTINGS__MINIMUM_POWER);
  }
}
