/*
 * Glide RequestBuilder subclass whose setters return GlideRequestBuilder, so a chain such as
 * load(url).placeholder(id).override(w, h) keeps the typed builder the whole way. Each setter
 * updates the builder's requestOptions field, switching it to a GlideRequestOptions when needed.
 * The overrides of apply, load and clone only narrow the return type of the inherited calls. The
 * constructor is package-private, so only code in this package creates instances.
 */
package com.galsario.android.mylib.utils;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide请求构建者
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * 设置比例大小
     */
    @NonNull
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0f, to = 1f) float sizeMultiplier) {
        // If getMutableOptions() is already a GlideRequestOptions, the setter is called on it
        // directly. Otherwise a new GlideRequestOptions is created and requestOptions is applied to
        // it so its settings carry over, then the setter is called and the result is stored back
        // in requestOptions. Every setter below follows
        // this pattern and returns this builder for chaining.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The multiplier scales the target size: 0.5 on a 200x100 target loads a 100x50 image,
            // and the annotation limits the value to the range 0 to 1.
            requestOptions =
                    ((GlideRequestOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).sizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    /**
     * 设置硬盘缓存策略
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // DiskCacheStrategy decides whether the source data, the transformed result, both or
        // neither are written to Glide's disk cache.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).
                    diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    /**
     * 设置优先级
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        // Priority orders this load against other loads waiting in Glide's queue.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).priority(priority);
        }
        return this;
    }

    /**
     * 设置placeholder
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // resourceId names a drawable resource shown while the load is still in progress.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    /**
     * 设置error
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        // resourceId names a drawable resource shown in place of the image when the load fails.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    /**
     * 设置宽高
     */
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height are pixel sizes passed to Glide as they are, and they replace the size
        // measured from the target view.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        // Scales the image to fit inside the target while keeping its aspect ratio.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    GlideRequestBuilder(@NonNull Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        // Everything is passed to RequestBuilder; transcodeClass fixes the result type, such as
        // Drawable or Bitmap.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    public GlideRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // The cast only narrows the return type so a chain can continue with the typed setters
        // above.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @NonNull
    public GlideRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Narrowed like apply, so a chain that starts with load can go on to placeholder, override
        // and the other setters.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone() {
        // Returning the subtype keeps a cloned builder usable with the typed setters above.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
