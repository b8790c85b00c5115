/*
 * Abstract Executor whose subclasses also hand out an RxJava Scheduler through getScheduler.
 */
package com.garnevik.backcountrynavigator.xe.service.jobs;

import io.reactivex.Scheduler;

import java.util.concurrent.Executor;

public abstract class ThreadExecutor implements Executor{
    public  abstract Scheduler getScheduler();
}
