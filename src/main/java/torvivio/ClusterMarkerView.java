/*
 * Draws a map cluster marker as donut rings: a green ring tinted once at inflation, plus red and
 * blue arcs sized in twelfths from the cluster's out-of-order and charging-or-booked plug shares,
 * with the station count as text. The constructor inflates the layout, and setCounts picks and
 * tints the arcs for each cluster bound.
 */
package torvivio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;

import app.account2.MapCluster;

import androidx.core.graphics.drawable.DrawableCompat;

public class ClusterMarkerView extends RelativeLayout
{
    private TextView countText;
    private ImageView blueImageView;
    private ImageView greenImageView;
    private ImageView redImageView;

    public ClusterMarkerView(Context context)
    {
        super(context);
        initViews();
    }

    private int getDonutDrawable(int index)
    {
        // Maps a count of twelfths to a drawable id; position 0 holds 0, meaning no arc, which
        // setCounts checks so it can clear the image.
        int[] arcs = new int [] {
                0,
                R.drawable.pie_10_12,
                R.drawable.pie_9_12,
                R.drawable.pie_8_12,
                R.drawable.pie_7_12,
                R.drawable.pie_6_12,
                R.drawable.pie_5_12,
                R.drawable.pie_4_12,
                R.drawable.pie_3_12,
                R.drawable.pie_2_12,
                R.drawable.pie_1_12,
                R.drawable.pie_0_12_2,
                R.drawable.pie_0_12,
        };

        // Clamps counts to 0..12, so a sum of shares never indexes past the array.
        if (index < 0) {
            index = 0;
        }
        else if (index >= arcs.length) {
            index = arcs.length - 1;
        }
        return arcs[index];
    }

    private void initViews() {
        inflate(getContext(), R.layout.marker_cluster, this);

        greenImageView = findViewById(R.id.greenDonutPieImageView);
        blueImageView = findViewById(R.id.blueDonutPieImageView);
        redImageView = findViewById(R.id.redDonutPieImageView);

        countText = (TextView) findViewById(R.id.textView);

        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views using the same resource.
        Drawable green = greenImageView.getDrawable().mutate();
        green = DrawableCompat.wrap(green);
        DrawableCompat.setTint(green, ContextCompat.getColor(getContext(), R.color.colorGreen));
    }

    public void setCounts(MapCluster mapCluster)
    {
        int numberOfFree = mapCluster.getNumberOfAvailablePlugs();
        int numberOfPlugs = mapCluster.getNumberOfPlugs();

        // Shares are expressed in twelfths of the donut.
        float fraction = (float)mapCluster.getNumberOfKoPlugs() / (float)mapCluster.getNumberOfPlugs();
        // The cast truncates toward zero: with 7 plugs and 1 out of order, 1/7*12 = 1.71 becomes
        // 1.
        int ko = (int)(fraction * 12);

        fraction = (float)((float)(mapCluster.getNumberOfPlugs() - mapCluster.getNumberOfKoPlugs() - mapCluster.getNumberOfAvailablePlugs()) / (float)mapCluster.getNumberOfPlugs());
        int chargingOrBooked = (int)(fraction * 12);

        // The blue arc is cumulative: with 12 plugs, 3 out of order and 5 available, ko is 3 and
        // chargingOrBooked is (12-3-5)/12*12 = 4, so blue uses index 7 and red index 3.
        int chargeDrawableId = getDonutDrawable(chargingOrBooked + ko);
        int koDrawableId = getDonutDrawable(ko);

        if (chargeDrawableId == 0) {
            blueImageView.setImageDrawable(null);
        }
        else {
            blueImageView.setImageResource(chargeDrawableId);

            Drawable chargeDrawable = blueImageView.getDrawable().mutate();
            chargeDrawable = DrawableCompat.wrap(chargeDrawable);
            DrawableCompat.setTint(chargeDrawable, ContextCompat.getColor(getContext(), R.color.colorBlue));
        }

        if (koDrawableId == 0) {
            redImageView.setImageDrawable(null);
        }
        else {
            redImageView.setImageResource(koDrawableId);

            Drawable koDrawable = redImageView.getDrawable().mutate();
            koDrawable = DrawableCompat.wrap(koDrawable);
            DrawableCompat.setTint(koDrawable, ContextCompat.getColor(getContext(), R.color.colorRed));
        }

        // The center shows the number of charging stations in the cluster, not the number of
        // plugs.
        String text = Integer.toString(mapCluster.getNumberOfChargingStations());
        countText.setText(text);
    }
}
