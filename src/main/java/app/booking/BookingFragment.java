/*
 * Screen for reserving a plug at a charging station for a chosen duration. The station and plug
 * are handed in through setters or restored from saved state. Once the view exists, the fragment
 * fetches booking conditions to fill the duration list and tariff rows, fetches the cost each time
 * the user picks a duration, and sends the reservation when the book button is pressed. Each
 * network call runs through WebServiceClient.runInBackground, and view updates are posted back to
 * the activity's UI thread. The chosen duration in seconds drives the cost request, the booking
 * request and whether the book button is enabled.
 */
package app.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.ContentLoadingProgressBar;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import java.util.ArrayList;
import java.util.List;

import api.ChargeStartDetailedRequest;
import api.ChargeStartRequest;
import api.PlugInfoRequest;
import api.PriceResponse;
import api.PriceResponse2;
import api.ReservationResponse;

import app.account2.ChargePricing;
import app.account2.ChargingStation;
import app.account2.Connector;
import app.account2.PriceComponent;
import app.account2.Tariff;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;

import fragments.BaseFragment;

public class BookingFragment extends BaseFragment {

	private AppCompatSpinner durationPicker;
	private RelativeLayout priceContainer;
	private TextView priceHeader;
	private TextView priceValue;
	private RelativeLayout timeFeeContainer;
	private TextView timeFeeValue;
	private RelativeLayout penaltyContainer;
	private ImageView penaltyIndication;
	private TextView penaltyValue;
	private LinearLayout priceCard;
	private TextView costHeader;
	private TextView costValue;
	private LinearLayout costCard;
	private Button bookButton;

	/**
	 * The plug being booked. Its id is sent in all three requests, and its type id only with the
	 * booking.
	 */
	private Connector bookingInfo;
	private Tariff price;
	/**
	 * Selected duration in seconds. A value of 0 means nothing has been chosen, and it keeps the
	 * book button disabled.
	 */
	private int duration;

	private ArrayAdapter<String> durationAdapter;

	private Toast penaltyToast;
	/**
	 * Station the plug belongs to. It is stored with the reservation after a successful booking
	 * and kept in saved state.
	 */
	private ChargingStation paymentRequest;
	private RelativeLayout loadingView;
	private ContentLoadingProgressBar loadingProgressBar;

