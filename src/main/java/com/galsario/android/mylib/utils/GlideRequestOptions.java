/*
 * RequestOptions subclass that overrides a set of inherited setters only to narrow their return
 * type to GlideRequestOptions, so chains built on it stay typed and GlideRequestBuilder can store
 * the result. Each override calls the superclass method and casts the result, which holds as long
 * as the superclass returns this same object. The class and all its overrides are final, so these
 * options cannot be extended further.
 */
package com.galsario.android.mylib.utils;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // A factor from 0 to 1 applied to the target size; 0.25 on a 400-pixel-wide target decodes
        // 100 pixels wide.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        // true lets source loads run on an unbounded thread pool instead of the default one.
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions placeholder(int resourceId) {
        // Drawable resource shown until the load completes.
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        // true bypasses Glide's in-memory cache for this request; disk caching is controlled
        // separately by diskCacheStrategy.
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions signature(@NonNull Key key) {
        // The key is mixed into the cache keys, so changing it makes earlier cached results for
        // the same model miss.
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    public final <T> GlideRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        // Stores a typed option value that decoders and encoders read during the load.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions decode(@NonNull Class<?> clazz) {
        // Sets the resource class the load decodes to.
        return (GlideRequestOptions) super.decode(clazz);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        // The strategy decides how far the source is scaled down while it is decoded.
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions centerCrop() {
        // Scales the image to fill the target and crops whatever overflows.
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    public final GlideRequestOptions centerInside() {
        // Like fitCenter, but a smaller image is never enlarged.
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    public final GlideRequestOptions circleCrop() {
        // Center-crops the image and masks it to a circle.
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies the given bitmap transformation to the loaded image.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public final GlideRequestOptions apply(@NonNull RequestOptions toApply) {
        // Merges the options that toApply has set into this object; GlideRequestBuilder uses it to
        // carry plain options over into the typed class.
        return (GlideRequestOptions) super.apply(toApply);
    }

    @Override
    @CheckResult
    public final GlideRequestOptions dontTransform() {
        // Removes any transformation set earlier, so the image is shown untransformed.
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    public final GlideRequestOptions dontAnimate() {
        // Turns off the transition when the image appears.
        return (GlideRequestOptions) super.dontAnimate();
    }
}
