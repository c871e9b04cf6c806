package com.dordario.callshow.service;

import android.app.Service;

/**
 * 来电秀后台服务的基类
 */
public abstract class BaseService extends Service {
}
