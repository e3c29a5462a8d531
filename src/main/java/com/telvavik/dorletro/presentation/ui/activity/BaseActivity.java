/*
 * Fixes every screen to portrait, tints the navigation bar and, when that colour is light, the
 * status bar, and routes the base context through ViewPump so inflation passes its interceptors.
 * Resume, pause and activity results are reported to the SessionTracker singleton. Toolbar titles
 * go into a custom_title TextView inside the toolbar, both in onPostCreate (after the subclass has
 * set its layout) and in both setTitle overloads. Subclasses also get helpers to show or hide
 * views, open the next activity while finishing this one, show an OK dialog and manage the soft
 * keyboard.
 */
package com.telvavik.dorletro.presentation.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.splash.SplashActivity;
import com.telvavik.dorletro.utils.SessionTracker;
import com.telvavik.dorletro.utils.ShadowController;
import com.telvavik.dorletro.utils.Utils;
import com.telvavik.dorletro.utils.ViewUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The light status bar is chosen from the navigation bar colour resource, not from a
        // status bar colour. setLightStatusBar does nothing below API 23.
        if (Utils.isLightColor(getResources().getColor(R.color.NavBarBackgroundColor))) {
            setLightStatusBar(findViewById(android.R.id.content));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.NavBarBackgroundColor));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass onCreate has called setContentView, so the toolbar and its
        // custom_title already exist and receive the current getTitle().
        Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        if (toolbar != null && toolbar.findViewById(R.id.custom_title) != null) {
            ((TextView) toolbar.findViewById(R.id.custom_title)).setText(getTitle());
        }
        if (getResources().getBoolean(R.bool.toolbar_shadow_enabled)) {
            initToolbarShadowController();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes true only when the running class is exactly SplashActivity; subclasses of it
        // report false.
        SessionTracker.getInstance().onResume(getClass() == SplashActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SessionTracker.getInstance().onActivityResult();
    }

    protected void initToolbarShadowController() {
        Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        if (toolbar != null) {
            // Uses the view with id root as the container; findViewById gives null if the layout
            // has none.
            new ShadowController(this, toolbar, (ViewGroup) findViewById(R.id.root), R.layout.toolbar_shadow, Gravity.BOTTOM);
        }
    }

    private void setLightStatusBar(View view) {
        if (Build.VERSION.SDK_INT >= 23) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string and goes through the CharSequence overload, so both overloads write
        // to custom_title.
        this.setTitle(getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call super, so the activity's own title, as read by getTitle, is left
        // unchanged. A toolbar that lacks custom_title is not handled.
        Toolbar toolbar = findViewById(com.dorletro.shaurmovsky.R.id.toolbar);
        if (toolbar != null) {
            ((TextView) toolbar.findViewById(R.id.custom_title)).setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home/up arrow acts exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Installs the toolbar found by id as the support action bar and returns it so the caller can
     * configure it further.
     */
    public Toolbar setSupportActionBar(int id) {
        Toolbar toolbar = findViewById(id);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    protected int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system dimension is not found, and the method then
        // reports a height of 0 px.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected boolean isViewVisible(int resId) {
        // The id must exist in the current layout, because the result is dereferenced without a
        // check.
        View view = findViewById(resId);
        return view.getVisibility() == View.VISIBLE;
    }

    protected void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    protected void showView(int resId) {
        findViewById(resId).setVisibility(View.VISIBLE);
    }

    protected void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    protected void hideView(int resId) {
        findViewById(resId).setVisibility(View.GONE);
    }

    protected void showNextActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        showNextActivity(intent);
    }

    protected void showNextActivity(Intent intent) {
        // setFlags replaces any flags already on the intent. finish then removes this activity
        // from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    protected void showOkDialog(String text, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.ok, listener);
        builder.show();
    }

    public void hideSoftKeyboard(View focusView) {
        View view = getCurrentFocus();
        // Only hides the keyboard when focusView is the view that currently has focus; otherwise
        // nothing happens.
        if (view != null && view == focusView) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
            focusView.clearFocus();
        }
    }

    protected void showSoftKeyboard(View view) {
        ViewUtils.showSoftKeyboard(view);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
