/*
 * Holds a user's money figures: coupon count, income, outcome, current assets, withdrawals,
 * recharges, balance, recharge balance and this month's income. Every amount is a float, so a
 * value such as 0.1 is stored approximately and sums of such values can drift. All fields default
 * to 0 until set. coupon_number is the only field with a getter and no setter.
 */
package com.cydelix.sk2.entry.resp;

public class MoneyAssetResp {


    /**
     * 优惠券数量
     */
    private int coupon_number;

    /**
     * 收入
     */
    private float income;

    /**
     * 支出
     */
    private float outcome;

    /**
     * 当前资产
     */
    private float current;

    /**
     * 提现
     */
    private float enchashment;

    /**
     * 充值
     */
    private float recharge;

    /**
     * 余额
     */
    private float balance;

    /**
     * 充值余额
     */
    private float recharge_balance;

    /**
     * 本月收入
     */
    private float month_income;

    /**
     * Each getter returns the raw float with no rounding, so any formatting for display is done by
     * the caller.
     */
    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public float getOutcome() {
        return outcome;
    }

    public void setOutcome(float outcome) {
        this.outcome = outcome;
    }

    public float getCurrent() {
        return current;
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public float getEnchashment() {
        return enchashment;
    }

    public void setEnchashment(float enchashment) {
        this.enchashment = enchashment;
    }

    public float getRecharge() {
        return recharge;
    }

    public void setRecharge(float recharge) {
        this.recharge = recharge;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getRecharge_balance() {
        return recharge_balance;
    }

    public void setRecharge_balance(float recharge_balance) {
        this.recharge_balance = recharge_balance;
    }

    public float getMonth_income() {
        return month_income;
    }

    public void setMonth_income(float month_income) {
        this.month_income = month_income;
    }

    /**
     * The only getter without a matching setter, so coupon_number stays 0 unless it is filled
     * without a setter.
     */
    public int getCoupon_number() {
        return coupon_number;
    }
}
