/*
 * Lists each plug type from PlugUtils.allPlugTypes() as a row with a name, an icon and a switch,
 * and keeps the pending settings' plug type codes in step with the switches. The binder draws
 * every row from the pending settings. A row tap flips the switch, so changes pass through its
 * listener. isBackAllowed keeps the user on this screen until at least one plug type is on.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

import app.account2.UserPreferences;
import app.charging.PlugUtils;
import app.charging.model.EnumRegistry;
import app.config.SettingsRepository;
import fragments.BaseFragment;
import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;
import station.Plug;
import station.PriceLegendBuilder;

public class PlugTypesFragment extends BaseFragment {

  private ListView listView;
  private ListAdapter adapter;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_settings_list, container, false);
    listView = (ListView) view.findViewById(R.id.listView);

    // One Plug item per plug type, in the order the utility returns them.
    List<Plug> items = PriceLegendBuilder.toPlugItems(PlugUtils.allPlugTypes());

    adapter = new ListAdapter(getActivity(), items, new ChoiceBinder() {
      @Override
      public int getLayoutId(ListAdapter adapter, ListItem item) {
        return R.layout.cell_settings_plugtype;
      }

      @Override
      public View bindView(ListAdapter adapter, View rowView, ListItem item) {
        // Other item types are returned without binding.
        if(item instanceof Plug) {
          final EnumRegistry.PlugType plugType = ((Plug)item).getPlugType();
          final TextView textView = (TextView) rowView.findViewById(R.id.textView);
          final ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
          SwitchMaterial switchItem = (SwitchMaterial) rowView.findViewById(R.id.switchView);
          textView.setText(PlugUtils.plugName(plugType, getActivity()));
          imageView.setImageResource(PlugUtils.plugIcon(plugType));
          // Clears the recycled row's listener so setChecked below cannot add or remove the code
          // of the plug type the row showed before.
          switchItem.setOnCheckedChangeListener(null);

          // Membership is tested by the plug type's numeric code, not by the enum value.
          switchItem.setChecked(SettingsRepository.getInstance().getPendingSettings().getPlugTypes().contains(plugType.code));

          switchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              UserPreferences preferences = SettingsRepository.getInstance().getPendingSettings();
              Integer plugCode = plugType.code;

              if (isChecked) {
                // The check keeps each code listed at most once.
                if (preferences.getPlugTypes().contains(plugCode) == false) // add if the item is not found
                {
                  preferences.getPlugTypes().add(plugCode);
                }
              } else {
                // plugCode is a boxed Integer, so on a List this removes that value rather than
                // the element at that index.
                preferences.getPlugTypes().remove(plugCode);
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

        final SwitchCompat  esChecked = (SwitchCompat) view.findViewById(R.id.switchView);
        // Setting the opposite state fires the switch listener, which records the change.
        esChecked.setChecked(!esChecked.isChecked());
      }
    });

    return view;
  }

  @Override
  public boolean isBackAllowed() {
    // With no plug type selected a message is shown and false blocks navigation back; true lets it
    // go on.
    if (SettingsRepository.getInstance().getPendingSettings().getPlugTypes().isEmpty()) {
      getMainActivity().showMessageOnUiThread(null, getString(R.string.SETTINGS__NO_PLUGTYPE_SELECTED));
      return false;
    }

    return true;
  }

  @Override
  public String getTagName() {
    return "SETTINGS_PLUGSTYPES";
  }

  @Override
  public String getTitle(){
    return SyvifenApplication.getAppContext().getString(R.string.SETTINGS__PLUGS_TYPES);
  }

}
