/*
 * Full-screen image viewer. onCreate reads the image URLs and display options from the Intent
 * extras, and closes with a toast when the source list is missing or empty. Otherwise it wires up
 * a pager whose adapter builds one zoomable page per URL. Each page is tagged with its URL, and
 * both the adapter's bookkeeping and the save action find pages through that tag.
 * setupNavigationBar picks the bar title and, when saving is enabled, adds a button that creates a
 * MediaStore entry named after the URL's last path segment and hands the download to a background
 * thread.
 */
package cn.pelrino.leyogo.base.common.largedisplay;

import app.utils.AppUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.base.BaseActivity;
import app.config.AppInfo;
import app.image.listener.ImageLoadingListener;
import app.image.loader.ImageLoader;
import app.media.ImageDownloadTask;
import app.media.ImageTaskBase;
import app.core.image.ImageOptions;
import ext.photo.view.ZoomableImageView;
import ui.largeimage.DisplayCallback;
import ui.largeimage.LargeImagePageListener;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.eltetor.baseview.widget.NoScrollViewPager;

import java.util.List;

/**
 * 大图浏览页
 * 
 * <pre>
 * src [string array, required] 数据源
 * title [string, optional] 标题
 * title [string array, optional] 每个图片指定的标题
 * index [int, optional] 指定显示的图片
 * fullScreen [boolean, optional] 是否全屏
 * bSave [boolean, optional] 是否支持保存图片
 * </pre>
 */
public class DisplayLargeImageActivity extends BaseActivity {
    public NoScrollViewPager viewPager;
    public RecyclerView thumbnailList;
    public YSBNavigationBar navigationBar;
    public List<String> sources;
    public List<String> titles;
    public String title;
    public int currentIndex = 0;
    public boolean fullScreen = false;
    public boolean showThumb = false;
    /**
     * Applied to every page in instantiateItem: true enables flex on the ZoomableImageView, false
     * disables it.
     */
    public boolean flexEnabled = true;
    public boolean showNavigationBar = false;
    public ImagePagerAdapter adapter;
    /**
     * Has an effect only when the navigation bar is shown, since the save button is added inside
     * that branch.
     */
    public boolean saveEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(DisplayLargeImageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_large_image_activity);
        Intent intent = this.getIntent();

        // Stays null only when every check passes; the first failure found is the text the toast
        // shows.
        String errorMsg = null;
        if (!intent.hasExtra("src")) {
            errorMsg = "no resource";
        } else {
            try {
                sources = intent.getStringArrayListExtra("src");
            } catch (ClassCastException e) {
                errorMsg = "参数错误";
            }
            if (errorMsg == null) {
                if (sources.size() == 0) {
                    errorMsg = "数据源为空";
                } else {
                    // The title extra is read first as a single string. The per-image list is
                    // read when that read gives no String.
                    if (intent.hasExtra("title")) {
                        try {
                            title = intent.getStringExtra("title");
                            if (title == null) {
                                titles = intent.getStringArrayListExtra("title");
                            }
                        } catch (ClassCastException e1) {
                            try {
                                titles = intent.getStringArrayListExtra("title");
                            } catch (Exception e2) {
                            }
                        }
                    }

                    currentIndex = intent.getIntExtra("index", currentIndex);
                    // Only negative indexes are adjusted here; any other value is kept as given.
                    if (currentIndex < 0) {
                        currentIndex = 0;
                    }

                    // Each option keeps its field default when its extra is absent; the flex
                    // option is read from the key flexEnable.
                    fullScreen = intent.getBooleanExtra("fullScreen", fullScreen);
                    showThumb = intent.getBooleanExtra("showThumb", showThumb);
                    flexEnabled = intent.getBooleanExtra("flexEnable", flexEnabled);
                    showNavigationBar = intent.getBooleanExtra("showNavigationBar", showNavigationBar);
                    saveEnabled = intent.getBooleanExtra("bSave", saveEnabled);
                    navigationBar = findViewById(R.id.display_large_image_navigationbar);
                    viewPager = findViewById(R.id.display_large_image_vp);
                    thumbnailList = findViewById(R.id.display_large_image_rv);
                    // The adapter receives the same list object as sources, so both see the same
                    // URL at each position.
                    adapter = new ImagePagerAdapter(this, sources);
                }
            }
        }

