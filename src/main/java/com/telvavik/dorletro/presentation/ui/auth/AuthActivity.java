/*
 * Drives a two-step phone sign-in screen: the user enters a name and a phone number and accepts
 * the privacy terms, then requests an SMS code and types it in or receives it. Input goes to
 * AuthPresenter through requestAuth and confirmPhone. Results come back through
 * onAuthRequestSuccess, onAuthError, onPhoneConfirmed, onPhoneConfirmationError and
 * onCartCalculatorLoaded. A runnable on a Handler counts down the resend delay and shares
 * resendEndTime, retryTime and leftForResend with startTimer. retryAttempt decides whether a
 * successful request opens the code form or is a resend, and going back to the phone step resets
 * it to zero.
 */
package com.telvavik.dorletro.presentation.ui.auth;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.models.ErrorJson;
import com.telvavik.dorletro.data.api.models.auth.AuthRequestResponse;
import com.telvavik.dorletro.data.api.models.auth.PhoneConfirmResponse;
import com.telvavik.dorletro.events.BannersUpdateEvent;
import com.telvavik.dorletro.events.SmsCodeReceiverEvent;
import com.telvavik.dorletro.presentation.mvp.PresenterClass;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity;
import com.telvavik.dorletro.presentation.ui.webview.WebViewActivity;
import com.telvavik.dorletro.presentation.widget.CodeEditText;
import com.telvavik.dorletro.presentation.widget.MaskedEditInputLayout;
import com.telvavik.dorletro.presentation.widget.anim.AnimListenerAdapter;
import com.telvavik.dorletro.utils.Analytics;
import com.telvavik.dorletro.utils.KeyboardHelper;
import com.telvavik.dorletro.utils.Utils;

import java.util.concurrent.TimeUnit;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@PresenterClass(AuthPresenter.class)
public class AuthActivity extends BaseMvpActivity<AuthPresenter>
{
  @BindView(R.id.auth_name)
  EditText nameEdit;

  @BindView(R.id.auth_phone)
  MaskedEditInputLayout phoneEdit;

  @BindView(R.id.get_code)
  Button authCodeBtn;

  @BindView(R.id.code)
  CodeEditText codeEdit;

  @BindView(R.id.code_errors)
  TextView codeErrorsView;

  @BindView(R.id.code_error_background)
  View codeErrorBackground;

  @BindView(R.id.sent_number)
  TextView sentNumberView;

  @BindView(R.id.new_code_timer)
  TextView repeatTimerView;

  @BindView(R.id.privacy_checkbox)
  CheckBox privacyCheckbox;

  @BindView(R.id.privacy_link)
  TextView privacyLink;

  private static final int SMS_PERMISSION_REQUEST = 1;

  /**
   * Set when the code field shows an error, so the next tap or focus on the code field clears it;
   * a new request or a new confirmation attempt resets it.
   */
  private boolean hasConfirmationErrors;

