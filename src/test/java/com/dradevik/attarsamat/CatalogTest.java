/*
 * Checks Catalog's category filter and its file-to-title lookup through the static Catalog.of and
 * Catalog.titleOf calls, with no Android runtime involved.
 */
package com.dradevik.attarsamat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class CatalogTest {

    @Test public void filtersAndTitles() {
        // A null category returns the whole catalog: the 7 hikayat entries plus the 4 attar
        // entries checked below.
        assertEquals(11, Catalog.of(null).size());
        List<Catalog.Item> fables = Catalog.of("hikayat");
        assertEquals(7, fables.size());
        assertEquals("wallpapers/hikayat/joha-zaatar.jpg", fables.get(0).file);
        List<Catalog.Item> attar = Catalog.of("attar");
        assertEquals(4, attar.size());
        for (Catalog.Item it : attar) assertEquals("attar", it.cat);
        assertTrue(Catalog.of("nope").isEmpty());
        assertEquals("\u0631\u0641 \u0627\u0644\u0628\u0631\u0637\u0645\u0627\u0646\u0627\u062a",
                Catalog.titleOf("wallpapers/attar/attar-shelf.jpg"));
        // An unknown path and a null path both give an empty title, not null.
        assertEquals("", Catalog.titleOf("wallpapers/attar/none.jpg"));
        assertEquals("", Catalog.titleOf(null));
    }
}
