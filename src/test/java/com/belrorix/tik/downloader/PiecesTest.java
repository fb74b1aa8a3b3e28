/*
 * Unit checks for small helpers under Robolectric: a JSON path reader, cookie serialization and a
 * per-host cookie store, a grid spacing decoration measured on a real RecyclerView layout, ad
 * error event factories, and two classes that pick their action by an int. Each test builds its
 * own objects. offsets lays out a whole grid and then asks the decoration for each child's
 * offsets. roundTrip pushes a cookie through Java serialization and back.
 */
package com.belrorix.tik.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.event.AdErrorEvent;
import ads.event.ad.AdInfo;
import app.network.CookieStore;
import app.network.JsonPath;
import com.belrorix.tik.downloader.adapter.GridItemDecoration;
import com.belrorix.tik.downloader.api.SerializableOkHttpCookies;
import com.halilibo.bvpkotlin.BetterVideoPlayer;
import com.unity3d.scar.adapter.common.GMAEvent;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import unnamed.ControlStatusListener;
import unnamed.ViewUpdateTask;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {

    @Test
    public void jsonPathFollowsKeysIndexesAndLengthAndGivesEmptyOnABadPath() {
        // The spaces around the text show that surrounding whitespace is accepted. The tree holds
        // nested objects, an array of objects and a nested array to walk.
        JsonPath object = new JsonPath(" {\"a\":{\"b\":[{\"c\":5},{\"c\":[7,8]}]},\"n\":5} ");
        assertEquals("5", object.getValueByPath("a.b[0].c"));
        assertEquals("8", object.getValueByPath("a.b[1].c[1]"));
        // length after an array path gives its element count, here the two objects in b.
        assertEquals("2", object.getValueByPath("a.b.length"));
        // A key past a scalar does not fail: the path stops at n and gives its value 5.
        assertEquals("5", object.getValueByPath("n.x"));
        // Missing keys, out-of-range indexes and an empty path all give the empty string instead
        // of throwing.
        assertEquals("", object.getValueByPath("a.x.y"));
        assertEquals("", object.getValueByPath("a.b[9].c"));
        assertEquals("", object.getValueByPath(""));
        // A path may start with an index when the root is an array: [1] picks [3], then [0] picks
        // 3.
        assertEquals("3", new JsonPath("[[1,2],[3]]").getValueByPath("[1][0]"));
        // Text that is neither an object nor an array, and an object with a bare key and no value,
        // are rejected at construction.
        assertThrows(IllegalArgumentException.class, () -> new JsonPath("a:1"));
        assertThrows(IllegalArgumentException.class, () -> new JsonPath("{a:}"));
    }

    /**
     * Wraps the cookie in SerializableOkHttpCookies, writes it and reads it back, so the equality
     * checks cover every field the wrapper keeps. Closing the output stream before reading flushes
     * the object stream's buffer into the byte array.
     */
    static Cookie roundTrip(Cookie cookie) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableOkHttpCookies(cookie));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        }
    }

    @Test
    public void cookiesSurviveSerializingAndComeBackForTheirHost() throws Exception {
        // One minute ahead keeps both cookies unexpired while the store is queried.
        long expires = System.currentTimeMillis() + 60_000;
        // The two cookies differ in host-only versus domain scope, secure, httpOnly and path, so
        // the round trips cover both sets of flags.
        Cookie hostOnly = new Cookie.Builder().name("sid").value("1").expiresAt(expires).hostOnlyDomain("www.example.com").path("/").secure().httpOnly().build();
        Cookie domain = new Cookie.Builder().name("lang").value("en").expiresAt(expires).domain("example.com").path("/v").build();
        assertEquals(hostOnly, roundTrip(hostOnly));
        assertEquals(domain, roundTrip(domain));

        CookieStore store = new CookieStore();
        HttpUrl page = HttpUrl.get("https://www.example.com/v/1");
        store.saveCookie(page, hostOnly);
        store.saveCookie(page, domain);
        // This has the same name, host and path as the first sid cookie. The store then holds two
        // cookies, with this replacement listed after lang.
        store.saveCookie(page, new Cookie.Builder().name("sid").value("2").expiresAt(expires).hostOnlyDomain("www.example.com").path("/").secure().build());
        List<Cookie> back = store.loadCookies(page);
        assertEquals(2, back.size());
        assertEquals("2", back.get(1).value());
        // A sibling subdomain over plain http gets only the domain cookie, whose path /v matches.
        // The secure host-only sid is left out, and an unrelated host gets nothing.
        assertEquals(List.of(domain), store.loadCookies(HttpUrl.get("http://m.example.com/v/2")));
        assertEquals(List.of(), store.loadCookies(HttpUrl.get("https://other.com/")));
    }

    /** Offsets of the first count children of a grid of items laid out with the decoration. */
    static int[][] offsets(GridItemDecoration.Config config, int spans, int items) {
        // 900 by 2000 pixels with 10-pixel-high cells fits every row of the largest grid here, so
        // getChildAt(i) finds item i for each position.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new GridLayoutManager(list.getContext(), spans));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items;
            }
        });
        GridItemDecoration decoration = new GridItemDecoration(config);
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 2000);
        int[][] result = new int[items][];
        for (int i = 0; i < items; i++) {
            Rect rect = new Rect();
            // Only left, right and bottom are kept, and a fresh State is passed for each child.
            decoration.getItemOffsets(rect, list.getChildAt(i), list, new RecyclerView.State());
            result[i] = new int[]{rect.left, rect.right, rect.bottom};
        }
        return result;
    }

    @Test
    public void gridDecorationSplitsColumnSpacingAndSpacesRows() {
        GridItemDecoration.Config config = new GridItemDecoration.Config(RuntimeEnvironment.getApplication());
        // With 30 spacing over 3 columns, each item gets 20 in total. From left to right the split
        // is 0/20, 10/10 and 20/0, so every column keeps the same width.
        config.columnSpacing = 30;
        config.itemSpacing = 20;
        int[][] three = offsets(config, 3, 10);
        assertArrayEquals(new int[]{0, 20, 20}, three[0]);
        assertArrayEquals(new int[]{10, 10, 20}, three[1]);
        assertArrayEquals(new int[]{20, 0, 20}, three[2]);
        // Index 6 opens the third row and repeats the first column's split.
        assertArrayEquals(new int[]{0, 20, 20}, three[8 - 2]);
        assertArrayEquals("only the last position misses the bottom", new int[]{0, 20, 0}, three[9]);
        config.columnSpacing = 20;
        // With 2 columns and spacing 20, each item gets 10: the left column 0/10, the right 10/0.
        assertArrayEquals(new int[]{0, 10, 20}, offsets(config, 2, 4)[2]);
        assertArrayEquals(new int[]{10, 0, 20}, offsets(config, 2, 4)[3]);
        // Three items in 2 columns leave item 2 alone on the last row. It gets no bottom spacing
        // unless includeEdge is set.
        assertArrayEquals(new int[]{0, 10, 0}, offsets(config, 2, 3)[2]);
        config.includeEdge = true;
        assertArrayEquals("the edge gets the row spacing too", new int[]{0, 10, 20}, offsets(config, 2, 3)[2]);

        config.columnSpacing = 30;
        config.includeEdge = false;
        // edgeSpacing and edgeGap change the outer columns: item 0 and item 2 both get left 20 and
        // right 10 instead of the plain column split.
        config.edgeSpacing = 20;
        config.edgeGap = 10;
        int[][] edged = offsets(config, 3, 3);
        assertArrayEquals(new int[]{20, 10, 20}, edged[0]);
        assertArrayEquals(new int[]{20, 10, 20}, edged[2]);

        config.edgeSpacing = 0;
        config.edgeGap = 0;
        // With a header counted, position 0 gets no horizontal offsets and position 1 takes the
        // first column's 0/20 split.
        config.hasHeader = true;
        config.includeHeader = true;
        int[][] withHeader = offsets(config, 3, 4);
        assertArrayEquals(new int[]{0, 0, 20}, withHeader[0]);
        assertArrayEquals(new int[]{0, 20, 20}, withHeader[1]);
    }

    @Test
    public void adErrorEventsCarryPlacementAdIdAndMessageInOrder() {
        // Each factory puts the placement id, the ad id and the message into args in that order.
        // The two fixed messages name the placement, and loadError passes its message through as
        // given.
        AdInfo info = new AdInfo("placement-1", "ad-9");
        AdErrorEvent load = AdErrorEvent.missingQueryInfoError(info);
        // A missing query info maps to the internal load error type, and the event reports GMA as
        // its name.
        assertEquals(GMAEvent.INTERNAL_LOAD_ERROR, load.eventType);
        assertEquals("GMA", load.getName());
        assertArrayEquals(new Object[]{"placement-1", "ad-9", "Missing queryInfoMetadata for ad placement-1"}, load.args);
        AdErrorEvent show = AdErrorEvent.notLoadedError(info);
        assertEquals(GMAEvent.INTERNAL_SHOW_ERROR, show.eventType);
        assertArrayEquals(new Object[]{"placement-1", "ad-9", "Cannot show ad that is not loaded for placement placement-1"}, show.args);
        assertArrayEquals(new Object[]{"placement-1", "ad-9", "boom"}, AdErrorEvent.loadError(info, "boom").args);
    }

    @Test
    public void modeSwitchesActForTheirKnownModesAndFailOnOthers() {
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        int[] updates = {0};
        for (int mode = 0; mode <= 2; mode++) {
            // Modes 0 to 2 each call the controller once, giving three updates. The cast makes
            // EffectsController the lambda's functional interface.
            new ControlStatusListener(mode, (player.audio.effects.control.EffectsController) () -> updates[0]++).onControlStatusChange(null, true);
        }
        assertEquals(3, updates[0]);
        // Mode 3 with a null controller throws NullPointerException when notified.
        assertThrows(NullPointerException.class, () -> new ControlStatusListener(3, null).onControlStatusChange(null, true));

        BetterVideoPlayer player = new BetterVideoPlayer(RuntimeEnvironment.getApplication(), null);
        for (int kind = 0; kind <= 1; kind++) {
            TextView label = new TextView(RuntimeEnvironment.getApplication());
            // Kinds 0 and 1 each leave the label fully transparent after the main looper runs 500
            // ms of posted work. HideControlsTask is an inner class, so it needs a player
            // instance.
            new ViewUpdateTask(kind, label, player.new HideControlsTask()).run();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(0f, label.getAlpha(), 0f);
        }
        // Kind 2 with a null view and task throws NullPointerException when run.
        assertThrows(NullPointerException.class, () -> new ViewUpdateTask(2, null, null).run());
    }
}
