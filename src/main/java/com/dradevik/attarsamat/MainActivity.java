/*
 * Shows the bundled wallpapers as a grid of thumbnail cards, with a row of category chips above
 * that filters it. Choosing a chip calls applyFilter, which refills the shared shown list from
 * Catalog.of, refreshes the adapter and restyles the chips. The adapter and the click listener
 * both index into shown, so a grid position always maps to the item drawn there. Tapping a card
 * opens ViewerActivity, passing the item's asset path and title as extras. Decoded thumbnails are
 * kept in an LruCache keyed by asset path, so cards that scroll back into view reuse their bitmap.
 */
package com.dradevik.attarsamat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    private GridView grid;
    private LinearLayout chips;
    private WallAdapter adapter;
    /**
     * Items currently in the grid; the adapter's count and the click handler both read this list.
     */
    private final List<Catalog.Item> shown = new ArrayList<>();
    /**
     * Mirrors the chip views added to chips, in the same order, so restyleChips can walk them
     * without querying the layout.
     */
    private final List<TextView> chipViews = new ArrayList<>();
    private String selectedCat = null;          // null = all

    // Cache of generated thumbnails so scrolling is smooth.
    private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        // Measures entries in bytes, so the 32 MiB budget limits total pixel memory. For example,
        // at 1,000,000 bytes per thumbnail about 33 fit before the least recently used one is
        // evicted.
        @Override protected int sizeOf(String key, Bitmap value) { return value.getByteCount(); }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        grid = findViewById(R.id.grid);
        chips = findViewById(R.id.chips);
        adapter = new WallAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // pos indexes shown, which is the list the adapter drew from, so this is the item
                // on the tapped card.
                Catalog.Item it = shown.get(pos);
                Intent i = new Intent(MainActivity.this, ViewerActivity.class);
                i.putExtra(ViewerActivity.EXTRA_FILE, it.file);
                i.putExtra(ViewerActivity.EXTRA_TITLE, it.title);
                startActivity(i);
            }
        });
        buildChips();
        // Runs after buildChips because restyleChips needs chipViews filled to highlight the
        // selected chip, and after setAdapter because it notifies the adapter.
        applyFilter(null);     // show all by default
        UpdateCheck.start(this); // silent background update check
    }

    /** Build the category chips (All + each category). */
    private void buildChips() {
        // Both the layout and chipViews are cleared so that a rebuild does not leave duplicate
        // chips or stale entries in the restyle list.
        chips.removeAllViews();
        chipViews.clear();
        chips.addView(makeChip("\u0627\u0644\u0643\u0644", null));   // الكل
        for (int i = 0; i < Catalog.CATS.length; i++) {
            chips.addView(makeChip(Catalog.CATS[i].title, Catalog.CATS[i].id));
        }
    }

    private TextView makeChip(String text, final String catId) {
        // Converts dp to pixels; at density 2.0 the 18 dp horizontal padding becomes 36 px.
        final float dp = getResources().getDisplayMetrics().density;
        TextView c = new TextView(this);
        c.setText(text);
        c.setTextSize(14);
        c.setGravity(Gravity.CENTER);
        c.setPadding((int) (18 * dp), (int) (9 * dp), (int) (18 * dp), (int) (9 * dp));
        // The tag holds the category id, with null for the all chip; restyleChips compares it
        // against selectedCat.
        c.setTag(catId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMarginEnd((int) (8 * dp));
        c.setLayoutParams(lp);
        c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { applyFilter(catId); }
        });
        chipViews.add(c);
        return c;
    }

    private void applyFilter(String catId) {
        selectedCat = catId;
        shown.clear();
        shown.addAll(Catalog.of(catId));
        adapter.notifyDataSetChanged();
        // Scrolls back to the first card so a shorter filtered list is not left scrolled past its
        // end.
        grid.setSelection(0);
        restyleChips();
    }

    /** Highlight the selected chip. */
    private void restyleChips() {
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < chipViews.size(); i++) {
            TextView c = chipViews.get(i);
            Object tag = c.getTag();
            // The all chip has a null tag and is selected only when no category is set. For
            // example, with selectedCat "attar", the all chip gives false and the attar chip's tag
            // equals it, giving true.
            boolean selected = (tag == null) ? (selectedCat == null)
                    : tag.equals(selectedCat);
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(20 * dp);
            d.setColor(selected ? 0xFF3B2A1A : 0x00FFFFFF);
            // Keeps the outline at least 1 px even on screens with density below 1.
            d.setStroke((int) Math.max(1, dp), selected ? 0xFF3B2A1A : 0xFFDFD2BE);
            c.setBackground(d);
            c.setTextColor(selected ? 0xFFFDFCFB : 0xFF6B5B47);
        }
    }

    /** Adapter binding the card layout to the thumbnails & titles. */
    private class WallAdapter extends BaseAdapter {
        @Override public int getCount() { return shown.size(); }
        @Override public Object getItem(int p) { return shown.get(p); }
        @Override public long getItemId(int p) { return p; }

        @Override public View getView(int pos, View convert, ViewGroup parent) {
            View v = convert;
            if (v == null) {
                v = LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.item_wall, parent, false);
            }
            Catalog.Item it = shown.get(pos);
            TextView title = v.findViewById(R.id.item_title);
            ImageView thumb = v.findViewById(R.id.item_thumb);
            title.setText(it.title);

            Bitmap cached = thumbs.get(it.file);
            if (cached != null) {
                thumb.setImageBitmap(cached);
            } else {
                // Clears the recycled view first, so it does not keep showing the previous item's
                // picture; if the decode returns null, the card stays blank.
                thumb.setImageDrawable(null);
                // Decodes on the calling thread the first time a card is shown; later calls hit
                // the cache.
                Bitmap b = Wallpapers.decodeAsset(MainActivity.this, it.file, 360, 640);
                if (b != null) {
                    thumbs.put(it.file, b);
                    thumb.setImageBitmap(b);
                }
            }
            return v;
        }
    }
}
