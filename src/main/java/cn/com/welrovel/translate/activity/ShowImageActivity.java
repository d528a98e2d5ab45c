/*
 * Shows a single image stored at a local path passed in the starting Intent, and downloads it by
 * id when the file is not there yet. init reads the path and id extras, builds the Universal Image
 * Loader display options and immediately displays the local file URI. doSomething then calls
 * loadImage, which starts an xUtils download to that same path only if no file exists. The
 * download callbacks toggle the progress bar and the image view and display the file URI again
 * once the download ends. Tapping the root layout closes the screen.
 */
package cn.com.welrovel.translate.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.welrovel.translate.R;
import cn.com.welrovel.translate.util.LogUtils;
import cn.com.welrovel.translate.util.UIUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @描述: 显示图片的界面
 */
public class ShowImageActivity extends BaseActivity {

    private FrameLayout rlShowImage;
    private ImageView ivShowImage;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ProgressBar pbLoadImage;
    /**
     * Local file path taken from the 'path' extra; it is both the URI that is displayed and the
     * download target.
     */
    private String path;
    /**
     * Image id taken from the 'id' extra and appended to the download URL.
     */
    private String dataID;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;

    /**
     * 先判断本地是否已有图片，如果没有就从网络加载。
     */
    private void loadImage() {
        // new File(path) needs path to be set, so initData must have found the 'path' extra.
        File file = new File(path);
        if (!file.isFile()) {
            // 本地没有图片，直接使用网络加载
            getImageFromNet();
        }
    }

    /**
     * 根据图片的ID从网络下载图片到本地路径
     */
    private void getImageFromNet() {
        LogUtils.i("要下载图片的ID " + dataID);
        // The URL is the serverurl string resource plus a fixed port and service path, with dataID
        // as the id query parameter.
        String urlString = getString(R.string.serverurl) + ":20013/TranslationService/AjaxTranslator/AjaxGetTranImage?tokenring=&id=" + dataID;
        HttpUtils http = new HttpUtils();
        // The file is written to path, so a later visit to this screen finds it as a file and
        // skips the download.
        http.download(urlString, path, true, true,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        // The image view is hidden while the progress bar shows during the
                        // download.
                        pbLoadImage.setVisibility(View.VISIBLE);
                        ivShowImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        LogUtils.d("下载成功 :: === " + responseInfo);
                        LogUtils.d("下载成功 :: === " + responseInfo.result);            // 返回File对象
                        LogUtils.d("下载成功 :: === " + responseInfo.result.getAbsolutePath());  // 返回绝对路径

                        // 显示图片
                        imageLoader.displayImage("file://" + path, ivShowImage, options, animateFirstListener);
                        pbLoadImage.setVisibility(View.GONE);
                        ivShowImage.setVisibility(View.VISIBLE);    // 显示图片
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        pbLoadImage.setVisibility(View.GONE);
                        ivShowImage.setVisibility(View.VISIBLE);    // 显示图片
                        // A failure still displays the file URI again; if nothing was saved, the
                        // showImageOnFail drawable from options is shown, followed by a toast.
                        imageLoader.displayImage("file://" + path, ivShowImage, options, animateFirstListener);
                        UIUtils.showToastSafe("图片加载失败");
                    }
                });
    }

    /**
     * 从上个界面拿到图片的路径
     */
    private void initData() {
        Intent intent = getIntent();
        // Without an Intent, path and dataID stay null.
        if (intent != null) {
            path = intent.getStringExtra("path");
            dataID = intent.getStringExtra("id");
            LogUtils.d("path ==== " + path);
        }
    }

    @Override
    protected void init() {
        initData();
        animateFirstListener = new AnimateFirstDisplayListener();

        rlShowImage = (FrameLayout) findViewById(R.id.rlShowImage);
        ivShowImage = (ImageView) findViewById(R.id.ivShowImage);
        pbLoadImage = (ProgressBar) findViewById(R.id.pbLoadImage);
        options = new DisplayImageOptions.Builder()
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.default_loadingimage)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.default_loadimage)
                .resetViewBeforeLoading(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)) // 图片有一个淡入的效果
                .build();

        // The image is shown right away from the local file; if the file is missing, options
        // supply the fallback drawable while loadImage fetches it.
        imageLoader.displayImage("file://" + path, ivShowImage, options, animateFirstListener);
    }

    @Override
    protected int getContentView() {
        return R.layout.showimage_activity;
    }

    @Override
    protected void doSomething() {
        loadImage();
    }

    @Override
    protected void setListener() {
        rlShowImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlShowImage:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected LoadResult load(Object... obj) {
        // Returns null, since this screen does no work through load.
        return null;
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. displayedImages
     * is static and synchronized, so every instance shares it and it lasts for the whole process.
     * A URI shown again, e.g. the same file path on reopening this screen, appears without this
     * extra fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
