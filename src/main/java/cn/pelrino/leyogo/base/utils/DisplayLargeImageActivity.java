/*
 * Full-screen image viewer driven by Intent extras. onCreate reads the source list and display
 * options, and finishes early when the sources are missing, of the wrong type or empty. It then
 * shows one ViewPager page per source. Each page selection updates index and reruns
 * updateNavigationBar, which sets the title and, when saving is enabled, a save button. That
 * button finds the current page's PhotoView by its tag, writes its drawable as a PNG into the
 * public pictures folder and registers the file with MediaStore.
 */
package cn.pelrino.leyogo.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.image.loader.ImageLoader;
import cn.pelrino.imageload.listener.IImageLoadListener;
import lib.core.image.request.ImageRequest;
import cn.pelrino.leyogo.R;
import app.base.BaseActivity;
import cn.pelrino.leyogo.base.permission.PermissionHelper;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.config.AppDirs;

import com.bm.library.PhotoView;
import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;
import com.eltetor.baseview.widget.NoScrollViewPager;
import app.util.BitmapUtils;
import app.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DisplayLargeImageActivity extends BaseActivity {

    protected YSBNavigationBar navigationBar;
    private NoScrollViewPager viewPager;
    private RecyclerView thumbList;

    /**
     * Each source string also becomes the tag of its page's FrameLayout. Two equal entries
     * therefore share a tag, and findViewWithTag returns the first match it meets.
     */
    List<String> sources;
    List<String> titles;

    ImagePagerAdapter pagerAdapter;

    /**
     * Current page. The title logic and the save button both read it; onCreate clamps it to at
     * least 0, and onPageSelected moves it.
     */
    int index = 0;
    String title;
    boolean fullScreen = false;
    boolean showThumb = false;
    boolean flexEnable = true;
    boolean showNavigationBar = false;
    boolean saveEnabled = false;

    /**
     * Runs once from onCreate and again on every page selection. When the bar is hidden it returns
     * before any title or button is set. The title comes from the per-page list, then the single
     * title, then a counter, so index 2 of 5 sources shows "3/5".
     */
    final void updateNavigationBar() {
        if(!showNavigationBar) {
            navigationBar.setVisibility(View.GONE);
            navigationBar.setStatusBarColor(2131034112, true);
            return;
        }
        navigationBar.setVisibility(View.VISIBLE);
        navigationBar.resetStatusBarColor();


        // Per-page titles apply only when the counts match, so 3 titles for 4 sources fall back to
        // the single title or the counter.
        if (titles != null && titles.size() == sources.size()) {
            navigationBar.setTitle(titles.get(index));
        } else if(title != null) {
            navigationBar.setTitle(title);
        } else {
            navigationBar.setTitle((index + 1) + "/" + sources.size());
        }
        if (saveEnabled) {
            // The handler reads index when the button is tapped, so it saves whichever page is
            // showing then. A refused storage permission stops here with a toast.
            navigationBar.setRightButton("保存", (v) -> PermissionHelper.requestStoragePermission(this, null, (result) -> {
                if (!result) {
                    showToast("没有权限");
                    return;
                }
                // The target is a subfolder of the public Pictures directory, created if missing;
                // if creation fails, the save is abandoned.
                File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppDirs.IMAGE_DIR);
                if (!path.exists() && !path.mkdirs()) {
                    showToast("创建文件失败");
                    return;
                }
                PhotoView photoView = null;
                //获取当前位置的控件
                View v1 = viewPager.findViewWithTag(sources.get(index));

                // Walks down first children from the tagged page until it reaches a PhotoView.
                // instantiateItem adds the PhotoView as child 0 of the FrameLayout, so one step is
                // enough. A leaf that is not a PhotoView ends the walk with null.
                while (v1 != null && !(v1 instanceof PhotoView)) {
                    if (v1 instanceof ViewGroup && ((ViewGroup) v1).getChildCount() > 0) {
                        v1 = ((ViewGroup) v1).getChildAt(0);
                        continue;
                    }
                    v1 = null;
                }

                if(v1 instanceof PhotoView) {
                    photoView = (PhotoView) v1;
                }
                if (photoView == null) {
                    showToast("图片保存失败");
                    return;
                }
                String path1 = null;
                String s1 = sources.get(index);
                if (s1 != null && !s1.equals("")) {
                    // The file name is the text after the last slash, so ".../a.jpg" gives "a.jpg". No
                    // dot in that name, or a dot at position 0, falls back to a timestamp name.
                    int p = s1.lastIndexOf("/");
                    String name = s1.substring(p + 1);
                    if (name.lastIndexOf(".") > 0) {
                        path1 = name;
                    }
                }
                // Fallback name: "IMG_", then 14 digits in yyyyMMddHHmmss form, then ".png".
                if (path1 == null) {
                    String time = null;
                    try {
                        time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    } catch (Exception ex) {
                    }
                    path1 = "IMG_" + time + ".png";
                }
                String filePath = path.getPath() + File.separator + path1;

                // A missing drawable or bitmap leaves result1 false, and the user sees the failure
                // toast.
                Bitmap pic = BitmapUtils.drawableToBitmap(photoView.getDrawable());
                boolean result1 = false;
                if (pic != null && filePath != null) {
                    ByteArrayOutputStream bout = null;
                    FileOutputStream fo = null;
                    try {
                        bout = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        pic.compress(Bitmap.CompressFormat.PNG, 100, bout);
                        byte[] b = bout.toByteArray();
                        File file = new File(filePath);
                        // The write is skipped if the target path is a directory. Otherwise the
                        // parent folder and an empty file are created first when the file does not
                        // exist.
                        boolean writable = !file.isDirectory();
                        if (writable && !file.exists()) {
                            File p = file.getParentFile();
                            if (p.exists() || p.mkdirs()) {
                                file.createNewFile();
                            } else {
                                writable = false;
                            }
                        }
                        if (writable) {
                            fo = new FileOutputStream(filePath);
                            fo.write(b);
                            result1 = true;
                        }
                    } catch (Exception ex) {
                        Logger.error(BitmapUtils.class, "", ex);
                    } finally {
                        // Each close has its own try, so a null or failing stream cannot keep the
                        // other from closing.
                        try {
                            bout.close();
                        } catch (Exception ex) {
                        }
                        try {
                            fo.close();
                        } catch (Exception ex) {
                        }
                    }
                }
                if (!result1) {
                    showToast("图片保存失败");
                    return;
                }
                // Registering with MediaStore makes the file visible to gallery apps.
                // DATE_MODIFIED is in seconds, hence the division by 1000, and SIZE is read from
                // the file just written.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, path1);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, path1);
                values.put(MediaStore.Images.Media.DATA, filePath);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Images.Media.SIZE, new File(filePath).length());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                showToast("已保存");
            }));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(DisplayLargeImageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(2131427394);

        Intent intent = getIntent();

        // The "src" extra is required; without it the activity shows a toast and closes before any
        // view is looked up.
        if (!intent.hasExtra("src")) {
            showToast("no resource");
            finish();
            return;
        } else {
            try {
                sources = intent.getStringArrayListExtra("src");
            } catch (ClassCastException ex) {
                showToast("参数错误");
                finish();
                return;
            }
            if (sources.size() == 0) {
                showToast("数据源为空");
                finish();
                return;
            } else {
                // "title" is read as one String first; the list form is tried only if that read
                // gives no String.
                if (intent.hasExtra("title")) {
                    try {
                        title = intent.getStringExtra("title");
                        if (title == null) {
                            titles = intent.getStringArrayListExtra("title");
                        }
                    } catch (ClassCastException ex) {
                        try {
                            titles = intent.getStringArrayListExtra("title");
                        } catch (Exception ex1) {
                        }
                    }
                }
                // A negative index is raised to 0, so -3 becomes 0.
                index = intent.getIntExtra("index", index);
                if (index < 0) {
                    index = 0;
                }
                // Each option keeps its field's initial value when the extra is absent.
                fullScreen = intent.getBooleanExtra("fullScreen", fullScreen);
                showThumb = intent.getBooleanExtra("showThumb", showThumb);
                flexEnable = intent.getBooleanExtra("flexEnable", flexEnable);
                showNavigationBar = intent.getBooleanExtra("showNavigationBar", showNavigationBar);
                saveEnabled = intent.getBooleanExtra("bSave", saveEnabled);

                navigationBar = findViewById(R.id.navigationBar);
                viewPager = findViewById(R.id.viewPager);
                thumbList = findViewById(R.id.thumbList);


                pagerAdapter = new ImagePagerAdapter(this, sources);
            }
        }

        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        updateNavigationBar();


        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                index = i;
                updateNavigationBar();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(index);
        thumbList.setVisibility(View.GONE);
        ActivityInfo.endTraceActivity(DisplayLargeImageActivity.class.getName());
    }

    /**
     * Builds each page as a FrameLayout holding a PhotoView with a centred ProgressBar over it,
     * tagged with the page's source. ViewPager's key for a page is its Integer position.
     * isViewFromObject pairs a view with a key by comparing the view's tag to the source at that
     * position.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        Context context;
        List<String> imageUrls;


        ImagePagerAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the page by its source tag instead of using the key object, then removes it if
            // present.
            View view = container.findViewWithTag(imageUrls.get(position));
            if (view != null) {
                container.removeView(view);
            }
        }

        @Override
        public int getCount() {
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.getTag().equals(imageUrls.get((Integer) object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout rl = new FrameLayout(context);

            PhotoView photoView = new PhotoView(context);


            ProgressBar progressBar = new ProgressBar(context);

            // Adding the PhotoView first makes it child 0, which the save button's walk relies on,
            // and draws the ProgressBar on top of it.
            rl.addView(photoView);
            rl.addView(progressBar);
            photoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(lp);

            container.addView(rl);

            rl.setTag(imageUrls.get(position));

            if (!flexEnable) {
                photoView.disable();
            } else {
                photoView.enable();
            }

            // Every outcome, whether cancelled, failed or complete, hides the spinner; the
            // PhotoView shows the placeholder or error image.
            IImageLoadListener loadListener = new IImageLoadListener() {
                @Override
                public void onLoadCancelled(String imageUri, View view1) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(String imageUri, View view1, @Nullable Exception exception) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadComplete(String imageUri, View view1, @Nullable Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

            };
            ImageRequest imageRequest = (ImageRequest) ImageLoader.newRequest();
            imageRequest.setPlaceholder(2131165338);
            imageRequest.setErrorImage(2131165338);
            imageRequest.setListener(loadListener);
            imageRequest.load(imageUrls.get(position), photoView);


            // Only the first page closes the activity when tapped; taps on later pages do nothing
            // here.
            if (position == 0) {
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, DisplayLargeImageActivity.class);
                        finish();
                        MethodInfo.onClickEventEnd(v, DisplayLargeImageActivity.class);
                    }
                });
            }
            // The position, boxed as an Integer, is the page key that isViewFromObject casts back.
            return position;

        }

    }

}
