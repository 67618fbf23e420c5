/*
 * Builds an ad banner view whose child views are positioned from a JSON layout config read from
 * the ad holder. createViews creates the root frame, the content container (icLayout), a
 * background view, a label view and a horizontal button bar. It gives them ids and stores a
 * ViewAligner keyed on those ids in pendingCallback. addCenteredView and addBitmapView put content
 * into icLayout. applyJsonLayout sizes this view to the bounding box of the content, background
 * and label rectangles, places each child inside that box, and only then attaches the button bar,
 * so createViews must run before any of the other methods.
 */
package app.splash.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ad.feed.FeedAdHolder;
import app.splash.core.view.align.ViewAligner;
import adsdk.ads.core.feed.view.BannerAdView;
import app.util.Logs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由 JSON 配置驱动布局的视图
 *
 * 包含内容容器、背景视图、标签文字视图和按钮栏,
 * 各视图的位置和尺寸由 JSON 配置决定。
 */
public class JsonLayoutView extends BannerAdView {


    // ==================== Views ====================

    /**
     * 根布局容器
     */
    public FrameLayout rootLayout;

    /**
     * 内容容器 - 装载图片或视图以及按钮栏
     */
    public FrameLayout icLayout;

    /**
     * 标签文字视图
     */
    public TextView markView;

    /**
     * 背景视图
     */
    public View bgView;

    /**
     * 按钮栏
     */
    public LinearLayout buttonBar;

    // ==================== 构造与初始化 Constructor & Init ====================

