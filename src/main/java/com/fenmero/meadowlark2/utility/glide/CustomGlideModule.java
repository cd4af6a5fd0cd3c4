/*
 * Configures Glide when it is set up: applyOptions sets the defaults every request starts from,
 * and registerComponents changes how network models are fetched.
 */
package com.fenmero.meadowlark2.utility.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

// Loads GlideUrls through OkHttp and sets the default disk cache strategy.

public class CustomGlideModule extends AppGlideModule {
    /**
     * DATA stores only the original fetched bytes on disk, not transformed results. A single
     * request can still set its own strategy through diskCacheStrategy.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //default disk cache strategy for all requests
        builder.setDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops the loaders already registered for GlideUrl to InputStream, so OkHttp
        // performs every GlideUrl fetch.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}
