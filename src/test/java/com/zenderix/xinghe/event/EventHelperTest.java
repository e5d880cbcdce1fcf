/*
 * Posts through EventHelper's post, postByTag and postSticky to a host activity and a tab
 * fragment, both of which get their subscription from the base classes. Each screen records what
 * it receives, and the tests compare those records across the lifecycle: delivery while set up,
 * sticky events handed over on registration, and no delivery after destroy or removal. The @After
 * step clears sticky events from the default bus so none is carried into another test.
 */
package com.zenderix.xinghe.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.BaseActivity;
import com.zenderix.xinghe.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Events posted through EventHelper reach screens built on BaseActivity and BaseFragment, which
 * override onEventReceived without @Subscribe, as the app's screens do (EventBusIndex names the
 * base method).
 */
@RunWith(RobolectricTestRunner.class)
public class EventHelperTest {

    /**
     * Records each event after the base class has handled it, so the list keeps the order in which
     * the activity received them.
     */
    public static class HostActivity extends BaseActivity {
        final List<Event<?>> received = new ArrayList<>();

        @Override
        protected int layoutId() {
            return R.layout.guide_1;
        }

        @Override
        protected void onContentViewSet(Bundle savedInstanceState) {
        }

        @Override
        public void onEventReceived(Event<?> event) {
            super.onEventReceived(event);
            received.add(event);
        }
    }

    /**
     * Records the tag together with the class of its view. requireView throws when the fragment
     * has no view, so a delivery before the view exists or after it is gone fails the test instead
     * of passing quietly.
     */
    public static class TabFragment extends BaseFragment {
        final List<String> received = new ArrayList<>();

        @Override
        protected int layoutId() {
            return R.layout.guide_2;
        }

        @Override
        public void onEventReceived(Event<?> event) {
            // Screens read their views here, so a view must exist whenever an event arrives.
            received.add(event.tag + "@" + requireView().getClass().getSimpleName());
        }
    }

    @After
    public void dropStickyEvents() {
        // Sticky events stay on the bus until they are removed; dropping them here keeps a sticky
        // post from one test away from screens built in a later one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void activityGetsEventsUntilDestroyed() {
        // setup() takes the activity through create, start and resume, so it is registered before
        // the first post.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();

        EventHelper.post("switch_tab", 2);
        EventHelper.postByTag("login_in");
        // Both the post with a body and the tag-only post arrive in posting order; the body 2 is
        // compared as a boxed Integer.
        assertEquals(2, activity.received.size());
        assertEquals("switch_tab", activity.received.get(0).tag);
        assertEquals(2, activity.received.get(0).body);
        assertEquals("login_in", activity.received.get(1).tag);

        // Once destroyed, the activity is no longer registered, so the login_out post leaves its
        // list at two.
        controller.destroy();
        EventHelper.postByTag("login_out");
        assertFalse(EventBus.getDefault().isRegistered(activity));
        assertEquals(2, activity.received.size());
    }

    @Test
    public void stickyEventReachesAScreenOpenedAfterIt() {
        Object body = new Object();
        // Posted while no screen exists; the activity built next receives it on registration with
        // the very same body object, which is checked by identity rather than equals.
        EventHelper.postSticky("photo_album_preview", body);

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals(1, activity.received.size());
        assertEquals("photo_album_preview", activity.received.get(0).tag);
        assertTrue(activity.received.get(0).body == body);
    }

    @Test
    public void fragmentGetsEventsWhileItHasAView() {
        // A sticky post with a null body, made before the fragment exists.
        EventHelper.postSticky("login_in", null);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FrameLayout container = activity.findViewById(android.R.id.content);
        TabFragment fragment = new TabFragment();
        // commitNow runs the transaction at once, so the fragment's view exists and its sticky
        // delivery has already happened when the next lines check.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();

        // The sticky event is handed over once the fragment's view is made.
        assertEquals(1, fragment.received.size());
        assertNotNull(fragment.getView());
        // The new event is checked at index 1 because index 0 holds the sticky login_in.
        EventHelper.post("switch_tab", 1);
        assertEquals("switch_tab@" + fragment.getView().getClass().getSimpleName(), fragment.received.get(1));

        // Removing the fragment tears down its view; the later login_out is not recorded (the list
        // stays at two) and the fragment is unregistered.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        EventHelper.postByTag("login_out");
        assertEquals(2, fragment.received.size());
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }
}
