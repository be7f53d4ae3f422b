/*
 * Subclasses Glide's RequestManager so that the requests it starts come back typed as
 * GlideRequestBuilder, and so that the options it stores are always a GlideRequestOptions. as()
 * creates the builder, while asBitmap, asDrawable and load only narrow the superclass result with
 * a cast.
 */
package com.galsario.android.mylib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceType) {
        return new GlideRequestBuilder<ResourceType>(glide, this, resourceType, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        // The cast expects super to return a builder made by the overridden as(); a builder of any
        // other type would throw ClassCastException here.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Plain options are copied into a fresh GlideRequestOptions through apply(), so the
            // stored type does not depend on what the caller passed.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
