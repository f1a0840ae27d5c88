/*
 * Hosts the main screen: a content fragment stack that opens on the charging-station map, and a
 * side drawer that holds a menu fragment stack, each run by its own FragmentNavigator. When the
 * content navigator shows a fragment, its listener updates the toolbar title, the drawer lock mode
 * and the home icon. onBackPressed works through the drawer first, then the content stack, and
 * otherwise sends the task to the background. Broadcasts about charges, reservations, news, login
 * and the version check are moved onto the UI thread to refresh the icon, the menu or the update
 * prompt. The navigationState field ties updateNavigationIcon, the receivers and
 * onOptionsItemSelected together and decides whether home opens the drawer or goes back.
 */
package ch.syvifen.syvifen.base.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.account.AccountManager;
import ble.BleController;
import app.ble.BleChargingStationFragment;
import app.booking.BookingManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import app.charge.ChargeManager;
import app.chargingstation.ui.ChargingStationListFragment;
import app.chargingstation.ui.ChargingStationsMapFragment;
import app.config.AppVersion;
import app.config.SettingsRepository;
import app.config.UpdateChecker;
import constants.EventFlags;
import constants.NavKey;
import app.ui.drawer.DrawerToggle;
import flavor.AppFlavor;
import fragments.BaseFragment;
import location.LocationTracker;
import app.account2.AppConfig;
import app.account2.User;
import app.navigation.FragmentNavigator;
import app.navigation.FragmentNavigatorListener;
import app.navigation.StackFragment;
import app.navigation.StackType;
import app.session.SessionManager;
import settings.SettingsHomeFragment;
import app.ui2.BadgeDrawable;
import app.ui2.MenuFragment;
import app.snackbar.SnackbarShower;
import app.state.FavoritesManager;
import app.state.SelectionHolder;
import app.ui.BaseActivity;
import app.charging.model.WebServiceClient;
import kotlin.Unit;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends BaseActivity
{
	private Toolbar toolbar;
	private DrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	/**
	 * Assigned by onCreateOptionsMenu only when one of the save or previous/next menus is
	 * inflated, and not cleared otherwise; fragments fetch it through getSaveMenuItem after the
	 * SAVE_ITEM_READY broadcast.
	 */
	private MenuItem saveMenuItem;
	/**
	 * Null until the search menu is first inflated in onCreateOptionsMenu.
	 */
	private SearchView searchView;

	/**
	 * Created as false in onCreate; while it is true, onOptionsItemSelected consumes every tap
	 * without acting on it.
	 */
	private AtomicBoolean inputLocked;

	// enum NavKey MENU or LEFT_ARROW show menu or back button
	private NavKey navigationState = NavKey.MENU;

	/**
	 * All five receivers are built in onCreate, registered at its end and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver chargeReceiver;
	private BroadcastReceiver reservationReceiver;
	private BroadcastReceiver newsReceiver;
	private BroadcastReceiver userAuthReceiver;
	private BroadcastReceiver versionCheckReceiver;

	// the version check runs only on the first broadcast
	private Boolean versionCheckPending = Boolean.TRUE;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(chargeReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(reservationReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(newsReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(userAuthReceiver);
		// This receiver was registered on the application context, not through
		// LocalBroadcastManager, so it has to be unregistered there too.
		SyvifenApplication.getAppContext().unregisterReceiver(versionCheckReceiver);
		// Resets the BleController singleton obtained with this activity as context.
		BleController.getInstance(this).reset();
		Log.d("PUSH_NOT","activity onDestroy");
	}

	/**
	 * Saves the finished token under fcmToken in the private preferences named after the package,
	 * and hands it to the session only when a user is logged in; getResult throws on a failed
	 * task, which ends in the catch and is only logged.
	 */
	private void storeFcmToken(Task<String> task) {
		try {
			String token = (String) task.getResult();
			SharedPreferences.Editor editor = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE).edit();
			editor.putString("fcmToken", token);
			Log.d("FirebaseSyvifen", "fcmToken : " + token + " forId: " + FirebaseInstallations.getInstance().getId());
			// apply writes the preferences asynchronously, so the token may not be on disk yet
			// when registerPushToken runs.
			editor.apply();
			if (AccountManager.INSTANCE.isLoggedIn()) {
				SessionManager.getInstance().registerPushToken(token);
			}
		} catch (Exception e) {
			Log.e("FCM_E", "Exception when onComplete registering FCM " + e.getClass().getSimpleName());
			e.printStackTrace();
		}
	}

	/**
	 * storeFcmToken runs once Firebase completes the token request; an exception while starting
	 * the request is only logged.
	 */
	private void requestFcmToken() {
		try {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> storeFcmToken(task));
		} catch (Exception e2) {
			Log.e("FirebaseSyvifen", "error while getting fcm token");
			e2.printStackTrace();
		}
	}

	/**
	 * Called once at the end of onCreate; it runs the token request through
	 * WebServiceClient.runInBackground instead of on the calling thread.
	 */
	private void registerFcmTokenAsync()
	{
		WebServiceClient.runInBackground(new Runnable()
		{
			@Override
			public void run() {
				requestFcmToken();
			}
		});
	}

	/**
	 * Stores the state first so that the receivers and onResume can apply it again later. For MENU
	 * it picks the first that applies: active charge animation, active booking icon, news badge
	 * with count, plain menu icon. Example: no charge, no booking and updateNewsCounter 3 give the
	 * badge layer showing "3". For LEFT_ARROW the icon stays null and is passed on unchanged; any
	 * other state returns without touching the indicator.
	 */
	private void updateNavigationIcon(NavKey state)
	{
		navigationState = state;
		Drawable icon = null;
		
		switch (navigationState)
		{
			case MENU:

				// if there is an active charge, show the charge animation
				if (ChargeManager.getInstance().getSession() != null)
				{
					AnimationDrawable startAnimation =
							(AnimationDrawable) ContextCompat.getDrawable(this, R.drawable.navigation_menu_charge_animation);
					icon = SyvifenApplication.DrawableTints.applyTintByColorRes(startAnimation, R.color.colorBrand);
					drawerToggle.setHomeAsUpIndicator(icon);
					// The early return keeps the setHomeAsUpIndicator call at the end from
					// replacing the animated icon.
					startAnimation.start();
					return;
				}

				/*
				 * if there is an active booking and no active charge, a booked icon...
				 */
				if (BookingManager.getInstance().getActiveBooking() != null)
					icon = SyvifenApplication.DrawableTints.getTintedDrawableByColorRes(R.drawable.ic_menu_booked, R.color.colorBrand);
				else
				{
					// if there are news or updates the new icon needs to be shown
					if (SyvifenApplication.getDefaultPrefs().getInt("updateNewsCounter", 0) > 0)
					{
						// This branch sets the indicator itself and returns, because the count is
						// written into the layer after the layer is attached.
						LayerDrawable menuIcon = SyvifenApplication.DrawableTints.getTintedLayerDrawable(R.drawable.ic_menu_badge, R.color.colorBrand);
						drawerToggle.setHomeAsUpIndicator(menuIcon);
						setBadgeCount(this, menuIcon, "" + SyvifenApplication.getDefaultPrefs().getInt("updateNewsCounter", 0));
						return;
					}
					icon = SyvifenApplication.DrawableTints.getTintedDrawableByColorRes(R.drawable.ic_menu, R.color.colorBrand);
				}
				break;
				
			case LEFT_ARROW:
				break;

			default:
				return;
		}
		drawerToggle.setHomeAsUpIndicator(icon);
	}

	/**
	 * Puts count into the ic_badge layer, reusing the BadgeDrawable already there or creating a
	 * new one; the EV_NISKO flavor returns before changing anything.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon, String count)
	{
		if (AppFlavor.current == EventFlags.EV_NISKO)
			return;

		BadgeDrawable badge;
		Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
		if(reuse != null && reuse instanceof BadgeDrawable)
			badge = (BadgeDrawable) reuse;
		else
			badge = new BadgeDrawable(context);

		badge.setText(count);
		// mutate gives this drawable its own state, so swapping the layer does not affect other
		// drawables loaded from the same resource.
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}

	/**
	 * Also dismisses the keyboard, because a field inside the drawer may still hold focus.
	 */
	public void closeDrawer()
	{
		drawerLayout.closeDrawer(Gravity.START);
		
		dismissKeyboard();
	}

	public MenuItem getSaveMenuItem()
	{
		return saveMenuItem;
	}
	
	public SearchView getSearchView()
	{
		return searchView;
	}

	public Toolbar getToolbar()
	{
		return toolbar;
	}
	
	public boolean isDrawerOpen()
	{
		return drawerLayout.isDrawerOpen(Gravity.START);
	}
	
	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public void register(SnackbarShower presenter)
	{
		presenter.showSnackbar(this, R.string.ERRORS__NO_INTERNET_CONNECTION);
	}

	@Override
	public View getView()
	{
		return findViewById(R.id.main_coordinator_layout);
	}

	/**
	 * Checks in this order: go back in the drawer's menu stack, close the drawer, handle the
	 * content stack, else move the task to the background instead of finishing. At depth 2, map
	 * and list count as top level: from the list it returns to the map if CS_MAP is stacked, and
	 * from the map with CS_LIST stacked it moves the task back. Deeper, a BaseFragment can refuse
	 * with isBackAllowed.
	 */
	@Override
	public void onBackPressed() {
		boolean doBackPress = true;
		if (isDrawerOpen() && getMenuNavigator().getDepth() > 1) {
			getMenuNavigator().goBack();
		} else if (isDrawerOpen()) {
			closeDrawer();
		}  else if (getContentNavigator().getDepth() > 1) {
			FragmentNavigator goPopStack = getContentNavigator();
			StackFragment currentFragment = goPopStack.getCurrent();
			if (getContentNavigator().getDepth() == 2) {
				if (currentFragment instanceof ChargingStationListFragment) {
					if (getContentNavigator().getStack().contains("CS_MAP")) {
						// Returns to the stacked map entry and passes it the second selection from
						// SelectionHolder.
						getContentNavigator().switchTo(SelectionHolder.getInstance().getSecondSelection(), "CS_MAP");
					} else {
						goPopStack.goBack();
					}
				} else if (currentFragment instanceof ChargingStationsMapFragment && getContentNavigator().getStack().contains("CS_LIST")) {
					moveTaskToBack(true);
				} else {
					goPopStack.goBack();
				}
			} else {
				if (currentFragment instanceof BaseFragment) {
					BaseFragment fragment = (BaseFragment) currentFragment;
					doBackPress = fragment.isBackAllowed();
					// This reset happens before doBackPress is checked, so it also runs when the
					// fragment refuses to go back.
					if ((currentFragment instanceof BleChargingStationFragment)) {
						BleController.getInstance(this).reset();
					}
				}
				if (doBackPress) {
					goPopStack.goBack();
				}
			}
		} else {
			moveTaskToBack(true);
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.d("PUSH_NOT", "activity conCreate");

		// start location updates
		LocationTracker.getInstance().startLocationUpdates(this);

		inputLocked = new AtomicBoolean(false);
		
		setContentView(R.layout.activity_main);

		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.CHARGING_STATIONS__CHARGING_STATIONS);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Restores the user that onSaveInstanceState stored under UPI_KEY, then removes the key
		// from the bundle.
		if(savedInstanceState != null)
		{
			AccountManager.INSTANCE.setCurrentUser((User)savedInstanceState.getSerializable("UPI_KEY"));
			savedInstanceState.remove("UPI_KEY");
		}

		setContentNavigator(new FragmentNavigator(this, R.id.contentFragmentContainerView, StackType.CONTENT_STACK));
		getContentNavigator().setHost(this);
		getContentNavigator().setListener(new FragmentNavigatorListener()
		{
			@Override
			public void onFragmentShown(FragmentNavigator fmc, final StackFragment bf)
			{
				// update the UI on the UI thread
				runOnUiThread(() -> updateToolbarForFragment(bf, fmc));
			}

			@Override
			public void onFragmentHidden(FragmentNavigator fmc, StackFragment bf) { }

			private void updateToolbarForFragment(StackFragment bf, FragmentNavigator fmc) {
				MainActivity.this.invalidateOptionsMenu();

				if (toolbar != null)
					MainActivity.this.toolbar.setTitle(bf.getTitle());

				if (drawerLayout != null) {
					NavKey newTargetNavigationState;
					// If in a sub fragment, enable BACK navigation
					if (fmc.getDepth() > 1 && !(bf instanceof ChargingStationsMapFragment) && !(bf instanceof ChargingStationListFragment)) {
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
						newTargetNavigationState = NavKey.LEFT_ARROW;
					} else {
						// unlock opening the drawer
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
						if (bf instanceof ChargingStationsMapFragment || bf instanceof ChargingStationListFragment) {
							newTargetNavigationState = NavKey.MENU;
						} else {
							newTargetNavigationState = NavKey.LEFT_ARROW;
						}
					}

					updateNavigationIcon(newTargetNavigationState);
				}
			}
		});

		int open = R.string.navigation_drawer_open, close = R.string.navigation_drawer_close;
		int toggleLayoutDirection = getResources().getConfiguration().getLayoutDirection();
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		// Each time the drawer opens, onShow is called on the top menu fragment so its contents
		// are refreshed.
		drawerToggle = new DrawerToggle(this, drawerLayout, toolbar, open, close, toggleLayoutDirection)
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				
				getMenuNavigator().getCurrent().onShow();
			}
		};

		drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu);
		// The drawer indicator is turned off so that updateNavigationIcon controls the home icon
		// through setHomeAsUpIndicator.
		drawerToggle.setDrawerIndicatorEnabled(false);

		drawerToggle.setLeftPanel(findViewById(R.id.contentView));
		drawerToggle.onPanelVisible(findViewById(R.id.drawerView));
		drawerToggle.setRightPanel(findViewById(R.id.drawerShadow));
		
		drawerLayout.addDrawerListener(drawerToggle);
		drawerLayout.setDrawerElevation(0f);
		drawerLayout.setScrimColor(Color.TRANSPARENT);
		// Uses black below API 23 and the toolbarColor resource from API 23 on.
		drawerLayout.setStatusBarBackgroundColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? Color.BLACK : getColor(R.color.toolbarColor));

		drawerToggle.syncState();

		setMenuNavigator(new FragmentNavigator(this, R.id.menuFragmentContainerView, StackType.MENU_STACK));
		getMenuNavigator().setHost(this);

		// sync the navigators with the fragments already in the fragment manager
		getContentNavigator().syncFromFragmentManager();
		// After recreation the fragment manager already holds fragments; syncing first keeps the
		// depth checks below from adding a second root.
		getMenuNavigator().syncFromFragmentManager();

		// A root fragment is added only when the stack is empty, which means a fresh start.
		if(getContentNavigator().getDepth() == 0)
		{
			ChargingStationsMapFragment startFragment = new ChargingStationsMapFragment();
			getContentNavigator().replaceTopLocked(startFragment, startFragment.getTagName());
		}

		if(getMenuNavigator().getDepth() == 0)
		{
			MenuFragment menuFragment = new MenuFragment();
			getMenuNavigator().replaceTopLocked(menuFragment, menuFragment.getTagName());
		}
		
		// register receiver for all updates of the information defined by the intent-filters
		chargeReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						updateNavigationIcon(navigationState);
					}
				});
			}
		};

		reservationReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						updateNavigationIcon(navigationState);
					}
				});
			}
		};

		newsReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						updateNavigationIcon(navigationState);

						// The menu is rebuilt only when the drawer is open, because onDrawerOpened
						// refreshes it on the next open anyway.
						if (getMenuNavigator().getCurrent() instanceof MenuFragment)
							if (isDrawerOpen()) //update menu only if drawer is open
								((MenuFragment) getMenuNavigator().getCurrent()).onShow();
					}
				});
			}
		};

		userAuthReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(getMenuNavigator() != null)
						{
							if(getMenuNavigator().getCurrent() != null)
							{
								if(getMenuNavigator().getCurrent() instanceof MenuFragment)
								{
									((MenuFragment)getMenuNavigator().getCurrent()).onLoggedIn();
								}
							}
						}
					}
				});
			}
		};

		// is needed for checking the min version and date limit
		versionCheckReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Each value is fetched in its own try, so a failure leaves null or "" and
						// UpdateChecker is still called with what was found; a null config makes
						// the next two lookups throw into their catches. The flag is cleared after
						// the first broadcast, whether or not the check succeeded.
						if (versionCheckPending)
						{
							AppConfig currentConfig = null;
							AppVersion currentVersion, minVersionRequirement;
							String limitDate;

							try
							{
								currentConfig = SettingsRepository.getInstance().getFallbackResult();
							}
							catch (Exception e)
							{
								Log.e("MainActivity", "Could not get the operatorEmpConfig", e);
							}
							
							try
							{
								currentVersion = new AppVersion(SyvifenApplication.getVersionName());
							}
							catch (Exception e)
							{
								currentVersion = null;
								Log.e("MainActivity", "Could not get the appVersion", e);
							}
							
							try
							{
								minVersionRequirement = new AppVersion(currentConfig.getMinimumSupportedAndroidAppVersion());
							}
							catch (Exception e)
							{
								minVersionRequirement = null;
								Log.e("MainActivity", "Could not get the minimumSupportedAndroidAppVersion", e);
							}
							
							try
							{
								limitDate = currentConfig.getAppUpdateLimitDate();
							}
							catch (Exception e)
							{
								limitDate = "";
								Log.e("MainActivity", "Could not get the requiredLimitDate", e);
							}
						
							try
							{
								UpdateChecker v = new UpdateChecker(
								MainActivity.this,
								currentVersion,
								minVersionRequirement,
								limitDate,
								dismiss -> Unit.INSTANCE);
								v.checkForUpdate();
							} 
							catch (Exception e)
							{
								Log.e("MainActivity", "Could not get the MainActivity", e);
							}
						}
						versionCheckPending = Boolean.FALSE;
					} 
				});
			}
		};

		// Registered only after all receivers exist; the version receiver goes to the application
		// context because it listens for a global broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(chargeReceiver, new IntentFilter("ch.syvifen.syvifen_ACTION_CURRENT_CHARGE_UPDATED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(reservationReceiver, new IntentFilter("ch.syvifen.syvifen_ACTION_CURRENT_RESERVATION_UPDATED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(newsReceiver, new IntentFilter("ch.syvifen.syvifen.broadcast.NEWS_COUNTER_UPDATED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(userAuthReceiver, new IntentFilter("ch.syvifen.syvifen.ACTION_USER_AUTHENTICATED"));
		SyvifenApplication.getAppContext().registerReceiver(versionCheckReceiver, new IntentFilter("syvifen_readyToCheckVersion"));
		registerFcmTokenAsync();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Builds the menu from the current content fragment's menu id, where -1 means no menu;
		// invalidateOptionsMenu in the navigator listener runs this again for each new fragment.
		int currentFragmentMenuId = getContentNavigator().getCurrent().getMenuId();
		
		if(currentFragmentMenuId != -1)
		{
			getMenuInflater().inflate(currentFragmentMenuId, menu);
			
			if(currentFragmentMenuId == R.menu.menu_cancel_save || currentFragmentMenuId == R.menu.menu_ble_save || currentFragmentMenuId == R.menu.menu_previous_next)
			{
				// The first item is taken as the save button and starts disabled; the broadcast
				// tells waiting fragments they can now fetch it through getSaveMenuItem.
				saveMenuItem = menu.getItem(0);
				saveMenuItem.setEnabled(false);
				
				Intent i = new Intent("SAVE_ITEM_READY");
				LocalBroadcastManager.getInstance(this).sendBroadcast(i);
			}
			
			if(currentFragmentMenuId == R.menu.menu_search)
			{
				SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
				searchView = (SearchView) menu.findItem(R.id.search).getActionView();
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				
				// clear a query that starts with "#"
				if(searchView.getQuery().toString().startsWith("#"))
				{
					searchView.setQuery("", false);
				}
				searchView.setQueryHint(getString(R.string.CHARGING_STATIONS__SEARCH_PLACEHOLDER));
				
				Intent i = new Intent("SEARCHVIEW_READY");
				LocalBroadcastManager.getInstance(this).sendBroadcast(i);
			}
			
			// Every item that has an icon is tinted in the brand colour, whichever menu was
			// inflated.
			for (int i = 0; i < menu.size(); i++) 
			{
				MenuItem current = menu.getItem(i);
				Drawable icon = current.getIcon();
				
				if(icon != null)
				{
					current.setIcon(SyvifenApplication.DrawableTints.applyTintByColorRes(icon, R.color.colorBrand));
				}
			}
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(inputLocked.get())
		{
			return true;
		}

		// Home follows navigationState: MENU opens the drawer, and LEFT_ARROW goes back only when
		// the current fragment allows it, dismissing the keyboard first.
		if(item.getItemId() == android.R.id.home)
		{
			if(navigationState == NavKey.MENU)
			{
				drawerLayout.openDrawer(Gravity.START);
			}
			else if(navigationState == NavKey.LEFT_ARROW)
			{
				if(getContentNavigator().getCurrent() != null && getContentNavigator().getCurrent().isBackAllowed())
				{
					dismissKeyboard();
					onBackPressed();
				}
			}

			return true;
		}
		
		if (item.getItemId() == R.id.settings) 
		{
			getContentNavigator().pushLocked(new SettingsHomeFragment(), "SETTINGS_HOME");
		}
		// Every item that is not home, settings included, is also passed to the current content
		// fragment.
		getContentNavigator().getCurrent().onOptionsItemSelected(item);

		return super.onOptionsItemSelected(item);
	}
	
	@Override 
	protected void onSaveInstanceState(Bundle outState) 
	{ 
		super.onSaveInstanceState(outState); 

	    // Saved so that onCreate can restore the user after the activity is recreated.
	    if(AccountManager.INSTANCE.getCurrentUser() != null)
		{
			outState.putSerializable("UPI_KEY", AccountManager.INSTANCE.getCurrentUser());
		}
	} 
	
	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			// Refreshes the icon on return, because broadcasts received while paused may have
			// changed the charge, booking or news state.
			updateNavigationIcon(navigationState);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart()
	{
		// Paired with onStop: location updates stopped there start again here, and the favourites,
		// settings, charge and booking data are reloaded.
		super.onRestart();
		
		// restart the location updates stopped in onStop
		LocationTracker.getInstance().startLocationUpdates(this);

		// refresh all the data sets
		FavoritesManager.getInstance().refreshIfEnabled(this);
		
		SettingsRepository.getInstance().refresh();

		ChargeManager.getInstance().reload();

		BookingManager.getInstance().refresh();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch (requestCode) 
		{
		    // For request code 100, location updates start only when the first result is granted;
		    // other codes are ignored.
		    case 100: 
		    {
		        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		        {
		        	LocationTracker.getInstance().startLocationUpdates(this);
		        }
		    }
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Location updates stop whenever the activity is no longer visible, and onRestart starts
		// them again.
		LocationTracker.getInstance().stopLocationUpdates(this);
	}

}
