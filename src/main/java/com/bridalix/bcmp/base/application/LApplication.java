package com.bridalix.bcmp.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.utils.LSharePreference;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * application的基类
 * </p>
 * 说明：
 * <ul>
 * <li>全局唯一实例，由子类在onCreate中调用setLApplication设置</li>
 * <li>记录activity、当前上下文和FragmentManager</li>
 * <li>提供图片加载器ImageLoader</li>
 * </ul>
 */
public class LApplication extends Application {

    private static LApplication instance;

    /**
     * 当前上下文，最近创建的activity
     */
    private Context mContext;

    private boolean destroyActivitys;

    private List<Activity> activityList = new ArrayList<Activity>();

    private FragmentManager fragmentManager;

    /**
     * 数据库信息
     */
    private String dbName;
    private int dbVersion;
    private String[] dbCreateSql;
    private String[] dbDropSql;

    private boolean openDebugMode;

    /**
     * 磁盘缓存的图片个数
     */
    private int cacheCount;

    private ImageLoader imageLoader;

    /**
     * Null until the subclass calls setLApplication in onCreate.
     */
    public static LApplication getInstance() {
        return instance;
    }

    public void setLApplication(LApplication application) {
        instance = application;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void setDestroyActivitys(boolean destroyActivitys) {
        this.destroyActivitys = destroyActivitys;
    }

    /**
     * 添加到activity管理器
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Keeps the database name, version and table sql; the sql arrays may be null.
     */
    public void setDBInfo(String name, int version, String[] createSql, String[] dropSql) {
        this.dbName = name;
        this.dbVersion = version;
        this.dbCreateSql = createSql;
        this.dbDropSql = dropSql;
    }

    /**
     * In debug mode the image loader writes its debug logs.
     */
    public void setOpenDebugMode(boolean openDebugMode) {
        this.openDebugMode = openDebugMode;
    }

    /**
     * Number of image files kept in the disk cache; must be set (above 0) before getImageLoader.
     */
    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    /**
     * The image loader, configured on first use with this application's context, memory and disk
     * caching, and at most cacheCount files on disk. ImageLoader is one per process: a
     * configuration left by an earlier application object (a host that creates one per run) is
     * dropped so this one's applies.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(options)
                    .diskCacheFileCount(cacheCount);
            if (openDebugMode) {
                builder.writeDebugLogs();
            }
            ImageLoader loader = ImageLoader.getInstance();
            if (loader.isInited()) {
                loader.destroy();
            }
            loader.init(builder.build());
            imageLoader = loader;
        }
        return imageLoader;
    }

    /**
     * Base of the app's web pages: the stored server address (Common.SERVER_URL) with a trailing
     * "/", e.g. "https://shop.example/mobile/".
     */
    public String getAppServiceUrl() {
        return LSharePreference.getInstance(this).getString(Common.SERVER_URL) + "/";
    }
}
