/*
 * Lists each charging method from SettingsRepository.chargingMethods as a row with a label, an
 * icon and a switch, and keeps the pending settings' authentication type codes in step with those
 * switches. The binder draws every row from the pending settings. A row tap only flips the switch,
 * so each change passes through the switch listener. isBackAllowed keeps the user on this screen
 * while no type is selected.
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

import java.util.Arrays;
import java.util.List;

import app.account2.UserPreferences;
import app.config.SettingsRepository;
import app.payment.PaymentMethod;
import fragments.BaseFragment;
import listview.ChoiceBinder;
import listview.ListAdapter;
import listview.ListItem;
import station.PaymentMethodItem;
import station.PriceLegendBuilder;

public class AuthTypesFragment extends BaseFragment {

  private ListView listView;
  private ListAdapter adapter;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_settings_list, container, false);

    listView = (ListView) view.findViewById(R.id.listView);
    // The static array is wrapped as a list and turned into one PaymentMethodItem per method, in
    // array order.
    List<PaymentMethodItem> items = PriceLegendBuilder.toPaymentMethodItems(Arrays.asList(SettingsRepository.chargingMethods));

    adapter = new ListAdapter(getActivity(), items, new ChoiceBinder() {
      @Override
      public int getLayoutId(ListAdapter adapter, ListItem item) {
        return R.layout.cell_settings_authentification;
      }

      @Override
      public View bindView(ListAdapter adapter, View rowView, ListItem item) {
        // Rows for any other item type are returned as they came, with nothing bound.
        if(item instanceof PaymentMethodItem) {
          final PaymentMethod method = ((PaymentMethodItem)item).getPaymentMethod();
          final TextView textView = (TextView) rowView.findViewById(R.id.textView);
          final ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
          SwitchMaterial switchItem = (SwitchMaterial) rowView.findViewById(R.id.switchView);
          textView.setText(PaymentMethod.Companion.getLabelRes(method));
          imageView.setImageResource(PaymentMethod.Companion.getIconRes(method));
          // Views are recycled, so the old listener is cleared first; otherwise setChecked below
          // would fire it and add or remove the code of the method this row showed before.
          switchItem.setOnCheckedChangeListener(null);

          // The switch is on when this method's code is already in the pending authentication
          // types.
          switchItem.setChecked(SettingsRepository.getInstance().getPendingSettings().getAuthenticationTypes().contains(method.getCode()));

          switchItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              UserPreferences preferences = SettingsRepository.getInstance().getPendingSettings();
              Integer methodCode = method.getCode();

              if (isChecked) {
                // The contains check keeps each code in the collection at most once, even if the
                // listener fires for a method that is already listed.
                if (preferences.getAuthenticationTypes().contains(methodCode) == false) // add if the item is not found
                {
                  preferences.getAuthenticationTypes().add(methodCode);
                }
              } else {
                // methodCode is a boxed Integer, so on a List this removes the matching value, not
                // the element at that position.
                preferences.getAuthenticationTypes().remove(methodCode);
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
        // Setting the opposite state fires the switch listener, so a tap anywhere on the row
        // changes the setting just as tapping the switch does.
        esChecked.setChecked(!esChecked.isChecked());
      }
    });

    return view;
  }

  @Override
  public boolean isBackAllowed() {
    // An empty set would leave no authentication type selected, so a message is shown and false
    // keeps the user here; true lets back navigation go on.
    if (SettingsRepository.getInstance().getPendingSettings().getAuthenticationTypes().isEmpty()) {
      getMainActivity().showMessageOnUiThread(null, getString(R.string.SETTINGS__NO_AUTHTYPE_SELECTED));
      return false;
    }

    return true;
  }

  @Override
  public String getTagName() {
    return "SETTINGS_AUTHTYPES";
  }

  @Override
  public String getTitle(){
    return SyvifenApplication.getAppContext().getString(R.string.SETTINGS__AUTHENTIFICATION_TYPES);
  }

}
