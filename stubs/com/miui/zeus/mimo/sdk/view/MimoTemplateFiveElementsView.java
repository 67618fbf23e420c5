// Stand-in for the ad SDK's "five elements" line of an app ad (name, developer, version, privacy, permissions): the
// privacy and permission entries report their links to the item click listener.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MimoTemplateFiveElementsView extends LinearLayout {
    private final TextView infoView;
    private final TextView privacyView;
    private final TextView permissionView;
    private String privacyUrl;
    private String permissionUrl;
    private g itemClickListener;

    public interface g {
        // The privacy link was clicked.
        void a(View view, String url);

        // The permissions link was clicked.
        void b(View view, String url);
    }

    public MimoTemplateFiveElementsView(Context context) {
        this(context, null);
    }

    public MimoTemplateFiveElementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoView = new TextView(context);
        privacyView = new TextView(context);
        permissionView = new TextView(context);
        addView(infoView);
        addView(privacyView);
        addView(permissionView);
        privacyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.a(view, privacyUrl);
                }
            }
        });
        permissionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.b(view, permissionUrl);
                }
            }
        });
    }

    public void setTextColor(int color) {
        infoView.setTextColor(color);
        privacyView.setTextColor(color);
        permissionView.setTextColor(color);
    }

    // Shows the app's name, developer and version, and keeps the privacy and permission links.
    public void a(String appName, String developer, String version, String privacyUrl, String permissionUrl,
                  boolean showLinks, boolean shadowLayer) {
        this.privacyUrl = privacyUrl;
        this.permissionUrl = permissionUrl;
        StringBuilder info = new StringBuilder();
        // Null or empty parts are skipped and the rest are joined by " | ". For example, "Foo",
        // null and "1.2" show as "Foo | 1.2", and with all three missing the line is empty.
        for (String part : new String[]{appName, developer, version}) {
            if (part != null && part.length() > 0) {
                info.append(info.length() > 0 ? " | " : "").append(part);
            }
        }
        infoView.setText(info);
        // The link labels are fixed words here, and the two urls are only kept for the click
        // listener, never shown.
        privacyView.setText(showLinks ? "Privacy" : "");
        permissionView.setText(showLinks ? "Permissions" : "");
        if (shadowLayer) {
            infoView.setShadowLayer(1f, 0f, 1f, 0x80000000);
        }
    }

    public void setOnItemClickListener(g listener) {
        itemClickListener = listener;
    }
}
