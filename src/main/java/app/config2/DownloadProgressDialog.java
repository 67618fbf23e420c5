/*
 * Builds a dialog that shows a download percentage, a message, up to two action buttons and a
 * close control. The constructor hands everything to initView, which first looks up a layout by
 * name at runtime. If that layout exists, initView inflates it as a full-screen, transparent
 * RelativeLayout and places its body, progress image and close button from the screen size and a
 * stored layout mode. Otherwise it inflates a shipped layout that sizes to its content, with a
 * window background drawable. Button behaviour is supplied afterwards through setPositiveListener
 * and setNegativeListener, and the click handlers wired in initView read those fields when a click
 * happens.
 */
package app.config2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.text.DecimalFormat;

public class DownloadProgressDialog extends Dialog{

    /**
     * These three fields are assigned only in the fallback branch of initView. With the runtime
     * layout they stay null, so setTitle and setProgress then change nothing.
     */
    public TextView    titleText;
    public ImageView   iconView;
    public TextView    progressText;

    /**
     * progress is a percentage scaled by 100: initView divides it by 100 before formatting, so
     * 4550 reaches the format as 45.5, and zero or less shows no percentage. message must not be
     * null because its length is read.
     */
    public DownloadProgressDialog(Context context, int progress, String message) {
        super(context);

        initView(context,progress,message);
    }

    /**
     * Both listeners start null. The button handlers fetch them at click time, so a listener set
     * after construction takes effect without rewiring any view.
     */
    public View.OnClickListener positiveListener = null;
    public View.OnClickListener negativeListener = null;

    /**
     * These views are found by name in the runtime layout branch. The fallback branch reassigns
     * only the close and action buttons.
     */
    public TextView percentText;
    public ImageView progressImage;
    public View positiveButton;
    public View negativeButton;
    public ImageView closeButton;
    public TextView messageView;

    public LinearLayout    bodyLayout;

    /**
     * layoutMode comes from preferences and defaults to 0. The values 0 and 1 move one strip below
     * the other, and any other value leaves the inflated positions as they are.
     */
    public int layoutMode;
    public int headerId;
    public int footerId;
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;


    /**
     * Static accessors through which the anonymous listeners in initView read the dialog's current
     * state.
     */
    public static View.OnClickListener getPositiveListener(DownloadProgressDialog dialog) {
        return dialog.positiveListener;
    }

    public static TextView getMessageView(DownloadProgressDialog dialog) {
        return dialog.messageView;
    }

    public static View.OnClickListener getNegativeListener(DownloadProgressDialog dialog) {
        return dialog.negativeListener;
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // An empty title is ignored and the old text stays. With the runtime layout titleText is
        // null and nothing changes.
        if(title.length()>0)
        {
            if (titleText != null) {
                titleText.setText(title);
            }
        }
    }

    public void setPositiveListener(View.OnClickListener name)
    {
        // GONE rather than INVISIBLE, so a button without a listener also gives up its space. The
        // button is dereferenced directly, so it must have been found in the inflated layout.
        int visibility = name==null ? View.GONE : View.VISIBLE;

        positiveButton.setVisibility(visibility);

        positiveListener = name;
    }

    public void setNegativeListener(View.OnClickListener name)
    {
        int visibility = name==null ? View.GONE : View.VISIBLE;

        negativeButton.setVisibility(visibility);

        negativeListener = name;
    }

    // The close button: its listener takes the place of plain dismissing.
    public void setCancelClickListener(View.OnClickListener listener) {
        // This replaces the dismissing listener that initView installs, so a listener passed here
        // must dismiss the dialog itself if that is wanted.
        closeButton.setOnClickListener(listener);
    }

    // A resource looked up by a hidden name (empty here, so not found) falls back to the one that ships.
    public static int resourceOr(int found, int shipped) {
        return found != 0 ? found : shipped;
    }

