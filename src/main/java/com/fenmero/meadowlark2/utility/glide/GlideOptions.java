/*
 * Each override calls the matching RequestOptions method and casts the result to GlideOptions, so
 * a chain such as override then priority keeps the subclass type. The cast holds because the
 * superclass returns this instance or a clone of it, and a clone keeps the runtime class.
 * GlideRequests relies on this class when it stores its default options.
 */
package com.fenmero.meadowlark2.utility.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link com.bumptech.glide.request.RequestOptions} subclass whose option methods return
 * {@link GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
  /**
   * Merges the given options into this one through apply. The wildcard parameter lets
   * GlideRequests.setRequestOptions copy a plain RequestOptions into a new GlideOptions.
   */
  public GlideOptions applyOptions(BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  @Override
  public GlideOptions apply(BaseRequestOptions options) {
    return (GlideOptions) super.apply(options);
  }

  /**
   * After autoClone, later option calls change a copy rather than this instance, so callers must
   * keep the returned value.
   */
  @Override
  public GlideOptions autoClone() {
    return (GlideOptions) super.autoClone();
  }

  @Override
  public GlideOptions clone() {
    // Cloning keeps the runtime class, so the result is still a GlideOptions and can be changed
    // without touching the original.
    return (GlideOptions) super.clone();
  }

  @Override
  public GlideOptions decode(Class resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    // A strategy set here replaces the DATA default set in CustomGlideModule.
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  /**
   * Locks these options and returns this same instance.
   */
  @Override
  public GlideOptions lock() {
    return (GlideOptions) super.lock();
  }

  @Override
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @Override
  public GlideOptions override(int width, int height) {
    // Fixes the target size in pixels, e.g. override(200, 100) loads at 200 by 100 whatever the
    // view size.
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public GlideOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @Override
  public GlideOptions set(Option option, Object value) {
    // Stores a value for an Option that a decoder or loader reads during the load.
    return (GlideOptions) super.set(option, value);
  }

  @Override
  public GlideOptions signature(Key key) {
    return (GlideOptions) super.signature(key);
  }

  @Override
  public GlideOptions skipMemoryCache(boolean value) {
    // true bypasses the memory cache only, and disk caching still follows diskCacheStrategy.
    return (GlideOptions) super.skipMemoryCache(value);
  }

  @Override
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean value) {
    return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(value);
  }
}
