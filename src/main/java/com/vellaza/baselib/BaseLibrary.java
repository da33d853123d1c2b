package com.vellaza.baselib;

import android.app.Application;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.vellaza.baselib.services.MyJobService;

/**
 * Holds the app-wide job manager, whose jobs (orders, form submissions, device registration)
 * are persisted and run again by MyJobService when the network comes back.
 */
public class BaseLibrary {
    private static BaseLibrary instance;
    private final JobManager jobManager;

    private BaseLibrary(Application application) {
        Configuration configuration = new Configuration.Builder(application)
                .scheduler(FrameworkJobSchedulerService.createSchedulerFor(application, MyJobService.class))
                .build();
        jobManager = new JobManager(configuration);
    }

    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new BaseLibrary(application);
        }
    }

    public static BaseLibrary getInstance() {
        return instance;
    }

    public JobManager getJobManager() {
        return jobManager;
    }
}
