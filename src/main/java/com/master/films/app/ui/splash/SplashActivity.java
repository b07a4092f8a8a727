/*
 * Runs the splash screen: it builds this activity's dependency component, shows a progress
 * indicator, starts loading a splash interstitial ad, then reacts to the view model's events. An
 * update model from the view model either opens an upgrade dialog or moves on toward the main
 * screen, showing the ad first when the device is online. A response that reaches its final state
 * also leads to the main screen. Navigation goes through navigateToMain, which finishes this
 * activity so it leaves the back stack.
 */
package com.master.films.app.ui.splash;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.master.films.app.R;
import com.master.films.app.ui.main.MainActivity;
import com.wang.avi.AVLoadingIndicatorView;
import com.ypylibs.data.model.AppUpdateModel;
import com.ypylibs.domain.entity.YPYResponse;

import lib.films.core.app.util.ads.AdsManager;
import lib.common.data.settings.AppSettings;
import lib.common.model.event.ActivityKey;
import com.master.films.app.di.component.MainComponent;
import lib.films.core.app.ui.base.BaseActivity;
import com.master.films.app.ypylibs.dialog.DialogManager;
import com.master.films.app.ypylibs.factory.ViewModelFactory;
import com.master.films.app.ypylibs.utils.IntentUtils;
import com.films.chat.core.utils.common.AppUtils;
import lib.media.app.core.viewmodel.SplashViewModel;

import java.util.HashMap;

import javax.inject.Inject;

import kotlin.Unit;

public final class SplashActivity extends BaseActivity {

    @Inject
    public DialogManager dialogManager;

    @Inject
    public AdsManager adManager;

    @Inject
    public MainComponent mainComponent;

    @Inject
    public ViewModelFactory viewModelFactory;

    /**
     * Key handed to the view model's showAd on each ad event.
     */
    public final ActivityKey activityKey = new ActivityKey(String.valueOf(156));

    public SplashViewModel viewModel;

    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    public HashMap<Integer, View> viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        // Uses viewModelFactory, which stays null until mainComponent.inject(this) in initView
        // has run.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(SplashViewModel.class);
        viewModel.getAdEvent().observe(this, event -> viewModel.showAd(activityKey));
        viewModel.getResponse().observe(this, response -> handleResponse(response, getDialogManager()));

        // The callback asks the update model whether this package needs an update. If it does, the
        // upgrade dialog appears; otherwise the flow continues to the ad and the main screen.
        viewModel.getUpdateModel().observe(this, appModel -> handleUpdateCheck(appModel, model -> {
            if (model.isNeedUpdateApp(getPackageName())) {
                showUpdateDialog(model);
            } else {
                checkInternetAndContinue();
            }
            return Unit.INSTANCE;
        }));
        viewModel.loadData();
    }

    @Override
    public void initView() {
        super.initView();
        AppSettings.INSTANCE.setDebugMode(false);
        MainComponent.Builder builder = appComponent().mainComponentBuilder();
        builder.activity(this);
        mainComponent = builder.build();
        // Fills the @Inject fields, including dialogManager and adManager, which the response
        // handler, the update dialog and the ad flow rely on later.
        mainComponent.inject(this);
        findCachedViewById(R.id.mProgressBar).setVisibility(View.VISIBLE);
        ((AVLoadingIndicatorView) findCachedViewById(R.id.mProgressBar)).show();
        loadInterstitialAd();
    }

    @Override
    public void handleResponse(YPYResponse response, DialogManager dialogManager) {
        // state: 0 = loading, 1 = loaded, 2 = finished
        switch (response.getState()) {
            case 0: {
                findCachedViewById(R.id.mProgressBar).setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                findCachedViewById(R.id.mProgressBar).setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                findCachedViewById(R.id.mProgressBar).setVisibility(View.INVISIBLE);
                // Being offline only adds a toast here; the main screen opens either way.
                if (!AppUtils.INSTANCE.isOnline(this)) {
                    showToast(R.string.info_lose_internet);
                }
                navigateToMain();
                break;
            }
            default:
                break;
        }
    }

    // Looks up a view once and keeps it for later calls
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null lookup is stored as well. Because get then returns null again, the view is
        // searched anew on each call until it is found.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final void checkInternetAndContinue() {
        if (AppUtils.INSTANCE.isOnline(this)) {
            // When online, navigation happens inside the ad's completion callback instead of right
            // away.
            AdsManager adLoader = getAdsManager();
            if (adLoader != null) {
                adLoader.showAd(true, () -> {
                    navigateToMain();
                    return Unit.INSTANCE;
                });
            }
            return;
        }
        // When offline, the ad is skipped and the main screen opens directly.
        navigateToMain();
    }

    public final DialogManager getDialogManager() {
        return dialogManager;
    }

    public final void navigateToMain() {
        // The finish() call afterwards removes the splash screen from the back stack, so pressing
        // Back on the main screen does not return here.
        findCachedViewById(R.id.mProgressBar).setVisibility(View.INVISIBLE);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public final void loadInterstitialAd() {
        String adString = getString(R.string.ad_types);
        // Any ad_types value other than "admob" selects the Facebook ids. For example, "facebook"
        // gives the facebook splash interstitial id and a null application id.
        int resInterstitialId =
            "admob".equals(adString)
                ? R.string.admob_splash_interstitial_id
                : R.string.facebook_splash_interstitial;
        String hashDevice = "admob".equals(adString) ? "YOUR_ADMOB_TEST_DEVICE_ID"
                : "YOUR_FACEBOOK_TEST_DEVICE_HASH";

        String applicationId = "admob".equals(adString) ? getString(R.string.admob_app_id) : null;
        AdsManager appsAd = AdsManager.factory.create(
            this,
            adString,
            "",
            getString(resInterstitialId),
            applicationId,
            hashDevice
        );
        showAd(appsAd);
    }

    public final void showUpdateDialog(AppUpdateModel appModel) {
        String msg = getString(R.string.info_update_new_app);
        // Both buttons end the splash screen. Accept first opens the link from the update model,
        // and cancel first shows a toast; neither one goes to the main screen.
        dialogManager.showConfirmDialog(
            R.string.title_upgrade,
            R.string.title_accept,
            R.string.title_cancel,
            msg,
            () -> {
                IntentUtils.INSTANCE.openUrl(this, appModel.getLinkApp());
                finish();
                return Unit.INSTANCE;
            },
            () -> {
                showToast(R.string.info_update_new_app);
                finish();
                return Unit.INSTANCE;
            }
        );
    }

}