        // Finishing and returning here keeps the setup below from running, because the views and
        // the adapter are only looked up on the success path.
        if (errorMsg != null) {
            showToast(errorMsg);
            finish();
            return;
        }

        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setupNavigationBar();

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new LargeImagePageListener(this));
        // Called after setAdapter because the pager can only move to a page its adapter provides.
        viewPager.setCurrentItem(currentIndex);
        thumbnailList.setVisibility(View.GONE);
        ActivityInfo.endTraceActivity(DisplayLargeImageActivity.class.getName());
    }

    /**
     * Must run after onCreate has read the extras and found navigationBar, since it reads title,
     * titles, sources, currentIndex and saveEnabled.
     */
    public final void setupNavigationBar() {
        if (!showNavigationBar) {
            navigationBar.setVisibility(View.GONE);
            navigationBar.setStatusBar(R.color._000000, true);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            navigationBar.setDefaultStyle();
            // Per-image titles are used only when there is exactly one per source. Otherwise the
            // single title is used, and without one the bar shows position and count; for example,
            // index 2 of 5 sources gives 3/5.
            if (this.titles == null || this.titles.size() != this.sources.size()) {
                if (this.title == null) {
                    this.navigationBar.setTitle(this.currentIndex + 1 + "/" + this.sources.size());
                } else {
                    this.navigationBar.setTitle(this.title);
                }
            } else {
                this.navigationBar.setTitle(titles.get(currentIndex));
            }
            if (saveEnabled) {
                // The save steps run only after the permission request reports success; a refusal
                // shows a toast and stops there.
                navigationBar.setRightTextWithListener("保存", v -> {
                    AppUtils.requestPermission(this, null, (success) -> {
                        if (!success) {
                            showToast("没有权限");
                            return;
                        }
                        showLoadingWithBackground();
                        // the page view carries the image url as tag; look for the image view inside it
                        View view = viewPager.findViewWithTag(sources.get(currentIndex));
                        // Walks down through first children starting from the tagged page.
                        // instantiateItem adds the ZoomableImageView as the frame's first child,
                        // so the loop reaches it in one step. It stops at the first
                        // ZoomableImageView or at a view with no children.
                        ZoomableImageView photoView = null;
                        while (view != null) {
                            if (view instanceof ZoomableImageView) {
                                photoView = (ZoomableImageView) view;
                                break;
                            }
                            if (view instanceof ViewGroup) {
                                ViewGroup group = (ViewGroup) view;
                                if (group.getChildCount() > 0) {
                                    view = group.getChildAt(0);
                                    continue;
                                }
                            }
                            view = null;
                        }
                        // The view serves only as a check that the page exists; the task below is
                        // given imagePath and the new uri, not the view.
                        if (photoView == null) {
                            showToast("图片保存失败");
                        } else {
                            String imagePath = sources.get(currentIndex);
                            // Paths without a slash stop the save here, because the file name is
                            // taken after the last slash.
                            if (imagePath == null || imagePath.equals("") || !imagePath.contains("/")) {
                                return;
                            }
                            // Example: a path ending in images/a.jpg gives the name a.jpg.
                            String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, imageName);
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
                            // MediaStore dates are in seconds, hence the division of the
                            // millisecond clock.
                            values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // RELATIVE_PATH is only set from Android Q on.
                                values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + AppInfo.getAppDirectory());
                            }
                            ContentResolver resolver = getContentResolver();
                            // Removes earlier entries that have this display name before the new
                            // one is inserted.
                            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DISPLAY_NAME + "=?",
                                    new String[]{imageName});
                            // The uri of the new entry goes to ImageDownloadTask together with the
                            // source path and a DisplayCallback built on this activity.
                            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            ImageTaskBase task = new ImageTaskBase();
                            showLoadingWithBackground();
                            // The task runs on a new plain thread, keeping that work off the main
                            // thread.
                            Thread thread = new Thread(new ImageDownloadTask(task, imagePath, uri, this, new DisplayCallback(this)));
                            thread.start();
                        }
                    });
                });
            }
        }
    }

    /**
     * Builds pages on demand and identifies each one by its URL. The page root is tagged with the
     * URL and instantiateItem returns the position as the page key. isViewFromObject and
     * destroyItem then map a position back to its URL to find the page.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        public List<String> imageUrls;

        public ImagePagerAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = container.findViewWithTag(imageUrls.get(position));
            if (view == null) {
                return;
            }
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The image fills the frame and a centred progress bar sits above it; the save action
            // relies on the image being added as the first child.
            FrameLayout parent = new FrameLayout(context);
            final ZoomableImageView photoView = new ZoomableImageView(context);
            final ProgressBar progressBar = new ProgressBar(context);
            parent.addView(photoView);
            parent.addView(progressBar);
            photoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(params);
            container.addView(parent);
            parent.setTag(imageUrls.get(position));
            if (!flexEnabled) {
                photoView.disableFlex();
            } else {
                photoView.enableFlex();
            }
            // All three callbacks hide the progress bar, so it goes away as soon as loading
            // starts.
            ImageLoadingListener listener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }
            };
            ImageLoader loader = (ImageLoader) ImageLoader.getInstance();
            ImageOptions options;
            options = loader.options;
            if (options.placeholderResId != R.drawable.ic_default_drug) {
                options.placeholderResId = R.drawable.ic_default_drug;
            }
            loader.setPlaceholderResId(R.drawable.ic_default_drug);
            options = loader.options;
            // A new anonymous listener is equal only to itself, so this assigns it whenever
            // options holds any other listener.
            if (!listener.equals(options.listener)) {
                options.listener = listener;
            }
            loader.loadImage(imageUrls.get(position), null, photoView, null);
            // Only the page at position 0 finishes the activity on tap; pages at other positions
            // get no click listener here.
            if (position == 0) {
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, DisplayLargeImageActivity.class);
                        finish();
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
            // The boxed position is the page key that isViewFromObject unboxes.
            return position;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A null URL is compared as the empty string.
            String key = imageUrls.get(((Integer) object).intValue());
            return view.getTag().equals(key == null ? "" : key);
        }
    }
}
