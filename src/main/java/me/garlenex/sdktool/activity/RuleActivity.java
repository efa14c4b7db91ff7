package me.garlenex.sdktool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the user agreement or the privacy policy: the intent's "url", titled by "privateRule".
 */
public class RuleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // privateRule true gives the title 隐私政策 (privacy policy); false or absent gives 用户协议 (user
        // agreement).
        setTitle(getIntent().getBooleanExtra("privateRule", false) ? "隐私政策" : "用户协议");

        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // Without "url" the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
