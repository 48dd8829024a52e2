/*
 * Displays a fixed policy page in an embedded WebView, with a progress bar and the page's title
 * driven by two client callbacks. onCreate must run initViews before loadPolicyPage, because the
 * helpers and the load read the webView and progressBar fields that initViews assigns. Link taps
 * stay inside the same WebView, and both the hardware back key and the toolbar home item step back
 * through its history before leaving the screen. Lifecycle events are forwarded to the WebView,
 * and certificate errors are put to the user through a dialog.
 */
package apps.dual.multi.accounts.cic_about;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import apps.dual.multi.accounts.cic_ads.CicUi.CicVActivity;

import com.blankj.utilcode.util.BarUtils;

import io.bluewhale.R;

public class CicWebActivityCic extends CicVActivity {
    private ProgressBar progressBar;
    private final String url = "https://privacy.example/policy";
    private WebView webView;

    private void loadPolicyPage() {
        this.webView.setWebViewClient(new WebViewHelper());
        this.webView.setWebChromeClient(new WebChromeHelper());
        this.webView.loadUrl(this.url);
    }

    /**
     * Forwards load progress, 0 to 100, to the progress bar and any non-null page title to the
     * activity title.
     */
    private class WebChromeHelper extends WebChromeClient {
        private WebChromeHelper() {
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            CicWebActivityCic.this.progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (title != null) {
                CicWebActivityCic.this.setTitle(title);
            }
        }
    }

    /**
     * Shows the progress bar on each page start and hides it on finish, so it reappears for every
     * followed link.
     */
    private class WebViewHelper extends WebViewClient {
        private WebViewHelper() {
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            CicWebActivityCic.this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            CicWebActivityCic.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            CicWebActivityCic.this.handleSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null) {
                scheme = scheme.toLowerCase();
            }
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                CicWebActivityCic.this.webView.loadUrl(url);
            }
            return true;
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.cic_toolbar);
        TextView title = findViewById(R.id.cic_Title);
        this.progressBar = findViewById(R.id.cic_web_progress);
        this.webView = findViewById(R.id.cic_web_view);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText(getString(R.string.cic_privacy));
        configureWebSettings();
    }

    private void configureWebSettings() {
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = this.webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSavePassword(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLoadsImagesAutomatically(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cic_activity_web);
        BarUtils.setStatusBarColor(this,
                ContextCompat.getColor(this, apps.dual.multi.accounts.R.color.cic_track));
        initViews();
        loadPolicyPage();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed first and is unusable afterwards, so nothing may touch webView
        // after this point.
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back walks the page history first; only when there is none does the default handling
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Mirrors onKeyDown: home steps back while history exists and finishes only at the
            // first page; super still receives the item either way.
            if (this.webView == null || !this.webView.canGoBack()) {
                finish();
            } else {
                this.webView.goBack();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        // Pausing the WebView with the activity stops its extra processing, such as animations and
        // geolocation, while hidden; onResume restarts it.
        this.webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.webView.onResume();
        super.onResume();
    }

    /**
     * Each SSL error raises a dialog, and the load waits until the handler is told to proceed or
     * cancel; Continue proceeds and Cancel cancels.
     */
    public void handleSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        AlertDialog.Builder sslDialog = new AlertDialog.Builder(this);
        sslDialog.setMessage("ssl Certificate validation failed");
        sslDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                sslErrorHandler.proceed();
            }
        });
        sslDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                sslErrorHandler.cancel();
            }
        });
        sslDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the back key's release is handled: it cancels the handler and then
                // dismisses the dialog, so leaving with back answers the error the same as Cancel;
                // other keys fall through.
                if (keyEvent.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                sslErrorHandler.cancel();
                dialogInterface.dismiss();
                return true;
            }
        });
        sslDialog.create().show();
    }
}
