/*
 * Checks that the generated GlideApp exists and that the app's Glide registry lists HostUrlLoader
 * first for String models. The url helper asks that loader for its load data and reads the
 * resulting GlideUrl. A relative path gets the image host put in front, absolute http and https
 * URLs pass unchanged, and "://" gains "http". Models starting with "/" are declined.
 */
package com.solnelio.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's Glide module is found and puts HostUrlLoader first for String models; its URL rules.
 */
@RunWith(RobolectricTestRunner.class)
public class HostUrlLoaderTest {

    @After
    public void tearDown() {
        // Clears Glide's singleton so each test builds its registry from the module again.
        Glide.tearDown();
    }

    @Test
    public void appModuleRegistered_stringModelsBecomeHttpUrls() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(GlideApp.with(app) instanceof GlideRequests);

        // The registry returns only loaders whose handles(model) is true, so HostUrlLoader at
        // index 0 means it is tried first.
        List<ModelLoader<String, ?>> loaders = Glide.get(app).getRegistry().getModelLoaders("a/b.png");
        assertTrue(loaders.get(0) instanceof HostUrlLoader);

        assertEquals("http://img.host.example/a/b.png", url("a/b.png"));
        assertEquals("https://cdn.example.com/a.png", url("https://cdn.example.com/a.png"));
        assertEquals("http://cdn.example.com/a.png", url("http://cdn.example.com/a.png"));
        assertEquals("http://cdn.example.com/a.png", url("://cdn.example.com/a.png"));
        // Anything starting with "/" (local paths, and so also "//host") is left to Glide's own loaders.
        assertNull(url("/sdcard/a.png"));
        assertNull(url("//cdn.example.com/a.png"));
    }

    /**
     * Returns null when HostUrlLoader does not accept the model, because the registry leaves it
     * out of the list.
     */
    private static String url(String model) {
        for (ModelLoader<String, ?> loader : Glide.get(RuntimeEnvironment.getApplication()).getRegistry().getModelLoaders(model)) {
            if (loader instanceof HostUrlLoader) {
                // The 100×100 size does not appear in any expected URL. Only sourceKey, the
                // GlideUrl, is read.
                ModelLoader.LoadData<?> data = loader.buildLoadData(model, 100, 100, new Options());
                return ((GlideUrl) data.sourceKey).toStringUrl();
            }
        }
        return null;
    }
}
