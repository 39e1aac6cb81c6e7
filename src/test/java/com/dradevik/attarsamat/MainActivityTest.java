/*
 * Drives MainActivity under Robolectric through three user paths: the launch grid, the category
 * chips and a tap on a grid cell. Each test builds a fresh activity with setupActivity. It then
 * reads the GridView's adapter, the chips LinearLayout or the intent the activity started.
 * Expected values come from Catalog.ITEMS and Catalog.CATS, so the assertions follow the catalog's
 * own order.
 */
package com.dradevik.attarsamat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launch: the gallery shows every bundled wallpaper with its title and thumbnail. */
    @Test public void launchShowsAllWallpapers() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        GridView grid = a.findViewById(R.id.grid);
        assertEquals(11, grid.getAdapter().getCount());
        for (int i = 0; i < Catalog.ITEMS.length; i++) {
            // A null convertView makes getView build a new cell for each position, so each cell is
            // checked against its own item.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(Catalog.ITEMS[i].title,
                    ((TextView) cell.findViewById(R.id.item_title)).getText().toString());
            BitmapDrawable thumb = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.item_thumb)).getDrawable();
            // Matching the top-left pixel of a 360x640 decode ties the thumbnail to the same asset
            // at the same subsample.
            assertEquals(Wallpapers.decodeAsset(a, Catalog.ITEMS[i].file, 360, 640).getPixel(0, 0),
                    thumb.getBitmap().getPixel(0, 0));
        }
    }

    @Test public void chipsFilterTheGridAndMarkOnlyTheTappedChip() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        GridView grid = a.findViewById(R.id.grid);
        LinearLayout chips = a.findViewById(R.id.chips);
        assertEquals(3, chips.getChildCount());
        int[] counts = { 11, 7, 4 };
        // Chips are tapped out of order and end on chip 0, so each tap must replace the previous
        // filter and move the highlight. Chip 0 shows everything, and chip c > 0 filters by
        // Catalog.CATS[c - 1].
        for (int c : new int[] { 1, 2, 0 }) {
            chips.getChildAt(c).performClick();
            assertEquals(counts[c], grid.getAdapter().getCount());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Catalog.Item it = (Catalog.Item) grid.getAdapter().getItem(i);
                if (c > 0) assertEquals(Catalog.CATS[c - 1].id, it.cat);
            }
            for (int k = 0; k < 3; k++) {
                int fill = ((GradientDrawable) chips.getChildAt(k).getBackground()).getColor().getDefaultColor();
                // The tapped chip gets an opaque fill, and every other chip gets a fill with alpha
                // 0.
                assertEquals(k == c ? 0xFF3B2A1A : 0x00FFFFFF, fill);
            }
        }
    }

    @Test public void tappingACellOpensTheViewerOnThatItem() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        GridView grid = a.findViewById(R.id.grid);
        // Clicking position 8 with the full catalog shown means the extras must match
        // Catalog.ITEMS[8].
        grid.performItemClick(null, 8, 8);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Catalog.ITEMS[8].file, next.getStringExtra(ViewerActivity.EXTRA_FILE));
        assertEquals(Catalog.ITEMS[8].title, next.getStringExtra(ViewerActivity.EXTRA_TITLE));
    }
}
