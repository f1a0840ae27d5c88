/*
 * Renders one connector row of a charging station: its position, type name, power, status text and
 * icon, coloured by status, plus charge and book buttons whose visibility depends on status,
 * station capabilities and login. bindPlug fills everything from a Connector and its station. The
 * click setters forward button taps to listeners along with the connector bound at tap time.
 * hideAll turns the row into an empty placeholder that still takes up space.
 */
package torvivio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;

import app.account2.ChargingStation;
import app.account2.Connector;
import app.account.AccountManager;
import app.charging.PlugUtils;
import app.charging.model.EnumRegistry;

import androidx.core.graphics.drawable.DrawableCompat;

public class PlugView extends LinearLayout
{
    private RelativeLayout plugLayout;
    private TextView indexText;
    private TextView typeNameText;
    private TextView powerText;
    private TextView statusText;
    private ImageView plugImage;
    private Button chargeButton;
    private Button bookButton;

    /**
     * The connector and its index from the most recent bindPlug; they are null and 0 before the
     * first bind.
     */
    private Connector plug;
    private int plugIndex = 0;

    public PlugView(Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.view_plug, this);

        plugLayout = findViewById(R.id.torviVioLinearLayout);
        indexText = findViewById(R.id.indexTextView);
        typeNameText = findViewById(R.id.typeNameTextView);
        powerText = findViewById(R.id.powerTextView);
        statusText = findViewById(R.id.statusTextView);
        plugImage = findViewById(R.id.plugImageView);
        chargeButton = findViewById(R.id.chargeButton);
        bookButton = findViewById(R.id.bookButton);
    }

    public void bindPlug(ChargingStation chargingStation, Connector pPlug, int pIndex)
    {
        plug = pPlug;
        plugIndex = pIndex;

        // Type and status arrive as numeric codes and become enums that drive the name, icon, text
        // and colours below.
        EnumRegistry.PlugType plugType = EnumRegistry.PlugType.fromCode(plug.getTypeId());
        EnumRegistry.PlugStatus plugStatus = EnumRegistry.PlugStatus.fromCode(plug.getStatusId());

        // Shows the zero-based index as one-based, so index 0 displays "1.".
        indexText.setText(String.format("%d.", pIndex + 1));
        typeNameText.setText(PlugUtils.plugName(plugType, getContext()));
        powerText.setText(plug.getPower());
        statusText.setText(PlugUtils.statusText(plugStatus, getContext()));

        int plugIcon = PlugUtils.plugIcon(plugType);

        // A 0 icon id means the type has no icon; the empty drawable is set instead, so the image
        // from an earlier bind is still replaced.
        if (plugIcon == 0) {
            plugIcon = R.drawable.empty;
        }

        plugImage.setImageResource(plugIcon);

        // Colours are resolved once here and shared by all status branches.
        int white = ContextCompat.getColor(getContext(), R.color.colorWhite);
        int green = ContextCompat.getColor(getContext(), R.color.colorGreen);
        int blue = ContextCompat.getColor(getContext(), R.color.colorBlue);
        int red = ContextCompat.getColor(getContext(), R.color.colorRed);
        int grey = ContextCompat.getColor(getContext(), R.color.colorGrey1);
        boolean isLoggedIn = AccountManager.INSTANCE.isLoggedIn();

        switch (plugStatus) {

            case FREE:
                plugLayout.setBackgroundColor(white);

                indexText.setTextColor(grey);
                typeNameText.setTextColor(grey);
                powerText.setTextColor(green);
                statusText.setTextColor(green);

                // The image set above is mutated before tinting, so only this row's icon changes
                // colour.
                Drawable plugFreeImage = plugImage.getDrawable().mutate();
                plugFreeImage = DrawableCompat.wrap(plugFreeImage);
                DrawableCompat.setTint(plugFreeImage, green);

                // Charging needs both a station that can start a charge and a logged-in user;
                // INVISIBLE keeps the button's space so rows line up.
                if(chargingStation.getCanChargeBeStarted() && isLoggedIn)
                    chargeButton.setVisibility(VISIBLE);
                else
                    chargeButton.setVisibility(INVISIBLE);

                // Booking likewise needs instant reservation on the station and a logged-in user.
                if(chargingStation.isInstantReservationAllowed() && isLoggedIn)
                    bookButton.setVisibility(VISIBLE);
                else
                    bookButton.setVisibility(INVISIBLE);

                break;

            // Offline plugs are drawn in the same green as free ones but offer no actions.
            case OFFLINE:
                plugLayout.setBackgroundColor(white);

                indexText.setTextColor(grey);
                typeNameText.setTextColor(grey);
                powerText.setTextColor(green);
                statusText.setTextColor(green);

                Drawable plugOfflineImage = plugImage.getDrawable().mutate();
                plugOfflineImage = DrawableCompat.wrap(plugOfflineImage);
                DrawableCompat.setTint(plugOfflineImage, green);

                chargeButton.setVisibility(INVISIBLE);
                bookButton.setVisibility(INVISIBLE);

                break;

            // Plugs in use by others share one blue style and offer no actions.
            case BOOKED:
            case CHARGING:

                plugLayout.setBackgroundColor(white);

                indexText.setTextColor(grey);
                typeNameText.setTextColor(grey);
                powerText.setTextColor(blue);
                statusText.setTextColor(blue);

                Drawable plugInUseImage = plugImage.getDrawable().mutate();
                plugInUseImage = DrawableCompat.wrap(plugInUseImage);
                DrawableCompat.setTint(plugInUseImage, blue);
                chargeButton.setVisibility(INVISIBLE);
                bookButton.setVisibility(INVISIBLE);

                break;

            // The user's own charge inverts the row: a green background with white text and a
            // white icon.
            case CHARGING_BY_THE_APP_USER:
                plugLayout.setBackgroundColor(green);

                indexText.setTextColor(white);
                typeNameText.setTextColor(white);
                powerText.setTextColor(white);
                statusText.setTextColor(white);

                Drawable plugInUseByUserImage = plugImage.getDrawable().mutate();
                plugInUseByUserImage = DrawableCompat.wrap(plugInUseByUserImage);
                DrawableCompat.setTint(plugInUseByUserImage, white);
                chargeButton.setVisibility(INVISIBLE);
                bookButton.setVisibility(INVISIBLE);

                break;

            // The user's own booking turns the row blue and shows the charge button with a blue
            // ripple background, so the booked plug can be started.
            case BOOKED_BY_THE_APP_USER:
                plugLayout.setBackgroundColor(blue);

                indexText.setTextColor(white);
                typeNameText.setTextColor(white);
                powerText.setTextColor(white);
                statusText.setTextColor(white);
                chargeButton.setTextColor(white);

                Drawable bookedByTheUser = plugImage.getDrawable().mutate();
                bookedByTheUser = DrawableCompat.wrap(bookedByTheUser);
                DrawableCompat.setTint(bookedByTheUser, white);
                chargeButton.setVisibility(VISIBLE);
                bookButton.setVisibility(INVISIBLE);
                chargeButton.setBackground(getResources().getDrawable(R.drawable.blue_blackground_ripple));
                chargeButton.setTextColor(white);

                break;

            // Out-of-order and unknown states are shown in red, without actions.
            case OUT_OF_ORDER:
            case UNKNOWN:
                plugLayout.setBackgroundColor(white);

                indexText.setTextColor(grey);
                typeNameText.setTextColor(grey);
                powerText.setTextColor(red);
                statusText.setTextColor(red);

                Drawable plugNotAvailableImage = plugImage.getDrawable().mutate();
                plugNotAvailableImage = DrawableCompat.wrap(plugNotAvailableImage);
                DrawableCompat.setTint(plugNotAvailableImage, red);
                chargeButton.setVisibility(INVISIBLE);
                bookButton.setVisibility(INVISIBLE);

                break;

            default:
                return;

        }
    }

    public void hideAll()
    {
        // Only the children are hidden, not the row itself, so a placeholder keeps its height in
        // the container.
        indexText.setVisibility(INVISIBLE);
        typeNameText.setVisibility(INVISIBLE);
        powerText.setVisibility(INVISIBLE);
        statusText.setVisibility(INVISIBLE);
        bookButton.setVisibility(INVISIBLE);
        chargeButton.setVisibility(INVISIBLE);
        plugImage.setVisibility(INVISIBLE);
    }

    public Button getBookButton()
    {
        return  bookButton;
    }

    public Button getChargeButton()
    {
        return  chargeButton;
    }

    public Connector getPlug()
    {
        return plug;
    }

    public int getPlugIndex()
    {
        return plugIndex;
    }

    public void setOnBookButtonClickedListener(PlugsCategoryView.OnBookClickListener listener)
    {
        if(bookButton != null)
        {
            // The listener is captured now, but plug is read at click time, so a later bindPlug
            // changes which connector is reported.
            bookButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBookClick(plug);
                }
            });
        }
    }

    public void setOnChargeButtonClickedListener(PlugsCategoryView.OnPlugClickListener listener)
    {
        if(chargeButton != null)
        {
            // Follows the same pattern for the charge button, reporting through onPlugClick.
            chargeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlugClick(plug);
                }
            });
        }
    }
}
