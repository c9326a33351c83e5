/*
 * Tracks daily water intake against a goal, keeping both in the diary settings preferences so the
 * values survive restarts. Each change to the intake or the goal is committed at once, and every
 * reader of the goal reloads it from preferences first. Getters round values to two decimals, and
 * the F-prefixed ones add a comma decimal separator. The animation methods turn the intake-to-goal
 * ratio into a fill scale and a pixel offset, and store each result as the last value.
 */
package com.sytavan.kempf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytavan.kempf.view.DiarySettings;

public class WaterManager {

    /**
     * Preference key for the current intake, which lives in the same settings file as the goal.
     */
    public static final String WATER_CURRENT_AMOUNT = "__#settings#current#amount#__";
    public final static int ySizeDp = 200;
    Context mContext;
    private float mTotalWaterAmount;
    private float mCurrentWaterAmount;
    private SharedPreferences.Editor prefEditor;
    private SharedPreferences preferences;
    private int mYSizePx;
    private int mLastYPos = 0;
    private float mLastScale = 1.0f;
    private float mLastAddedAmount;

    public WaterManager(Context context) {
        this.mContext = context;
        // Height of the fill area in pixels, converted from 200dp once at construction.
        mYSizePx = KempfUtils.dpToPx(ySizeDp);
        preferences = context.getSharedPreferences(DiarySettings.SETTINGS_NAME,
                Context.MODE_PRIVATE);
        this.prefEditor = preferences.edit();
        // When nothing is stored yet, the goal defaults to 1.0 and the intake to 0.0.
        updateTotalAmount();
        mCurrentWaterAmount = preferences
                .getFloat(WATER_CURRENT_AMOUNT, 0.0f);
    }

    private void updateTotalAmount() {
        this.mTotalWaterAmount = preferences
                .getFloat(DiarySettings.SETTINGS_AMOUNT, 1.0f);
    }

    public void addToCurrentWaterAmount(float amount) {
        // Only the most recent addition is remembered, so undo goes back one step only; a second
        // call to removeLastAddedAmount subtracts 0.
        mLastAddedAmount = amount;
        this.mCurrentWaterAmount += amount;
        prefEditor.putFloat(WATER_CURRENT_AMOUNT,
                this.mCurrentWaterAmount);
        prefEditor.commit();
    }

    public void removeLastAddedAmount() {
        this.mCurrentWaterAmount -= mLastAddedAmount;
        mLastAddedAmount = 0;
        prefEditor.putFloat(WATER_CURRENT_AMOUNT,
                this.mCurrentWaterAmount);
        prefEditor.commit();
    }

    public float getCurrentWaterAmount() {
        return truncateFloat(mCurrentWaterAmount, 100);
    }
    public String getFCurrentWaterAmount() {
        return KempfUtils.replacePointByComma(String.valueOf(getCurrentWaterAmount())) + " Liter";
    }

    public void resetCurrentWaterAmount() {
        this.mCurrentWaterAmount = 0;
        mLastAddedAmount = 0;
        prefEditor.putFloat(WATER_CURRENT_AMOUNT,
                this.mCurrentWaterAmount);
        prefEditor.commit();
    }

    public float getCurrentPercent() {
        // Reloads the goal so that a value written elsewhere under the same key is used. Example:
        // an intake of 1.5 against a goal of 2.0 gives 0.75.
        updateTotalAmount();
        float scale = this.mCurrentWaterAmount / this.mTotalWaterAmount;
        scale = truncateFloat(scale, 100);
        return scale;
    }

    public void setTotalWaterAmount(float totalAmount) {
        this.mTotalWaterAmount = totalAmount;
        prefEditor.putFloat(DiarySettings.SETTINGS_AMOUNT,
                totalAmount);
        prefEditor.commit();
    }

    public float getTotalWaterAmount() {
        updateTotalAmount();
        return truncateFloat(mTotalWaterAmount, 100);
    }

    public String getFTotalWaterAmount() {
        return KempfUtils.replacePointByComma(String.valueOf(getTotalWaterAmount()));
    }
    public float getRemainingAmount() {
        updateTotalAmount();
        // Intake beyond the goal gives 0 rather than a negative remainder.
        float diff = mTotalWaterAmount - mCurrentWaterAmount;

        if (diff > 0) {
            return truncateFloat(diff, 100);
        } else {
            return 0.0f;
        }
    }
    public String getFRemainingAmount() {
        return KempfUtils.replacePointByComma(String.valueOf(getRemainingAmount())) + " Liter";
    }

    /**
     * Rounds to the nearest 1/potenz: 1.236 with potenz 100 becomes 123.6, which rounds to 124 and
     * returns 1.24.
     */
    private float truncateFloat(float value, float potenz) {
        int tmpValue = Math.round(value * potenz);
        return tmpValue / potenz;
    }

    public int getYSizePx() {
        return mYSizePx;
    }

    public int getLastYPost() {
        return mLastYPos;
    }

    public float getLastScale() {
        return mLastScale;
    }
    public float getAnimationScale() {
        float currentPercent = getCurrentPercent();

        // The share still empty, e.g. 0.25 at 75% intake; at or above the goal it is set to 0 so
        // it never goes negative.
        float scale = 1-currentPercent;
        if (currentPercent < 1.0f) {
            mLastScale = scale;
        } else {
            scale = 0;
            mLastScale = scale;
        }
        return scale;
    }

    public int getAnimationDeltaY() {
        float currentPercent = getCurrentPercent();
        int deltaY = (int) (mYSizePx * currentPercent);
        // Stores the unclamped offset: at 150% with a 400px height this is 600, while the value
        // returned is capped at 400.
        mLastYPos = deltaY;
        if (currentPercent < 1.0f) {
            // do nothing here
        } else {
            deltaY = getYSizePx();
        }
        return deltaY;
    }

}
