package com.zalnenix.us.activealert.sessionServices;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

/**
 * The periodic job Utils.scheduleJob sets: keeps the stored profile's server session alive. The
 * answer goes to HtsNavigationActivity.handleResultsKeepSession / handleErrorKeepSession; an
 * expired session makes ApiUtils log in again there.
 */
public class SessionJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.getProfileUser() != null && !sessionManager.isLogout()) {
            new UserService(this).keepSession(sessionManager.getProfileUser().getIdSession());
        }
        // The request runs on its own; the job has nothing left to wait for.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
