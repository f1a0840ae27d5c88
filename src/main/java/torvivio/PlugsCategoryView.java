/*
 * Shows a collapsible group of connector rows under a header, and bind fills the body with one
 * PlugView per connector in the group. Tapping the header toggles the body, rotates an arrow and,
 * when opening, notifies an open listener. Row taps and the rows' charge and book buttons are
 * forwarded to listeners held here. Book and charge listeners must be set before bind, because
 * they are handed to each row's buttons at bind time.
 */
package torvivio;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.syvifen.syvifen.R;

import app.account2.ChargingStation;
import app.account2.Connector;
import app.charging.PlugGroup;

public class PlugsCategoryView extends LinearLayout implements View.OnClickListener
{
    private RelativeLayout headerLayout;
    private TextView titleText;
    private ImageView arrowImage;
    private LinearLayout plugsContainer;

    /**
     * Starts collapsed; only setExpanded changes it.
     */
    private boolean expanded = false;
    private OnPlugsCategoryViewOpenListener openListener;
    private OnPlugClickListener plugClickListener;
    private OnBookClickListener bookClickListener;

    public PlugsCategoryView(Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.view_plugs_category, this);

        headerLayout = findViewById(R.id.headerRelativeLayout);
        titleText = findViewById(R.id.titleTextView);
        arrowImage = findViewById(R.id.arrowImageView);
        plugsContainer = findViewById(R.id.plugsContainer);

        headerLayout.setOnClickListener(this);
    }

    public void setExpanded(boolean pExpanded)
    {
        // Returning early avoids replaying the arrow animation when the state is unchanged.
        if (pExpanded == expanded) {
            return;
        }

        expanded = pExpanded;

        plugsContainer.setVisibility(expanded ? VISIBLE : GONE);

        float currentRotation = arrowImage.getRotation();
        // Expanded points the arrow at -90 degrees and collapsed at 90; the animation starts from
        // whatever rotation the arrow has now.
        float targetRotation = expanded ? -90f : 90f;

        ObjectAnimator.ofFloat(arrowImage, "rotation", currentRotation, targetRotation).start();
    }

    public void setChargingStation(ChargingStation chargingStation)
    {
    }

    public void bind(ChargingStation chargingStation, PlugGroup plugGroup)
    {
        titleText.setText(plugGroup.getName());
        // Rebinding discards earlier rows; the body and the arrow (without animation) follow
        // the current expanded flag.
        plugsContainer.setVisibility(expanded ? VISIBLE : GONE);
        arrowImage.setRotation(expanded ? -90f : 90f);

        plugsContainer.removeAllViews();

        int numberOfPlugs = plugGroup.getItems().size();

        for (int i = 0; i < numberOfPlugs; i++)
        {
            Connector plug = null;

            if (i < plugGroup.getItems().size()) {
                plug = plugGroup.getItems().get(i);
            }

            boolean isRightPlug = (i % 2 == 0);
            boolean isLastPlug = i >= numberOfPlugs;

            LinearLayout.LayoutParams plugLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Margins leave 1-pixel gaps: index 0 gets left 0, top 1, bottom 1; index 1 gets left
            // 1, top 1, bottom 1; index 2 gets left 0, top 0, bottom 1.
            plugLayoutParams.setMargins(isRightPlug ? 0 : 1, i < 2 ? 1 : 0, 0, isLastPlug ? 0 : 1);

            if (plug != null)
            {
                PlugView plugView = new PlugView(getContext());
                // The row's own click goes to this view's onClick, which reports the connector
                // through plugClickListener as read at click time.
                plugView.setOnClickListener(this);
                plugView.setLayoutParams(plugLayoutParams);
                plugView.bindPlug(chargingStation, plug, i);
                // The listeners are passed by value now, so ones set after bind still reach row
                // taps but not these buttons.
                plugView.setOnBookButtonClickedListener(bookClickListener);
                plugView.setOnChargeButtonClickedListener(plugClickListener);
                plugsContainer.addView(plugView);
            }
            else
            {
                PlugView plugView = new PlugView(getContext());
                plugView.hideAll();
                plugView.setLayoutParams(plugLayoutParams);
                plugsContainer.addView(plugView);
            }
        }
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public void onClick(View v) {
        if (v == headerLayout) {
            setExpanded(!expanded);
            // Only opening notifies; collapsing a category is silent.
            if (expanded && openListener != null) {
                openListener.onOpenCategory(this);
            }
        }
        else if (v instanceof PlugView) {
            Connector plug = ((PlugView)v).getPlug();
            if (plugClickListener != null) {
                plugClickListener.onPlugClick(plug);
            }
        }
    }

    public void setOnPlugsCategoryViewOpenListener(OnPlugsCategoryViewOpenListener listener){
        openListener = listener;
    }

    public void setOnPlugClickListener(OnPlugClickListener listener)
    {
        plugClickListener = listener;
    }

    public void setOnBookClickListener(OnBookClickListener listener)
    {
        bookClickListener = listener;
    }

    public interface OnPlugsCategoryViewOpenListener
    {
        void onOpenCategory(PlugsCategoryView plugsCategoryView);
    }

    public interface OnPlugClickListener
    {
        void onPlugClick(Connector plug);
    }

    public interface OnBookClickListener
    {
        void onBookClick(Connector plug);
    }
}
