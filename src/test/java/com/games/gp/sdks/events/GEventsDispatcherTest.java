/*
 * Checks the static event dispatcher. Registration returns an id, or -1 for a listener already
 * registered under that name. Removal works by id or by listener, and listeners run in
 * registration order. Dispatching to a name after all its listeners are gone adds nothing, and a
 * listener may remove itself during dispatch without the next one being skipped.
 */
package com.games.gp.sdks.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GEventsDispatcherTest {
    @Test
    public void dispatchAndRemove() throws Exception {
        // The name is unique to this test because registrations live in a static dispatcher shared
        // with other tests.
        String name = "test_dispatchAndRemove";
        List<String> got = new ArrayList<>();
        GEvents first = (n, p) -> got.add("first" + p.optInt("x"));
        GEvents second = (n, p) -> got.add("second" + p.optInt("x"));
        int id1 = GEventsDispatcher.registerEvents(name, first);
        assertTrue(id1 > 0);
        GEventsDispatcher.registerEvents(name, second);
        assertEquals(-1, GEventsDispatcher.registerEvents(name, first));

        GEventsDispatcher.dispatherEvent(name, new JSONObject().put("x", 1));
        assertTrue(GEventsDispatcher.removeEvents(name, id1));
        GEventsDispatcher.dispatherEvent(name, new JSONObject().put("x", 2));
        assertTrue(GEventsDispatcher.removeEvents(name, second));
        GEventsDispatcher.dispatherEvent(name, new JSONObject().put("x", 3));
        // x=1 reaches both listeners, x=2 only second after first was removed by id, and x=3
        // reaches nobody.
        assertEquals("[first1, second1, second2]", got.toString());

        GEvents[] once = new GEvents[1];
        // The array holder lets the lambda refer to itself. It removes itself while being
        // dispatched, yet second, registered after it, still receives x=4.
        once[0] = (n, p) -> { got.add("once"); GEventsDispatcher.removeEvents(name, once[0]); };
        GEventsDispatcher.registerEvents(name, once[0]);
        GEventsDispatcher.registerEvents(name, second);
        GEventsDispatcher.dispatherEvent(name, new JSONObject().put("x", 4));
        assertEquals("[first1, second1, second2, once, second4]", got.toString());
    }
}
