/*
 * Links a DrawerLayout to the toolbar and fills the NavigationView menu with four module items.
 * Three parallel arrays describe the items: index i gives an item's id, title and target screen.
 * Choosing an item closes the drawer and, unless that item is already checked, starts its screen
 * by class name. A screen that checks its own item with setSelection therefore keeps that item
 * from relaunching it.
 */
package com.vellaza.baselib;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The navigation drawer of a screen: its toggle on the toolbar and the module items, which open
 * their module's first screen.
 */
public class AppBarHelper {
    /**
     * Activities are named as strings and started with setClassName, so a name that does not
     * resolve to a declared activity fails only when its item is chosen.
     */
    private static final String[] SCREENS = {
            "com.fendaza.adarshbiochemp.activity.MainActivity",
            "com.vellaza.broadcastlib.activity.BroadcastsListActivity",
            "com.vellaza.formbuilderlib.activity.FetchFormsActivity",
            "com.vellaza.businesscenterlib.activity.BusinessActivity"};
    /**
     * Must stay the same length as SCREENS and TITLES. These ids are also the values setSelection
     * expects.
     */
    private static final int[] ITEM_IDS = {2, 5, 9, 10};
    private static final int[] TITLES = {R.string.core_nav_home, R.string.core_nav_broadcasts,
            R.string.core_nav_forms, R.string.core_nav_business};

    private final ActionBarDrawerToggle drawerToggle;
    private final NavigationView navigationView;

    public AppBarHelper(final Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar, NavigationView navigationView) {
        this.navigationView = navigationView;
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.core_drawer_open, R.string.core_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Sets the toolbar indicator to match the drawer's current open or closed state.
        drawerToggle.syncState();
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // The loop index is also the menu order, so items appear in array order.
            menu.add(Menu.NONE, ITEM_IDS[i], i, TITLES[i]).setCheckable(true);
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                drawerLayout.closeDrawer(GravityCompat.START);
                for (int i = 0; i < ITEM_IDS.length; i++) {
                    // The checked test keeps the current module from starting its own screen
                    // again. For example, on the broadcasts screen with item 5 checked, choosing
                    // that item only closes the drawer.
                    if (ITEM_IDS[i] == item.getItemId() && !item.isChecked()) {
                        activity.startActivity(new Intent().setClassName(activity, SCREENS[i]));
                    }
                }
                // Returning true shows the chosen item as selected.
                return true;
            }
        });
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    public void setSelection(long itemId) {
        // The long id is cast to int; the menu holds only ids 2, 5, 9 and 10.
        navigationView.setCheckedItem((int) itemId);
    }
}
