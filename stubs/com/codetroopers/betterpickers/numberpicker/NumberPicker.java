/*
 * Stand-in for a base class of the picker fork (com.codetroopers.betterpickers): the keypad number
 * entry view that SizePicker and WeightPicker extend. Own code, written from its callers.
 */
package com.codetroopers.betterpickers.numberpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codetroopers.betterpickers.R;

public class NumberPicker extends LinearLayout implements View.OnClickListener {
    /** Text the right key appends between the integer and the decimal digits. */
    protected String stringDecimal = ".";
    protected NumberView mEnteredNumber;
    protected Button mLeft;
    Button mRight, mDelete;
    NumberPickerDialogFragment mDialog;
    String mNumber = "";
    private boolean mNegative;
    private String mSuffix, mNoValueMessage;
    private int mInputSize;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.number_picker_keypad, this);
        mEnteredNumber = (NumberView) findViewById(R.id.entered_number);
        mLeft = (Button) findViewById(R.id.key_left);
        mRight = (Button) findViewById(R.id.key_right);
        mDelete = (Button) findViewById(R.id.key_delete);
        mLeft.setText(getLeftText(getResources()));
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup row = (ViewGroup) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++)
                if (row.getChildAt(j) instanceof Button)
                    row.getChildAt(j).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mDelete)
            deleteButtonClicked();
        else if (v == mLeft)
            onLeftClicked();
        else if (v == mRight)
            onRightClicked();
        else if (mNumber.replace(stringDecimal, ".").length() < mInputSize)
            mNumber += ((Button) v).getText();
        updateNumber(mNumber);
        if (mDialog != null)
            mDialog.numberChanged();
    }

    /** Removes the last digit, or the decimal separator as a whole. */
    protected void deleteButtonClicked() {
        if (mNumber.endsWith(stringDecimal))
            mNumber = mNumber.substring(0, mNumber.length() - stringDecimal.length());
        else if (mNumber.length() > 0)
            mNumber = mNumber.substring(0, mNumber.length() - 1);
    }

    /** Shows the given entry with its sign and suffix, or the no-value message when it is empty. */
    protected void updateNumber(String numberString) {
        mEnteredNumber.setNumber(numberString.isEmpty() ? mNoValueMessage
                : (mNegative ? "-" : "") + numberString + (mSuffix == null ? "" : " " + mSuffix));
    }

    /** The right key starts the decimal part. */
    protected void onRightClicked() {
        if (!mNumber.contains(stringDecimal))
            mNumber += (mNumber.isEmpty() ? "0" : "") + stringDecimal;
    }

    protected String getLeftText(Resources res) {
        return "+/-";
    }

    /** The left key flips the sign. */
    protected void onLeftClicked() {
        mNegative = !mNegative;
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }

    public void setNoValueMessage(String noValueMessage) {
        mNoValueMessage = noValueMessage;
    }

    /** Maximum count of digits, the decimal separator counting as one. */
    public void setInputSize(int inputSize) {
        mInputSize = inputSize;
    }

    public void reset() {
        mNumber = "";
        mNegative = false;
        updateNumber(mNumber);
    }

    public double getEnteredNumber() {
        double number = mNumber.isEmpty() ? 0 : Double.parseDouble(mNumber.replace(stringDecimal, "."));
        return mNegative ? -number : number;
    }

    public String getEnteredNumberString() {
        return mNumber;
    }

    public NumberPickerDialogFragment getParentDialog() {
        return mDialog;
    }

    /** Display of the entered number; a hidden decimal separator leaves out the '.' character. */
    public static class NumberView extends TextView {
        private boolean decimalSeparatorVisible = true;

        public NumberView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setDecimalSeparatorVisible(boolean visible) {
            decimalSeparatorVisible = visible;
        }

        void setNumber(String text) {
            setText(decimalSeparatorVisible || text == null ? text : text.replace(".", ""));
        }
    }
}
