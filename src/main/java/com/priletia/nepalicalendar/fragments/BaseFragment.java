/*
 * Gives the date-conversion screens a shared view and input flow. onCreateView inflates the
 * conversion layout, binds its views with ButterKnife and then runs init, which hides the result,
 * starts in text-field mode, lets the subclass fill its spinners and wires the controls. The
 * convert button, with a one-second debounce, and the keyboard Done action on the day field both
 * call the subclass's convert. The switch button flips mIsInputLayout, which decides whether the
 * text fields or the spinners are shown and which of them the subclass reads.
 */
package com.priletia.nepalicalendar.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.priletia.nepalicalendar.R;

/**
 * Subclasses supply the spinner contents, the conversion and the input check; this class only owns
 * the layout, the mode toggle and the click handling.
 */
public abstract class BaseFragment extends Fragment {

    @BindView(R.id.spinnerLayout)
    LinearLayout mSpinnerLayout;
    @BindView(R.id.inputLayout)
    LinearLayout mInputLayout;
    @BindView(R.id.convertBtn)
    Button convertBtn;
    @BindView(R.id.tvResult)
    TextView tvResult;
    @BindView(R.id.spinnerDay)
    Spinner spinnerDay;
    @BindView(R.id.spinnerMonth)
    Spinner spinnerMonth;
    @BindView(R.id.spinnerYear)
    Spinner spinnerYear;
    @BindView(R.id.etYear)
    TextInputLayout etYear;
    @BindView(R.id.etMonth)
    TextInputLayout etMonth;
    @BindView(R.id.etDay)
    TextInputLayout etDay;
    @BindView(R.id.switchInput)
    Button switchInput;
    /**
     * Root of the inflated layout, kept so hideKeyboard can get its window token.
     */
    protected View mView;
    /**
     * Elapsed-realtime milliseconds of the last accepted convert click; it starts at 0, so the
     * first click always passes the debounce.
     */
    protected long mLastClickTime;
    /**
     * True while the text fields are shown, false while the spinners are; subclasses read it to
     * choose where the date comes from.
     */
    protected boolean mIsInputLayout;

    public abstract void initSpinner();

    public abstract void convert();

    public abstract boolean validate();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.conversion, container, false);
        // Binding has to happen before init, because init and initSpinner use the bound fields and
        // would find them null otherwise.
        ButterKnife.bind(this, mView);
        init();
        return mView;
    }

    private void init() {
        tvResult.setVisibility(View.GONE);
        // Every new view starts in text-input mode, whatever mode was chosen before.
        mIsInputLayout = true;
        switchViews();
        initSpinner();
        convertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                convert();
            }
        });
        // Each press of the switch button flips the mode and updates which layout is visible.
        switchInput.setOnClickListener(this::onClick);

        // TextInputLayout can lack an EditText, so the Done listener is attached only when one
        // exists.
        if (etDay.getEditText() != null)
            etDay.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        convert();
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling of Done still runs after convert.
                    return false;
                }
            });
    }

    private void onClick(View v) {
        mIsInputLayout = !mIsInputLayout;
        switchViews();
    }

    /**
     * Exactly one of the two input layouts is visible at a time, chosen by mIsInputLayout.
     */
    protected void switchViews() {
        if (mIsInputLayout) {
            mSpinnerLayout.setVisibility(View.GONE);
            mInputLayout.setVisibility(View.VISIBLE);
        } else {
            mSpinnerLayout.setVisibility(View.VISIBLE);
            mInputLayout.setVisibility(View.GONE);
        }

    }

    protected void hideKeyboard() {
        InputMethodManager imm;
        // getContext is only non-null while the fragment is attached, so this should only be
        // called from the UI handlers.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }

}
