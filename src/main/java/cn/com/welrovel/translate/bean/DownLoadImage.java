/*
 * Declares an empty class that, unlike the result beans, does not extend BaseBean.
 */
package cn.com.welrovel.translate.bean;

public class DownLoadImage {
}
