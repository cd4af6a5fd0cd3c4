package com.fenmero.meadowlark2.utility.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link com.bumptech.glide.RequestBuilder} subclass whose builder methods return
 * {@link GlideRequest}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  public GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                   Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public RequestBuilder B(RequestListener requestListener) {
    // The superclass's return value is ignored, so chaining always continues on this instance.
    super.B(requestListener);
    return this;
  }

  @Override
  public RequestBuilder C_2(BaseRequestOptions options) {
    return (GlideRequest) super.C_2(options);
  }

  /**
   * Clears the listeners set so far before adding the given one.
   */
  @Override
  public RequestBuilder J(RequestListener requestListener) {
    // super.B is called directly, so a subclass override of B is bypassed here.
    G = null;
    super.B(requestListener);
    return this;
  }

  /**
   * Only the Drawable overload also applies DiskCacheStrategy.a through C_2. The Uri, Object and
   * String overloads just set F and K and return this, leaving cache options unchanged.
   */
  @Override
  public RequestBuilder load(Drawable drawable) {
    // F and K are set directly rather than through super.load.
    F = drawable;
    K = true;
    return (GlideRequest) C_2(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.a));
  }

  @Override
  public RequestBuilder load(Uri uri) {
    F = uri;
    K = true;
    return this;
  }

  @Override
  public RequestBuilder load(Object model) {
    F = model;
    K = true;
    return this;
  }

  @Override
  public RequestBuilder load(String string) {
    F = string;
    K = true;
    return this;
  }

  @Override
  public RequestBuilder transition(TransitionOptions options) {
    super.transition(options);
    return this;
  }

  /**
   * The cast fails with ClassCastException if super.clone does not return a GlideRequest.
   */
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest) super.clone();
  }

  @Override
  public BaseRequestOptions apply(BaseRequestOptions options) {
    // Goes through super.C_2 rather than super.apply, so apply and C_2 behave the same here.
    return (GlideRequest) super.C_2(options);
  }

  @Override
  public BaseRequestOptions d_4() {
    // Routed through clone, so a d_4 copy keeps the GlideRequest type.
    return clone();
  }

  @Override
  public BaseRequestOptions decode(Class resourceClass) {
    return (GlideRequest) super.decode(resourceClass);
  }

  @Override
  public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequest) super.diskCacheStrategy(strategy);
  }

  @Override
  public BaseRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequest) super.downsample(strategy);
  }

  @Override
  public BaseRequestOptions j() {
    return (GlideRequest) super.j();
  }

  @Override
  public BaseRequestOptions k() {
    return (GlideRequest) super.k();
  }

  @Override
  public BaseRequestOptions m() {
    return (GlideRequest) super.m();
  }

  @Override
  public BaseRequestOptions override(int width, int height) {
    return (GlideRequest) super.override(width, height);
  }

  @Override
  public BaseRequestOptions priority(Priority priority) {
    return (GlideRequest) super.priority(priority);
  }

  @Override
  public BaseRequestOptions set(Option option, Object value) {
    return (GlideRequest) super.set(option, value);
  }

  @Override
  public BaseRequestOptions signature(Key key) {
    return (GlideRequest) super.signature(key);
  }

  @Override
  public BaseRequestOptions w(boolean value) {
    return (GlideRequest) super.w(value);
  }

  @Override
  public BaseRequestOptions z(boolean value) {
    return (GlideRequest) super.z(value);
  }

}
