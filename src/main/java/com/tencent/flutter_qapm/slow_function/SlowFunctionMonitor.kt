package com.tencent.flutter_qapm.slow_function

import android.os.Process
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import java.util.Timer
import java.util.TimerTask

object SlowFunctionMonitor {

    @Volatile
    private var timer: Timer? = null

    var handler: SendMessageToFlutterHandler? = null

    @Volatile
    private var syncTimestamp: Long = -1

    private var interval = 100L

    private var threshold = 1000L

    // A fresh thread for each start: a Thread can be started only once.
    private val monitorThread get() = Thread { startTimer() }

    /**
     * Runs once, on first access to the object: native setup, then the search for the Flutter UI
     * thread.
     */
    init {
        Log.d("FlutterQAPMPlugin", "slow function native init")
        nativeInit()
        findFlutterUiThread()
    }

    private fun startTimer() {
        // A timer left from an earlier start without stop would otherwise run on unstopped.
        timer?.cancel()
        timer = Timer()
        // Ticks every interval ms with no initial delay, so a stall is reported at most about one
        // interval after passing the threshold.
        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val nowTimestamp = System.currentTimeMillis()
                Log.d(
                    "SlowFunctionMonitor", "nowTimestamp:" +
                            nowTimestamp + "   syncTimestamp:" + syncTimestamp
                )
                // A sync older than the threshold means the frame is still running. Resetting to -1
                // first means one stall is reported only once until the next sync.
                if (syncTimestamp > 0 && (nowTimestamp - syncTimestamp) > threshold) {
                    syncTimestamp = -1
                    val stack = slowStackDescription()
                    handler?.onSlowFunctionDetected(stack.asList())
                }
                //通知native发信号检测方法执行情况
                sendSignal()
            }
        }, 0, interval)
    }

    private fun findFlutterUiThread() {
        var tid: String //此app 各线程的tid
        val basePath: String = "/proc/" + Process.myPid() + "/task"
        try {
            val file = File(basePath)
            val files = file.listFiles();
            if (files != null) {
                // Each entry under /proc/<pid>/task is a thread id, and its comm file holds the
                // thread name. The loop stops at the first match.
                for (tmpFile in files) {
                    tid = tmpFile.name
                    if (checkThreadIsUi(tid, "$basePath/$tid/comm"))
                        break
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkThreadIsUi(tid: String, path: String): Boolean {
        var isUi = false
        try {
            RandomAccessFile(path, "r").use { raf ->
                // The whole first line must match: a digit, any character, then "ui".
                if (Regex("\\d.ui").matches(raf.readLine())) {
                    isUi = true
                    Log.d("FlutterQAPMPlugin", "tid found!")
                    setFlutterUIThread(java.lang.Long.parseLong(tid))
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return isUi
    }

    private external fun sendSignal()
    private external fun setFlutterUIThread(tid: Long)
    private external fun nativeInit()
    private external fun slowStackDescription(): Array<String>
    external fun getUiThreadId()

    /**
     * 开启方法采样
     */
    fun start(interval: Double, threshold: Double) {
        Log.d("FlutterQAPMPlugin", "start monitor")
        this.interval = interval.toLong()
        this.threshold = threshold.toLong()
        // The timer is created on this thread, not the caller's.
        monitorThread.start()
    }

    fun stop() {
        Log.d("FlutterQAPMPlugin", "stop monitor")
        // Does nothing if the timer was never created.
        timer?.cancel()
    }

    fun setSyncTimestamp(timestamp: Long) {
        Log.d("FlutterQAPMPlugin", "sync timestamp")
        syncTimestamp = timestamp
    }
}
