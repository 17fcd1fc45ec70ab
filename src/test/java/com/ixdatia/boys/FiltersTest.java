/*
 * Checks how Filters turns its settings into the request map, how the property selector expands
 * its first item, and the unit conversions in Helpers. With filtering off, only the quick filters
 * reach the map. With it on, bounds and lists are written as bracketed strings, and bounds that
 * don't narrow the range are dropped.
 */
package com.ixdatia.boys;

import com.ixdatia.boys.adapters.PropertySelectorAdapter;
import com.ixdatia.boys.models.Filters;
import com.ixdatia.boys.models.PropertyValueItem;
import com.ixdatia.boys.utils.Helpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the grids' filtering rests on. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    @Test
    public void disabledFiltersSendOnlyTheQuickFilters() {
        Filters filters = new Filters();
        // Booleans and the connection status are written as strings, with true as "1". ssr and
        // min_age are set here only to show that a disabled filter leaves them out, which is why
        // the map holds exactly 2 entries.
        filters.setConnection_status(1);
        filters.setFavorites_only(true);
        filters.setSsr(true);
        filters.setMin_age(30);
        Map<String, String> map = filters.getFiltersMap();
        assertEquals("1", map.get("connection_status"));
        assertEquals("1", map.get("favorites_only"));
        assertEquals(2, map.size());
    }

    @Test
    public void enabledFiltersSendTheNarrowedBoundsAndLists() {
        Filters filters = new Filters();
        filters.setEnabled(true);
        filters.setMin_age(30);
        filters.setMax_height(190);
        filters.setMin_weight(45);
        filters.setCorpulence(new ArrayList<>(Arrays.asList(1, 3)));
        filters.setSexual_preferences(new ArrayList<>(Arrays.asList(18)));
        filters.setSsr(true);
        Map<String, String> map = filters.getFiltersMap();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A minimum age goes out as a birth-date bound: age 30 becomes January 1st of the current
        // year minus 30, wrapped in brackets.
        assertEquals("[" + (year - 30) + "-01-01]", map.get("min_age"));
        assertEquals("[190]", map.get("max_height"));
        assertFalse(map.containsKey("max_age"));
        // min_weight was set to 45 yet is expected to be absent, so that value counts as not
        // narrowing the range; max_age was never set.
        assertFalse(map.containsKey("min_weight"));
        assertEquals("[1,3]", map.get("corpulence"));
        assertEquals("[18]", map.get("sexual_preferences"));
        assertEquals("[1]", map.get("ssr"));
        // connection_status was not set in this test, and an enabled filter leaves it out of the
        // map.
        assertFalse(map.containsKey("connection_status"));
    }

    @Test
    public void allSelectsEveryValueButNone() {
        List<PropertyValueItem> items = new ArrayList<>();
        for (int id : new int[]{83, 1, 2, 9999}) {
            items.add(new PropertyValueItem(id, RuntimeEnvironment.getApplication(), false));
        }
        PropertySelectorAdapter adapter = new PropertySelectorAdapter(RuntimeEnvironment.getApplication(), items, true);
        // Toggling position 0 (id 83) is expected to select ids 83, 1 and 2 and leave out the last
        // item, 9999.
        adapter.toggleItem(0);
        assertEquals(Arrays.asList(83, 1, 2), adapter.getAllSelectedIds());
    }

    @Test
    public void theImperialUnitsRoundTrip() {
        // 180 cm gives 5.91 ft within 0.001, and 5.91 ft comes back as exactly 180 cm. 200 kg
        // gives 441 lb and comes back as 200, so each reverse conversion is compared as a whole
        // number.
        assertEquals(5.91, Helpers.cmToFeet(180), 0.001);
        assertEquals(180, Helpers.FeetToCm(5.91f));
        assertEquals(441, Helpers.kgToPounds(200));
        assertEquals(200, Helpers.poundsToKg(441));
    }
}
