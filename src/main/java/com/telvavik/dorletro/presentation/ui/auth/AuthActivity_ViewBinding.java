/*
 * ButterKnife binding that finds each AuthActivity view by id, casts it into the activity's field
 * and wires text, click and checked listeners to the annotated handlers. Views that carry a
 * listener are also kept in this class, so unbind can detach exactly those listeners and then null
 * the activity's fields. Lookups fail if an id is missing, so binding must follow setContentView,
 * and unbind may run only once.
 */
package com.telvavik.dorletro.presentation.ui.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvavik.dorletro.R;
import com.telvavik.dorletro.presentation.ui.activity.BaseMvpActivity_ViewBinding;
import com.telvavik.dorletro.presentation.widget.CodeEditText;
import com.telvavik.dorletro.presentation.widget.MaskedEditInputLayout;

public class AuthActivity_ViewBinding extends BaseMvpActivity_ViewBinding
{
  /**
   * Cleared on unbind; null marks an already released binding.
   */
  private AuthActivity target;

  /**
   * Each view and listener pair below is held only so unbind can remove that listener.
   */
  private View nameEditView;
  private TextWatcher nameEditTextWatcher;
  private View authCodeBtnView;
  private View codeEditView;
  private TextWatcher codeEditTextWatcher;
  private View privacyCheckboxView;
  private View privacyLinkView;
  private View resendView;

  public AuthActivity_ViewBinding(AuthActivity target)
  {
    // The window's decor view is the root, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public AuthActivity_ViewBinding(final AuthActivity target, View source)
  {
    // The base binding binds the parent activity's views first.
    super(target, source);

    this.target = target;

    View view;
    // The description string appears only in the exception thrown when the id is missing or the
    // view has the wrong type.
    view = Utils.findRequiredView(source, R.id.auth_name, "field 'nameEdit' and method 'onAuthNameChanged'");
    target.nameEdit = Utils.castView(view, R.id.auth_name, "field 'nameEdit'", EditText.class);
    nameEditView = view;
    nameEditTextWatcher = new TextWatcher()
    {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
        target.onAuthNameChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override
      public void afterTextChanged(Editable p0)
      {
      }
    };
    ((TextView)view).addTextChangedListener(nameEditTextWatcher);
    // No listener is wired here; the activity attaches its own to this field.
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.auth_phone, "field 'phoneEdit'", MaskedEditInputLayout.class);
    view = Utils.findRequiredView(source, R.id.get_code, "field 'authCodeBtn' and method 'onGetCodeClicked'");
    target.authCodeBtn = Utils.castView(view, R.id.get_code, "field 'authCodeBtn'", Button.class);
    authCodeBtnView = view;
    // The debouncing listener drops rapid repeated taps, so one burst of taps triggers one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onGetCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.code, "field 'codeEdit' and method 'onCodeChanged'");
    target.codeEdit = Utils.castView(view, R.id.code, "field 'codeEdit'", CodeEditText.class);
    codeEditView = view;
    codeEditTextWatcher = new TextWatcher()
    {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
        target.onCodeChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3)
      {
      }

      @Override
      public void afterTextChanged(Editable p0)
      {
      }
    };
    ((TextView)view).addTextChangedListener(codeEditTextWatcher);
    target.codeErrorsView = Utils.findRequiredViewAsType(source, R.id.code_errors, "field 'codeErrorsView'", TextView.class);
    target.codeErrorBackground = Utils.findRequiredView(source, R.id.code_error_background, "field 'codeErrorBackground'");
    target.sentNumberView = Utils.findRequiredViewAsType(source, R.id.sent_number, "field 'sentNumberView'", TextView.class);
    target.repeatTimerView = Utils.findRequiredViewAsType(source, R.id.new_code_timer, "field 'repeatTimerView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.privacy_checkbox, "field 'privacyCheckbox' and method 'onPrivacyChecked'");
    target.privacyCheckbox = Utils.castView(view, R.id.privacy_checkbox, "field 'privacyCheckbox'", CheckBox.class);
    privacyCheckboxView = view;
    ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1)
      {
        target.onPrivacyChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_link, "field 'privacyLink' and method 'onPrivacyLinkClicked'");
    target.privacyLink = Utils.castView(view, R.id.privacy_link, "field 'privacyLink'", TextView.class);
    privacyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onPrivacyLinkClicked();
      }
    });
    // The resend button gets no field, only its click handler.
    view = Utils.findRequiredView(source, R.id.resend, "method 'onResendClicked'");
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onResendClicked();
      }
    });
  }

  @Override
  public void unbind()
  {
    AuthActivity target = this.target;
    // A second unbind fails immediately instead of running on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its references to the views.
    target.nameEdit = null;
    target.phoneEdit = null;
    target.authCodeBtn = null;
    target.codeEdit = null;
    target.codeErrorsView = null;
    target.codeErrorBackground = null;
    target.sentNumberView = null;
    target.repeatTimerView = null;
    target.privacyCheckbox = null;
    target.privacyLink = null;

    ((TextView)nameEditView).removeTextChangedListener(nameEditTextWatcher);
    nameEditTextWatcher = null;
    nameEditView = null;
    authCodeBtnView.setOnClickListener(null);
    authCodeBtnView = null;
    ((TextView)codeEditView).removeTextChangedListener(codeEditTextWatcher);
    codeEditTextWatcher = null;
    codeEditView = null;
    ((CompoundButton)privacyCheckboxView).setOnCheckedChangeListener(null);
    privacyCheckboxView = null;
    privacyLinkView.setOnClickListener(null);
    privacyLinkView = null;
    resendView.setOnClickListener(null);
    resendView = null;

    // The parent unbinding runs last, after this class's own views are released.
    super.unbind();
  }
}
