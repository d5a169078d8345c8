/*
 * Stand-in for a base class of the picker fork (com.codetroopers.betterpickers): the number dialog
 * that SizePickerDialogFragment and WeightPickerDialogFragment extend. Shown as a dialog, or embedded
 * when added to a container. Own code, written from its callers.
 */
package com.codetroopers.betterpickers.numberpicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codetroopers.betterpickers.IPickerListener;
import com.codetroopers.betterpickers.IValueDialog;
import com.codetroopers.betterpickers.R;

public class NumberPickerDialogFragment extends DialogFragment implements IValueDialog {
    protected IPickerListener pickerListener;
    private int mReference, mTheme, mPlusMinusVisibility, mDecimalVisibility, mInputSize;
    private Integer mMinNumber, mMaxNumber;
    private String mNoValueMessage, mSuffix, mSavedNumber;
    private boolean mOKButtonVisible;
    private NumberPicker mPicker;
    private TextView mError;

    /** Receives the number once OK is pressed on a valid entry. */
    public interface NumberPickerDialogHandler {
        void onDialogNumberSet(int reference, int number, double decimal, boolean isNegative, double fullNumber);
    }

    /**
     * Puts the settings in frag's arguments, so that a dialog that the system recreates keeps them, and
     * returns it. The plus/minus visibility is the left key's, the decimal one the right key's. The label
     * and the current value are taken but not shown: no caller sets them.
     */
    public static NumberPickerDialogFragment newInstance(int reference, int themeResId, Integer minNumber,
            Integer maxNumber, int plusMinusVisibility, int decimalVisibility, String labelText,
            Integer currentNumberValue, Double currentDecimalValue, Integer currentNumberSign,
            String noValueMessage, String suffix, boolean isCanceleable, boolean isOKButtonVisible,
            int inputSize, IPickerListener pickerListener, NumberPickerDialogFragment frag) {
        Bundle args = new Bundle();
        args.putInt("reference", reference);
        args.putInt("theme", themeResId);
        args.putInt("minNumber", minNumber);
        args.putInt("maxNumber", maxNumber);
        args.putInt("plusMinusVisibility", plusMinusVisibility);
        args.putInt("decimalVisibility", decimalVisibility);
        args.putString("noValueMessage", noValueMessage);
        args.putString("suffix", suffix);
        args.putBoolean("okButtonVisible", isOKButtonVisible);
        args.putInt("inputSize", inputSize);
        frag.setArguments(args);
        frag.setCancelable(isCanceleable);
        frag.pickerListener = pickerListener;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mReference = args.getInt("reference");
        mTheme = args.getInt("theme");
        mMinNumber = args.getInt("minNumber");
        mMaxNumber = args.getInt("maxNumber");
        mPlusMinusVisibility = args.getInt("plusMinusVisibility");
        mDecimalVisibility = args.getInt("decimalVisibility");
        mNoValueMessage = args.getString("noValueMessage");
        mSuffix = args.getString("suffix");
        mOKButtonVisible = args.getBoolean("okButtonVisible");
        mInputSize = args.getInt("inputSize");
        setStyle(STYLE_NO_TITLE, mTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = buildNumberPickerDialog(inflater);
        buildPicker(v);
        mError = (TextView) v.findViewById(R.id.picker_error);
        View ok = v.findViewById(R.id.picker_ok);
        ok.setVisibility(mOKButtonVisible ? View.VISIBLE : View.GONE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isInputValid())
                    return;
                double fullNumber = mPicker.getEnteredNumber();
                int number = (int) fullNumber;
                if (getActivity() instanceof NumberPickerDialogHandler)
                    ((NumberPickerDialogHandler) getActivity()).onDialogNumberSet(mReference, number,
                            Math.abs(fullNumber - number), fullNumber < 0, fullNumber);
                dismiss();
            }
        });
        return v;
    }

    /** Puts back the entry of an earlier view, once the subclasses have set their unit. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSavedNumber != null) {
            mPicker.mNumber = mSavedNumber;
            mPicker.updateNumber(mSavedNumber);
        }
    }

    @Override
    public void onDestroyView() {
        mSavedNumber = mPicker.mNumber;
        super.onDestroyView();
    }

    protected View buildNumberPickerDialog(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.number_picker_dialog, null);
    }

    protected void buildPicker(View v) {
        mPicker = (NumberPicker) v.findViewById(R.id.number_picker);
        mPicker.mDialog = this;
        mPicker.mLeft.setVisibility(mPlusMinusVisibility);
        mPicker.mRight.setVisibility(mDecimalVisibility);
        mPicker.setSuffix(mSuffix);
        mPicker.setNoValueMessage(mNoValueMessage);
        mPicker.setInputSize(mInputSize);
        mPicker.reset();
    }

    public NumberPicker getPicker() {
        return mPicker;
    }

    /** Called by the picker after each key. */
    void numberChanged() {
        mError.setVisibility(View.GONE);
        if (pickerListener != null)
            pickerListener.pickerValueChanged(isInputValidNoGUI());
    }

    /** The entered value in the unit of the range. */
    protected double getEnteredValueForValidation() {
        return mPicker.getEnteredNumber();
    }

    protected int getMinNumberForDisplayingError() {
        return mMinNumber;
    }

    protected int getMaxNumberForDisplayingError() {
        return mMaxNumber;
    }

    /** The entered number as a whole number, or null while nothing is entered. */
    @Override
    public String getValue() {
        return mPicker == null || mPicker.mNumber.isEmpty() ? null : String.valueOf((int) mPicker.getEnteredNumber());
    }

    @Override
    public boolean isInputValidNoGUI() {
        if (getValue() == null)
            return false;
        double value = getEnteredValueForValidation();
        return value >= mMinNumber && value <= mMaxNumber;
    }

    /** Like isInputValidNoGUI, and shows the range in the dialog when the entry is not valid. */
    @Override
    public boolean isInputValid() {
        boolean valid = isInputValidNoGUI();
        mError.setText(getString(R.string.picker_out_of_range, getMinNumberForDisplayingError(),
                getMaxNumberForDisplayingError()));
        mError.setVisibility(valid ? View.GONE : View.VISIBLE);
        return valid;
    }
}
