/*
 * Drawer toggle that moves two side panels with the drawer as it slides, changes which view is
 * drawn on top, and hides the keyboard when the drawer closes inside MainActivity. The panels come
 * from setLeftPanel and setRightPanel and must be set before the first slide.
 */
package app.ui.drawer;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import ch.syvifen.syvifen.base.activities.MainActivity;

public class DrawerToggle extends ActionBarDrawerToggle {
    private final DrawerLayout drawerLayout;
    private final AppCompatActivity activity;
    private View leftPanel;
    private View rightPanel;
    private final int slideDirection;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                        int openDrawerContentDescRes, int closeDrawerContentDescRes, int slideDirection) {
        // The activity must be an AppCompatActivity, since it is cast to one below.
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.drawerLayout = drawerLayout;
        this.activity = (AppCompatActivity) activity;
        this.slideDirection = slideDirection;
    }

    public void setLeftPanel(View panel) {
        this.leftPanel = panel;
    }

    public void setRightPanel(View panel) {
        this.rightPanel = panel;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        // Move the side panels along with the drawer and keep the fully opened drawer on top
        if (slideDirection == 1) {
            leftPanel.setX(-slideOffset * drawerView.getWidth());
            this.rightPanel.setX(-slideOffset * drawerView.getWidth());
            if (slideOffset < 1f) {
                drawerLayout.bringChildToFront(leftPanel);
            } else {
                drawerLayout.bringChildToFront(drawerView);
            }
        } else {
            drawerView.setX(0);
            leftPanel.setX(slideOffset * drawerView.getWidth());
            rightPanel.setX(-rightPanel.getWidth() + (slideOffset * drawerView.getWidth()));
            if (slideOffset < 1f) {
                drawerLayout.bringChildToFront(leftPanel);
            } else {
                drawerLayout.bringChildToFront(drawerView);
            }
        }
        // Requests a new layout so the changed child order and positions take effect.
        drawerLayout.requestLayout();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).dismissKeyboard();
        }
    }

    public void onPanelVisible(View panel) {
    }
}
