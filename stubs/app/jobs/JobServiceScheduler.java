// Stand-in for WorkManager's SystemJobScheduler (renamed app.jobs.JobServiceScheduler in the app's
// build); it is the real androidx.work.impl.background.systemjob.SystemJobScheduler.
package app.jobs;

import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemjob.SystemJobScheduler;

import app.workconfig.WorkConfiguration;
import app.workruntime.WorkScheduler;

public class JobServiceScheduler extends SystemJobScheduler implements WorkScheduler {
    public JobServiceScheduler(Context context, WorkDatabase workDatabase, WorkConfiguration configuration) {
        super(context, workDatabase, configuration.configuration);
    }
}
