/*
 * Builds the settings screen. It sets the status bar and title, fills a version line and a welcome
 * line from format strings, and appends a fixed list of setting rows. Each row is inflated from
 * one item layout. When a row has an action, its button gets a ClickListener that runs that
 * action. The actions are inner Function0 classes that open web pages, the store listing, an email
 * composer or a share chooser. View lookups go through a lazily built id-to-view map shared by
 * every method that touches the layout.
 */
package com.master.films.app.ui.setting;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.master.films.app.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import lib.films.core.app.ui.base.BaseActivity;
import lib.films.core.app.util.ads.AdsManager;
import com.master.films.app.ypylibs.utils.IntentUtils;
import lib.films.core.app.util.ext.ActivityExt;
import lib.shared.core.util.ApplicationUtils;
import lib.shared.core.util.HtmlUtils;

public final class SettingActivity extends BaseActivity {

    /**
     * Maps view ids to views found by findCachedView; stays null until the first lookup creates
     * it.
     */
    public HashMap<Integer, View> viewCache;

    /**
     * Static entry point that ShareAction uses to reach the outer activity's share method.
     */
    public static final void launchShare(SettingActivity settingActivity) {
        settingActivity.shareApp();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        super.initView();
        ActivityExt.setupStatusBar(this, 0, true);
        setActionBarTitle(R.string.title_settings);
        AppCompatTextView versionTextView = (AppCompatTextView) findCachedView(R.id.mTvVersion);
        String versionFormat = getString(R.string.format_version);
        // The version format takes one argument, the version name read for this context.
        String versionText = String.format(versionFormat, ApplicationUtils.INSTANCE.getVersionName(this));
        versionTextView.setText(versionText);
        AppCompatTextView infoTextView = (AppCompatTextView) findCachedView(R.id.mTvInfoSetting);
        String infoFormat = getString(R.string.format_info_welcome);
        // The welcome format takes the app name as its only argument.
        String infoText = String.format(infoFormat, getString(R.string.app_name));
        infoTextView.setText(infoText);
        addSettingItems();
    }

    @Override
    public void loadAds() {
        AdsManager adsManager = getAdsManager();
        // No banner is loaded when the base class supplies no ads manager; the banner goes into
        // the same container that getAdsContainer returns.
        if (adsManager != null) {
            adsManager.loadBanner((RelativeLayout) findCachedView(R.id.mLayoutAds), true);
        }
    }

    @Override
    public RelativeLayout getAdsContainer() {
        return (RelativeLayout) findCachedView(R.id.mLayoutAds);
    }

    /**
     * Calls findViewById only on the first request for an id. A null result is stored too, but get
     * then returns null again, so an id with no view is searched for on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    public final void addSettingItem(@StringRes int iconRes, @StringRes int labelRes, Function0<Unit> action) {
        // Inflates against the list container so its layout params apply, but with attachToRoot
        // false, so the row is added below with explicit full-width, wrap-height params.
        View mView = LayoutInflater.from(this).inflate(R.layout.item_setting, (LinearLayout) findCachedView(R.id.mLayoutSetting), false);
        AppCompatTextView iconTextView = mView.findViewById(R.id.mImgIcon);
        // The icon is a string resource rendered as HTML text in a text view, not an image.
        iconTextView.setText(HtmlUtils.fromHtml(getString(iconRes)));
        ((AppCompatTextView) mView.findViewById(R.id.mTvLabel)).setText(labelRes);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout) findCachedView(R.id.mLayoutSetting)).addView(mView, layoutParams);
        // With an action, the row's button gets the listener and the method returns before the
        // plain-row hiding below.
        if (action != null) {
            mView.findViewById(R.id.mBtnClick).setOnClickListener(new ClickListener(action));
            return;
        }
        // Items without an action are shown as plain rows
        mView.findViewById(R.id.mImgChevron).setVisibility(View.GONE);
        mView.findViewById(R.id.mLayoutRippleBt).setVisibility(View.GONE);
    }

    /**
     * Rows appear in call order, and each gets a non-null action, so none takes the plain-row
     * path.
     */
    public final void addSettingItems() {
        addSettingItem(R.string.icon_heart, R.string.title_rate_me, new RateAction());
        addSettingItem(R.string.icon_share, R.string.title_menu_share, new ShareAction());
        addSettingItem(R.string.icon_email, R.string.title_contact_us, new ContactAction());
        addSettingItem(R.string.icon_facebook, R.string.title_follow_us, new FacebookAction());
        addSettingItem(R.string.icon_policy, R.string.title_privacy_policy, new PrivacyAction());
        addSettingItem(R.string.icon_term, R.string.title_term_of_use, new TermsAction());
    }

    public final void shareApp() {
        // The store listing address ends with this app's package name as its id parameter.
        String storeUrl = String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
        String shareFormat = getString(R.string.info_share_app);
        // The share format takes two arguments in order: the app name, then the store address.
        String shareText = String.format(shareFormat, getString(R.string.app_name), storeUrl);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A plain-text type lets text-sharing apps appear in a chooser titled with the share
        // label.
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(intent, getString(R.string.title_menu_share)));
    }

    @Override
    public boolean onBackClick() {
        // Back only closes this screen and reports the event as handled.
        finish();
        return true;
    }

    /**
     * Function object for the share row: super(0) sets the arity, and invoke runs perform and
     * returns Unit, so ClickListener can call it as a Function0; the other action classes follow
     * the same shape.
     */
    private final class ShareAction extends Lambda<Unit> implements Function0<Unit> {

        ShareAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            SettingActivity.launchShare(SettingActivity.this);
        }
    }

    private final class ContactAction extends Lambda<Unit> implements Function0<Unit> {

        ContactAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            // The subject is the app name and the contact title joined by a hyphen; the body is
            // empty.
            String subject = getString(R.string.app_name) + " - " + getString(R.string.title_contact_us);
            IntentUtils.INSTANCE.sendEmail(SettingActivity.this, "support@films-app.example", subject, "");
        }
    }

    private final class FacebookAction extends Lambda<Unit> implements Function0<Unit> {

        FacebookAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            // Opens a fixed social page address through the shared URL helper.
            IntentUtils.INSTANCE.openUrl(SettingActivity.this, "https://www.facebook.com/");
        }
    }

    private final class PrivacyAction extends Lambda<Unit> implements Function0<Unit> {

        PrivacyAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            // The same privacy page that the sign-in screen opens from its privacy button.
            IntentUtils.INSTANCE.openUrl(SettingActivity.this, "https://films-app.example/p/politicas-de-privacidad.html");
        }
    }

    private final class TermsAction extends Lambda<Unit> implements Function0<Unit> {

        TermsAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            // The same terms page that the sign-in screen opens from its terms button.
            IntentUtils.INSTANCE.openUrl(SettingActivity.this, "https://films-app.example/p/terminos-y-condiciones.html");
        }
    }

    private final class RateAction extends Lambda<Unit> implements Function0<Unit> {

        RateAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            perform();
            return Unit.INSTANCE;
        }

        public final void perform() {
            // Builds the same store address as shareApp but opens it instead of sharing it.
            String storeUrl = String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
            IntentUtils.INSTANCE.openUrl(SettingActivity.this, storeUrl);
        }
    }
}
