/*
 * Six lazily created executors live in one process-wide object, and each execute method hands the
 * Runnable to the pool for the kind of work the caller names. A pool is only built on its first
 * use. Nothing is returned to the caller.
 */
package com.star.sdk.data.network

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 统一的线程池管理
 */
object ThreadPoolManager {
    private val ioExecutor: ExecutorService by lazy {
        // The pool size is twice the core count, e.g. 8 threads on a 4-core device, because these
        // tasks mostly wait rather than compute.
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2)
    }

    private val computeExecutor: ExecutorService by lazy {
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
    }

    private val singleExecutor: ExecutorService by lazy {
        // With only one thread, tasks given to executeSerial run one at a time in submission
        // order.
        Executors.newSingleThreadExecutor()
    }

    private val scheduledExecutor: ScheduledExecutorService by lazy {
        // One thread runs every scheduled task, so a long task delays the tasks due after it.
        Executors.newScheduledThreadPool(1)
    }

    // 数据库操作线程池 - 单线程避免并发问题
    private val dbExecutor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    // 网络操作线程池
    private val networkExecutor: ExecutorService by lazy {
        Executors.newFixedThreadPool(3) // 网络操作可以并发但数量有限
    }

    /**
     * 执行数据库任务（如SQLite操作）
     */
    fun executeDB(runnable: Runnable) {
        dbExecutor.execute(runnable)
    }

    /**
     * 执行IO密集型任务（如网络请求、文件读写）
     */
    fun executeIO(runnable: Runnable) {
        ioExecutor.execute(runnable)
    }

    /**
     * 执行计算密集型任务（如数据处理、加密）
     */
    fun executeCompute(runnable: Runnable) {
        computeExecutor.execute(runnable)
    }

    /**
     * 执行必须串行的任务
     */
    fun executeSerial(runnable: Runnable) {
        singleExecutor.execute(runnable)
    }

    /**
     * 执行网络任务
     */
    fun executeNetwork(runnable: Runnable) {
        networkExecutor.execute(runnable)
    }

    /**
     * 执行定时任务
     */
    fun scheduleTask(runnable: Runnable, delay: Long, unit: TimeUnit) {
        scheduledExecutor.schedule(runnable, delay, unit)
    }

    /**
     * 关闭IO、计算、串行和定时线程池（不建议调用）
     */
    fun shutdown() {
        // Touching a pool here that was never used first creates it and then stops it. After this,
        // execute calls on these four pools throw RejectedExecutionException, while the database
        // and network pools keep running.
        ioExecutor.shutdown()
        computeExecutor.shutdown()
        singleExecutor.shutdown()
        scheduledExecutor.shutdown()
    }
}
