/*
 * Draws a station's map marker: the constructors inflate the marker layout into this view, and
 * bindStation sets the icon and, when ChargingStationHelper allows it, a connector-count badge.
 */
package ch.syvifen.syvifen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.syvifen.syvifen.ChargingStationHelper;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.data.models.ChargingStation;

public class ChargingStationMarkerView extends RelativeLayout {

    private ImageView iconView;
    private TextView countView;

    public ChargingStationMarkerView(Context context) {
        super(context);
        initViews();
    }

    public ChargingStationMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChargingStationMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as the root, so the layout's children become children of this
        // RelativeLayout and the lookups below can find them.
        RelativeLayout.inflate(getContext(), R.layout.marker_chargingstation, this);

        iconView = (ImageView) findViewById(R.id.imageView);
        countView = (TextView) findViewById(R.id.textView);
    }


    public void bindStation(ChargingStation station) {
        // The count text's parent is hidden, so any badge container goes with it; the text is only
        // rewritten when it will be shown.
        boolean showCount = ChargingStationHelper.isCountVisible(station);

        ((View) countView.getParent()).setVisibility(showCount ? VISIBLE : GONE);

        if (showCount) {
            countView.setText(Integer.toString(station.getConnectorCount()));
        }

        iconView.setImageResource(ChargingStationHelper.getMarkerIconResource(station));
    }
}
