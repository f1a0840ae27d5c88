package ch.syvifen.syvifen.chargingstation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.syvifen.syvifen.R;

import app.account2.ChargingStation;

import app.charging.MarkerIcons;

/**
 * Marker view used for station on the map.
 */
public class ChargingStationMarkerView extends RelativeLayout {
    /**
     * The text label view.
     */
    private TextView priceLabelView;

    /**
     * The marker image view.
     */
    private ImageView markerIconView;

    /**
     * Both constructors must call init; bind relies on the two child views it looks up.
     */
    public ChargingStationMarkerView(Context context) {
        super(context);

        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.marker_chargingstation, this);

        markerIconView = findViewById(R.id.imageView);
        priceLabelView = findViewById(R.id.textView);
    }

    public ChargingStationMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Binds the marker view to a given {@link ChargingStation} object.
     *
     * @param cs {@link ChargingStation} object. Cannot be {@code null}.
     */
    public void bind(ChargingStation cs) {
        // display the number of plugs in the text,
        // if it is a zone marker
        boolean isZoneMarker = MarkerIcons.isZoneStation(cs);
        // since the text label view was added to a surrounding layout
        // it is actually the parent, we want to hide
        ((View)priceLabelView.getParent()).setVisibility(isZoneMarker ? View.VISIBLE : View.GONE);
        // A non-zone marker keeps its old text, which does not show because the parent is hidden.
        if (isZoneMarker) {
            priceLabelView.setText(Integer.toString(cs.getNumberOfPlugs()));
        }
        // The icon is set for every marker, zone or not.
        markerIconView.setImageResource(MarkerIcons.markerIcon(cs));
    }
}
