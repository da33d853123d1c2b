/*
 * Sends a form's answers and attachment files to the server as a job-queue job that needs network
 * and is kept across app restarts, reporting results over EventBus. The constructor stores
 * everything the requests need, and onAdded only signals 504 when the job is queued without a
 * connection. onRun posts the submit status. When the submit succeeds, it uploads each attachment
 * against the new submission id and posts the last upload status. An exception from any request
 * makes the queue rerun the whole job, so a retry submits the answers again.
 */
package com.vellaza.formbuilderlib.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.network.NetworkUtil;
import com.birbit.android.jobqueue.network.NetworkUtilImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vellaza.baselib.ApiClientProvider;
import com.vellaza.baselib.ApiService;
import com.vellaza.baselib.model.form_model.Submission;
import com.vellaza.formbuilderlib.common.SubmitFormEvent;
import com.vellaza.formbuilderlib.common.UploadAttachmentEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Persistent job that submits the answers of a form, then uploads its attachments; posts
 * SubmitFormEvent and UploadAttachmentEvent with the status codes, or 504 when offline.
 */
public class SubmitFormJob extends Job {
    private int prapatraId;
    private String token, mobileNumber;
    private Map<Integer, HashMap<String, String>> attachments;
    private Map<Integer, String> answers;
    private String source;
    private int sourceId;

    /**
     * @param attachments field id to its "file_path"
     * @param answers     field id to its answer text
     */
    public SubmitFormJob(int prapatraId, String token, String mobileNumber,
                         Map<Integer, HashMap<String, String>> attachments, Map<Integer, String> answers,
                         String source, int sourceId) {
        // Priority 1000; persist() keeps the queued job across app restarts until it runs.
        super(new Params(1000).requireNetwork().persist());
        this.prapatraId = prapatraId;
        this.token = token;
        this.mobileNumber = mobileNumber;
        this.attachments = attachments;
        this.answers = answers;
        this.source = source;
        this.sourceId = sourceId;
    }

    @Override
    public void onAdded() {
        // Without a connection the job waits in the queue and the screen shows it saved offline.
        if (new NetworkUtilImpl(getApplicationContext()).getNetworkStatus(getApplicationContext())
                == NetworkUtil.DISCONNECTED) {
            EventBus.getDefault().post(new SubmitFormEvent(504));
        }
    }

    @Override
    public void onRun() throws Throwable {
        ApiService apiService = ApiClientProvider.getApiService();
        // Same header format as the one the profile screen builds from the session's token and
        // mobile number.
        String auth = "Token token=" + token + ",mobile_number=" + mobileNumber;
        JsonObject body = new JsonObject();
        body.addProperty("source", source);
        body.addProperty("source_id", sourceId);
        JsonArray answerArray = new JsonArray();
        // Each map entry becomes {"prapatra_id": fieldId, "answer": text}; an empty map sends an
        // empty array.
        for (Map.Entry<Integer, String> entry : answers.entrySet()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("prapatra_id", entry.getKey());
            answer.addProperty("answer", entry.getValue());
            answerArray.add(answer);
        }
        body.add("answers", answerArray);

        Response<Submission> response = apiService.submitForm(auth, prapatraId, body).execute();
        EventBus.getDefault().post(new SubmitFormEvent(response.code()));
        // A status outside 2xx ends the job without throwing, so the job is not retried and no
        // upload event is posted.
        if (!response.isSuccessful()) {
            return;
        }
        // Starts at 200, so a form with no attachments still posts a successful
        // UploadAttachmentEvent.
        int code = 200;
        for (Map.Entry<Integer, HashMap<String, String>> entry : attachments.entrySet()) {
            File file = new File(entry.getValue().get("file_path"));
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            code = apiService.uploadAttachment(auth, prapatraId, response.body().getId(),
                    RequestBody.create(MediaType.parse("text/plain"), String.valueOf(entry.getKey())), part)
                    .execute().code();
            // The first upload that returns neither 200 nor 201 stops the loop. Its code is the
            // one posted, and the remaining files are not sent.
            if (code != 200 && code != 201) {
                break;
            }
        }
        EventBus.getDefault().post(new UploadAttachmentEvent(code));
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable reruns the job, with a delay that starts at 1000 ms and grows
        // exponentially with runCount.
        return RetryConstraint.createExponentialBackoff(runCount, 1000L);
    }
}