    /**
     * Here progress is a fraction and is truncated, so 0.459 shows 45. Zero or negative values
     * leave the text and icon untouched and hidden.
     */
    public void setProgress(float progress){
        if(progress>0) {
            if (progressText != null) {
                progressText.setText(StringDecryptor.decrypt2(new byte[]{}, 202) + (int)(progress*100) + StringDecryptor.decrypt2(new byte[]{}, 107));
                progressText.setVisibility(View.VISIBLE);
            }
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initView(final Context context, int progress, String message)
    {
        int drawable;

        // getIdentifier returns 0 when no resource matches the name, which is what the layout > 0
        // test below relies on to choose a branch.
        int layout = getContext().getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 157), XorCipher.decodeXor(new byte[]{}, 137), getContext().getPackageName());

        // The mode is read before the branch and logged together with progress.
        layoutMode = app.util.PrefsUtils.getInt(XorCipher.decodeXor(new byte[]{}, 71), XorCipher.decodeXor(new byte[]{}, 243), 0);
        app.util.Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 183), StringDecryptor.decrypt2(new byte[]{}, 6) + layoutMode + StringDecryptor.decrypt2(new byte[]{}, 178) + progress);

        if (layout > 0) {

            // The root of the found layout must be a RelativeLayout for this cast. It is inflated
            // without a parent, so the LayoutParams given in setContentView below decide its size.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layout, null);

            int bodyId = getContext().getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 142), XorCipher.decodeXor(new byte[]{}, 12), getContext().getPackageName());

            // Id serves twice: it finds progressImage and, in landscape, anchors the close button
            // with RIGHT_OF.
            int Id = getContext().getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 112), StringDecryptor.decrypt2(new byte[]{}, 102), getContext().getPackageName());


            bodyLayout = view.findViewById(bodyId);
            progressImage = view.findViewById(Id);

            messageView = view.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 98), StringDecryptor.decrypt2(new byte[]{}, 216), getContext().getPackageName()));

            percentText = view.findViewById(getContext().getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 245), StringDecryptor.decrypt2(new byte[]{}, 144), getContext().getPackageName()));

            positiveButton  = view.findViewById(getContext().getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 3), StringDecryptor.decrypt2(new byte[]{}, 7), getContext().getPackageName()));
            negativeButton  = view.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 134), XorCipher.decodeXor(new byte[]{}, 85), getContext().getPackageName()));

            closeButton = view.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 126), XorCipher.decodeXor(new byte[]{}, 53), getContext().getPackageName()));

            // Both ids are kept in fields because they are needed again as addRule anchors, not
            // only for lookup.
            headerId = getContext().getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 252), XorCipher.decodeXor(new byte[]{}, 48), getContext().getPackageName());
            footerId = getContext().getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 138), XorCipher.decodeXor(new byte[]{}, 1), getContext().getPackageName());


            // footerLayout holds the view found by headerId and headerLayout the view found by
            // footerId. The mode branches below are written against that pairing.
            footerLayout = view.findViewById(headerId);
            headerLayout = view.findViewById(footerId);

            // Mode 0 puts the view held in headerLayout below the view with headerId, with a 10 dp
            // gap. The new params replace all rules from the XML.
            if (layoutMode == 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, headerId);



                layoutParams.topMargin = utils.ImageUtils.dpToPx(context,10);

                headerLayout.setLayoutParams(layoutParams);

            } else if (layoutMode == 1) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, footerId);


                layoutParams.topMargin = utils.ImageUtils.dpToPx(context,10);

                footerLayout.setLayoutParams(layoutParams);
            }



            // With no positive progress the percentage view keeps whatever text the layout gives
            // it.
            if (progress > 0) {


                DecimalFormat decimalFormat = new DecimalFormat(StringDecryptor.decrypt2(new byte[]{}, 155));

                if (percentText != null) {
                    percentText.setText("" + decimalFormat.format(((double) progress / 100)) + StringDecryptor.decrypt2(new byte[]{}, 103));
                }
            }

            // A marquee only runs while its view is focused or selected. Hence the endless repeat
            // limit (-1), focusability and the focus request.
            if (message.length() > 0) {
                if (messageView != null) {
                    messageView.setText(message);

                     messageView.setHorizontallyScrolling(true);
                     messageView.setMarqueeRepeatLimit(-1);
                     messageView.setClickable(true);
                     messageView.setFocusableInTouchMode(true);
                     messageView.requestFocus();

                    // Clicking the message asks for focus again, so the scrolling resumes after
                    // another view has taken focus.
                    messageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMessageView(app.config2.DownloadProgressDialog.this).setClickable(true);
                            getMessageView(app.config2.DownloadProgressDialog.this).setFocusableInTouchMode(true);
                            getMessageView(app.config2.DownloadProgressDialog.this).requestFocus();

                        }
                    });
                }
            }

            // By default the close control just dismisses. setCancelClickListener can later
            // replace this.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.config2.DownloadProgressDialog.this.dismiss();
                }
            });

            // Pure delegation: a click while no listener is stored does nothing.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getPositiveListener(app.config2.DownloadProgressDialog.this) != null) {
                        getPositiveListener(app.config2.DownloadProgressDialog.this).onClick(v);
                    }
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getNegativeListener(app.config2.DownloadProgressDialog.this) != null) {
                        getNegativeListener(app.config2.DownloadProgressDialog.this).onClick(v);
                    }
                }
            });

            // Pixel size of the default display. Width greater than height is taken as landscape.
            DisplayMetrics dm = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            int DIALOG_IMAGE_HEIGHT = utils.ImageUtils.dpToPx(getContext(), 60);
            int DIALOG_BODY_HEIGHT = utils.ImageUtils.dpToPx(getContext(), 350);

             app.util.Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 51), StringDecryptor.decrypt2(new byte[]{}, 93) + DIALOG_BODY_HEIGHT + StringDecryptor.decrypt2(new byte[]{}, 202) + width + XorCipher.decodeXor(new byte[]{}, 84) + height);

            // Landscape: size the body from the screen height; portrait: full width with side margins
            if (width > height) {

                // In landscape the body side is capped at the screen height. Example: with
                // DIALOG_BODY_HEIGHT 700 px, DIALOG_IMAGE_HEIGHT 120 px and 10 dp as 20 px, a 1080
                // px tall screen keeps 700, and the body becomes 580 wide by 560 high.
                if (DIALOG_BODY_HEIGHT > height) {
                    DIALOG_BODY_HEIGHT = height;
                }


                RelativeLayout.LayoutParams layoutParamsBody = new RelativeLayout.LayoutParams(DIALOG_BODY_HEIGHT - DIALOG_IMAGE_HEIGHT, (DIALOG_BODY_HEIGHT - DIALOG_IMAGE_HEIGHT) - utils.ImageUtils.dpToPx(getContext(), 10));

                // The negative bottom margin equals the image height, 120 px in that example, so
                // the centred body sits that much lower and leaves room for the image above it.
                layoutParamsBody.bottomMargin = (DIALOG_IMAGE_HEIGHT * -1);
                layoutParamsBody.addRule(RelativeLayout.CENTER_IN_PARENT);

                bodyLayout.setLayoutParams(layoutParamsBody);


                app.util.Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 193), StringDecryptor.decrypt2(new byte[]{}, 176) + DIALOG_BODY_HEIGHT);
                app.util.Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 134), XorCipher.decodeXor(new byte[]{}, 238) + DIALOG_IMAGE_HEIGHT);

                int IMAGE_WIDTH = utils.ImageUtils.dpToPx(getContext(), 70);

                // The image is narrower than the body by two 70 dp widths: 700 − 2 × 140 = 420 px
                // in the example. It is placed ABOVE the body, and its negative bottom margin
                // makes it overlap the body's top edge.
                RelativeLayout.LayoutParams layoutParamsImageProgress = new RelativeLayout.LayoutParams(DIALOG_BODY_HEIGHT - IMAGE_WIDTH * 2, DIALOG_IMAGE_HEIGHT);


                layoutParamsImageProgress.bottomMargin = utils.ImageUtils.dpToPx(getContext(), (-34));
                layoutParamsImageProgress.topMargin = utils.ImageUtils.dpToPx(getContext(), 10);

                layoutParamsImageProgress.addRule(RelativeLayout.ABOVE, bodyId);

                layoutParamsImageProgress.addRule(RelativeLayout.CENTER_HORIZONTAL);

                progressImage.setLayoutParams(layoutParamsImageProgress);


                int BUTTON_SIZE = utils.ImageUtils.dpToPx(getContext(), 40);

                RelativeLayout.LayoutParams layoutParamsClose = new RelativeLayout.LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
                // The close button sits to the right of the progress image, offset 10 dp sideways
                // and 18 dp down.
                layoutParamsClose.addRule(RelativeLayout.RIGHT_OF, Id);


                layoutParamsClose.leftMargin = utils.ImageUtils.dpToPx(getContext(), 10);
                layoutParamsClose.topMargin = utils.ImageUtils.dpToPx(getContext(), 18);


                closeButton.setLayoutParams(layoutParamsClose);

            } else {

                // In portrait the body fills the width less 30 dp on each side and keeps its full
                // 350 dp height without clamping.
                int IMAGE_WIDTH = utils.ImageUtils.dpToPx(getContext(), 30);

                RelativeLayout.LayoutParams layoutParamsBody = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DIALOG_BODY_HEIGHT);

                layoutParamsBody.rightMargin = IMAGE_WIDTH;
                layoutParamsBody.leftMargin = IMAGE_WIDTH;


                layoutParamsBody.addRule(RelativeLayout.CENTER_IN_PARENT);

                bodyLayout.setLayoutParams(layoutParamsBody);

                // The same variable is reused for 70 dp margins, so the image is 40 dp narrower
                // than the body on each side and overlaps its top by 22 dp.
                IMAGE_WIDTH = utils.ImageUtils.dpToPx(getContext(), 70);

                RelativeLayout.LayoutParams layoutParamsImageProgress = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DIALOG_IMAGE_HEIGHT);

                layoutParamsImageProgress.rightMargin = IMAGE_WIDTH;
                layoutParamsImageProgress.leftMargin = IMAGE_WIDTH;

                layoutParamsImageProgress.bottomMargin = utils.ImageUtils.dpToPx(getContext(), (-22));
                layoutParamsImageProgress.addRule(RelativeLayout.ABOVE, bodyId);
                layoutParamsImageProgress.addRule(RelativeLayout.CENTER_HORIZONTAL);
                progressImage.setLayoutParams(layoutParamsImageProgress);
            }


            // Android only accepts requestFeature before content is set and throws otherwise, so
            // this must stay ahead of setContentView.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // A transparent, undimmed, unpadded window the size of the screen lets the inflated
            // root alone decide where the visible dialog appears.
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                getWindow().setDimAmount(0.0f);
            }

        } else {

            // Fallback: a compact dialog centred on screen that sizes to its content.
            String pkg = context.getPackageName();

            Window window = getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            window.setGravity(Gravity.CENTER);

            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wlp);

            // resourceOr keeps the layout found by name when it exists and otherwise uses the
            // shipped pay_dialog.
            layout = resourceOr(context.getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 242), XorCipher.decodeXor(new byte[]{}, 196), context.getPackageName()), R.layout.pay_dialog);

            ViewGroup linearLayout = (ViewGroup) LayoutInflater.from(context).inflate(layout, null);

            ((TextView) linearLayout.findViewById(R.id.glo)).setText(StringDecryptor.decrypt2(new byte[]{}, 169));

            // Content is set before the findViewById calls below, which search the dialog's
            // content and would find nothing earlier.
            setContentView(linearLayout);

            // The window background is chosen the same way, with pay_window as the shipped
            // default.
            drawable = resourceOr(context.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 211), StringDecryptor.decrypt2(new byte[]{}, 74), pkg), R.drawable.pay_window);
            getWindow().setBackgroundDrawableResource(drawable);

            // Same scaling as the runtime branch: progress divided by 100, then formatted. The
            // view is looked up by name and not stored in a field.
            if (progress > 0) {

                DecimalFormat decimalFormat = new DecimalFormat(XorCipher.decodeXor(new byte[]{}, 181));

                TextView progressCount = findViewById(context.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 81), StringDecryptor.decrypt2(new byte[]{}, 40), pkg));

                if (progressCount != null) {
                    progressCount.setText("" + decimalFormat.format(((double) progress / 100)) + StringDecryptor.decrypt2(new byte[]{}, 13));
                }
            }

            if (message.length() > 0) {
                // This local titleText shadows the field. The field is assigned separately at the
                // end of initView.
                TextView titleText = findViewById(context.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 4), StringDecryptor.decrypt2(new byte[]{}, 6), pkg));

                if (titleText != null) {

                    titleText.setHorizontallyScrolling(true);
                    titleText.setMarqueeRepeatLimit(-1);
                    titleText.setClickable(true);
                    titleText.setFocusableInTouchMode(true);
                    titleText.requestFocus();

                    // The marquee setup comes first, and the text is set once the view is focused.
                    titleText.setText(message);

                }
            }



            // progressText and iconView are the views that setProgress later fills and makes
            // visible.
            progressText = findViewById(context.getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 10), XorCipher.decodeXor(new byte[]{}, 137), context.getPackageName()));
            iconView = findViewById(context.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 133), XorCipher.decodeXor(new byte[]{}, 151), context.getPackageName()));
            // The close view must be an ImageButton for this cast. Its default listener dismisses
            // the dialog.
            closeButton = (ImageButton) findViewById(resourceOr(context.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 49), StringDecryptor.decrypt2(new byte[]{}, 141), context.getPackageName()), R.id.pay_close));

            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            positiveButton = findViewById(resourceOr(context.getResources().getIdentifier(XorCipher.decodeXor(new byte[]{}, 239), XorCipher.decodeXor(new byte[]{}, 150), context.getPackageName()), R.id.pay_first));

            if (positiveButton != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        if (getPositiveListener(app.config2.DownloadProgressDialog.this) != null) {
                            getPositiveListener(app.config2.DownloadProgressDialog.this).onClick(v);
                        }
                    }
                });
            }


            // Both action buttons start hidden. setPositiveListener and setNegativeListener show
            // each one once a listener is supplied.
            positiveButton.setVisibility(View.GONE);

            negativeButton = findViewById(resourceOr(context.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 219), StringDecryptor.decrypt2(new byte[]{}, 69), context.getPackageName()), R.id.pay_second));

            if (negativeButton != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (getNegativeListener(app.config2.DownloadProgressDialog.this) != null) {
                            getNegativeListener(app.config2.DownloadProgressDialog.this).onClick(v);
                        }
                    }
                });
            }

            negativeButton.setVisibility(View.GONE);

            // This field is the view setTitle writes to, found by its own name lookup.
            titleText = findViewById(context.getResources().getIdentifier(StringDecryptor.decrypt2(new byte[]{}, 189), XorCipher.decodeXor(new byte[]{}, 221), pkg));


        }

    }

}
