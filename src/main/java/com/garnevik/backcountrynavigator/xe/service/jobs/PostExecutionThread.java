/*
 * Abstract holder whose subclasses supply one RxJava Scheduler through getScheduler.
 */
package com.garnevik.backcountrynavigator.xe.service.jobs;

import io.reactivex.Scheduler;

public abstract class PostExecutionThread
{
    public abstract Scheduler getScheduler();
}
