/*
 * Shows a charging station's price schedule as a scrollable grid of price cells, with a color
 * legend beside it. onCreateView sets up both adapters, restoring the station from saved state
 * when the fragment is recreated, and then calls loadPrices. That method reads the station set by
 * setPriceQuery, fetches its prices grid on a background thread and hands the result to the UI
 * thread. There the legend is rebuilt and priceCells is refilled. A touch listener pans the grid
 * sideways, bounded by 24 column widths.
 */
package app.chargingstation.ui;

import fragments.BaseFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import station.PriceAdapter;
import station.PriceCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.charging.model.WebServiceClient;
import app.charging.model.EnumRegistry;

import api.ChargingStationRequest;
import api.PricesResponse;

import app.account2.ChargingStation;
import app.account2.DaySchedule;
import app.account2.Pricing;
import app.account2.PriceOption;

import listview.ListAdapter;
import listview.ChoiceBinder;
import listview.ListItem;

import station.PriceLegendBuilder;
import station.PriceLegendItem;

public class FullPriceFragment extends BaseFragment{

	private ListView listView;
	private ListAdapter legendAdapter;
	private GridView gridView;
	/**
	 * The grid adapter is given this very list and it is changed in place, so the adapter always
	 * sees the current cells without being replaced.
	 */
	private final List<PriceCell> priceCells = new ArrayList<>();
	/**
	 * Finger x of the last applied pan step; each move is measured against it, and release resets
	 * it to 0.
	 */
	private float lastTouchX = 0;
	private PriceAdapter priceAdapter;
	private ChargingStation priceQuery;
	
	private void loadPrices() {
		WebServiceClient.runInBackground(new Runnable() {
			@Override
			public void run() {
				ChargingStationRequest cs = new ChargingStationRequest();
				cs.setChargingStationId(priceQuery.getId());
				
				final PricesResponse pricesResponse = new WebServiceClient().getPricesGrid(cs);
				// The fragment may have been detached while the request ran, and then there is no
				// activity to post the result to.
				if (getActivity() == null || !isAdded()) return;
				
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null response or a non-OK code leaves the grid and legend as they
						// were.
						if (pricesResponse!=null && pricesResponse.getErrorCode() == EnumRegistry.ResponseCode.OK.code){
							showLegend(pricesResponse.getPricesGrid());
							// Clearing first keeps a second load from appending to the old cells.
							priceCells.clear();
							// header row: one cell per hour
							for (int i=0; i<24; i++) {
								priceCells.add(new PriceCell(""+i));
							}
							// After the 24 header cells, cells are appended day by day and, within
							// a day, hour by hour.
							for (int d=0; d<pricesResponse.getPricesGrid().getDays().size(); d++) {
									for (int h=0; h<((DaySchedule) pricesResponse.getPricesGrid().getDays().get(d)).getHours().size(); h++) {
										priceCells.add(new PriceCell(pricesResponse.getPricesGrid(), d, h));
								}
							}
							// Redraws the visible cells from the refilled list.
							gridView.invalidateViews();
						}
					}
				});
				
				
			}
		});
	}
	
	private void showLegend(final Pricing pricing) {
		List<ListItem> items = new ArrayList<>();
		// The title row comes first; it is not a PriceLegendItem, so the binder gives it the
		// header layout.
		items.add(new ListItem() {
			
			@Override
			public String getTitle() {
				return getString(R.string.CHARGING_STATIONS__LEGEND);
			}
		});
		items.addAll(PriceLegendBuilder.buildLegend(pricing.getPrices()));
		
		legendAdapter.setItems(items);
		legendAdapter.notifyDataSetInvalidated();
		
		Map<Integer, Integer> priceColors = new HashMap<Integer, Integer>();
		for (PriceOption priceOption : pricing.getPrices()) {
			priceColors.put(priceOption.getId(), Color.parseColor(priceOption.getColor()));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onCreateView.
		outState.putSerializable("CS_KEY", priceQuery);
	}

	public void setPriceQuery(ChargingStation priceQuery) {
		this.priceQuery = priceQuery;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fragment the system recreates gets no setPriceQuery call; the station comes back from
		// its state.
		if (savedInstanceState != null) {
			priceQuery = (ChargingStation) savedInstanceState.getSerializable("CS_KEY");
		}
		View view = inflater.inflate(R.layout.fragment_fullprice, container, false);
		listView = (ListView)view.findViewById(R.id.listView);
		gridView = (GridView)view.findViewById(R.id.gridLayout);
		
		priceAdapter = new PriceAdapter(getActivity(), priceCells);
		gridView.setAdapter(priceAdapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				gridView.scrollBy(10, 0);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		// scrolls the grid horizontally with the finger, kept within the 24 hour columns
		gridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					lastTouchX = event.getX();
				}
				if (event.getAction() == MotionEvent.ACTION_SCROLL || event.getAction() == MotionEvent.ACTION_MOVE) {
					// Negated finger travel. For example, if lastTouchX is 100 and the finger is
					// at 130, delta is -30, and scrollX drops from 50 to 20.
					int delta = - (int)(event.getX() - lastTouchX);
					// The scroll range is 0 to columnWidth*24 - width. With 100 px columns and a
					// 1000 px wide grid, that is 0 to 1400.
					if (gridView.getScrollX() >= 0 && gridView.getScrollX() <= gridView.getColumnWidth() * 24 - gridView.getWidth() 
							&& gridView.getScrollX() + delta >= 0 && gridView.getScrollX() + delta <= gridView.getColumnWidth() * 24 - gridView.getWidth()) {
						gridView.scrollBy(delta, 0);
						
						// The anchor moves only on an in-range step; after clamping at an edge it
						// stays, so later moves are measured from the last in-range position.
						lastTouchX = event.getX();
					} else {
						if (gridView.getScrollX() + delta < 0) {
							// stop at the left edge
							delta = -gridView.getScrollX();
							gridView.scrollBy(delta, 0);
						} else if (gridView.getScrollX() + delta > gridView.getColumnWidth() * 24 - gridView.getWidth()) {
							// stop at the right edge
							delta = gridView.getColumnWidth() * 24 - gridView.getWidth() - gridView.getScrollX();
							gridView.scrollBy(delta, 0);
						}
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					lastTouchX = 0;
				}
				// Returning true consumes every event, so the GridView's own touch handling never
				// runs.
				return true;
			}
		});
		
		legendAdapter = new ListAdapter(getActivity(), new ArrayList<ListItem>(), new ChoiceBinder() {
			@Override
			public int getLayoutId(ListAdapter adapter, ListItem item) {
				// Legend entries and the title row use different cell layouts.
				if (item instanceof PriceLegendItem) {
					return R.layout.cell_price_legend;
				} else {
					return R.layout.ll_cell_header;
				}
			}
			@Override
			public View bindView(ListAdapter adapter, View v, ListItem item) {
				if (item instanceof PriceLegendItem) {
					PriceOption pp = ((PriceLegendItem)item).getOption();
					View colorView = v.findViewById(R.id.colorView);
					TextView textView = (TextView)v.findViewById(R.id.textView);
					colorView.setBackgroundColor(Color.parseColor(pp.getColor()));
					textView.setText(pp.getPrice());
				}
				return v;
			}
		});
		listView.setAdapter(legendAdapter);

		loadPrices();
		return view;
	}

	@Override
	public String getTagName() {
		return "CS_FULLPRICE";
	}

	@Override
	public String getTitle() {
		return SyvifenApplication.getAppContext().getString(R.string.CHARGING_STATIONS__PRICES);
	}
}
