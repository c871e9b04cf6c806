/*
 * Checks runtime permissions for one Activity and asks for the missing ones;
 * checkPermissionsResult starts the request, and verifyPermissions judges the grant results that
 * come back later.
 */
package iccs.android.velridex.com.xiaoyumeeting.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：缺少的权限以请求码 0 申请，结果回到 Activity.onRequestPermissionsResult
 */
public class RequestPermissions {
    /**
     * onRequestPermissionsResult receives this code, which tells these answers apart from other
     * requests.
     */
    public static final int REQUEST_CODE = 0;
    private Activity mActivity;

    public RequestPermissions(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @return true 表示已发起申请，需等待结果；false 表示权限都已授予
     */
    public boolean checkPermissionsResult(String[] permissions) {
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            return false;
        }
        // Only the missing permissions are asked for; the answer arrives later, asynchronously, in
        // onRequestPermissionsResult.
        mActivity.requestPermissions(needRequest.toArray(new String[0]), REQUEST_CODE);
        return true;
    }

    /**
     * @return 每一项都授予时为 true；申请被打断（结果为空）时为 false
     */
    public boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // One denial fails the lot: {GRANTED, DENIED} gives false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
