/*
 * Has no body beyond the BaseBean it extends, so it holds only inherited state.
 */
package cn.com.welrovel.translate.bean;

public class AjaxDeleteCollectResult  extends BaseBean {
}
