/*
 * Holds a custom permission name as a constant, reachable as Manifest.permission.JPUSH_MESSAGE.
 */
package cn.com.welrovel.translate;

/**
 * 自动生成权限类
 */
public final class Manifest {

    public static final class permission {
        // permission definition.
        public static final String JPUSH_MESSAGE = "cn.com.welrovel.translate.permission.JPUSH_MESSAGE";
    }
}
