/*
 * Holds process-wide runtime state for the SDK in a single object: the Application, whether this
 * process is the main one, a start timestamp and shared listener lists. init is the entry point
 * and is synchronized, so the first call to it fixes the Application and later calls only log.
 * Only a main-process init records the start time and process name and registers the
 * activity-lifecycle and component callbacks. The listener lists are copy-on-write, so code that
 * walks them sees a fixed snapshot even if listeners are added meanwhile.
 */
package com.elvazo.ltadsdk.video

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import com.elvazo.ltadsdk.api.internal.IAppLifecycle
import java.util.concurrent.CopyOnWriteArrayList

/**
 *  APP运行时状态（生命周期、配置变更）单例定义。
 *
 * - 记录启动时间。
 * - 统一维护应用级别生命周期监听器和配置变更监听器。
 */
internal object AppRuntime {

    /**
     * Volatile so a thread that does not go through the synchronized init still sees the
     * Application once it is set.
     */
    @Volatile
    var application: Application? = null

    private var activityCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var componentCallbacks: ComponentCallbacks? = null

    var multiProcessFlag: Int = 0
    var mainProcess: Boolean = false
    var startTime: Long = 0L
    var lastTime: Long = 0

    var firstLaunch = true

    var activityCount: Int = 0
    var startedCount: Int = 0

    val lifecycleListeners = CopyOnWriteArrayList<IAppLifecycle>()
    val configListeners = CopyOnWriteArrayList<ConfigChangeListener>()
    var processName: String = ""
        private set

    @Synchronized
    fun init(app: Application, main: Boolean, npcheck: Boolean) {
        if (AppLogger.isDebug) {
            AppLogger.log("setContext mApp=$application, main=$main, process=${AppUtils.getProcessName(app)}, npcheck=$npcheck")
        }

        // The debug log above runs on every call, but from here a second call returns at once,
        // even if it passes different main or npcheck values.
        if (application != null) return
        // The flag is only ever raised to 1 here and never reset.
        if (npcheck) {
            multiProcessFlag = 1
        }
        this.application = app
        // A non-main process keeps the Application but leaves mainProcess false, startTime 0 and
        // no callbacks registered.
        if (main) {
            mainProcess = true
            // elapsedRealtime counts from boot and includes deep sleep, so wall-clock changes do
            // not shift it.
            startTime = SystemClock.elapsedRealtime()
            processName = ProcessUtil.currentProcessName()

            activityCallbacks = ActivityLifecycleCallbacks()
            application?.registerActivityLifecycleCallbacks(activityCallbacks)

            componentCallbacks = ComponentCallbacksImpl()
            application?.registerComponentCallbacks(componentCallbacks)
        }
    }

    fun isMainProcess() = mainProcess

    /**
     * 返回 Application 的 Context。
     */
    fun getAppContext(): Context? = application?.applicationContext

    /**
     * No duplicate check: adding the same listener twice stores it twice.
     */
    fun addLifecycleListener(lifecycle: IAppLifecycle) {
        lifecycleListeners.add(lifecycle)
    }

    /**
     * 配置变更回调。
     */
    interface ConfigChangeListener {
        fun onConfigurationChanged(newConfig: Configuration)
        fun onLowMemory()
    }
}
