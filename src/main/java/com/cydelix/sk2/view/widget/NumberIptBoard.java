/*
 * A vertical board of preset recharge-amount buttons, plus an "other" button that swaps itself for
 * a free-entry money field, keeping the chosen amount in iptNumber. Clicks go through onClick,
 * which sets the amount, tells OnNumberChangedListener, checks the amount against maxIptCount and
 * then disables the chosen button through updateButtonStates. Typed text reaches iptNumber through
 * the TextWatcher set up in initViews. The soft keyboard is shown through inputMethodManager,
 * which is only set once the view is attached to a window, so showing it depends on attachment.
 * setIptNumber moves the highlighted preset without notifying the listener or checking the limit.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字键盘
 */
public class NumberIptBoard extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 500 to match btn_01, which initViews disables as the first choice. It becomes 0
     * when "other" is chosen or when the typed text is empty or unparsable.
     */
    private float iptNumber = 500F; //输入的钱数目
    /**
     * Zero or less turns the limit check off entirely: updateWarningVisibility then neither calls
     * onOverLimitChanged nor touches warnText.
     */
    private int maxIptCount = 0; //最高能输入的数目
    /**
     * Holds all seven buttons, the presets first and otherButton last. updateButtonStates walks
     * this list to disable only the one whose id it is given.
     */
    private List<Button> buttons; //选中button集合


    //UI
    private View moneyLayout; //金额输入那一项
    private TextView warnText; //提醒文字
    private EditText moneyEdit; //输入框
    private Button otherButton; //其他那个按钮
    private LinearLayout line1Layout, line2Layout;

    private InputMethodManager inputMethodManager;
    private OnNumberChangedListener onNumberChangedListener;

    public NumberIptBoard(Context context) {
        super(context);
        initViews();
    }

    public NumberIptBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NumberIptBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnNumberChanged(OnNumberChangedListener listener) {
        onNumberChangedListener = listener;
    }

    public interface OnNumberChangedListener {
        /**
         * 当数字被选中时回调该方法
         *
         * @param v      选中的button
         * @param number 被选中的数字
         */
        void onNumberSelected(View v, float number);

        /**
         * Called from updateWarningVisibility on every amount change while a positive limit is
         * set, not only when the over-limit result flips.
         */
        void onOverLimitChanged(boolean overLimit);
    }

    public float getIptNumber() {
        return iptNumber;
    }

    /**
     * Maps the amount to its preset button by exact float comparison, so 2000F disables btn_11.
     * Any other value, such as 300, passes 0, which matches no button id: all buttons stay enabled
     * and the entry field is hidden.
     */
    public void setIptNumber(float number) {
        iptNumber = number;
        if (Float.compare(number, 500F) == 0) {
            updateButtonStates(R.id.btn_01);
        } else if (Float.compare(number, 1000F) == 0) {
            updateButtonStates(R.id.btn_02);
        } else if (Float.compare(number, 2000F) == 0) {
            updateButtonStates(R.id.btn_11);
        } else if (Float.compare(number, 5000F) == 0) {
            updateButtonStates(R.id.btn_12);
        } else {
            updateButtonStates(0);
        }
    }

    /**
     * isShown is true only when the money field and all its ancestors are visible, so this does
     * nothing until "other" has been chosen.
     */
    public void focusMoneyInput() {
        if (moneyLayout.isShown()) {
            moneyEdit.requestFocus();
            showKeyboardDelayed();
        }
    }

    /**
     * The hint is set here because initViews has already run by the time a count can be given. A
     * count of 0 or less leaves the current hint unchanged.
     */
    public void setMaxIptCount(int counts) {
        maxIptCount = counts;
        if (maxIptCount > 0 && moneyEdit != null) {
            moneyEdit.setHint(getContext().getString(R.string.money_recharge_max_count, maxIptCount));
        }
    }

    /**
     * Posted rather than called directly so it runs after the current click handling ends; in
     * onClick that is after updateButtonStates has made the money field visible. It dereferences
     * inputMethodManager, which is set only in onAttachedToWindow.
     */
    private void showKeyboardDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(moneyEdit, 0);
            }
        }, 200);
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.widget_number_ipt_board, this);
        setOrientation(LinearLayout.VERTICAL);

        buttons = new ArrayList<>();

        Button btn;
        //国定按钮
        btn = (Button) view.findViewById(R.id.btn_00);
        btn.setOnClickListener(this);
        buttons.add(btn);
        btn = (Button) view.findViewById(R.id.btn_01);
        btn.setOnClickListener(this);
        buttons.add(btn);
        btn = (Button) view.findViewById(R.id.btn_02);
        btn.setOnClickListener(this);
        buttons.add(btn);
        btn = (Button) view.findViewById(R.id.btn_10);
        btn.setOnClickListener(this);
        buttons.add(btn);
        btn = (Button) view.findViewById(R.id.btn_11);
        btn.setOnClickListener(this);
        buttons.add(btn);
        btn = (Button) view.findViewById(R.id.btn_12);
        btn.setOnClickListener(this);
        buttons.add(btn);
        btn = otherButton = (Button) view.findViewById(R.id.btn_other);
        otherButton.setOnClickListener(this);
        buttons.add(btn);

        moneyLayout = view.findViewById(R.id.ipt_money_layout);

        // Must run after moneyLayout is looked up, because updateButtonStates sets its visibility.
        // Disabling btn_01 here matches the starting iptNumber of 500.
        updateButtonStates(R.id.btn_01);

        warnText = (TextView) view.findViewById(R.id.bigger_mast_warn_tv);

        moneyEdit = (EditText) view.findViewById(R.id.recharge_money);
        if (maxIptCount > 0) {
            moneyEdit.setHint(getContext().getString(R.string.money_recharge_max_count, maxIptCount));
        }

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text overrides any preset. For example "12.5" gives 12.5, while empty or
                // unparsable text gives 0, and the limit warning is checked again either way.
                // Clearing the field from onClick also ends up here.
                String numberStr = s.toString();
                if (TextUtils.isEmpty(numberStr)) {
                    iptNumber = 0;
                } else {
                    try {
                        iptNumber = Float.parseFloat(numberStr);
                    } catch (NumberFormatException e) {
                        iptNumber = 0;
                    }
                }
                updateWarningVisibility(iptNumber);
            }
        });

        line1Layout = (LinearLayout) view.findViewById(R.id.line_1);
        line2Layout = (LinearLayout) view.findViewById(R.id.line_2);
    }

    private void updateButtonStates(int id) {
        // Choosing "other" hides that button and shows the entry field in its place. Any other id,
        // including 0, restores the button and hides the field.
        if (id == R.id.btn_other) {
            otherButton.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.VISIBLE);

            moneyLayout.setFocusable(true);
            moneyLayout.requestFocus();
        } else {
            otherButton.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.GONE);
        }
        for (Button button : buttons) {//所有的按钮变为可选择的，除了被选中的那个
            if (button.getId() == id) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }
    }

    /**
     * The comparison is strict: with a limit of 3000, 3000 is within the limit and 3000.5 is over
     * it. INVISIBLE rather than GONE keeps the warning's space in the layout, so showing it does
     * not shift other views.
     */
    private void updateWarningVisibility(float money) {
        if (maxIptCount <= 0) {
            return;
        }
        boolean overLimit = Float.compare(money, maxIptCount) > 0;
        if (onNumberChangedListener != null) {
            onNumberChangedListener.onOverLimitChanged(overLimit);
        }
        if (overLimit) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Each case updates and notifies only when the amount actually changes, so repeat clicks
        // stay quiet. updateButtonStates at the end runs for every click regardless.
        int id = v.getId();
        switch (id) {
            case R.id.btn_00:
                if (iptNumber != 100) {
                    iptNumber = 100;
                    if (onNumberChangedListener != null) {
                        onNumberChangedListener.onNumberSelected(NumberIptBoard.this, iptNumber);
                    }
                    //判断是否超过充值最高额
                    updateWarningVisibility(iptNumber);
                }
                break;
            case R.id.btn_01:
                if (iptNumber != 500) {
                    iptNumber = 500;
                    if (onNumberChangedListener != null) {
                        onNumberChangedListener.onNumberSelected(NumberIptBoard.this, iptNumber);
                    }
                    //判断是否超过充值最高额
                    updateWarningVisibility(iptNumber);
                }
                break;
            case R.id.btn_02:
                if (iptNumber != 1000) {
                    iptNumber = 1000;
                    if (onNumberChangedListener != null) {
                        onNumberChangedListener.onNumberSelected(NumberIptBoard.this, iptNumber);
                    }
                    //判断是否超过充值最高额
                    updateWarningVisibility(iptNumber);
                }
                break;
            case R.id.btn_10:
                if (iptNumber != 1000) {
                    iptNumber = 1000;
                    if (onNumberChangedListener != null) {
                        onNumberChangedListener.onNumberSelected(NumberIptBoard.this, iptNumber);
                    }
                    //判断是否超过充值最高额
                    updateWarningVisibility(iptNumber);
                }
                break;
            case R.id.btn_11:
                if (iptNumber != 2000) {
                    iptNumber = 2000;
                    if (onNumberChangedListener != null) {
                        onNumberChangedListener.onNumberSelected(NumberIptBoard.this, iptNumber);
                    }
                    //判断是否超过充值最高额
                    updateWarningVisibility(iptNumber);
                }
                break;
            case R.id.btn_12:
                if (iptNumber != 5000) {
                    iptNumber = 5000;
                    if (onNumberChangedListener != null) {
                        onNumberChangedListener.onNumberSelected(NumberIptBoard.this, iptNumber);
                    }
                    //判断是否超过充值最高额
                    updateWarningVisibility(iptNumber);
                }
                break;
            case R.id.btn_other:
                // Switching to "other" zeroes the amount, clears the field and asks for the
                // keyboard. Clearing the field fires afterTextChanged again with empty text. If
                // the amount is already 0, none of this happens.
                if (iptNumber != 0) {
                    iptNumber = 0;
                    if (onNumberChangedListener != null) {
                        onNumberChangedListener.onNumberSelected(NumberIptBoard.this, iptNumber);
                    }
                    //判断是否超过充值最高额
                    updateWarningVisibility(iptNumber);
                    //弹出键盘
                    moneyEdit.setText(null);
                    showKeyboardDelayed();
                }
                break;
            default:
                break;
        }
        updateButtonStates(id);
    }

}
