/*
 * Connects a BaseFragment to its layout: the constructor finds each bound view by id in the given
 * root and stores it in the fragment's matching field, and unbind sets those fields back to null.
 * ButterKnife.bind in BaseFragment.onCreateView creates this class by its name, so the ids and
 * field types here must match the fragment's @BindView declarations.
 */
package com.priletia.nepalicalendar.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.priletia.nepalicalendar.R;

public class BaseFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and have the stated type; otherwise it throws, and
    // the quoted field name appears in that error.
    target.mSpinnerLayout = Utils.findRequiredViewAsType(source, R.id.spinnerLayout, "field 'mSpinnerLayout'", LinearLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout, "field 'mInputLayout'", LinearLayout.class);
    target.convertBtn = Utils.findRequiredViewAsType(source, R.id.convertBtn, "field 'convertBtn'", Button.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tvResult, "field 'tvResult'", TextView.class);
    target.spinnerDay = Utils.findRequiredViewAsType(source, R.id.spinnerDay, "field 'spinnerDay'", Spinner.class);
    target.spinnerMonth = Utils.findRequiredViewAsType(source, R.id.spinnerMonth, "field 'spinnerMonth'", Spinner.class);
    target.spinnerYear = Utils.findRequiredViewAsType(source, R.id.spinnerYear, "field 'spinnerYear'", Spinner.class);
    target.etYear = Utils.findRequiredViewAsType(source, R.id.etYear, "field 'etYear'", TextInputLayout.class);
    target.etMonth = Utils.findRequiredViewAsType(source, R.id.etMonth, "field 'etMonth'", TextInputLayout.class);
    target.etDay = Utils.findRequiredViewAsType(source, R.id.etDay, "field 'etDay'", TextInputLayout.class);
    target.switchInput = Utils.findRequiredViewAsType(source, R.id.switchInput, "field 'switchInput'", Button.class);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that any later unbind call fails the check
    // above.
    this.target = null;

    target.mSpinnerLayout = null;
    target.mInputLayout = null;
    target.convertBtn = null;
    target.tvResult = null;
    target.spinnerDay = null;
    target.spinnerMonth = null;
    target.spinnerYear = null;
    target.etYear = null;
    target.etMonth = null;
    target.etDay = null;
    target.switchInput = null;
  }
}
