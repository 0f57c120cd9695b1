/*
 * Turns String models into full image URLs for Glide's GlideUrl stream loader. handles accepts
 * non-null strings that do not start with a slash, getUrl normalizes them, and the base class
 * fetches the result through the wrapped loader. A 500-entry cache is shared by every loader the
 * Factory builds.
 */
package com.solnelio.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public class HostUrlLoader extends BaseGlideUrlLoader<String> {

    protected HostUrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader, @Nullable ModelCache<String, GlideUrl> modelCache) {
        super(concreteLoader, modelCache);
    }

    @Override
    protected String getUrl(String model, int width, int height, Options options) {
        if (!TextUtils.isEmpty(model)) {
            if (model.startsWith("http://") || model.startsWith("https://")) {
                //if there is no problem, don't handle it! do nothing
                return model;
            } else if (model.startsWith("://")) {
                return "http" + model;
            } else if (model.startsWith("//")) {
                return "http:" + model;
            } else if (model.startsWith("/")) {
                return model;
            } else {
                return "http://img.host.example/" + model;
            }
        }
        return model;
    }

    @Override
    public boolean handles(String url) {
        // Strings starting with a slash are refused here, so other registered loaders handle them;
        // an empty string is accepted.
        return url != null && !url.startsWith("/");
    }


    public static class Factory implements ModelLoaderFactory<String, InputStream> {
        /**
         * Created once per factory and handed to each loader it builds, so URL conversions are
         * cached across all of them.
         */
        private final ModelCache<String, GlideUrl> modelCache = new ModelCache<>(500);

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new HostUrlLoader(multiFactory.build(GlideUrl.class, InputStream.class), modelCache);
        }

        @Override
        public void teardown() {
        }
    }
}
