/*
 * Robolectric tests for the feed screens (Popular, Recent, News, Tags, ByTagActivity) and the
 * likes-list adapter, run against the Firestore data the tests write through TestData. Each test
 * seeds post, news or tag documents with the private helpers post, store and tag, then starts
 * MainActivity with startMain. It finds the feed's fragment with tab, forces a fixed-size layout
 * on its RecyclerView with rows so view holders exist, and reads the bound Post titles with
 * titles. Intents the activity starts are popped one at a time with next. Order matters: documents
 * are stored before the activity starts, and TestData.idle runs after writes or clicks so pending
 * work settles before an assertion reads it.
 */
package com.welvero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.firestore.FirebaseFirestore;
import com.welvero.app.adapters.CustomAdapter;
import com.welvero.app.contents.TagsContent;
import com.welvero.app.entity.Anuncio;
import com.welvero.app.entity.FirstPost;
import com.welvero.app.entity.Footer;
import com.welvero.app.entity.Item;
import com.welvero.app.entity.Post;
import com.welvero.app.entity.Tag;
import com.welvero.app.fragments.ByTagActivityFragment;
import com.welvero.app.fragments.NewsFragment;
import com.welvero.app.fragments.PopularFragment;
import com.welvero.app.fragments.RecentFragment;
import com.welvero.app.holder.NewsEmbedHolderUI;
import com.welvero.app.holder.PostImgHolderUI;
import com.welvero.app.holder.PostImgHolderUIAds;
import com.welvero.app.sectionspager.SectionsPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    /** Popular lists the ES posts as rows, the second image row as an ad row; "post" needs a sign-in. */
    @Test
    public void popularFeed() {
        // Creation times are in seconds: p1 at 2000 is newer than p2 at 1000, and the first
        // assertion expects p1 first.
        store(post("p1", "image", "Hola", "Amor", 2000), post("p2", "image", "Adios", "Amor", 1000));
        Map<String, Object> pending = post("p3", "image", "Pendiente", "Amor", 3000);
        // The "pendiente" status keeps p3 out of the list, even though at 3000 it is the newest
        // post.
        pending.put("status", "pendiente");
        store(pending);
        Map<String, Object> portuguese = post("p4", "image", "Ola", "Amor", 4000);
        // Under the default ES language p4 is hidden; it becomes the only row once the language
        // preference is PT.
        portuguese.put("lang", "PT");
        store(portuguese);
        MainActivity main = startMain(null);
        // Without the forced layout in rows, findViewHolderForAdapterPosition would have no
        // holders to return.
        RecyclerView rows = rows(tab(main, PopularFragment.class).getView());
        assertEquals(Arrays.asList("Hola", "Adios"), titles(rows));
        assertTrue(rows.findViewHolderForAdapterPosition(0) instanceof PostImgHolderUI);
        // Position 1 is an image post like position 0, yet Popular binds it with the ad holder.
        assertTrue(rows.findViewHolderForAdapterPosition(1) instanceof PostImgHolderUIAds);
        // commit() writes synchronously, so the fresh MainActivity built on the next line reads PT
        // when it is created.
        main.getSharedPreferences("generalPrefs", Context.MODE_PRIVATE).edit().putString("lang", "PT").commit();
        assertEquals(Arrays.asList("Ola"), titles(rows(tab(startMain(null), PopularFragment.class).getView())));

        // Signed out, the posts action leads to SinPermisoActivity; next consumes that intent, so
        // the later next sees only the second click's.
        shadowOf(main).clickMenuItem(R.id.action_posts);
        assertEquals(SinPermisoActivity.class.getName(), next(main).getComponent().getClassName());
        TestData.signIn("ana@localhost");
        shadowOf(main).clickMenuItem(R.id.action_posts);
        assertEquals(PostsActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** Recent lists published, not removed posts of the user's language, newest first. */
    @Test
    public void recentFeed() {
        Map<String, Object> removed = post("p3", "text", "Borrado", "Amor", 3000);
        // Any non-null remove_at keeps p3 out of Recent.
        removed.put("remove_at", new Date());
        Map<String, Object> pending = post("p4", "text", "Pendiente", "Amor", 4000);
        pending.put("status", "pendiente");
        Map<String, Object> portuguese = post("p5", "text", "Ola", "Amor", 5000);
        portuguese.put("lang", "PT");
        // p2 (2000) before p1 (1000) gives the expected "Nueva", "Vieja": newest create_at first.
        store(post("p1", "image", "Vieja", "Amor", 1000), post("p2", "text", "Nueva", "Amor", 2000),
                removed, pending, portuguese);
        MainActivity main = startMain(null);
        RecyclerView rows = rows(tab(main, RecentFragment.class).getView());
        assertEquals(Arrays.asList("Nueva", "Vieja"), titles(rows));
        // In Recent the image post at position 1 keeps the plain image holder, unlike Popular's ad
        // row at that position.
        assertTrue(rows.findViewHolderForAdapterPosition(1) instanceof PostImgHolderUI);
    }

    /** News docs are shown as given (a % or # is no URL escape) in NewsEmbedHolderUI rows; the share button opens a chooser. */
    @Test
    public void news() {
        Map<String, Object> news = new HashMap<>();
        news.put("title", "Noticia");
        // The % and # are there to check that the content reaches the WebView unchanged instead of
        // being read as URL escapes.
        news.put("content", "<p>Hola al 100% #1</p>");
        news.put("link", "http://localhost/n1");
        news.put("lang", "ES");
        news.put("create_at", new Date());
        // set() completes asynchronously; the idle call below applies it before MainActivity runs
        // its news query.
        FirebaseFirestore.getInstance().collection("news").document("n1").set(news);
        TestData.idle();
        MainActivity main = startMain(null);
        RecyclerView rows = rows(tab(main, NewsFragment.class).getView());
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(rows.getChildViewHolder(row) instanceof NewsEmbedHolderUI);
        WebView web = row.findViewById(R.id.embedded_webView);
        // The shadow records the last loadDataWithBaseURL call, so this compares the exact string
        // handed to the WebView.
        assertEquals("<p>Hola al 100% #1</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        row.findViewById(R.id.buttonShared).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a blank line, then the link.
        assertEquals("Noticia\n\nhttp://localhost/n1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A row bound again, now to a new post without a title, shows no title rather than the old one. */
    @Test
    public void untitledPostRebound() {
        Map<String, Object> titled = post("p1", "embedded", "Embebido", "Amor", 1000);
        titled.put("embedded", "<p>uno</p>");
        store(titled);
        // The list is built while only p1 exists, so p2 reaches it later as a live change.
        RecyclerView rows = rows(tab(startMain(null), PopularFragment.class).getView());
        // An empty title, so a row rebound to this post must not keep showing "Embebido".
        Map<String, Object> untitled = post("p2", "embedded", "", "Amor", 2000);
        untitled.put("embedded", "<p>dos</p>");
        store(untitled);
        // Measuring and laying out again makes the RecyclerView rebind its holders after p2
        // arrived.
        rows(rows);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            android.widget.TextView title = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.list_item_titulo);
            // A hidden title view counts as an empty title, so either way of showing no title
            // passes.
            shown.add(title.getVisibility() == View.VISIBLE ? title.getText().toString() : "");
        }
        // p2 (2000) is newer than p1 (1000), so the untitled post takes position 0.
        assertEquals(Arrays.asList("", "Embebido"), shown);
    }

    /** A drawer category stores pref tag and restarts; Popular then lists only that tag's posts. */
    @Test
    public void pickCategory() {
        store(post("p1", "image", "Meme", "Memes", 2000), post("p2", "image", "Amor", "Amor", 1000));
        MainActivity main = startMain(null);
        assertEquals(2, rows(tab(main, PopularFragment.class).getView()).getAdapter().getItemCount());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_memes, 0);
        TestData.idle();
        // Picking a category finishes MainActivity and starts a new one.
        assertTrue(main.isFinishing());
        assertEquals("Memes", main.getSharedPreferences("generalPrefs", Context.MODE_PRIVATE).getString("tag", null));
        // The intent MainActivity started is passed to startMain, so the new instance runs with
        // the same extras.
        MainActivity restarted = startMain(next(main));
        assertEquals(Arrays.asList("Meme"), titles(rows(tab(restarted, PopularFragment.class).getView())));
    }

    /** The Tags tab lists the `tags` docs; a tag opens ByTagActivity, which lists that tag's posts. */
    @Test
    public void browseTag() throws Exception {
        for (String name : new String[]{"Memes", "Amor"}) tag(name);
        Map<String, Object> embedded = post("p3", "embedded", "Embebido", "Memes", 3000);
        embedded.put("embedded", "<p>hola</p>");
        store(post("p1", "image", "Meme", "Memes", 2000), post("p2", "image", "Amor", "Amor", 1000), embedded);
        // TagsContent loads once per class loader, which Robolectric keeps across tests: load it
        // again from this test's store, as a fresh process would.
        TagsContent.ITEMS.size();
        TestData.idle();
        // addItem is private and takes no arguments; invoke(null) works because it is static.
        Method load = TagsContent.class.getDeclaredMethod("addItem");
        load.setAccessible(true);
        load.invoke(null);
        TestData.idle();

        MainActivity main = startMain(null);
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        TestData.idle();
        RecyclerView rows = rows(tab(main, SectionsPagerAdapter.TagsFragment.class).getView());
        // Only the two tags written above are listed, because the reload started from this test's
        // store.
        assertEquals(2, rows.getAdapter().getItemCount());
        // Position 1 is "Memes", because the list is in name order (Amor, Memes), as the intent
        // check below confirms.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tag written after the list loaded still reaches ITEMS, and the assertion shows it
        // sorted into place between Amor and Memes.
        tag("Fiesta");
        TestData.idle();
        assertEquals(Arrays.asList("Amor", "Fiesta", "Memes"),
                TagsContent.ITEMS.stream().map(Tag::getName).collect(java.util.stream.Collectors.toList()));
        Intent byTag = next(main);
        assertEquals(ByTagActivity.class.getName(), byTag.getComponent().getClassName());
        // The tapped Tag travels as the serializable "itemTag" extra.
        assertEquals("Memes", ((Tag) byTag.getSerializableExtra("itemTag")).getName());

        // ByTagActivity is built from the intent MainActivity started, so it receives the same
        // itemTag extra.
        ActivityController<ByTagActivity> screen = Robolectric.buildActivity(ByTagActivity.class, byTag).setup();
        ByTagActivity activity = screen.get();
        TestData.idle();
        assertEquals("Memes", activity.getTitle().toString());
        RecyclerView tagged = rows(tab(activity, ByTagActivityFragment.class).getView());
        // Only the Memes posts, newest first: Embebido (3000) before Meme (2000); Amor's post is
        // left out.
        assertEquals(Arrays.asList("Embebido", "Meme"), titles(tagged));
        assertEquals("Embebido", ((android.widget.TextView) tagged.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.list_item_titulo)).getText().toString());
        screen.pause().stop();
        // Once stopped, the adapter holds no rows, so it no longer follows the query.
        assertEquals(0, tagged.getAdapter().getItemCount());
        screen.restart().resume();
        TestData.idle();
        // After restart and resume the same posts come back.
        assertEquals(Arrays.asList("Embebido", "Meme"), titles(tagged));
    }

    /**
     * Writes tags/{name} with lang ES; it does not wait, so callers run TestData.idle before
     * reading.
     */
    private static void tag(String name) {
        Map<String, Object> tag = new HashMap<>();
        tag.put("name", name);
        tag.put("lang", "ES");
        FirebaseFirestore.getInstance().collection("tags").document(name).set(tag);
    }

    /** In the background the feeds follow no query; back in front they show what came meanwhile. */
    @Test
    public void feedsStopInBackground() {
        store(post("p1", "text", "Texto", "Amor", 1000));
        Map<String, Object> news = new HashMap<>();
        news.put("title", "Noticia");
        news.put("lang", "ES");
        news.put("create_at", new Date());
        FirebaseFirestore.getInstance().collection("news").document("n1").set(news);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TestData.idle();
        // The screen is stopped before p2 is written, so any rows for p2 must come after the
        // resume.
        screen.pause().stop();
        store(post("p2", "text", "Nueva", "Amor", 2000));
        for (Class<? extends Fragment> feed : Arrays.asList(PopularFragment.class, RecentFragment.class, NewsFragment.class)) {
            // All three feeds are empty while stopped, not showing stale rows.
            assertEquals(0, rows(tab(screen.get(), feed).getView()).getAdapter().getItemCount());
        }
        screen.restart().resume();
        TestData.idle();
        // Popular and Recent both show p2 after resume, newest first.
        assertEquals(Arrays.asList("Nueva", "Texto"), titles(rows(tab(screen.get(), PopularFragment.class).getView())));
        assertEquals(Arrays.asList("Nueva", "Texto"), titles(rows(tab(screen.get(), RecentFragment.class).getView())));
        assertEquals(1, rows(tab(screen.get(), NewsFragment.class).getView()).getAdapter().getItemCount());
    }

    /** Popular's filter toggles all/popular; Recent's cycles all, text, image, all. */
    @Test
    public void filterCycles() {
        Map<String, Object> liked = post("p2", "text", "Texto", "Amor", 2000);
        // Three likes make p2 the only post that the popular filter keeps; p1 has none.
        liked.put("likesCount", 3);
        store(post("p1", "image", "Imagen", "Amor", 1000), liked);
        MainActivity main = startMain(null);
        assertEquals(Arrays.asList("Texto", "Imagen"), titles(rows(tab(main, PopularFragment.class).getView())));
        shadowOf(main).clickMenuItem(R.id.action_filter);
        TestData.idle();
        // The Popular filter state is stored as "type" in popularPrefs.
        assertEquals("popular", main.getSharedPreferences("popularPrefs", Context.MODE_PRIVATE).getString("type", null));
        assertEquals(Arrays.asList("Texto"), titles(rows(tab(main, PopularFragment.class).getView())));
        shadowOf(main).clickMenuItem(R.id.action_filter);
        TestData.idle();
        assertEquals(Arrays.asList("Texto", "Imagen"), titles(rows(tab(main, PopularFragment.class).getView())));

        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        TestData.idle();
        // Each click moves Recent to the next filter: text, then image, then back to all.
        String[][] cycle = {{"Texto"}, {"Imagen"}, {"Texto", "Imagen"}};
        for (String[] expected : cycle) {
            shadowOf(main).clickMenuItem(R.id.action_filter);
            TestData.idle();
            assertEquals(Arrays.asList(expected), titles(rows(tab(main, RecentFragment.class).getView())));
        }
    }

    /** With the Remote Config defaults, image rows at position 1 and at multiples of 5 above 1 are ad rows. */
    @Test
    public void popularAdPositions() {
        for (int i = 0; i <= 10; i++) {
            // create_at 100000 - i puts T0 at position 0 and T10 last; only T10 is a youtube post.
            store(post("p" + (10 + i), i == 10 ? "youtube" : "image", "T" + i, "Amor", 100000 - i));
        }
        RecyclerView rows = rows(tab(startMain(null), PopularFragment.class).getView());
        int[] types = new int[11];
        // Expected types: image 0, youtube 1, ad 3. Positions 1 and 5 are ad rows. Position 10
        // stays 1, because only image posts become ad rows even at a multiple of 5.
        for (int i = 0; i <= 10; i++) types[i] = rows.getAdapter().getItemViewType(i);
        // 0 image, 1 youtube, 3 image as ad.
        assertEquals("[0, 3, 0, 0, 0, 3, 0, 0, 0, 0, 1]", Arrays.toString(types));
    }

    /** Likes lists: CustomAdapter gives image posts 0, other posts 1, Footer 2, Anuncio 3, else fails. */
    @Test
    public void customAdapterViewTypes() {
        Post image = new Post();
        image.setType("image");
        Post youtube = new Post();
        youtube.setType("youtube");
        // getItemViewType needs only the item list, so the other constructor arguments can be null
        // here.
        CustomAdapter adapter = new CustomAdapter(RuntimeEnvironment.getApplication(),
                Arrays.<Item>asList(image, youtube, new Footer(), new Anuncio(), new FirstPost()),
                null, null, null, null, null, null);
        // Positions 0 to 3 (image post, youtube post, Footer, Anuncio) must give types 0 to 3 in
        // order.
        for (int i = 0; i < 4; i++) assertEquals(i, adapter.getItemViewType(i));
        try {
            // A FirstPost is none of the four kinds, so the adapter throws instead of picking a
            // type.
            adapter.getItemViewType(4);
            fail();
        } catch (RuntimeException expected) {
            assertEquals("ItemViewType unknown", expected.getMessage());
        }
    }

    /**
     * Builds a post for user u1 through TestData. created is in seconds: 2000 becomes new
     * Date(2000000) in milliseconds.
     */
    private static Map<String, Object> post(String id, String type, String title, String tag, long created) {
        Map<String, Object> post = TestData.post(id, "u1", type, title, tag);
        post.put("create_at", new Date(created * 1000));
        return post;
    }

    @SafeVarargs
    private static void store(Map<String, Object>... posts) {
        for (Map<String, Object> post : posts) TestData.store(post);
    }

    /**
     * A null intent gives a plain launch. The idle call lets the feed queries deliver before the
     * caller reads any rows.
     */
    private static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestData.idle();
        return main;
    }

    /**
     * Pops the oldest intent the activity started that has not been read yet; repeated calls move
     * through them in order.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the first fragment of that class held by the activity's support FragmentManager, and
     * fails the test if none is there.
     */
    private static <T extends Fragment> T tab(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Measures and lays out at 1080x1920 so the RecyclerView creates and binds holders. Calling it
     * again rebinds after the data changed.
     */
    private static RecyclerView rows(View root) {
        RecyclerView rows = root.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /**
     * Every item is cast to Post, so this reads only post feeds; any other item type would throw
     * ClassCastException.
     */
    private static java.util.List<String> titles(RecyclerView rows) {
        FirestoreRecyclerAdapter<?, ?> adapter = (FirestoreRecyclerAdapter<?, ?>) rows.getAdapter();
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) titles.add(((Post) adapter.getItem(i)).getTitle());
        return titles;
    }
}
