/*
 * Runs Google sign-in and turns the chosen account into an app sign-in request. initView builds a
 * dependency component, injects the fields and prepares a sign-in client that also requests the
 * email. initViewModel takes a view model from the injected factory and observes its response and
 * sign-in result. Tapping sign-in starts the Google intent under request code 101, and
 * onActivityResult hands the returned task to handleSignInResult. signInWithAccount then fills the
 * shared SignInInput and calls the view model. When handleResult runs the user callback, the user
 * is saved and the chat home opens, closing this screen.
 */
package com.master.films.app.ui.signin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.master.films.app.R;
import com.master.films.app.ui.chathome.ChatHomeActivity;
import com.master.films.app.ui.main.MainActivity;
import com.ypylibs.data.model.UserModel;
import com.ypylibs.domain.entity.YPYResponse;
import com.ypylibs.domain.entity.YPYResult;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import com.master.films.app.di.component.MainComponent;
import lib.films.core.app.model.SignInInput;
import lib.films.core.app.ui.base.BaseActivity;
import lib.films.core.app.util.common.HashUtils;
import com.master.films.app.ypylibs.utils.IntentUtils;
import com.master.films.app.ypylibs.dialog.DialogManager;
import lib.films.core.app.util.ext.ActivityExt;
import com.master.films.app.ypylibs.factory.ViewModelFactory;
import lib.films.core.app.viewmodel.SignInViewModel;
import com.ypylibs.core.storage.SharedPrefStorage;
import lib.shared.core.util.ApplicationUtils;
import com.ypylibs.core.utils.log.Logger;

public final class SignInActivity extends BaseActivity implements View.OnClickListener {
    @Inject
    public MainComponent mainComponent;
    @Inject
    public DialogManager dialogManager;
    @Inject
    public SharedPrefStorage sharedPrefStorage;
    @Inject
    public ViewModelFactory viewModeFactory;
    @Inject
    public SignInViewModel signInViewModel;
    /**
     * Set by configureGoogleSignIn during initView; read when the sign-in button is tapped.
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * One input object reused across attempts; each attempt overwrites its fields before sending.
     */
    public SignInInput signInInput = new SignInInput();

    /**
     * Static bridge that the result callback uses to reach navigateToChatHome.
     */
    public static final void openChatHome(SignInActivity signInActivity) {
        signInActivity.navigateToChatHome();
    }

    public final DialogManager getDialogManager() {
        return this.dialogManager;
    }

    public final SharedPrefStorage getSharedPrefStorage() {
        return this.sharedPrefStorage;
    }

