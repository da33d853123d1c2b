package com.vellaza.baselib.services;

import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.JobManager;
import com.vellaza.baselib.BaseLibrary;

/**
 * Job service whose getJobManager() hands the library's shared job manager to its base class.
 */
public class MyJobService extends FrameworkJobSchedulerService
{
    @Override
    protected JobManager getJobManager()
    {
        return BaseLibrary.getInstance().getJobManager();
    }
}