    public JsonLayoutView(Context context, FeedAdHolder adTag) {
        // After the superclass constructor, a creation message with adTag appended is logged,
        // using strings decrypted at runtime.
        super(context, adTag);

        // 记录创建日志
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 207),
                StringDecryptor.decrypt2(new byte[]{}, 66) + adTag);
    }

    /**
     * 创建所有视图组件
     *
     * 根容器中依次添加 icLayout、bgView、markView,
     * 并为各视图设置 id。
     */
    @Override
    public void createViews() {
        // 创建内容容器
        icLayout = new FrameLayout(getContext());

        // 创建背景视图
        bgView = new View(getContext());

        // 创建标签文字视图
        markView = new TextView(getContext());

        // The button bar is created here but not attached; applyJsonLayout adds it to icLayout.
        rootLayout = new FrameLayout(getContext());
        buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);

        // In a FrameLayout later children draw over earlier ones, so markView is topmost and
        // bgView sits above icLayout wherever their rectangles overlap.
        rootLayout.addView(icLayout);
        rootLayout.addView(bgView);
        rootLayout.addView(markView);
        // The root wraps its content; this view's own size and offset come from the layout params
        // set in applyJsonLayout.
        addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        icLayout.setId(R.id.c4_);
        bgView.setId(R.id.anz);
        markView.setId(R.id.iql);

        // Color 0 is fully transparent, so both views stay invisible unless the config supplies a
        // color.
        bgView.setBackgroundColor(0);
        markView.setBackgroundColor(0);

        buttonBar.setId(R.id.e9r);

        // The aligner gets the root and the same label, content and button-bar ids assigned above,
        // so changing an id here means changing it in both places.
        ViewAligner callback = new ViewAligner(rootLayout);
        callback.setMarkViewId(R.id.iql);
        callback.setContentViewId(R.id.c4_);
        callback.setButtonBarId(R.id.e9r);

        pendingCallback = callback;
    }


    /**
     * 将视图居中添加到 icLayout
     */
    @Override
    public void addCenteredView(View view) {
        // 创建居中的布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The child fills icLayout; anything added to icLayout later, such as the button bar,
        // draws above it.
        params.gravity = Gravity.CENTER;

        icLayout.addView(view, params);
    }

    /**
     * 以 ImageView 显示位图并居中添加到 icLayout
     */
    @Override
    public void addBitmapView(Bitmap bitmap) {
        // 创建一个标准的ImageView
        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER keeps the bitmap's aspect ratio and centers it, leaving empty bands if the
        // proportions differ from icLayout.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.kma);

        // 设置图片
        imageView.setImageBitmap(bitmap);

        // 创建居中的布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // 将图片视图添加到icLayout
        icLayout.addView(imageView, params);
    }

    /**
     * 应用 JSON 配置到所有视图
     *
     * 解析JSON配置并设置:
     * - icLayout: 内容容器位置和大小
     * - bgView: 背景视图位置和大小
     * - markView: 标签文字位置和大小
     * - 根容器大小,包含所有子视图
     *
     * 之后将按钮栏添加到 icLayout 的右下角。
     *
     * @return 始终为 true
     */
    @Override
    public boolean applyJsonLayout() {
        // A JSONException skips all positioning, but the button bar is still attached below and
        // true is still returned.
        try {

            String layoutConfig = adImageTag.getConfigValue(XorCipher.decodeXor(new byte[]{}, 159));
            JSONObject json = new JSONObject(layoutConfig);

            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 42), StringDecryptor.decrypt2(new byte[]{}, 118) + layoutConfig);


            // 解析内容容器配置
            JSONObject bigViewJson = json.optJSONObject(StringDecryptor.decrypt2(new byte[]{}, 232));
            // 解析视图数组配置
            JSONArray viewsArray = json.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 103));

            // Positioning runs only when the views array has at least one entry and the content
            // object exists; otherwise every child keeps its default params.
            if (viewsArray != null && viewsArray.length() > 0
                    && bigViewJson != null) {

                // 获取背景视图配置（第一个配置）
                JSONObject bgJson = viewsArray.optJSONObject(0);
                JSONObject markJson = null ;
                // 获取标签配置（第二个配置）
                if (viewsArray.length() > 1) {
                    markJson = viewsArray.optJSONObject(1);
                    if (markJson != null) {
                        // 获取标签背景色
                        String markBgColorStr = markJson.optString(StringDecryptor.decrypt2(new byte[]{}, 52));
                        // A label color is applied only when the string is non-empty and contains
                        // the required marker substring; otherwise markView stays transparent.
                        if (!TextUtils.isEmpty(markBgColorStr) && markBgColorStr.contains(StringDecryptor.decrypt2(new byte[]{}, 160))) {
                            markView.setBackgroundColor(Color.parseColor(markBgColorStr));
                        }
                    }
                }

                // 获取背景色
                String bgColorStr = bgJson.optString(XorCipher.decodeXor(new byte[]{}, 124));
                // Same rule as the label color: a color that is empty or lacks the marker leaves
                // bgView transparent.
                if (!TextUtils.isEmpty(bgColorStr) && bgColorStr.contains(XorCipher.decodeXor(new byte[]{}, 135))) {
                    bgView.setBackgroundColor(Color.parseColor(bgColorStr));
                }


                // 解析背景视图的位置和尺寸
                int bgLeft = bgJson.optInt(XorCipher.decodeXor(new byte[]{}, 252));
                int bgTop = bgJson.optInt(StringDecryptor.decrypt2(new byte[]{}, 24));
                int bgWidth = bgJson.optInt(XorCipher.decodeXor(new byte[]{}, 34));
                int bgHeight = bgJson.optInt(StringDecryptor.decrypt2(new byte[]{}, 122));
                // Right and bottom edges are derived so the bounding box below can use Math.max on
                // them.
                int bgRight = bgLeft + bgWidth;
                int bgBottom = bgTop + bgHeight;

                // 没有标签配置时沿用背景视图的位置和尺寸
                int markLeft;
                int markTop;
                int markWidth;
                int markHeight;
                int markRight;
                int markBottom;
                if (markJson != null) {
                    markLeft = markJson.optInt(XorCipher.decodeXor(new byte[]{}, 66));
                    markTop = markJson.optInt(StringDecryptor.decrypt2(new byte[]{}, 242));
                    markWidth = markJson.optInt(XorCipher.decodeXor(new byte[]{}, 189));
                    markHeight = markJson.optInt(XorCipher.decodeXor(new byte[]{}, 54));
                    markRight = markLeft + markWidth;
                    markBottom = markTop + markHeight;
                } else {
                    markLeft = bgLeft;
                    markTop = bgTop;
                    markWidth = bgWidth;
                    markHeight = bgHeight;
                    markRight = bgRight;
                    markBottom = bgBottom;
                }
                // The content rectangle is read the same way as the background and label
                // rectangles; its right and bottom edges are computed inline below.
                int bigViewLeft = bigViewJson.optInt(XorCipher.decodeXor(new byte[]{}, 93));
                int bigViewTop = bigViewJson.optInt(StringDecryptor.decrypt2(new byte[]{}, 190));
                int bigViewWidth = bigViewJson.optInt(XorCipher.decodeXor(new byte[]{}, 166));
                int bigViewHeight = bigViewJson.optInt(XorCipher.decodeXor(new byte[]{}, 185));


                // 计算包含所有子视图的根容器边界
                int rootLeft = Math.min(Math.min(bgLeft, markLeft), bigViewLeft);
                int rootTop = Math.min(Math.min(bgTop, markTop), bigViewTop);
                int rootRight = Math.max(Math.max(bgRight, markRight), bigViewLeft + bigViewWidth);
                int rootBottom = Math.max(Math.max(bgBottom, markBottom), bigViewTop + bigViewHeight);
                int rootWidth = rootRight - rootLeft;
                int rootHeight = rootBottom - rootTop;

                // 设置根容器大小
                FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(rootWidth, rootHeight);
                // This view is offset by the box origin, so each child's absolute position equals
                // its configured coordinates.
                rootLp.topMargin = rootTop;
                rootLp.leftMargin = rootLeft;
                setLayoutParams(rootLp);

                // 设置背景视图的位置和尺寸
                FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(bgWidth, bgHeight);
                // Child margins are relative to the box origin. In the example, bgView gets top 0
                // and left 10, and icLayout gets top 10 and left 0.
                bgLp.topMargin = bgTop - rootTop;
                bgLp.leftMargin = bgLeft - rootLeft;
                bgView.setLayoutParams(bgLp);

                // 设置标签视图的位置和尺寸
                FrameLayout.LayoutParams markLp = new FrameLayout.LayoutParams(markWidth, markHeight);
                markLp.topMargin = markTop - rootTop;
                markLp.leftMargin = markLeft - rootLeft;
                markView.setLayoutParams(markLp);
                // 设置icLayout的位置和尺寸
                FrameLayout.LayoutParams iclp = new FrameLayout.LayoutParams(bigViewWidth, bigViewHeight);
                iclp.topMargin = bigViewTop - rootTop;
                iclp.leftMargin = bigViewLeft - rootLeft;
                icLayout.setLayoutParams(iclp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 按钮栏放在 icLayout 的右下角
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity pins the bar to icLayout's bottom-right corner, and it draws over any content
        // already added there.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        icLayout.addView(buttonBar, layoutParams);
        // The bar is populated by fillButtonBar only after it has been attached to icLayout.
        fillButtonBar(buttonBar);
        // All three views are added to showLogo whether or not the config was applied.
        showLogo.add(bgView);
        showLogo.add(icLayout);
        showLogo.add(markView);
        return true;
    }

    /**
     * 获取视图类型标识
     */
    @Override
    public String getTypeName() {
        // The type name is a string decoded at runtime.
        return XorCipher.decodeXor(new byte[]{}, 107);
    }

}
