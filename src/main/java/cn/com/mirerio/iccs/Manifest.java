/*
 * Exposes the custom permission name as a string constant for code to reference.
 */
package cn.com.mirerio.iccs;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="cn.com.mirerio.iccs.permission.JPUSH_MESSAGE";
    }
}
