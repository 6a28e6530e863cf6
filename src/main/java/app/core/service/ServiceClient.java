/*
 * Holds the engine service's file locations. A single shared instance reads the application
 * context stored by SystemUtils, so SystemUtils.setContext must run before either getter is
 * called.
 */
package app.core.service;

import app.keepalive.SystemUtils;

import java.io.File;

/**
 * 引擎服务的信息：本地库所在的安装包和模型等文件的根目录
 */
public class ServiceClient {
    public static final ServiceClient instance = new ServiceClient();

    public static ServiceClient getInstance() {
        return instance;
    }

    /**
     * @return 带本地库的安装包路径
     */
    public String getApkPath() {
        // sourceDir is the installed package file, which SystemUtils.installLibrary can open as a
        // zip to pull native libraries out of.
        return SystemUtils.getContext().getApplicationInfo().sourceDir;
    }

    public File getRootDir() {
        return SystemUtils.getContext().getFilesDir();
    }
}
