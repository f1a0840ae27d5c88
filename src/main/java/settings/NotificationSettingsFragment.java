/*
 * Binds four push-notification switches on one screen to four boolean flags of the pending
 * settings. Each switch is first set from its flag, and only then gets a listener that writes each
 * later change straight back to that flag.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.config.SettingsRepository;
import fragments.BaseFragment;

public class NotificationSettingsFragment extends BaseFragment {

  /**
   * Looked up in onCreateView; null until the view is inflated.
   */
  private SwitchMaterial endOfChargeSwitch;
  private SwitchMaterial newsUpdateSwitch;
  private SwitchMaterial roamingSwitch;
  private SwitchMaterial favoriteOutOfOrderSwitch;
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.fragment_notification_settings, container, false);

    endOfChargeSwitch = view.findViewById(R.id.endOfChargePushSwitch);
    newsUpdateSwitch = view.findViewById(R.id.newsUpdatePushSwitch);
    roamingSwitch = view.findViewById(R.id.roamingPushAlertSwitch);
    favoriteOutOfOrderSwitch = view.findViewById(R.id.favoriteOutOfOrderPushSwitch);

    // The states are set before any listener is attached, so loading them does not write the flags
    // back.
    endOfChargeSwitch.setChecked(SettingsRepository.getInstance().getPendingSettings().isEndOfChargePushNotification());
    newsUpdateSwitch.setChecked(SettingsRepository.getInstance().getPendingSettings().isNewsUpdatePushNotification());
    roamingSwitch.setChecked(SettingsRepository.getInstance().getPendingSettings().isRoamingStartPushAlert());
    favoriteOutOfOrderSwitch.setChecked(SettingsRepository.getInstance().getPendingSettings().isFavoriteDownPushNotification());

    // Each listener passes isChecked unchanged to one setter, so the flag follows the switch; for
    // example, turning end of charge off stores false at once.
    endOfChargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsRepository.getInstance().getPendingSettings().setEndOfChargePushNotification(isChecked);
      }
    });

    newsUpdateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsRepository.getInstance().getPendingSettings().setNewsUpdatePushNotification(isChecked);
      }
    });

    roamingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The roaming switch writes the roaming start alert flag.
        SettingsRepository.getInstance().getPendingSettings().setRoamingStartPushAlert(isChecked);
      }
    });

    favoriteOutOfOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The favourite out of order switch writes the favourite down flag.
        SettingsRepository.getInstance().getPendingSettings().setFavoriteDownPushNotification(isChecked);
      }
    });

    return view;
  }

  @Override
  public String getTagName() {
    // Fixed tag that identifies this fragment.
    return "SETTINGS_NOTIF";
  }

  @Override
  public String getTitle(){
    return SyvifenApplication.getAppContext().getString(R.string.NOTIFICATION__TITLE);
  }
}
