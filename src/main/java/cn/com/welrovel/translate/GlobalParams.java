/*
 * Holds one mutable static flag shared across the process, false until assigned.
 */
package cn.com.welrovel.translate;

public class GlobalParams {
    public static boolean isVoice = false;//语音翻译
}
