package com.dradevik.attarsamat;

import java.util.ArrayList;
import java.util.List;

/**
 * Bundled wallpapers (assets) grouped by category, with Arabic titles for the
 * UI. Images live in assets/wallpapers/<cat>/<file>.jpg.
 */
public final class Catalog {

    /**
     * One bundled wallpaper. file is the asset path handed to Wallpapers.decodeAsset, and it is
     * also the thumbnail cache key in MainActivity, so it must be unique.
     */
    public static final class Item {
        public final String file;   // asset path
        public final String title;  // Arabic label
        public final String cat;    // category id
        Item(String file, String title, String cat) {
            this.file = file; this.title = title; this.cat = cat;
        }
    }

    public static final class Cat {
        public final String id;
        public final String title;
        Cat(String id, String title) { this.id = id; this.title = title; }
    }

    /** Display order of the categories (Arabic labels). */
    public static final Cat[] CATS = {
        new Cat("hikayat", "\u062d\u0643\u0627\u064a\u0627\u062a"),   // حكايات
        new Cat("attar",   "\u0627\u0644\u0639\u0637\u0627\u0631"),   // العطار
    };

    /**
     * Array order is grid order. Each cat must equal some Cat.id, or the item shows only under the
     * "all" filter.
     */
    public static final Item[] ITEMS = {
        // ── حكايات / Fables ──
        new Item("wallpapers/hikayat/joha-zaatar.jpg",   "\u062c\u062d\u0627 \u0648\u0627\u0644\u0632\u0639\u062a\u0631", "hikayat"),       // جحا والزعتر
        new Item("wallpapers/hikayat/joha-mismar.jpg",   "\u062c\u062d\u0627 \u0648\u0627\u0644\u0645\u0633\u0645\u0627\u0631", "hikayat"),       // جحا والمسمار
        new Item("wallpapers/hikayat/ana-wa-heya-1.jpg", "\u0623\u0646\u0627 \u0648\u0647\u064a \u0661", "hikayat"),                 // أنا وهي ١
        new Item("wallpapers/hikayat/ana-wa-heya-2.jpg", "\u0623\u0646\u0627 \u0648\u0647\u064a \u0662", "hikayat"),                 // أنا وهي ٢
        new Item("wallpapers/hikayat/ana-wa-heya-3.jpg", "\u0623\u0646\u0627 \u0648\u0647\u064a \u0663", "hikayat"),                 // أنا وهي ٣
        new Item("wallpapers/hikayat/asad-wa-faar.jpg",  "\u0627\u0644\u0623\u0633\u062f \u0648\u0627\u0644\u0641\u0623\u0631", "hikayat"), // الأسد والفأر
        new Item("wallpapers/hikayat/joha-halla.jpg",    "\u062c\u062d\u0627 \u0648\u0627\u0644\u062d\u0644\u0629", "hikayat"),       // جحا والحلة

        // ── العطار / Attar ──
        new Item("wallpapers/attar/attar-shelf.jpg",     "\u0631\u0641 \u0627\u0644\u0628\u0631\u0637\u0645\u0627\u0646\u0627\u062a", "attar"), // رف البرطمانات
        new Item("wallpapers/attar/attar-jar-cream.jpg", "\u0628\u0631\u0637\u0645\u0627\u0646 \u0627\u0644\u0639\u0637\u0627\u0631", "attar"),   // برطمان العطار
        new Item("wallpapers/attar/attar-jar-green.jpg", "\u0628\u0631\u0637\u0645\u0627\u0646 \u0623\u062e\u0636\u0631", "attar"),            // برطمان أخضر
        new Item("wallpapers/attar/attar-jar-terra.jpg", "\u0628\u0631\u0637\u0645\u0627\u0646 \u0637\u064a\u0646\u064a", "attar"),           // برطمان طيني
    };

    private Catalog() { }

    /** Items for a category; pass null for all. */
    public static List<Item> of(String category) {
        List<Item> out = new ArrayList<>();
        for (int i = 0; i < ITEMS.length; i++) {
            // A null category matches every item, and an unknown id yields an empty list. A new
            // list is built on each call, so callers may change it.
            if (category == null || category.equals(ITEMS[i].cat)) out.add(ITEMS[i]);
        }
        return out;
    }

    /**
     * Linear scan where the first matching path wins. A null or unknown file matches nothing.
     */
    public static String titleOf(String file) {
        for (int i = 0; i < ITEMS.length; i++) {
            if (ITEMS[i].file.equals(file)) return ITEMS[i].title;
        }
        // No match gives "", not null.
        return "";
    }
}
