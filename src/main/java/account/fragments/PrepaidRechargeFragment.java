/*
 * Lets the user pick a prepaid credit amount from a dropdown and pay it either through a web
 * payment page or through the Twint handler. The amounts come from SettingsRepository and fill the
 * dropdown in onCreateView, and the chosen one is kept in selectedAmount. The save menu item then
 * slides in a chooser card with the two payment buttons. Each button copies the amount and sends a
 * credit request on a background thread, then on an OK response either opens a PaymentFragment or
 * hands the response token to TwintPaymentHandler. Results come back through callbacks that move
 * to the UI thread to pop the navigator and show dialogs, while a local broadcast receiver,
 * registered between onStart and onStop, refreshes the save item.
 */
package account.fragments;

import fragments.BaseFragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.activities.MainActivity;

import app.config.SettingsRepository;

import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;

import app.session.SessionManager;

import api.CreditRequest;
import api.PaymentRedirectResponse;

import payment.PaymentFragment;

import twint.TwintPaymentHandler;
import twint.TwintResult;

import app.ui.BaseActivity;
import app.ui.station.PriceExtensionsKt;

import constants.EventFlags;

import flavor.AppFlavor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.FilterArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrepaidRechargeFragment extends BaseFragment {

	/**
	 * Root layout that the slide transitions run in; tapping it can also dismiss the chooser.
	 */
	private RelativeLayout scene;
	private CardView paymentTypeChooserView;
	private AutoCompleteTextView amountSpinner;
	/**
	 * Amounts in the same order as the dropdown entries built in onCreateView, so a dropdown
	 * position indexes straight into this list.
	 */
	private List<Double> operatorAmounts;
	/**
	 * Stays 0 until an entry is picked; updateSaveButtonState enables the save item only when this
	 * is above 0.
	 */
	private double selectedAmount=0.;
	private TextView amountLabel;
	private Button regularPaymentButton;
	private Button twintPaymentButton;

	/**
	 * Starts true while the chooser card is not on screen, and each slide animation flips it. So
	 * true means the next save press shows the card, and false means a scene tap or save press
	 * hides it.
	 */
	private boolean chooserShown =true;
	/**
	 * Built in onCreate so it exists before onStart registers it.
	 */
	private BroadcastReceiver saveItemReceiver;

	private static final String TAG="PrepaidRecharge";

	/**
	 * requireActivity throws when the fragment is detached; the catch logs that and skips the
	 * animation. The animation itself is posted to the UI thread.
	 */
	private void showPaymentTypeChooser() {
		FragmentActivity activity = null;
		try {
			activity = requireActivity();
			activity.runOnUiThread(this::animateChooserIn);
		} catch (Exception e) {
			Log.e(TAG, "Null activity in animatePaymentTypeChooserView", e);
		}
	}

	private void hidePaymentTypeChooser() {
		FragmentActivity activity = null;
		try {
			activity = requireActivity();
			activity.runOnUiThread(this::animateChooserOut);
		} catch (Exception e) {
			Log.e(TAG, "Null activity in animatePaymentTypeChooserView", e);
		}
	}

	/**
	 * Slides the chooser up from the bottom after a 50 ms delay over 500 ms.
	 * beginDelayedTransition must come before the visibility change so the change is animated.
	 */
	private void animateChooserIn() {
		final Slide transition = new Slide(Gravity.BOTTOM);
		transition.setMode(Slide.MODE_IN);
		transition.setStartDelay(50).setDuration(500).addTarget(paymentTypeChooserView);
		TransitionManager.beginDelayedTransition(scene, transition);
		paymentTypeChooserView.setVisibility(View.VISIBLE);
		// Flipped rather than set, so every show must be paired with a hide to keep the flag in
		// step with the card.
		chooserShown=!chooserShown;
	}

	private void animateChooserOut() {
		final Slide transition = new Slide(Gravity.BOTTOM);
		transition.setMode(Slide.MODE_OUT);
		transition.setStartDelay(50).setDuration(500).addTarget(paymentTypeChooserView);
		TransitionManager.beginDelayedTransition(scene, transition);
		// INVISIBLE keeps the card's space in the layout, unlike GONE.
		paymentTypeChooserView.setVisibility(View.INVISIBLE);
		chooserShown=!chooserShown;
	}

	/**
	 * Only hides, and only when the card is showing; a tap while it is hidden does nothing.
	 */
	private void onSceneClicked( View view ) {
		if( !chooserShown ) hidePaymentTypeChooser();
	}

	/**
	 * Hides the keyboard and opens the full list on every touch, since typing is turned off for
	 * this field.
	 */
	private boolean onAmountTouch( View view, MotionEvent motionEvent ) {
		getBaseActivity().dismissKeyboard();
		((AutoCompleteTextView)view).showDropDown();
		// Returning false lets the touch go on to the view's own handling.
		return false;
	}

	/**
	 * Stores the picked amount, rewrites the label, and enables the save item so the payment flow
	 * can start.
	 */
	private void onAmountSelected( AdapterView<?> adapterView, View view, int i, long l ) {
		selectedAmount= operatorAmounts.get(i);
		// The string resource holds "%@" and "%0.2f" as literal placeholders, replaced by text
		// rather than formatted. For example, picking 20 puts the summary text where "%@" was and
		// "20.00" where "%0.2f" was.
		amountLabel.setText(getString(R.string.PAYMENT__RECHARGE_AMOUNT).replace("%@",SettingsRepository.getInstance().getResultSummary()).replace("%0.2f",String.format("%.2f",selectedAmount)));
		getMainActivity().getSaveMenuItem().setEnabled(true);
	}

	/**
	 * Consumes clicks on the card itself, so they do not reach the scene listener and close it.
	 */
	private static void onPaymentTypeChooserClicked( View view ) {}

	private void onRegularPaymentClicked( View view ) {
		startRegularPayment();
	}

	private void onTwintPaymentClicked( View view ) {
		startTwintPayment();
	}

	/**
	 * Runs on the UI thread and pushes the web payment fragment under the tag "WEB_PAYMENT"; a
	 * detached fragment makes the cast or lookup throw and only logs.
	 */
	private void startWebPayment( PaymentFragment webPaymentView ) {
		try {
			final MainActivity mainActivity = (MainActivity)requireActivity();
			mainActivity.getContentNavigator().switchTo(webPaymentView,"WEB_PAYMENT");
		} catch (Exception e) {
			Log.e(TAG,"Null activity in pay.runOnUiThread",e);
		}
	}

	/**
	 * Runs on a background thread from startRegularPayment, so the blocking addCredits call stays
	 * off the UI thread.
	 */
	private void payRegular(double amount) {
		final CreditRequest request = new CreditRequest();
		request.setAmountToCredit(amount);
		// Payment type 8 selects this web flow; payWithTwint sends 3 instead.
		request.setPaymentType(8);
		final WebServiceClient api = new WebServiceClient();
		final PaymentRedirectResponse response = api.addCredits(request);

		// Progress is hidden before the response is checked, so it disappears on both success and
		// failure.
		super.getBaseActivity().hideProgressOnUiThread();

		// A null response or any error code other than OK ends here without a message to the user.
		if( response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code ) {
			final PaymentFragment fragment = new PaymentFragment();
			fragment.setInitialUrl(response.getUrlToCall());
			fragment.setSuccessPrefix(response.getSuccessReturnUrl());
			fragment.setFailurePrefix(response.getFailReturnUrl());
			fragment.setAbortPrefix(response.getAbortReturnUrl());
			// The payment page reports through these callbacks. Failure and abort pop back to
			// "ACCOUNT_BUY_CREDIT", which is this fragment's own tag, while success pops to
			// "CS_MAP".
			fragment.setListener(new PaymentFragment.PaymentCallback() {
				private void postSuccess() {
					try {
						requireActivity().runOnUiThread(this::showSuccessDialog);
					} catch (Exception e) {
						Log.e(TAG, "Null activity in doSuccess", e);
					}
				}

				private void showSuccessDialog() {
					try {
						((BaseActivity)requireActivity()).getContentNavigator().popToTag("CS_MAP");
						final AlertDialog.Builder success = new AlertDialog.Builder(requireContext());
						success.setCancelable(true);
						success.setMessage(R.string.PAYMENT__TRANSACTION_SUCCESS);
						success.setPositiveButton(R.string.GENERAL__OK,(dialog,which)->onSuccessOk(dialog,which));
						success.create().show();
					} catch (Exception e) {
						Log.e(TAG, "Null activity or context in doSuccess", e);
					}
				}

				@Override
				public void onSuccess() {
					// The success dialog waits until the session token refresh finishes, then
					// posts itself to the UI thread.
					SessionManager.getInstance().refreshToken(this::postSuccess);
				}

				@Override
				public void onFailure() {
					try {
						((BaseActivity)requireActivity()).getContentNavigator().popToTag("ACCOUNT_BUY_CREDIT");
						final AlertDialog.Builder fail = new AlertDialog.Builder(requireContext());
						fail.setCancelable(true);
						fail.setMessage(R.string.PAYMENT__PAYMENT_FAILED_MESSAGE);
						fail.setPositiveButton(R.string.GENERAL__OK,(dialog,which)->onFailOk(dialog,which));
						fail.create().show();
					} catch (Exception e) {
						Log.e(TAG, "Null activity or context in doFail", e);
					}
				}

				@Override
				public void onAbort() {
					try {
						((BaseActivity)requireActivity()).getContentNavigator().popToTag("ACCOUNT_BUY_CREDIT");
						final AlertDialog.Builder abort = new AlertDialog.Builder(requireContext());
						abort.setCancelable(true);
						abort.setMessage(R.string.PAYMENT__PAYMENT_FAILED_MESSAGE);
						abort.setPositiveButton(R.string.GENERAL__OK, (dialog, which) -> onAbortOk(dialog, which));
						abort.create().show();
					} catch (Exception e) {
						Log.e(TAG, "Null activity or context in doAbort", e);
					}
				}

				private static void onSuccessOk( DialogInterface dialog, int which ) {

				}

				private static void onFailOk( DialogInterface dialog, int which ) {

				}

				private static void onAbortOk( DialogInterface dialog, int which ) {

				}
			});
			// Building the fragment happens on this background thread; only the navigator switch
			// is posted to the UI thread.
			FragmentActivity activity = null;
			try {
				activity = requireActivity();
				activity.runOnUiThread(()->startWebPayment(fragment));
			} catch (Exception e) {
				Log.e(TAG, "Null activity in pay", e);
			}
		}
	}

	/**
	 * Closing the Twint success dialog returns the navigator to "CS_MAP".
	 */
	private void onTwintSuccessOk( DialogInterface dialog, int which ) {
		try {
			((MainActivity)requireActivity()).getContentNavigator().popToTag("CS_MAP");
		} catch (Exception e) {
			Log.e(TAG,"Null activity in payWithTwint.success.runOnUiThread.alertDialog.positiveButton",e);
		}
	}

	private void showTwintSuccessDialog() {
		try {
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
			alertDialog.setMessage(R.string.TWINT__PAYMENT_SUCCESS);
			alertDialog.setPositiveButton(R.string.GENERAL__OK,(dialogInterface,i)->onTwintSuccessOk(dialogInterface,i));
			alertDialog.create().show();
		} catch (Exception e) {
			Log.e(TAG, "Null activity or context in payWithTwint.success.runOnUiThread", e);
		}
	}

	/**
	 * The three cases from TW_B_ERROR to TW_ANDROID_RESULT_HANDLER_IS_NULL have no break between
	 * them. So TW_B_ERROR logs all three messages and then shows the failure dialog, and each
	 * later case logs from its own line down. Results not listed here are ignored.
	 */
	private void handleTwintResult(TwintResult result) {
		switch(result) {
			case TW_B_ERROR:
				Log.d("TWINT","Error");
			case TW_T_CODE_FORMAT_INVALID:
				Log.d("TWINT","Code format invalid");
			case TW_ANDROID_RESULT_HANDLER_IS_NULL:
				Log.d("TWINT","Result handler null");
				showError(R.string.TWINT__ERROR_PAYMENT_FAILURE);
				break;
			case TW_B_APP_NOT_INSTALLED:
				showError(R.string.TWINT__ERROR_NO_APP);
				break;
			case TW_B_SUCCESS:
				try {
					requireActivity().runOnUiThread(this::showTwintSuccessDialog);
				} catch (Exception e) {
					Log.e(TAG,"Null Activity in payWithTwint.success",e);
				}
				break;
		}
	}

	/**
	 * Same request and response handling as payRegular, but the OK response's token message goes
	 * to TwintPaymentHandler instead of a web page.
	 */
	private void payWithTwint(double amount) {
		final CreditRequest request = new CreditRequest();
		request.setAmountToCredit(amount);
		request.setPaymentType(3);
		final WebServiceClient api = new WebServiceClient();
		final PaymentRedirectResponse response = api.addCredits(request);

		super.getBaseActivity().hideProgressOnUiThread();

		if( response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code ) {
			TwintPaymentHandler twint = new TwintPaymentHandler();

			FragmentActivity activity = null;
			try {
				// The handler gets the activity to start from and reports back through
				// handleTwintResult.
				activity = requireActivity();
				// Start the payment process using the TwintPaymentHandler
				twint.startPayment(
					response.getTokenMessage(),
					this::handleTwintResult,
					activity
				);
			} catch (Exception e) {
				Log.e(TAG,"Null activity in payWithTwint",e);
			}
		}
	}

	private static void onErrorOk( DialogInterface dialog, int which ) {

	}

	/**
	 * Runs on the UI thread when the "SAVE_ITEM_READY" broadcast arrives. It always relabels the
	 * save item as pay but only ever enables it, never disables it.
	 */
	private void updateSaveButtonState() {
		try {
			MenuItem actionMenuItemView = ((MainActivity) requireActivity()).getSaveMenuItem();
			actionMenuItemView.setTitle(R.string.PAYMENT__PAY);
			if (selectedAmount > 0) {
				actionMenuItemView.setEnabled(true);
			}
		} catch (Exception e) {
			Log.e(TAG,"Null activity in toggleSaveButtonState",e);
		}
	}

	/**
	 * The amount is copied into a final local so the background task pays the value chosen at tap
	 * time, even if the selection changes while the request runs.
	 */
	private void startRegularPayment() {
		final double _amount = selectedAmount;
		WebServiceClient.runInBackground(()-> payRegular(_amount));
	}

	private void startTwintPayment() {
		final double _amount = selectedAmount;
		WebServiceClient.runInBackground(()-> payWithTwint(_amount));
	}

	/**
	 * Shared error dialog for Twint failures. Its OK button does nothing beyond closing the
	 * dialog.
	 */
	private void showError( int msg ) {
		try {
			final AlertDialog.Builder error = new AlertDialog.Builder(requireContext());
			error.setTitle(R.string.GENERAL__ERROR);
			error.setMessage(msg);
			error.setPositiveButton(R.string.GENERAL__OK, (dialog, which) -> onErrorOk(dialog, which));
			error.create().show();
		} catch (Exception e) {
			Log.e(TAG,"Null activity in showError",e);
		}
	}

	/**
	 * The save item toggles the chooser: with the flag true it shows the card, otherwise it hides
	 * it.
	 */
	private void onStartSaveFlow() {
		if(chooserShown) showPaymentTypeChooser();
		else hidePaymentTypeChooser();
	}

	@Override
	public String getTagName() {
		return "ACCOUNT_BUY_CREDIT";
	}

	@Override
	public int getMenuId() {
		return R.menu.menu_cancel_save;
	}

	@Override
	public String getTitle() {
		// Uses the application context, so the title resolves even when the fragment is not
		// attached.
		return SyvifenApplication.getAppContext().getString(R.string.PAYMENT__RECHARGE_PREPAID);
	}

	public PrepaidRechargeFragment() {
	}

	@Override
	public void onCreate( @Nullable Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		try {
			// If loading fails, the exception is logged and operatorAmounts stays unset.
			operatorAmounts = PriceExtensionsKt.getValues(SettingsRepository.getInstance().getResult());
		} catch (Exception e) {
			Log.e(TAG,"Null OperatorEmpConfig onCreate",e);
		}

		// Posts the refresh to the UI thread because the broadcast may arrive while the fragment
		// is detached, in which case requireActivity throws and the refresh is skipped.
		saveItemReceiver = new BroadcastReceiver() {

			private void refreshSaveState() {
				updateSaveButtonState();
			}

			@Override
			public void onReceive( Context context, Intent intent ) {
				FragmentActivity activity = null;
				try {
					activity = requireActivity();
					activity.runOnUiThread(this::refreshSaveState);
				} catch (Exception e) {
					Log.e(TAG,"Null Activity in BroadcastReceiver",e);
				}
			}
		};
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
	                          Bundle savedInstanceState ) {
		final View view = inflater.inflate(R.layout.fragment_prepaid_recharge,container,false);

		scene = view.findViewById(R.id.scene);
		final LinearLayout amountToCreditView = view.findViewById(R.id.amountToCreditView);
		amountSpinner = view.findViewById(R.id.amountToCreditSpinner);
		paymentTypeChooserView = view.findViewById(R.id.paymentTypeChooserView);
		amountLabel = view.findViewById(R.id.amountLabel);
		regularPaymentButton = view.findViewById(R.id.regularPayment);
		twintPaymentButton = view.findViewById(R.id.twintPayment);

		scene.setOnClickListener(view1->onSceneClicked(view1));

		final SettingsRepository repo = SettingsRepository.getInstance();
		final List<String> datalist= new ArrayList<>();
		try {
			// Builds the display strings from the same source as operatorAmounts so dropdown
			// positions match amount indexes.
			for (double credit : PriceExtensionsKt.getValues(repo.getResult())) {
				// Each entry is the summary, a space, then the amount to two decimals, so 10 gives
				// "<summary> 10.00".
				datalist.add( String.format("%s %.2f", SettingsRepository.getInstance().getResultSummary(), credit));
			}
		} catch (Exception e) {
			Log.e(TAG,"Null OperatorEmpConfig in onCreateView",e);
		}
		try {
			final FilterArrayAdapter<String> datalistAdapter = new FilterArrayAdapter<String>(
				requireActivity(), android.R.layout.simple_list_item_1, datalist);
			amountSpinner.setAdapter(datalistAdapter);
		} catch (Exception e) {
			Log.e(TAG,"Null Activity in onCreateView.NoFilterArrayAdapter",e);
		}

		// A null key listener blocks typing, leaving the dropdown as the only way to choose.
		amountSpinner.setKeyListener(null);
		amountSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch( View view, MotionEvent motionEvent ) {
				return onAmountTouch(view,motionEvent);
			}
		});
		amountSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> adapterView, View view, int i, long l ) {
				onAmountSelected(adapterView,view,i,l);
			}
		});
		paymentTypeChooserView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				onPaymentTypeChooserClicked(view);
			}
		});

		// Shows the label before any pick, with selectedAmount still 0 so the amount reads "0.00".
		amountLabel.setText(getString(R.string.PAYMENT__RECHARGE_AMOUNT).replace("%@",SettingsRepository.getInstance().getResultSummary()).replace("%0.2f",String.format("%.2f",selectedAmount)));
		regularPaymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				onRegularPaymentClicked(view);
			}
		});
		twintPaymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				onTwintPaymentClicked(view);
			}
		});

		// In the EV_NISKO flavor only the regular payment button is offered.
		if( AppFlavor.current == EventFlags.EV_NISKO )
			twintPaymentButton.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Called when a menu item has been selected in the optionsmenu.
	 *
	 * @param item
	 * 		The selected item.
	 *
	 * @return True when the menu item was handled.
	 */
	@Override
	public boolean onOptionsItemSelected( @NonNull MenuItem item ) {
		final int id = item.getItemId();
		// Only the save item starts the payment flow; every other item goes to the base class.
		if( id == R.id.save ) {
			onStartSaveFlow();
			return true;
		} else
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered on start and removed on stop, so save-item updates reach the fragment only
		// while it is started.
		try {
			LocalBroadcastManager.getInstance(requireContext())
				.registerReceiver(saveItemReceiver,new IntentFilter("SAVE_ITEM_READY"));
		} catch (Exception e) {
			Log.e(TAG,"Null context in onStart",e);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			LocalBroadcastManager.getInstance(requireContext())
				.unregisterReceiver(saveItemReceiver);
		} catch (Exception e) {
			Log.e(TAG,"Null context in onStop",e);
		}
	}

	@Override
	public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
		super.onViewCreated(view,savedInstanceState);
	}

}
