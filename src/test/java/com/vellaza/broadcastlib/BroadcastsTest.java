/*
 * Drives BroadcastsListActivity against the test server. The first page holds ten broadcasts;
 * scrolling to the end adds a footer row at once, which the next page replaces, and a further
 * scroll reaches the last broadcast. The list also survives recreation and takes in a reply that
 * arrives while the screen is stopped. The empty, signed-out and offline cases each end in their
 * own screen or message.
 */
package com.vellaza.broadcastlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fendaza.adarshbiochemp.AppTestSupport;
import com.fendaza.adarshbiochemp.activity.OnBoardingActivity;
import com.google.gson.JsonArray;
import com.vellaza.baselib.util.SessionManager;
import com.vellaza.broadcastlib.activity.BroadcastsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The broadcast list: paged from the server with a loading footer; empty, signed-out and offline answers. */
public class BroadcastsTest extends AppTestSupport {

    /**
     * Signs in with the given tokenIssued flag before building the screen; with false the screen
     * finishes and hands over to OnBoardingActivity.
     */
    private BroadcastsListActivity open(boolean tokenIssued) {
        signIn("+919812345678", "token-c", tokenIssued);
        return Robolectric.buildActivity(BroadcastsListActivity.class).setup().get();
    }

    @Test
    public void pagesThroughTheBroadcastsWithAFooterWhileLoading() {
        BroadcastsListActivity activity = open(true);
        RecyclerView list = activity.findViewById(R.id.recyclerBroadCastList);
        waitFor(() -> shows(activity, "Welcome to the app"));
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollBy(0, 5000);
        // The footer is added as soon as the scroll reaches the end, before the server answers: 10
        // rows plus 1.
        assertEquals("10 broadcasts and the footer", 11, list.getAdapter().getItemCount());
        // The second page replaces the footer with 5 broadcasts: 10 + 5 = 15 items.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        list.scrollBy(0, 5000);
        waitFor(() -> shows(activity, "Year-end review"));
        assertTrue(server.log.contains("GET /api/v1/broadcasts"));
    }

    @Test
    public void theListIsThereAfterARotationAndAfterLeavingWhileItLoads() {
        signIn("+919812345678", "token-c", true);
        ActivityController<BroadcastsListActivity> screen = Robolectric.buildActivity(BroadcastsListActivity.class).setup();
        waitFor(() -> shows(screen.get(), "Welcome to the app"));
        // Recreating the activity must bring the broadcasts back.
        screen.recreate();
        waitFor(() -> shows(screen.get(), "Welcome to the app"));

        ActivityController<BroadcastsListActivity> away;
        // The server answers only after the user has left the app.
        synchronized (server) {
            // The pause, stop and saved state all happen while the server is held, so the first
            // page can only be delivered to an already stopped screen.
            away = Robolectric.buildActivity(BroadcastsListActivity.class).setup();
            away.pause().stop().saveInstanceState(new Bundle());
        }
        RecyclerView list = away.get().findViewById(R.id.recyclerBroadCastList);
        // The list fills while the screen is stopped; restarting and resuming must then show it.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        away.restart().resume();
        waitFor(() -> shows(away.get(), "Welcome to the app"));
    }

    @Test
    public void anEmptyListShowsNothingToShow() {
        // Replaces the seeded broadcasts with an empty array before the screen asks for them.
        server.seed("broadcasts").add("broadcasts", new JsonArray());
        BroadcastsListActivity activity = open(true);
        waitFor(() -> shows(activity, "Nothing to show"));
        // The empty view's button closes the list.
        activity.findViewById(R.id.btnAllForms).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedTokenSignsOutAndOfflineOffersRefresh() throws Exception {
        BroadcastsListActivity activity = open(false);
        // A refused token finishes the screen, opens onboarding and clears the stored session
        // token.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, new SessionManager(activity).getToken());

        server.stop();
        BroadcastsListActivity offline = open(true);
        waitFor(() -> shows(offline, "No internet connection"));
        assertTrue(shows(offline, "Refresh"));
        // A new server goes back into the field so that later use of server reaches a running one.
        server = apiserver.ApiServer.start();
    }
}
