/*
 * Checks that CheckInsListAdapter shows each CheckIn's name in its row and alternates the row
 * backgrounds, so rows 0 and 2 share one resource and row 1 uses another. The same three
 * check-ins, parsed from JSON with BootstrapService.GSON, go through the two-argument constructor
 * and through the three-argument one with false. Each constructor must give its own pair of
 * backgrounds. render builds the rows and collects what each background was created from.
 */
package com.mideren.mideren.bootstrap.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mideren.mideren.bootstrap.core.BootstrapService;
import com.mideren.mideren.bootstrap.core.CheckIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckInsListAdapterTest {

    /**
     * Builds row i for every name with no view to recycle, so each row is inflated fresh. It
     * asserts that the TextView under the given id shows names[i], and returns the background
     * source resource ids in row order. Passing no names gives an empty array.
     */
    private static int[] render(final CheckInsListAdapter adapter, final String... names) {
        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        final int[] backgrounds = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            final View row = adapter.getView(i, null, parent);
            assertEquals(names[i], ((TextView) row.findViewById(2131165259)).getText().toString());
            // Robolectric's shadow records the resource a drawable was inflated from, so rows are
            // compared by resource id and not by drawable objects.
            backgrounds[i] = shadowOf(row.getBackground()).getCreatedFromResId();
        }
        return backgrounds;
    }

    @Test
    public void rowsShowNamesOnAlternatingBackgrounds() {
        final List<CheckIn> items = Arrays.asList(
                BootstrapService.GSON.fromJson("{\"name\":\"东门\"}", CheckIn.class),
                BootstrapService.GSON.fromJson("{\"name\":\"西门\"}", CheckIn.class),
                BootstrapService.GSON.fromJson("{\"name\":\"南门\"}", CheckIn.class));
        final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // The arrays are compared as strings so that a failure prints all three ids. The default
        // constructor must give the first pattern, with rows 0 and 2 equal.
        assertEquals(Arrays.toString(new int[]{2130837749, 2130837750, 2130837749}),
                Arrays.toString(render(new CheckInsListAdapter(inflater, items), "东门", "西门", "南门")));
        // With false, the backgrounds still alternate, but over a second pair of resources.
        assertEquals(Arrays.toString(new int[]{2131230751, 2131230750, 2131230751}),
                Arrays.toString(render(new CheckInsListAdapter(inflater, items, false), "东门", "西门", "南门")));
    }
}