  private Animation fadeInAnim;
  /**
   * Ticks once a second on the handler until resendEndTime passes, then swaps the timer for the
   * resend button.
   */
  private Runnable timerRunnable;
  private Handler handler = new Handler();
  /**
   * Wall-clock millisecond moment after which a resend is offered; set by startTimer.
   */
  private long resendEndTime;
  /**
   * Resend delay in seconds from the last auth response; when non-zero, each confirmation attempt
   * restarts the countdown with it.
   */
  private int retryTime;
  /**
   * Resend taps since the code form opened; zero means the next successful request is treated as
   * the first.
   */
  private int retryAttempt;
  private int leftForResend;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_auth);

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    ButterKnife.bind(this);

    // Logged only on a fresh start, so recreation after rotation or restore does not count as
    // another open.
    if (savedInstanceState == null)
    {
      Analytics.logAuthScreenOpened();
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_custom_24dp);

    KeyboardHelper keyboardHelper = new KeyboardHelper();
    keyboardHelper.initialize(this, findViewById(R.id.keyboard_helper), null);

    setupPhoneEdit();

    fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);

    timerRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        if (resendEndTime > System.currentTimeMillis())
        {
          // Seconds are truncated: 60 500 ms remaining gives 60.
          leftForResend = (int)TimeUnit.MILLISECONDS.toSeconds(resendEndTime - System.currentTimeMillis());

          long timeLeft = (long)leftForResend * 1000;
          // The whole seconds, converted back to milliseconds, are formatted through the date
          // conversions for minutes and seconds.
          repeatTimerView.setText(String.format("%tM:%tS", timeLeft, timeLeft));

          // Reschedules itself; onDestroy and onBackPressed remove pending runs.
          handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
        }
        else
        {
          showView(R.id.resend);
          hideView(R.id.timer);
          leftForResend = 0;
          handler.removeCallbacks(this);
        }
        Timber.w("Timer is alive");
      }
    };
    privacyLink.setPaintFlags(privacyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    // The keyboard action on the phone field sends the code request and consumes the event.
    phoneEdit.setOnEditorActionListener((view, i, keyEvent) -> {
      onGetCodeClicked();
      return true;
    });
    phoneEdit.setTextChangedListener(editable -> enableAuthButton());

    codeEdit.setOnFocusChangeListener((view, b) -> handleCodeEditClick());

    codeEdit.setOnClickListener(view -> handleCodeEditClick());

    initAnalyticEvents();

    requestSmsPermission();
  }

  private void initAnalyticEvents()
  {
    // Covers a keyboard dismissed while a field keeps focus; the focus listeners below log only
    // when focus is lost.
    KeyboardVisibilityEvent.setEventListener(this, isOpen -> {
      if (!isOpen)
      {
        if (nameEdit.hasFocus())
        {
          Analytics.logAuthNameEntered(nameEdit.getText().toString());
        }

        if (phoneEdit.hasFocus())
        {
          Analytics.logAuthPhoneEntered(isPhoneValid());
        }
      }
    });

    nameEdit.setOnFocusChangeListener((view, b) -> {
      if (!b)
      {
        Analytics.logAuthNameEntered(nameEdit.getText().toString());
      }
    });

    // Replaces the listener the binding attached to this checkbox, since a CompoundButton keeps
    // one change listener, so it forwards to onPrivacyChecked itself.
    privacyCheckbox.setOnCheckedChangeListener((compoundButton, checked) -> {
      Analytics.logAuthCheckChanged(checked);
      onPrivacyChecked(checked);
    });
  }

  private boolean isPhoneValid()
  {
    // Exactly 10 characters of raw text count as valid; empty or partial input does not.
    return phoneEdit.getRawText().length() == 10;
  }

  private void handleCodeEditClick()
  {
    if (hasConfirmationErrors)
    {
      codeEdit.setText("");
      hideView(codeErrorBackground);
    }
    // Keeps the caret after the last character.
    codeEdit.setSelection(codeEdit.getText().length());
  }

  private void setupPhoneEdit()
  {
    phoneEdit.setOnFocusChangeListener((view, hasFocus) -> {
      // Masks switch only while the field is empty: the real mask when focused, the placeholder
      // mask otherwise, so a typed number keeps its mask.
      if (phoneEdit.getRawText().length() == 0)
      {
        if (hasFocus)
        {
          phoneEdit.setMask(getString(R.string.phone_mask));
        }
        else
        {
          phoneEdit.setMask(getString(R.string.phone_mask_fake));
        }
      }

      if (!hasFocus)
      {
        Analytics.logAuthPhoneEntered(isPhoneValid());
      }
    });
  }

  @OnClick(R.id.privacy_link)
  public void onPrivacyLinkClicked()
  {
    Analytics.logAuthReadPolicy();
    startActivity(
      WebViewActivity.createIntent(this,
        "",
        App.instance().getString(R.string.delivery_rules_url),
        false));
  }

  @OnClick(R.id.resend)
  public void onResendClicked()
  {
    // Pre-increment makes the first resend log 1. A non-zero count also stops onAuthRequestSuccess
    // from reopening the code form and onGetCodeClicked from logging a new form submission.
    Analytics.logAuthRetryClicked(++retryAttempt);
    onGetCodeClicked();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Drops any pending tick so the runnable does not update views after destruction.
    handler.removeCallbacks(timerRunnable);
  }

  @OnClick(R.id.get_code)
  public void onGetCodeClicked()
  {
    codeErrorsView.setText("");
    hasConfirmationErrors = false;
    codeEdit.setText("");

    // Country code prefix followed by the digits of the entered number
    String phoneText = "7" + phoneEdit.getRawText().toString().replaceAll("[^\\d]", "");

    getPresenter().requestAuth(phoneText);
    // Starts listening for the incoming SMS; success and failure are only logged.
    requestSmsRetriever();
    if (retryAttempt == 0)
    {
      Analytics.logAuthSentForm();
    }
    // Substitutes the number as displayed in the phone field into the {number} placeholder.
    sentNumberView.setText(getString(R.string.code_sent_to).replace("{number}", phoneEdit.getText()));
  }

  private void requestSmsRetriever()
  {
    SmsRetrieverClient client = SmsRetriever.getClient(this);
    Task<Void> task = client.startSmsRetriever();

    task.addOnSuccessListener(aVoid -> Timber.i(""));

    task.addOnFailureListener(e -> Timber.i("Can't access to SMS " + e.getMessage()));
  }

  @OnCheckedChanged(R.id.privacy_checkbox)
  public void onPrivacyChecked(boolean checked)
  {
    enableAuthButton();
  }

  @OnTextChanged(R.id.auth_name)
  public void onAuthNameChanged(CharSequence s)
  {
    enableAuthButton();
  }

  @OnTextChanged(R.id.code)
  public void onCodeChanged(CharSequence s)
  {
    // A first character clears error styling left by a failed attempt. Four or more characters
    // send the code for confirmation. Lengths zero, two and three do nothing.
    if (s.length() == 1)
    {
      codeEdit.setTextColor(codeEdit.getDefaultTextColor());
      codeErrorBackground.setVisibility(View.GONE);
      hideView(codeErrorBackground);
    }
    else if (s.length() >= 4)
    {
      codeErrorsView.setText("");
      hasConfirmationErrors = false;
      // The third argument is the current text of the countdown label.
      getPresenter()
        .confirmPhone(nameEdit.getText().toString(),
          codeEdit.getText().toString(),
          repeatTimerView.getText().toString());

      // Restarts the countdown from the last known delay, so every attempt resets the wait.
      if (retryTime != 0)
      {
        startTimer(retryTime);
      }
    }
  }

  private void enableAuthButton()
  {
    // All three must hold: a name that is not blank after trimming, a valid phone, and the privacy
    // box checked.
    boolean enabled = !TextUtils.isEmpty(nameEdit.getText().toString().trim())
      && isPhoneValid()
      && privacyCheckbox.isChecked();
    authCodeBtn.setEnabled(enabled);
  }

  public void onCartCalculatorLoaded()
  {
    // Reports success to the caller, asks banner listeners to refresh, and closes the screen.
    setResult(Activity.RESULT_OK);
    EventBus.getDefault().post(new BannersUpdateEvent());
    finish();
  }

  public void onPhoneConfirmed(PhoneConfirmResponse phoneConfirmResponse)
  {
    // Confirmation alone does not close the screen; loading the bonus comes next.
    getPresenter().loadBonus();
  }

  void onPhoneConfirmationError(Throwable e)
  {
    // ApiException errors get the shake and the message list; any other throwable shows the
    // generic error.
    if (e instanceof ApiException)
    {
      onAuthError(e);
    }
    else
    {
      showUnknownError();
    }
  }

  private void showCodeContainer()
  {
    // The keyboard opens for the code field only after the fade-in finishes.
    fadeInAnim.setAnimationListener(new AnimListenerAdapter(() -> showSoftKeyboard(codeEdit)));
    findViewById(R.id.code_container).startAnimation(fadeInAnim);
    showView(R.id.code_container);
    showView(R.id.code);
    hideView(R.id.phone_container);
    hideView(R.id.timer);
    codeErrorBackground.setVisibility(View.GONE);
  }

  @Deprecated
  private void requestSmsPermission()
  {
    if (!Utils.hasPermission(Manifest.permission.RECEIVE_SMS))
    {
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECEIVE_SMS }, SMS_PERMISSION_REQUEST);
    }
  }

  private void startTimer(int time)
  {
    // Stored so that later confirmation attempts can restart the same delay.
    retryTime = time;
    leftForResend = retryTime;
    showView(R.id.timer);
    hideView(R.id.resend);
    // For example, time 60 puts the end 60 000 ms from now. Running the runnable at once draws the
    // first value without waiting a second.
    resendEndTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(leftForResend);
    timerRunnable.run();
  }

  public void showUnknownError()
  {
    hasConfirmationErrors = true;
    codeErrorsView.setText(getString(R.string.error_unknown));
  }

  public void onAuthRequestSuccess(AuthRequestResponse authRequestResponse)
  {
    // Only the first successful request opens the code form; resends only restart the countdown.
    if (retryAttempt == 0)
    {
      showCodeContainer();
      Analytics.logAuthOpenSmsCodeForm();
    }

    startTimer(authRequestResponse.getRetry());
  }

  public void onAuthError(Throwable e)
  {
    if (e instanceof ApiException)
    {
      startErrorAnimation();
      ApiException apiException = (ApiException)e;
      String errorsText = "";

      for (ErrorJson errorJson : apiException.getErrors())
      {
        // Each title ends with a newline, so errors "A" and "B" become "A\nB\n".
        errorsText += errorJson.getTitle() + "\n";
      }
      codeErrorsView.setText(errorsText);
      codeErrorsView.startAnimation(fadeInAnim);
      hasConfirmationErrors = true;
    }
  }

  private void startErrorAnimation()
  {
    YoYo.with(Techniques.Shake).duration(1000).withListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationStart(Animator animation)
      {
        codeEdit.setTextColor(getResources().getColor(R.color.DefaultLoginCodeWrongTextColor));
        codeEdit.setText("");
        showView(codeErrorBackground);
      }

      @Override
      public void onAnimationEnd(Animator animation)
      {
        // Restores normal styling only if the user typed during the one-second shake; otherwise
        // the error styling stays until onCodeChanged sees a first character.
        if (codeEdit.length() > 0)
        {
          codeEdit.setTextColor(getResources().getColor(R.color.DefaultTextColor));
          hideView(codeErrorBackground);
        }
      }
    }).playOn(findViewById(R.id.code_layout));
  }

  @Override
  public void onBackPressed()
  {
    // Back from the code step returns to the phone step instead of closing. It stops the countdown
    // and resets retryAttempt so the next successful request opens the code form again.
    if (isViewVisible(R.id.code_container))
    {
      handler.removeCallbacks(timerRunnable);
      hideView(R.id.code);
      hideView(R.id.code_container);
      showView(R.id.phone_container);
      findViewById(R.id.phone_container).startAnimation(fadeInAnim);
      hideSoftKeyboard(getCurrentFocus());
      retryAttempt = 0;
    }
    else
    {
      super.onBackPressed();
      Analytics.logAuthClosed();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSmsCodeReceiver(SmsCodeReceiverEvent event)
  {
    // Setting the text fires onCodeChanged, so a code of four or more characters is confirmed
    // straight away.
    codeEdit.setText(event.getSmsCode());
  }
}
