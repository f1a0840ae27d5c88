/*
 * Base activity that shows at most one alert and one spinner progress dialog, always building them
 * on the UI thread. It also watches for lost internet connections while started. The alertDialog
 * and progressDialog fields are the shared state: show methods set them and dismiss listeners
 * clear them. The destroyed flag stops dialogs from being shown after onDestroy. onCreate and
 * onResume register the activity as the web client's current activity and pass it to the
 * application's handleEvent.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.charging.model.WebServiceClient;
import app.snackbar.ActivityHost;
import app.snackbar.SnackbarPresenter;
import app.snackbar.SnackbarRegistry;
import container.ContainerDelegate;

public abstract class BaseActivity extends ContainerDelegate implements ActivityHost, SnackbarRegistry {

	/**
	 * Registered in onStart and removed in onStop, so losses are only seen while started. Network
	 * callbacks arrive off the main thread, so registering the snackbar presenter is posted to the
	 * UI thread.
	 */
	private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

		private void registerSnackbarPresenter() { register( SnackbarPresenter.INSTANCE ); }

		// An existing network connection gets lost.

		@Override
		public void onLost( final Network network ) {
			super.onLost( network );
			runOnUiThread( this::registerSnackbarPresenter );
		}

	};

	/**
	 * Set when an alert is built and cleared by its dismiss listener; a second alert simply
	 * replaces the reference.
	 */
	private AlertDialog alertDialog = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Set in onDestroy and checked before showing or hiding dialogs, because a window cannot be
	 * attached to a destroyed activity.
	 */
	private boolean destroyed = false;

	protected FirebaseAnalytics analytics;

	/**
	 * Does nothing after destroy or when no dialog is up; nulling the field makes the later
	 * dismiss callback's identity check fail harmlessly.
	 */
	private void hideProgressDialog() {
		if ( destroyed ) return;
		if ( progressDialog != null ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private static void onAlertOkClick(DialogInterface dialog, int which) {
		// nothing to do on alert dialog
	}

	/**
	 * The positive button only exists once the dialog is shown, so the brand colour is applied
	 * from the show listener.
	 */
	private void applyAlertButtonColor(DialogInterface dialog) {
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorBrand));
	}

	/**
	 * Clearing the field lets the next call build a fresh dialog.
	 */
	private void clearAlertDialog(DialogInterface dialog) {
		if ( alertDialog != null ) {
			alertDialog.hide();
			alertDialog = null;
		}
	}

	/**
	 * Runs on the UI thread, where runOnUiThread executes at once, so any progress dialog is gone
	 * before the alert appears. A null title or message is just left unset.
	 */
	private void showAlert(String title, String message ) {
		if ( destroyed ) return;
		hideProgressOnUiThread();
		AlertDialog.Builder alertBuilder =  new AlertDialog.Builder(this);
		if ( title != null ) alertBuilder.setTitle(title);
		if ( message != null ) alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton( R.string.GENERAL__OK,  (dialog, which) -> onAlertOkClick(dialog, which));
		alertDialog = alertBuilder.create();
		alertDialog.setOnShowListener( dialog -> applyAlertButtonColor( dialog ) );
		alertDialog.setOnDismissListener( dialog -> clearAlertDialog( dialog ));
		alertDialog.show();
	}

	private static void onAlertOkClickSeq(DialogInterface dialog, int which) {
		// nothing to do on alert dialog
	}

	private void applyAlertButtonColorSeq(DialogInterface dialog) {
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorBrand));
	}

	private void clearAlertDialogSeq(DialogInterface dialog) {
		if ( alertDialog != null ) {
			alertDialog.hide();
			alertDialog = null;
		}
	}

	/**
	 * Same flow as showAlert but takes a CharSequence, so styled text can be shown.
	 */
	private void showAlertSequence(String title, CharSequence message ) {
		if ( destroyed ) return;
		hideProgressOnUiThread();
		AlertDialog.Builder  alertBuilder =  new AlertDialog.Builder( this );
		if ( title != null ) alertBuilder.setTitle(title);
		if ( message != null ) alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton(R.string.GENERAL__OK, ( dialog, which) -> onAlertOkClickSeq(dialog, which) );
		alertDialog = alertBuilder.create();
		alertDialog.setOnShowListener( dialog -> applyAlertButtonColorSeq( dialog ) );
		alertDialog.setOnDismissListener( dialog -> clearAlertDialogSeq( dialog ) );
		alertDialog.show();
	}

	/**
	 * Clears only when the dismissed dialog is the current one, so a late dismiss from an older
	 * dialog does not drop a newer reference.
	 */
	private void clearProgressDialog(DialogInterface dialog) {
		if( progressDialog  != null && progressDialog == dialog ) {
			progressDialog.hide();
			progressDialog = null;
		}
	}

	/**
	 * Returns early if a dialog already exists, keeping one spinner at a time; it is not
	 * cancelable, so only hideProgressDialog closes it. Any exception while creating or showing is
	 * logged instead of crashing.
	 */
	private void showProgressDialog() {
		if ( destroyed || progressDialog != null ) return;
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.GENERAL__PLEASE_WAIT));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setOnDismissListener( dialog -> clearProgressDialog( dialog ) );
			progressDialog.show();
		} catch (Exception e)	{
			Log.e("CRASH", "crash prevented, unable to add window");
			e.printStackTrace();
		}
	}

	/**
	 * Only networks with internet capability are requested, so onLost reports losing such a
	 * network.
	 */
	public void startNetworkMonitoring() {
		( (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE)).registerNetworkCallback(
			new NetworkRequest.Builder()
				.addCapability( NetworkCapabilities.NET_CAPABILITY_INTERNET )
				.build(), networkCallback
		);
	}

	public void showAlertOnUiThread( String title, CharSequence message ) {
		try {
			runOnUiThread( () -> showAlertSequence( title, message ) );
		}catch (Exception e)	{
			Log.e("CRASH", "this : "+this+ " alertDialog : "+alertDialog) ;
			e.printStackTrace();
		}
	}

	public void showMessageOnUiThread( String title, String message ) {
		try {
			runOnUiThread( () -> showAlert( title, message ) );
		}catch (Exception e)	{
			Log.e("CRASH", "this : "+this+ " alertDialog : "+alertDialog) ;
			e.printStackTrace();
		}
	}

	public void showProgressOnUiThread() {
		// This unsynchronised pre-check runs on the caller's thread; showProgressDialog checks
		// again on the UI thread.
		if ( progressDialog != null ) return;
		try {
			runOnUiThread( this::showProgressDialog );
		}catch (Exception e)	{
			Log.e("CRASH", "this : "+this+ " progressDialog : "+progressDialog) ;
			e.printStackTrace();
		}
	}

	public void stopNetworkMonitoring() {
		( (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE )).unregisterNetworkCallback( networkCallback );
	}

	public FirebaseAnalytics getAnalytics() { return analytics;	}

	public void hideProgressOnUiThread() { runOnUiThread( this::hideProgressDialog ); }

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Repeated in onResume so that returning from another activity makes this one current
		// again.
		WebServiceClient.setCurrentActivity(this);
		SyvifenApplication.handleEvent( this );
		destroyed = false;
		// Instanciate Google Analytics
		analytics = FirebaseAnalytics.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebServiceClient.setCurrentActivity(this);
		SyvifenApplication.handleEvent( this );
	}

	@Override
	protected void onStart() {
		super.onStart();
		startNetworkMonitoring();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopNetworkMonitoring();
	}

}
