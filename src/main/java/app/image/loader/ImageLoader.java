package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import app.core.image.ImageOptions;

import c.f.a.k;
import c.f.a.l;
import c.f.a.m;
import c.f.a.p.g;
import c.f.a.p.n.r;
import c.f.a.t.e_2;
import c.f.a.t.f;
import c.f.a.t.j.i;
import c.f.a.v.j;

public class ImageLoader extends ImageLoaderBase {

    /**
     * Option key built from this class name; loadImage stores the request url under it.
     */
    public static final g<String> URL_KEY = g.a(ImageLoader.class.getName() + ".url");

    public final void loadImage(final String url, final Uri uri, final ImageView imageView, ImageOptions config) {
        // A null config falls back to the shared defaults, so changes made through
        // setPlaceholderResId apply here.
        if (config == null) {
            config = options;
        }

        // Nothing to load: show the placeholder and report failure at once with an empty url. No
        // request is made, and onLoadingStarted is never called.
        if (TextUtils.isEmpty(url) && uri == null) {
            // A positive resource id wins over the drawable; zero or negative counts as unset.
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

        final l glide = c.f.a.c_2.b(imageView.getContext());

        final k request;
        final c.f.a.t.a_2<f> requestOptions = new f();

        if (config.asBitmap) {
            // The uri takes precedence when both are given; the same choice decides which text
            // listeners receive.
            request = glide.e().a(uri != null ? (Object) uri : (Object) url);
        } else {
            request = glide.a(uri != null ? (Object) uri : (Object) url);
        }

        requestOptions.a(! config.cacheInMemory);

        // With setImageDirectly the placeholder goes on the view now and results go to the
        // callback target below rather than to the view. Otherwise placeholder and error images
        // travel with the request options.
        boolean setDirectly = config.setImageDirectly;
        if (config.placeholderResId > 0) {
            if (setDirectly) {
                imageView.setImageResource(config.placeholderResId);
            } else {
                requestOptions.a(config.placeholderResId);
            }
        } else {
            if (config.placeholderDrawable != null) {
                if (setDirectly) {
                    imageView.setImageDrawable(config.placeholderDrawable);
                } else {
                    requestOptions.a(config.placeholderDrawable);
                }
            }
        }

        // In direct mode the error image is applied by the failure callback instead.
        if (config.errorResId > 0) {
            if (!setDirectly) {
                requestOptions.a(config.errorResId);
            }
        } else {
            if (config.placeholderDrawable != null && !setDirectly) {
                requestOptions.a(config.placeholderDrawable);
            }
        }

        // Only scaleType 0 or 1 picks a scaling option; any other value leaves scaling as it is.
        switch (config.scaleType) {
            case 0:
                requestOptions.c();
                break;
            case 1:
                requestOptions.b();
                break;
            default:
                break;
        }

        // Only transition value 11 attaches transition options. Bitmap requests wrap the base
        // object in one more layer, while drawable requests use it as is.
        if (config.transition == 11) {
            m transitionOptions;
            if (config.asBitmap) {
                c.f.a.p.p.c.g transitionOptions1 = new c.f.a.p.p.c.g();
                c.f.a.t.k.c_2 main = new c.f.a.t.k.c_2(250, false);
                c.f.a.t.k.b_2 filter = new c.f.a.t.k.b_2(main);
                j.a(filter, "Argument must not be null");
                transitionOptions1.c_4 = filter;
                transitionOptions = transitionOptions1;
            } else {
                c.f.a.p.p.e.c_2 transitionOptions1 = new c.f.a.p.p.e.c_2();
                c.f.a.t.k.c_2 main = new c.f.a.t.k.c_2(250, false);
                j.a(main, "Argument must not be null");
                transitionOptions1.c_4 = main;
                transitionOptions = transitionOptions1;
            }
            request.a(transitionOptions);
        }

        // Applied only when disk caching is off; otherwise the default is kept.
        if (!config.cacheOnDisk) {
            requestOptions.a(c.f.a.p.n.k.a);
        }

        // In this mode the request options built above are not applied; only the transition and
        // the callback target are.
        if (setDirectly) {
            final ImageOptions finalConfig = config;
            final String samePicUrl = url;

            request.a(new c.f.a.t.j.g() {
                @Override
                public void a(Object resource, c.f.a.t.k.f transition) {
                    if (finalConfig.listener != null) {
                        Bitmap bitmap = null;
                        // Only these two resource types yield a Bitmap; anything else leaves it
                        // null.
                        if (resource instanceof c.f.a.p.p.g.c_2) {
                            bitmap = ((c.f.a.p.p.g.c_2) resource).b();
                        } else if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) resource).getBitmap();
                        }

                        // A result with no usable Bitmap goes to the failure path below.
                        if (bitmap == null) {
                            b((Drawable) null);
                        } else {
                            finalConfig.listener.onLoadingComplete(uri != null ? uri.toString() : samePicUrl, imageView, bitmap);
                        }
                    }
                }

                @Override
                public void b(Drawable errorDrawable) {
                    // Error image first, then the placeholder drawable; when both are set, the
                    // drawable is what stays on the view.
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
            // The listener bridge is attached only when someone listens.
            if (config.listener != null) {
                final ImageOptions finalConfig = config;
                request.b(new e_2() {
                    @Override
                    public boolean a(r e, Object model, i target, boolean isFirstResource) {
                        if (finalConfig.errorResId > 0) {
                            imageView.setImageResource(finalConfig.errorResId);
                        }

                        if (finalConfig.placeholderDrawable != null) {
                            imageView.setImageDrawable(finalConfig.placeholderDrawable);
                        }

                        // the model is the Uri when one was given, so report the same text as the other branch
                        if (finalConfig.listener != null) finalConfig.listener.onLoadingFailed(uri != null ? uri.toString() : url, imageView, e);
                        return false;
                    }

                    @Override
                    public boolean a(Object resource, Object model, i target, c.f.a.p.a_2 dataSource, boolean isFirstResource) {
                        if (finalConfig.listener != null) {
                            Bitmap bitmap = null;
                            if (resource instanceof c.f.a.p.p.g.c_2) {
                                bitmap = ((c.f.a.p.p.g.c_2) resource).b();
                            } else if (resource instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) resource).getBitmap();
                            }

                            if (bitmap == null) {
                                // No Bitmap: report through the failure method above with a
                                // synthetic exception.
                                a(new r("bitmap is null"), model, target, false);
                            } else {
                                finalConfig.listener.onLoadingComplete(uri != null ? uri.toString() : url, imageView, bitmap);
                            }
                        }
                        return false;
                    }
                });
            }

            // Stored only for a non-null url, even when the uri is what gets loaded.
            if (url != null) {
                requestOptions.a(URL_KEY, url);
            }

            request.a(requestOptions).a(imageView);
        }

        // Called after the request is issued. Skipped for empty input, which returns early above.
        if (config.listener != null) {
            config.listener.onLoadingStarted(uri != null ? uri.toString() : url, imageView);
        }
    }


    public Object setPlaceholderResId(int placeholderResId) {
        // Changes the shared defaults, so it affects every later load with a null config; returns
        // this for chaining.
        if (placeholderResId != options.placeholderResId) {
            options.placeholderResId = placeholderResId;
        }
        return this;
    }
}
