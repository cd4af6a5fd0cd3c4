/*
 * Is the builder that GlideRequests.as creates, so every asBitmap, asDrawable and load call on
 * GlideRequests ends up here. Each override delegates to RequestBuilder. Most cast the superclass
 * result to GlideRequest, while addListener and transition ignore it and return this. Either way
 * the chain keeps the GlideRequest type, so load, option and listener calls can follow each other
 * in any order before the request is started.
 */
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

/**
 * {@link com.bumptech.glide.RequestBuilder} subclass whose builder methods return
 * {@link GlideRequest}.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  public GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                   Context context) {
    // transcodeClass is the resource type the load produces, such as Drawable from asDrawable.
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequest<TranscodeType> addListener(RequestListener requestListener) {
    // Appends to the listeners already registered, unlike listener, and returning this keeps the
    // chain typed as GlideRequest.
    super.addListener(requestListener);
    return this;
  }

  /**
   * Clears the listeners set so far before adding the given one.
   */
  @Override
  public GlideRequest<TranscodeType> listener(RequestListener requestListener) {
    return (GlideRequest) super.listener(requestListener);
  }

  /**
   * Only the Drawable overload also applies DiskCacheStrategy.NONE. The Uri, Object and String
   * overloads leave cache options unchanged.
   */
  @Override
  public GlideRequest<TranscodeType> load(Drawable drawable) {
    return (GlideRequest) super.load(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> load(Uri uri) {
    // The Uri is kept as the model, and the loader for its scheme is chosen when the request runs.
    return (GlideRequest) super.load(uri);
  }

  @Override
  public GlideRequest<TranscodeType> load(Object model) {
    // Any model class works only if a loader is registered for it, e.g. a GlideUrl goes through
    // the OkHttp loader from CustomGlideModule.
    return (GlideRequest) super.load(model);
  }

  @Override
  public GlideRequest<TranscodeType> load(String string) {
    // The String becomes the request's model, with disk caching still following the current
    // options.
    return (GlideRequest) super.load(string);
  }

  @Override
  public GlideRequest<TranscodeType> transition(TransitionOptions options) {
    // Sets the transition used when the loaded resource is shown, and returns this in the same way
    // as addListener.
    super.transition(options);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    // Copies the builder so that one base request can serve several loads without later option
    // calls on one copy affecting the others.
    return (GlideRequest) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> apply(BaseRequestOptions options) {
    // Merges the given options into this request's options, and values set later override earlier
    // ones.
    return (GlideRequest) super.apply(options);
  }

  @Override
  public GlideRequest<TranscodeType> decode(Class resourceClass) {
    return (GlideRequest) super.decode(resourceClass);
  }

  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
    // Applies only to this request, overriding the DATA default set in CustomGlideModule.
    return (GlideRequest) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
    return (GlideRequest) super.downsample(strategy);
  }

  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest) super.optionalCenterCrop();
  }

  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest) super.optionalCenterInside();
  }

  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest) super.optionalFitCenter();
  }

  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    // Width and height are target pixels, e.g. 200 and 100 load at 200 by 100 regardless of the
    // target view.
    return (GlideRequest) super.override(width, height);
  }

  @Override
  public GlideRequest<TranscodeType> priority(Priority priority) {
    return (GlideRequest) super.priority(priority);
  }

  @Override
  public GlideRequest<TranscodeType> set(Option option, Object value) {
    return (GlideRequest) super.set(option, value);
  }

  @Override
  public GlideRequest<TranscodeType> signature(Key key) {
    return (GlideRequest) super.signature(key);
  }

  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean value) {
    // true skips the memory cache for this request only.
    return (GlideRequest) super.skipMemoryCache(value);
  }

  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean value) {
    return (GlideRequest) super.useUnlimitedSourceGeneratorsPool(value);
  }

}
