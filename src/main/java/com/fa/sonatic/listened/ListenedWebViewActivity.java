/*
 * Shows one web page in a WebView, chosen by the "page" string extra of the launching intent,
 * under an action bar title drawn in a custom font. The extra is compared with a fixed set of
 * keys, and each key loads its own URL and sets its own string resource as the title. While the
 * WebView has history, the back key goes back a page in it; on the first page, back falls through
 * to the activity, and the home action finishes it. On KitKat and later the system bars are tinted
 * white, and attachBaseContext wraps the context so Calligraphy can apply fonts.
 */
package com.fa.sonatic.listened;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fa.sonatic.client.R;
import com.fa.sonatic.utilities.TypefaceSpan;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ListenedWebViewActivity extends AppCompatActivity {

    /**
     * Key read from the intent in onCreate; it selects both the URL and the title.
     */
    private String page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the WebView id looked up below, or the cast and the calls after
        // it fail.
        setContentView(R.layout.activity_listened_webview);

        // SystemBarTintManager is used only from KitKat on; older devices keep the default bar
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(
                    android.R.color.white));
        }

        WebView myWebView = (WebView) findViewById(R.id.ListenedHappyWebView);
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript is on for every page loaded here.
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView instead of in a
        // separate browser app.
        myWebView.setWebViewClient(new WebViewClient());

        // Consumes only a key-down BACK, and only while the WebView can go back; other keys,
        // key-up events, and BACK on the first page return false, so the activity handles them as
        // usual.
        myWebView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView wv = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (wv.canGoBack()) {
                                wv.goBack();
                                return true;
                            }
                            break;
                    }

                }
                return false;
            }
        });

        // The extra must be present and must be a String: the cast fails on any other type, and
        // every page.equals call below dereferences it.
        page = (String) getIntent().getSerializableExtra("page");

        // Each branch does the same three steps: load the key's URL, wrap the title string in a
        // SpannableString with a SeraSemiBold.ttf TypefaceSpan, and set that as the action bar
        // title. A key that matches no branch leaves the WebView empty and the title unchanged.
        if (page.equals("bored")) {
            myWebView.loadUrl("http://musicblog.example/category/gelangweilt/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_bored));
            // The span runs from 0 to content.length(), so the font covers the whole title;
            // EXCLUSIVE_EXCLUSIVE stops it from spreading to text inserted at either end.
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // getSupportActionBar returns null when the theme has no action bar, so the theme must
            // provide one for this call and for those below.
            getSupportActionBar().setTitle(content);
        } else if (page.equals("children")) {
            myWebView.loadUrl("http://musicblog.example/category/kinder/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_children));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("chill")) {
            myWebView.loadUrl("http://musicblog.example/category/chillen/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_chill));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("club")) {
            myWebView.loadUrl("http://musicblog.example/category/club/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_club));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("concentration")) {
            myWebView.loadUrl("http://musicblog.example/category/konzentration/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_concentration));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("dinner")) {
            myWebView.loadUrl("http://musicblog.example/category/abendessen/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_dinner));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("fallasleep")) {
            // This string resource name differs from the key's spelling; both must stay in step
            // with the intent sender and the resources.
            myWebView.loadUrl("http://musicblog.example/category/einschlafen/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_fall_asleep));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("happy")) {
            myWebView.loadUrl("http://musicblog.example/category/gluecklich/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_happy));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("party")) {
            myWebView.loadUrl("http://musicblog.example/category/party/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_party));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("romantic")) {
            myWebView.loadUrl("http://musicblog.example/category/romantik/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_romantic));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("sad")) {
            myWebView.loadUrl("http://musicblog.example/category/traurig/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_sad));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("sport")) {
            myWebView.loadUrl("http://musicblog.example/category/sport/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_sport));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("travel")) {
            myWebView.loadUrl("http://musicblog.example/category/reise/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_travel));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("cc")) {
            // The remaining keys load whole sites at their root instead of a category path under
            // one site.
            myWebView.loadUrl("http://www.comedycentral.tv/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_cc));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("espn")) {
            myWebView.loadUrl("http://espn.go.com/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_espn));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("mkf")) {
            myWebView.loadUrl("http://www.mediakraft.de/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_mkf));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("msp")) {
            myWebView.loadUrl("http://m.myspass.de/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_msp));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("psb")) {
            // This string resource name does not follow the key; renaming either one means
            // changing this branch.
            myWebView.loadUrl("http://www.prosieben.de/");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_prosieben));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("vevo")) {
            myWebView.loadUrl("http://www.vevo.com");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_vevo));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        } else if (page.equals("viva")) {
            myWebView.loadUrl("http://m.viva.tv");
            SpannableString content = new SpannableString(
                    getString(R.string.listened_genres_viva));
            content.setSpan(new TypefaceSpan(this, "SeraSemiBold.ttf"), 0,
                    content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(content);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes the activity; the item still goes to super, and that result
        // is returned.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