    /**
     * An ApiException is logged with its status code and turned into null, which signInWithAccount
     * ignores, so a failed sign-in leaves the screen as it is.
     */
    public final void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            signInWithAccount(task.getResult(ApiException.class));
        } catch (ApiException e) {
            Logger.INSTANCE.debug("DCM", "=======>signInResult:failed code=" + e.getStatusCode());
            signInWithAccount(null);
        }
    }

    public final void navigateToChatHome() {
        startActivity(new Intent(this, ChatHomeActivity.class));
        // Finishing after the start removes this screen, so going back from the chat home does not
        // return here.
        finish();
    }

    public final void signInWithAccount(GoogleSignInAccount googleSignInAccount) {
        String name;
        // A null account does nothing; this is how failed sign-ins end.
        if (googleSignInAccount != null) {
            try {
                String id = googleSignInAccount.getId();
                // An empty or missing display name falls back to Unknown.
                if (!TextUtils.isEmpty(googleSignInAccount.getDisplayName())) {
                    name = googleSignInAccount.getDisplayName();
                } else {
                    name = "Unknown";
                }
                // Names of 20 or more characters are cut to their first 20 plus an ellipsis. A
                // 25-character name becomes 23 characters, and a name of exactly 20 characters
                // also gains the ellipsis.
                if (name.length() >= 20) {
                    name = name.substring(0, 20) + "...";
                }
                this.signInInput.setAppVersion(ApplicationUtils.INSTANCE.getVersionName(this));
                String email = googleSignInAccount.getEmail();
                // A missing email or photo becomes an empty string, so these fields never carry
                // null.
                if (email == null) {
                    email = "";
                }
                this.signInInput.setEmail(email);
                Uri photoUri = googleSignInAccount.getPhotoUrl();
                String photoUrl;
                if (photoUri == null || (photoUrl = photoUri.toString()) == null) {
                    photoUrl = "";
                }
                this.signInInput.setAvatar(photoUrl);
                this.signInInput.setName(name);
                // The password is derived from the Google account id
                String password = HashUtils.INSTANCE.hash("gg_" + id);
                // A null hash result is replaced by an empty string.
                if (password == null) {
                    password = "";
                }
                this.signInInput.setPassword(password);
                // The push token is read from preference storage under the push_tokens key, typed
                // as String.
                this.signInInput.setPushToken((String) this.sharedPrefStorage.get("push_tokens", Reflection.getOrCreateKotlinClass(String.class)));
                Logger.INSTANCE.debug("DCM", "=====>signInInput=" + this.signInInput.asString());
                Logger.INSTANCE.debug("DCM", "======>id=" + id + "===>email=" + googleSignInAccount.getEmail() + "==>name=" + name + "==>photoUrl=" + this.signInInput.getAvatar());
                // Sending comes last, after every field is set. An exception while building the
                // input is printed, and the request is not sent.
                this.signInViewModel.signIn(this.signInInput);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    public void initView() {
        super.initView();
        ActivityExt.setupStatusBar(this, 0, true);
        setActionBarTitle(R.string.title_sign_in);
        // The component is built with this activity and injects the @Inject fields here, so the
        // dialog manager, preference storage and factory are unset before this point.
        MainComponent.Builder builder = appComponent().mainComponentBuilder();
        builder.activity(this);
        this.mainComponent = builder.build();
        this.mainComponent.inject(this);
        configureGoogleSignIn();
    }

    @Override
    public void initViewModel() {
        super.initViewModel();
        // Needs viewModeFactory from the injection in initView. The view model from the provider
        // replaces the injected one, and the observers below attach to it.
        this.signInViewModel = new ViewModelProvider(this, this.viewModeFactory).get(SignInViewModel.class);
        this.signInViewModel.getResponse().observe(this, new Observer<YPYResponse>() {

            @Override
            public void onChanged(YPYResponse response) {
                // General responses go to the base class handler together with the injected dialog
                // manager.
                SignInActivity.this.handleResponse(response, SignInActivity.this.getDialogManager());
            }
        });
        this.signInViewModel.getSignInResult().observe(this, new Observer<YPYResult<UserModel>>() {

            @Override
            public void onChanged(YPYResult<UserModel> result) {
                Logger.INSTANCE.debug("DCM", "=======>status code=" + result.getStatus() + "==>result msg=" + (result != null ? result.getMsg() : null));

                // Function1 used as handleResult's user callback: it stores the user, then opens
                // the chat home.
                final class UserLoadedAction extends Lambda<Unit> implements Function1<UserModel, Unit> {

                    UserLoadedAction() {
                        super(1);
                    }

                    @Override
                    public Unit invoke(UserModel userModel) {
                        onUserLoaded(userModel);
                        return Unit.INSTANCE;
                    }

                    public final void onUserLoaded(UserModel userModel) {
                        SignInActivity.this.getSharedPrefStorage().saveUser(userModel);
                        SignInActivity.openChatHome(SignInActivity.this);
                    }
                }

                // Only the user callback is passed; the other two handleResult arguments are null.
                SignInActivity.this.handleResult(result, new UserLoadedAction(), null, null);
            }
        });
    }

    @Override
    public boolean onBackClick() {
        // Back explicitly returns to the main screen and closes this one.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 101 matches the request code used when onClick starts the sign-in intent.
        if (requestCode == 101) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                handleSignInResult(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A null view leaves viewId null, so no branch matches.
        Integer viewId = null;
        if (view != null) {
            viewId = view.getId();
        }
        if (viewId != null && viewId == R.id.mBtnTos) {
            IntentUtils.INSTANCE.openUrl(this, "https://films-app.example/p/terminos-y-condiciones.html");
        } else if (viewId != null && viewId == R.id.mBtnPrivacy) {
            IntentUtils.INSTANCE.openUrl(this, "https://films-app.example/p/politicas-de-privacidad.html");
        } else if (viewId != null && viewId == R.id.mBtnSignIn) {
            // The result arrives in onActivityResult under request code 101.
            Intent intent = this.googleSignInClient != null ? this.googleSignInClient.getSignInIntent() : null;
            startActivityForResult(intent, 101);
        }
    }

    public final void configureGoogleSignIn() {
        // Default sign-in options plus an email request, so the account supplies the email put
        // into the input.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestEmail();
        this.googleSignInClient = GoogleSignIn.getClient(this, builder.build());
    }
}
