/*
 * Loads an image from a Uri or URL string into an ImageView through Glide, turning an ImageOptions
 * config into placeholder, error, scale, fade and cache settings. A null config falls back to this
 * loader's own options, which setPlaceholderResId changes for all such loads. With
 * setImageDirectly set, placeholders go straight onto the view and a CustomTarget passes the
 * result only to the listener. Otherwise Glide places the result in the view, and an optional
 * RequestListener reports it. Both paths extract a Bitmap for onLoadingComplete and report the
 * start after the request is issued.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import app.core.image.ImageOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import lib.core.image.request.ImageRequest;

public class ImageLoader extends ImageLoaderBase {

    /**
     * Carries the source URL in each request's options; as a memory option, it stays out of
     * Glide's disk cache key.
     */
    public static final Option<String> URL_KEY = Option.memory(ImageLoader.class.getName() + ".url");

    public static ImageLoader instance;

    /**
     * The shared loader; its options are the defaults for every load with a null config.
     */
    public static ImageLoaderBase getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * A new request that loads through the shared loader.
     */
    public static ImageRequest newRequest() {
        return new ImageRequest();
    }

    public final void loadImage(final String url, final Uri uri, final ImageView imageView, ImageOptions config) {
        if (config == null) {
            config = options;
        }

        // With no usable url and no Uri (for example, url "" and uri null), no Glide request is
        // made. The placeholder resource is shown, or else the placeholder drawable (possibly
        // null), and the listener gets a failure with an empty URL.
        if (TextUtils.isEmpty(url) && uri == null) {
            if (config.placeholderResId > 0) {
                imageView.setImageResource(config.placeholderResId);
            } else {
                imageView.setImageDrawable(config.placeholderDrawable);
            }

            if (config.listener != null) {
                config.listener.onLoadingFailed("", imageView, new NullPointerException("url is empty"));
            }
            return;
        }

        // Glide.with on the view's context ties the request to that context's lifecycle.
        final RequestManager glide = Glide.with(imageView.getContext());

        final RequestBuilder request;
        final BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

        // A given Uri always wins over url. asBitmap makes the resource a Bitmap rather than a
        // Drawable, and the transition block must match that type.
        if (config.asBitmap) {
            request = glide.asBitmap().load(uri != null ? (Object) uri : (Object) url);
        } else {
            request = glide.load(uri != null ? (Object) uri : (Object) url);
        }

        // The flag is inverted because Glide's option asks to skip the memory cache.
        requestOptions.skipMemoryCache(! config.cacheInMemory);

        boolean setDirectly = config.setImageDirectly;
        // A placeholder resource id wins over a drawable. The direct path sets it on the view now;
        // otherwise Glide shows it while loading.
        if (config.placeholderResId > 0) {
            if (setDirectly) {
                imageView.setImageResource(config.placeholderResId);
            } else {
                requestOptions.placeholder(config.placeholderResId);
            }
        } else {
            if (config.placeholderDrawable != null) {
                if (setDirectly) {
                    imageView.setImageDrawable(config.placeholderDrawable);
                } else {
                    requestOptions.placeholder(config.placeholderDrawable);
                }
            }
        }

        // The error image is errorResId if positive, else the placeholder drawable. The direct
        // path sets these itself in onLoadFailed instead.
        if (config.errorResId > 0) {
            if (!setDirectly) {
                requestOptions.error(config.errorResId);
            }
        } else {
            if (config.placeholderDrawable != null && !setDirectly) {
                requestOptions.error(config.placeholderDrawable);
            }
        }

        // scaleType 0 crops to fill and 1 fits inside; any other value adds no transformation
        // here.
        switch (config.scaleType) {
            case 0:
                requestOptions.centerCrop();
                break;
            case 1:
                requestOptions.fitCenter();
                break;
            default:
                break;
        }

        // Only a transition value of 11 adds a 250 ms fade-in that leaves the placeholder
        // un-faded.
        if (config.transition == 11) {
            TransitionOptions transitionOptions;
            if (config.asBitmap) {
                BitmapTransitionOptions transitionOptions1 = new BitmapTransitionOptions();
                DrawableCrossFadeFactory main = new DrawableCrossFadeFactory.Builder(250).setCrossFadeEnabled(false).build();
                transitionOptions1.crossFade(main);
                transitionOptions = transitionOptions1;
            } else {
                DrawableTransitionOptions transitionOptions1 = new DrawableTransitionOptions();
                DrawableCrossFadeFactory main = new DrawableCrossFadeFactory.Builder(250).setCrossFadeEnabled(false).build();
                transitionOptions1.crossFade(main);
                transitionOptions = transitionOptions1;
            }
            request.transition(transitionOptions);
        }

        if (!config.cacheOnDisk) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        // requestOptions is never applied on this path, so its memory-cache, scale and disk-cache
        // settings do not reach this request; only the builder's transition does. A CustomTarget
        // built without sizes asks for the original image size.
        if (setDirectly) {
            final ImageOptions finalConfig = config;
            final String samePicUrl = url;

            request.into(new CustomTarget() {
                @Override
                public void onResourceReady(Object resource, Transition transition) {
                    if (finalConfig.listener != null) {
                        Bitmap bitmap = null;
                        // Only these resource types yield a Bitmap; anything else leaves it
                        // null.
                        if (resource instanceof GifDrawable) {
                            bitmap = ((GifDrawable) resource).getFirstFrame();
                        } else if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) resource).getBitmap();
                        } else if (resource instanceof Bitmap) {
                            bitmap = (Bitmap) resource;
                        }

                        // A resource without a Bitmap is reported as a failure with a null
                        // exception, which also sets the error or placeholder image. With no
                        // listener, success does nothing.
                        if (bitmap == null) {
                            onLoadFailed((Drawable) null);
                        } else {
                            finalConfig.listener.onLoadingComplete(uri != null ? uri.toString() : samePicUrl, imageView, bitmap);
                        }
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // When both an error resource and a placeholder drawable are configured, the
                    // drawable is set second and stays visible.
                    if (finalConfig.errorResId > 0) {
                        imageView.setImageResource(finalConfig.errorResId);
                    }

                    if (finalConfig.placeholderDrawable != null) {
                        imageView.setImageDrawable(finalConfig.placeholderDrawable);
                    }

                    if (finalConfig.listener != null) finalConfig.listener.onLoadingFailed(uri != null ? uri.toString() : samePicUrl, imageView, null);
                }
            });
        } else {
            // Without a listener, no RequestListener is attached and Glide alone handles success
            // and failure.
            if (config.listener != null) {
                final ImageOptions finalConfig = config;
                request.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (finalConfig.errorResId > 0) {
                            imageView.setImageResource(finalConfig.errorResId);
                        }

                        if (finalConfig.placeholderDrawable != null) {
                            imageView.setImageDrawable(finalConfig.placeholderDrawable);
                        }

                        // the model is the Uri when one was given, so report the same text as the other branch
                        if (finalConfig.listener != null) finalConfig.listener.onLoadingFailed(uri != null ? uri.toString() : url, imageView, e);
                        // Returning false lets Glide still run the target's own failure handling
                        // afterwards.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (finalConfig.listener != null) {
                            Bitmap bitmap = null;
                            if (resource instanceof GifDrawable) {
                                bitmap = ((GifDrawable) resource).getFirstFrame();
                            } else if (resource instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) resource).getBitmap();
                            } else if (resource instanceof Bitmap) {
                                bitmap = (Bitmap) resource;
                            }

                            if (bitmap == null) {
                                // A missing Bitmap is reported through onLoadFailed, yet returning
                                // false still lets Glide put the resource into the view.
                                onLoadFailed(new GlideException("bitmap is null"), model, target, false);
                            } else {
                                finalConfig.listener.onLoadingComplete(uri != null ? uri.toString() : url, imageView, bitmap);
                            }
                        }
                        return false;
                    }
                });
            }

            // The key is set whenever url is non-null, even when a Uri is the loaded model.
            if (url != null) {
                requestOptions.set(URL_KEY, url);
            }

            request.apply(requestOptions).into(imageView);
        }

        if (config.listener != null) {
            config.listener.onLoadingStarted(uri != null ? uri.toString() : url, imageView);
        }
    }


    /**
     * Changes the placeholder in the default options used by every later load with a null config,
     * and returns this loader for chaining.
     */
    public Object setPlaceholderResId(int placeholderResId) {
        if (placeholderResId != options.placeholderResId) {
            options.placeholderResId = placeholderResId;
        }
        return this;
    }
}
