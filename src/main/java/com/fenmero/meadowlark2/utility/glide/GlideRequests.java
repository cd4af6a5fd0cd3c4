/*
 * A RequestManager whose builders are always GlideRequest instances, because as() creates them and
 * the superclass asBitmap and asDrawable go through as(). The load overloads start from
 * asDrawable, so they return a GlideRequest in the RequestBuilder declared type. setRequestOptions
 * makes sure the stored default options are GlideOptions.
 */
package com.fenmero.meadowlark2.utility.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link com.bumptech.glide.RequestManager} subclass that creates {@link GlideRequest}s and
 * stores its request options as {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(Glide glide, Lifecycle lifecycle,
                RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }


  @Override
  public RequestBuilder as(Class resourceClass) {
    // Uses the inherited glide and context fields with this manager, and every builder returned by
    // this class is created here.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  public RequestBuilder asBitmap() {
    return (GlideRequest) super.asBitmap();
  }

  @Override
  public RequestBuilder asDrawable() {
    return (GlideRequest) super.asDrawable();
  }

  @Override
  public RequestBuilder load(Drawable drawable) {
    return (GlideRequest) asDrawable().load(drawable);
  }

  @Override
  public RequestBuilder load(Uri uri) {
    // asDrawable gives a new builder on each call, so each load starts from this manager's default
    // options.
    RequestBuilder builder = asDrawable();
    builder.load(uri);
    return (GlideRequest) builder;
  }

  @Override
  public RequestBuilder load(Object model) {
    RequestBuilder builder = asDrawable();
    builder.load(model);
    return (GlideRequest) builder;
  }

  @Override
  public RequestBuilder load(String string) {
    RequestBuilder builder = asDrawable();
    builder.load(string);
    return (GlideRequest) builder;
  }


  @Override
  public void setRequestOptions(RequestOptions toSet) {
    // GlideOptions are stored as given. Any other RequestOptions are copied into a new
    // GlideOptions through applyOptions, e.g. a plain RequestOptions with centerCrop becomes a
    // GlideOptions with centerCrop.
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideOptions().applyOptions(toSet));
    }
  }

}
