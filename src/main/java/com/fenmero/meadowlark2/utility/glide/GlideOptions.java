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
   * Same as apply but typed as GlideOptions, so GlideRequests can wrap a plain RequestOptions
   * without a cast.
   */
  public GlideOptions applyOptions(BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }

  @Override
  public BaseRequestOptions apply(BaseRequestOptions options) {
    // Each of these casts throws ClassCastException if the superclass returns anything other than
    // a GlideOptions.
    return (GlideOptions) super.apply(options);
  }

  @Override
  public BaseRequestOptions c() {
    return (GlideOptions) super.c();
  }

  @Override
  public Object clone() {
    // clone and d_4 both end in super.d_4, so they give the same kind of result.
    return (GlideOptions) super.d_4();
  }

  @Override
  public BaseRequestOptions d_4() {
    return (GlideOptions) super.d_4();
  }

  @Override
  public BaseRequestOptions decode(Class resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public BaseRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  /**
   * Unlike the other overrides, this does not call the superclass. It sets t directly and returns
   * this same instance.
   */
  @Override
  public BaseRequestOptions i() {
    t = true;
    return this;
  }

  @Override
  public BaseRequestOptions j() {
    return (GlideOptions) super.j();
  }

  @Override
  public BaseRequestOptions k() {
    return (GlideOptions) super.k();
  }

  @Override
  public BaseRequestOptions m() {
    return (GlideOptions) super.m();
  }

  @Override
  public BaseRequestOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public BaseRequestOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @Override
  public BaseRequestOptions set(Option option, Object value) {
    return (GlideOptions) super.set(option, value);
  }

  @Override
  public BaseRequestOptions signature(Key key) {
    return (GlideOptions) super.signature(key);
  }

  @Override
  public BaseRequestOptions w(boolean value) {
    return (GlideOptions) super.w(value);
  }

  @Override
  public BaseRequestOptions z(boolean value) {
    return (GlideOptions) super.z(value);
  }
}
