/*
 * Runs DBFlow on a plain Application, initialised before each test, and exercises the models the
 * app stores. It covers parent rows that load, update and delete their auto-increment child rows,
 * which are linked only by uniqueId. It also covers the feed query, which filters by type, sorts
 * by createdTime and limits the result; insert replacing a row that has the same key; and deletion
 * by notIn over a set of ids or URLs still in use.
 */
package com.raltania.fmplayer_tablet.dbflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/** The data layer as the sync, the zone builders and the housekeeping use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataLayerTest {

    /**
     * The plain Application keeps the app's own start-up out of these tests, so this init alone
     * sets up the database, and it runs before every test.
     */
    @Before
    public void initDatabase() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication()).build());
    }

    /**
     * Every post shares the socialId page, which the feed query filters on.
     */
    private static FacebookData post(String uniqueId, String type, long createdTime) {
        FacebookData post = new FacebookData();
        post.setSocialId("page");
        post.setUniqueId(uniqueId);
        post.setType(type);
        post.setCreatedTime(createdTime);
        return post;
    }

    private static FacebookData findPost(String uniqueId) {
        return SQLite.select().from(FacebookData.class).where(FacebookData_Table.uniqueId.eq(uniqueId)).querySingle();
    }

    @Test
    public void parentsCarryTheirAutoIncrementChildrenThroughUpdateAndDelete() {
        post("p1", "link", 1).insert();
        FacebookLinkData link = new FacebookLinkData();
        link.setUrl("http://127.0.0.1/og.jpg");
        link.setUniqueId("p1");
        // The link row is tied to its post only by sharing the uniqueId p1.
        link.insert();

        FacebookData stored = findPost("p1");
        // Loading the post brings its children with it. The ids match because insert wrote the
        // assigned auto-increment id back into link.
        assertEquals(link.id, stored.getFacebookLinkDatas().get(0).id);
        stored.setMessage("edited");
        stored.getFacebookLinkDatas().get(0).setUrl("http://127.0.0.1/new.jpg");
        // A single update on the parent also saves the edited child, as the reload shows.
        stored.update();
        stored = findPost("p1");
        assertEquals("edited", stored.getMessage());
        assertEquals("http://127.0.0.1/new.jpg", stored.getFacebookLinkDatas().get(0).getUrl());

        stored.delete();
        assertNull(findPost("p1"));
        // Deleting the post also removed its link row.
        assertEquals(0, SQLite.select().from(FacebookLinkData.class).queryList().size());

        TwitterData tweet = new TwitterData();
        tweet.setUniqueId("t1");
        tweet.insert();
        for (String url : Arrays.asList("first", "second")) {
            TwitterMediaData media = new TwitterMediaData();
            media.setUrl(url);
            media.setUniqueId("t1");
            media.insert();
        }
        tweet = SQLite.select().from(TwitterData.class).where(TwitterData_Table.uniqueId.eq("t1")).querySingle();
        // get(0) is the media row inserted second, so this relation lists later-inserted media
        // first.
        assertEquals("second", tweet.getTwitterMediaDatas().get(0).getUrl());
        tweet.delete();
        assertEquals(0, SQLite.select().from(TwitterMediaData.class).queryList().size());
    }

    @Test
    public void feedQueryTakesTheNewestPostsOfTheWantedTypesAndInsertReplacesByKey() {
        post("old", "photo", 10).insert();
        post("new", "video", 30).insert();
        post("status", "status", 40).insert();
        post("mid", "link", 20).insert();
        FacebookData again = post("mid", "link", 25);
        again.setMessage("replaced");
        // Inserting uniqueId mid again replaces the row instead of adding one, so its createdTime
        // becomes 25 and its message becomes replaced.
        again.insert();

        // The status post is filtered out by type. Of new (30), mid (25) and old (10), the
        // descending sort with limit 2 keeps new and mid.
        List<FacebookData> feed = SQLite.select().from(FacebookData.class)
                .where(FacebookData_Table.socialId.eq("page"))
                .and(FacebookData_Table.type.in("photo", "link", "video"))
                .orderBy(FacebookData_Table.createdTime, false)
                .limit(2).queryList();
        assertEquals(2, feed.size());
        assertEquals("new", feed.get(0).getUniqueId());
        assertEquals("replaced", feed.get(1).getMessage());
    }

    @Test
    public void housekeepingKeepsOnlyTheRowsInUse() {
        LinkedHashSet<String> hashIdsInUse = new LinkedHashSet<>();
        for (int i = 0; i < 3; i++) {
            TwitterHashData hash = new TwitterHashData();
            hash.setHashTags("fmradio");
            hash.insert();
            // The first of the three rows is left out of the in-use set, so it alone is deleted.
            if (i > 0) {
                hashIdsInUse.add(hash.getId());
            }
        }
        SQLite.delete().from(TwitterHashData.class).where(TwitterHashData_Table.id.notIn(hashIdsInUse)).execute();
        // like with no wildcards still matches FMRADIO against fmradio, because SQLite's LIKE
        // ignores ASCII case.
        assertEquals(2, SQLite.select().from(TwitterHashData.class)
                .where(TwitterHashData_Table.hashTags.like("FMRADIO")).queryList().size());

        for (String url : Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg")) {
            DownloadImage image = new DownloadImage();
            image.setUrl(url);
            image.insert();
        }
        // notIn over the URLs still in use leaves b.jpg as the only unused image, which is then
        // deleted through its own row.
        List<DownloadImage> unused = SQLite.select().from(DownloadImage.class)
                .where(DownloadImage_Table.url.notIn(new LinkedHashSet<>(Arrays.asList("http://127.0.0.1/a.jpg")))).queryList();
        assertEquals("http://127.0.0.1/b.jpg", unused.get(0).getUrl());
        unused.get(0).delete();
        assertEquals(1, SQLite.select().from(DownloadImage.class).queryList().size());
    }
}
