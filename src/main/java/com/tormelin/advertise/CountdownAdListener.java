package com.tormelin.advertise;

/**
 * The interface of ad listener for countdown
 */
@Deprecated
public interface CountdownAdListener {

    /**
     * onADTick reports milliseconds, while onCountdownStep reports whole seconds.
     */
    void onAdStart();

    /**
     * 倒计时回调
     *
     * @param millisUntilFinished 剩余的毫秒数
     */
    void onADTick(long millisUntilFinished);

    /**
     * 广告结束回调
     */
    void onADDismissed();

    /**
     * 倒数回调
     */
    void onCountdownStep(int second);

    void onAdShown();
}