	/**
	 * Does nothing until a duration is chosen. It shows the loading view, then books on a
	 * background thread. On success the reservation and station go to BookingManager and the
	 * screen switches to the current-booking view.
	 */
	private void submitBooking() {
		if (duration > 0) {
			setLoading(true);
			WebServiceClient.runInBackground(new Runnable() {
				@Override
				public void run() {

					ChargeStartDetailedRequest request = new ChargeStartDetailedRequest();
					request.setPlugId(bookingInfo.getId());
					request.setPlugTypeId(bookingInfo.getTypeId());
					request.setDurationInSeconds(duration);

					WebServiceClient webServiceClient = new WebServiceClient();

					final ReservationResponse response = webServiceClient.book(request);

					// Only an OK response moves on. Any other result clears the loading state.
					if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
						// A successful response without a reservation still navigates on, but
						// leaves BookingManager unchanged.
						if (response.getChargingStationReservation() != null) {
							BookingManager.getInstance().setReservation(response.getChargingStationReservation());
							BookingManager.getInstance().setChargingStation(paymentRequest);
						}

						getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CurrentBookingFragment currentBookingFragment = new CurrentBookingFragment();
								getMainActivity().getContentNavigator().switchTo(currentBookingFragment, currentBookingFragment.getTagName());
							}
						});
					} else {
						setLoading(false);
					}
				}
			});
		}
	}

	/**
	 * Only GONE or VISIBLE change the cost header and card; any other value leaves them as they
	 * are. The book button state is refreshed on every call either way.
	 */
	private void setCostVisible(int costVisible) {
		if (costVisible == View.GONE || costVisible == View.VISIBLE) {
			this.costHeader.setVisibility(costVisible);
			this.costCard.setVisibility(costVisible);

			if (price != null) {
				costValue.setText(formatAmount(price.getMainPriceComponent()));
			}
		}
		bookButton.setEnabled(duration > 0);
	}

	private void setPriceVisible(int priceVisible) {
		if (priceVisible == View.GONE || priceVisible == View.VISIBLE) {
			this.priceHeader.setVisibility(priceVisible);
			this.priceCard.setVisibility(priceVisible);
		}
	}

	/**
	 * Skips the update when the fragment is detached, because this is also called from the
	 * background booking thread, which can finish after the fragment is gone. While loading, the
	 * book button is hidden and disabled and the progress view is shown; the reverse happens when
	 * loading ends.
	 */
	private void setLoading(final boolean loading) {
		if (!isAdded() || getActivity() == null) {
			return;
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
				bookButton.setVisibility(loading ? View.GONE : View.VISIBLE);
				bookButton.setEnabled(!loading);
			}
		});
	}

	/**
	 * Joins the currency, a space and the price. A null component gives an empty string, so
	 * callers can set the result as text directly.
	 */
	private String formatAmount(PriceComponent priceComponent) {
		if (priceComponent == null) {
			return "";
		}

		return ""
			.concat(priceComponent.getCurrency())
			.concat(" ")
			.concat(priceComponent.getPrice());
	}

	/**
	 * maxDuration is in seconds and is turned into whole 10-minute steps, rounding down. Example:
	 * 3600 gives 6 entries after the prompt, for 10 to 60 minutes, and anything below 600 leaves
	 * only the prompt. Entry i sits at spinner position i+1, which the selection listener maps
	 * back to seconds.
	 */
	private List<String> buildDurationOptions(int maxDuration) {
		int levelMax = (maxDuration / 60) / 10;

		List<String> values = new ArrayList<>();

		values.add(getString(R.string.GENERAL__SELECT));

		for (int i = 0; i < levelMax; i++) {
			values.add(BookingManager.formatDuration((i + 1) * 10));
		}

		return values;
	}

	/**
	 * Asks for the plug's booking conditions. On an OK response it rebuilds the duration list from
	 * the maximum duration and fills the price, time fee and penalty rows. Any other response
	 * leaves the price section hidden.
	 */
	private void loadPriceInfo() {
		WebServiceClient.runInBackground(new Runnable() {
			@Override
			public void run() {
				PlugInfoRequest request = new PlugInfoRequest();
				request.setPlugId(bookingInfo.getId());

				WebServiceClient webServiceClient = new WebServiceClient();
				PriceResponse2 response = webServiceClient.getBookingConditions(request);

				if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
					final ChargePricing pricing = response.getPrice();
					final int maxDuration = pricing != null ? pricing.getMaxDuration() : 0;

					getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							List<String> values = buildDurationOptions(maxDuration);

							durationAdapter.clear();
							durationAdapter.addAll(values);
							durationAdapter.notifyDataSetChanged();

							// A missing part of the tariff hides only its own row, and the price
							// section is shown even when pricing itself is null.
							if (pricing != null) {
								if (pricing.getPrice() != null) {
									if (pricing.getPrice().getMainPriceComponent() != null) {
										priceValue.setText(formatAmount(pricing.getPrice().getMainPriceComponent()));
									} else {
										priceContainer.setVisibility(View.GONE);
									}

									if (pricing.getPrice().getSecondaryPriceComponent() != null) {
										timeFeeContainer.setVisibility(View.VISIBLE);
										timeFeeValue.setText(formatAmount(pricing.getPrice().getSecondaryPriceComponent()));
									} else {
										timeFeeContainer.setVisibility(View.GONE);
									}
								}
								if (pricing.getPenality() != null && pricing.getPenality().getMainPriceComponent() != null) {
									penaltyContainer.setVisibility(View.VISIBLE);
									penaltyValue.setText(formatAmount(pricing.getPenality().getMainPriceComponent()));
								} else {
									penaltyContainer.setVisibility(View.GONE);
								}
							}

							setPriceVisible(View.VISIBLE);
						}
					});
				}
			}
		});
	}

	/**
	 * With no duration, it clears the last price and makes no request. Otherwise it fetches the
	 * cost for the plug and duration, and on an OK response stores it in price and shows it in the
	 * cost card.
	 */
	private void loadCost() {
		if (duration == 0) {
			this.price = null;
		} else {
			WebServiceClient.runInBackground(new Runnable() {
				@Override
				public void run() {
					ChargeStartRequest request = new ChargeStartRequest();
					request.setPlugId(bookingInfo.getId());
					request.setDuration(duration);

					WebServiceClient webServiceClient = new WebServiceClient();
					PriceResponse response = webServiceClient.getCurrentBookingPrice(request);

					if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
						price = response.getPrice();

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setCostVisible(View.VISIBLE);
								costValue.setText(formatAmount(price.getMainPriceComponent()));
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Saves the station and plug under the keys that onCreateView reads back, so both survive
	 * recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("CS_KEY", paymentRequest);
		outState.putSerializable("PLUG_KEY", bookingInfo);
	}

	public void setPaymentRequest(ChargingStation paymentRequest) {
		this.paymentRequest = paymentRequest;
	}

	public void setBookingInfo(Connector bookingInfo) {
		this.bookingInfo = bookingInfo;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment the system recreates gets no setter calls; the station and the plug come
		// back from its state.
		if (savedInstanceState != null) {
			paymentRequest = (ChargingStation) savedInstanceState.getSerializable("CS_KEY");
			bookingInfo = (Connector) savedInstanceState.getSerializable("PLUG_KEY");
		}
		View view = inflater.inflate(R.layout.fragment_book, container, false);

		durationPicker = (AppCompatSpinner)view.findViewById(R.id.duration_picker);
		priceContainer = (RelativeLayout)view.findViewById(R.id.price_container);
		priceHeader = (TextView)view.findViewById(R.id.price_header);
		priceCard = (LinearLayout)view.findViewById(R.id.price_card);
		priceValue = (TextView)view.findViewById(R.id.price_value);
		timeFeeContainer = (RelativeLayout)view.findViewById(R.id.time_fee_container);
		timeFeeValue = (TextView)view.findViewById(R.id.time_fee_value);
		penaltyContainer = (RelativeLayout)view.findViewById(R.id.penalty_container);
		penaltyIndication = (ImageView)view.findViewById(R.id.penalty_indication);
		penaltyValue = (TextView)view.findViewById(R.id.penalty_value);
		costHeader = (TextView)view.findViewById(R.id.cost_header);
		costCard = (LinearLayout)view.findViewById(R.id.cost_card);
		costValue = (TextView)view.findViewById(R.id.cost_value);
		bookButton = (Button)view.findViewById(R.id.bookButton);
		loadingView = (RelativeLayout)view.findViewById(R.id.loadingView);
		loadingProgressBar = (ContentLoadingProgressBar)view.findViewById(R.id.loadingProgressBar);

		penaltyIndication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					if (penaltyToast == null) {
						penaltyToast = Toast.makeText(getActivity(), R.string.BOOK__PENALTY_TOOLTIP, Toast.LENGTH_LONG);
					}
					penaltyToast.show();
				}
			}
		});

		loadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorBrand), android.graphics.PorterDuff.Mode.SRC_ATOP);

		// Starts disabled until a duration is chosen, unless this instance already holds one.
		bookButton.setEnabled(duration > 0);
		bookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBooking();
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Starts with the loading view hidden and both the cost and price sections collapsed. They
		// appear as responses arrive.
		setLoading(false);
		setCostVisible(View.GONE);
		setPriceVisible(View.GONE);

		// the first entry is the "select" prompt and cannot be chosen
		durationAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, buildDurationOptions(0)) {
			@Override
			public boolean isEnabled(int position) {
				return position != 0;
			}
		};

		durationPicker.setAdapter(durationAdapter);
		durationPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					// The position maps to seconds. Example: position 3 gives 3*10*60 = 1800, or
					// 30 minutes, which matches the list from buildDurationOptions.
					duration = position * 10 * 60;

					loadCost(); // reload
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Runs after the adapter exists, because its response clears and refills durationAdapter.
		loadPriceInfo();

	}

	@Override
	public String getTagName() {
		return "RESERVATION_MAKE";
	}

	@Override
	public String getTitle() {
		return SyvifenApplication.getAppContext().getString(R.string.BOOK__BOOKING);
	}
}
