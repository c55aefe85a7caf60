/*
 * Packs many unrelated deferred operations into one Runnable type, so each can be handed to an
 * executor, handler or thread without a class of its own. Each constructor stores its two
 * arguments in first and second and fixes kind. run() switches on kind, casts the pair back to the
 * types that constructor took, and performs that one operation. Several constructors put their
 * arguments into the slots in swapped order, so the casts in each run() case must match their
 * constructor exactly. Kind 13 also records a start time when it is built, and toString() gives a
 * custom description only for kind 17.
 */
package app.billing;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import measurement.ConditionalProperty;
import measurement.EventRecord;
import measurement.FlagKeys;
import measurement.MeasurementComponent;
import measurement.ServiceQueue;
import measurement.UserProperty;

import com.google.android.gms.internal.ads.c1_2;
import com.google.android.gms.internal.ads.f2_2;
import com.google.android.gms.internal.ads.k2_2;
import com.google.android.gms.internal.ads.l9_2;
import com.google.android.gms.internal.ads.m2_2;
import com.google.android.gms.internal.ads.m5_2;
import com.google.android.gms.internal.ads.m9_2;
import com.google.android.gms.internal.ads.n1_2;
import com.google.android.gms.internal.ads.q5_2;
import com.google.android.gms.internal.ads.r0_2;
import com.google.android.gms.internal.ads.t1_2;
import com.google.android.gms.internal.ads.u1_2;
import com.google.android.gms.internal.ads.w1_2;
import com.google.android.gms.tasks.RuntimeExecutionException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import adsclient.ConfigStore;
import adsclient.WrappedTask;

import adsimpl.AdSession;
import adsimpl.AdsExecutors;
import adsimpl.AdsFlags;
import adsimpl.AdsLog;
import adsimpl.AudioEventDispatcher;
import adsimpl.AudioListener;
import adsimpl.CompletionCallback;
import adsimpl.ContextClient;
import adsimpl.DebugSwitches;
import adsimpl.DecoderStats;
import adsimpl.DescriptionBuilder;
import adsimpl.EventReporter;
import adsimpl.EventTime;
import adsimpl.ExecutorWrapper;
import adsimpl.Flag;
import adsimpl.FutureResults;
import adsimpl.InternalFailureFuture;
import adsimpl.LatencyReport;
import adsimpl.ListenerEvent;
import adsimpl.ListenerSet;
import adsimpl.ListenerUpdate;
import adsimpl.ListeningExecutor;
import adsimpl.LoadListener;
import adsimpl.LoadResult;
import adsimpl.MediaLoader;
import adsimpl.MediaSourceHolder;
import adsimpl.PeriodKey;
import adsimpl.PlatformInfo;
import adsimpl.PlaybackUpdate;
import adsimpl.PlayerAdapter;
import adsimpl.PlayerComponentListener;
import adsimpl.PlayerEventSink;
import adsimpl.PlayerHost;
import adsimpl.PlayerState;
import adsimpl.PlaylistTimeline;
import adsimpl.QueuedRequest;
import adsimpl.ReportTask;
import adsimpl.RequestDispatcher;
import adsimpl.ResultHandler;
import adsimpl.SessionEvent;
import adsimpl.Signal;
import adsimpl.SignalCollector;
import adsimpl.SyncLock;
import adsimpl.TimelineData;
import adsimpl.VideoEventDispatcher;
import adsimpl.VideoFormat;
import adsimpl.VideoListener;
import adsimpl.VideoSurface;

import adsruntime.AdsRuntime;

import adsutil.DebugLog;
import adsutil.SignalRequest;
import adsutil.SignalTask;

import billinglog.BillingLog;

import messaging.MessengerHandle;

import taskutil.ContinuationTask;
import taskutil.FailureListener;
import taskutil.PendingTask;
import taskutil.TaskMapper;
import taskutil.TaskSource;

import viewscan.MatchCounts;

public final class DispatchTask
        implements Runnable {
    // selects which of the bundled operations run() performs on first and second
    public final int kind;
    /**
     * The operand slots. Which argument lands in first and which in second depends on the
     * constructor, not on parameter order. For example, the Bundle constructor stores the Bundle
     * in first and the component in second.
     */
    public final Object first;
    public final Object second;
    // kind 13: when the task was built, i.e. when its signal collection started
    private long startTime;

    /**
     * Kind 15: run() calls loadUrl on this view with the stored url.
     */
    public DispatchTask(WebView webView, String url) {
        this.kind = 15;
        this.first = webView;
        this.second = url;
    }

    public DispatchTask(Context context, TaskSource source) {
        this.kind = 16;
        this.first = context;
        this.second = source;
    }

    /**
     * Kind 21 stores the Bundle in first and the component in second, the reverse of the parameter
     * order.
     */
    public DispatchTask(MeasurementComponent component, Bundle bundle) {
        this.kind = 21;
        this.second = component;
        this.first = bundle;
    }

    /**
     * Kind 22 likewise swaps the slots: the reference goes in first, and loadFlagValue()
     * synchronizes on it.
     */
    public DispatchTask(MeasurementComponent component, AtomicReference reference) {
        this.kind = 22;
        this.second = component;
        this.first = reference;
    }

    public DispatchTask(ServiceQueue queue, Runnable runnable) {
        this.kind = 23;
        this.first = queue;
        this.second = runnable;
    }

    /**
     * Kind 17: run() delivers the future's outcome to the callback, and toString() describes the
     * callback.
     */
    public DispatchTask(Future future, CompletionCallback callback) {
        this.kind = 17;
        this.first = future;
        this.second = callback;
    }

    public DispatchTask(com.google.android.gms.cloudmessaging.b_2 connection, IBinder binder) {
        this.kind = 2;
        this.first = connection;
        this.second = binder;
    }

    /**
     * Kind 7 stores the view to scan in first and the fetcher in second.
     */
    public DispatchTask(com.google.android.gms.internal.ads.q_2 fetcher, View view) {
        this.kind = 7;
        this.second = fetcher;
        this.first = view;
    }

    public DispatchTask(r0_2 webHolder, String html) {
        this.kind = 8;
        this.first = webHolder;
        this.second = html;
    }

    public DispatchTask(f2_2 owner, Runnable task) {
        this.kind = 11;
        this.first = owner;
        this.second = task;
    }

    /**
     * Kind 6 stores the format in first and its holder in second.
     */
    public DispatchTask(m2_2 holder, VideoFormat format) {
        this.kind = 6;
        this.second = holder;
        this.first = format;
    }

    public DispatchTask(l9_2 player, PlaybackUpdate update) {
        this.kind = 18;
        this.first = player;
        this.second = update;
    }

    /**
     * Kind 25 has no run() case of its own; it reaches the default branch, which calls
     * completeTask().
     */
    public DispatchTask(com.google.android.gms.tasks.e_2 listenerHolder, PendingTask task) {
        this.kind = 25;
        this.second = listenerHolder;
        this.first = task;
    }

    /**
     * Kind 24 stores the source task in first and the continuation in second.
     */
    public DispatchTask(ContinuationTask continuationTask, PendingTask task) {
        this.kind = 24;
        this.second = continuationTask;
        this.first = task;
    }

    /**
     * Kind 9: run() writes the bytes to the stream with a length prefix and then closes it.
     */
    public DispatchTask(OutputStream output, byte[] data) {
        this.kind = 9;
        this.first = output;
        this.second = data;
    }

    /**
     * Kind 0: when run, cancels the future if it has not yet finished, and only then runs the
     * optional callback.
     */
    public DispatchTask(Future future, Runnable onTimeout) {
        this.kind = 0;
        this.first = future;
        this.second = onTimeout;
    }

    /**
     * Kind 3 stores the request in first and the dispatcher in second.
     */
    public DispatchTask(RequestDispatcher dispatcher, QueuedRequest request) {
        this.kind = 3;
        this.second = dispatcher;
        this.first = request;
    }

    /**
     * Kind 5 stores the error in first and the loader in second.
     */
    public DispatchTask(MediaLoader loader, IOException error) {
        this.kind = 5;
        this.second = loader;
        this.first = error;
    }

    public DispatchTask(PlayerAdapter adapter, String message) {
        this.kind = 10;
        this.first = adapter;
        this.second = message;
    }

    /**
     * Kind 4 stores the lock in first; the event in second is never read by run().
     */
    public DispatchTask(ListenerEvent event, SyncLock lock) {
        this.kind = 4;
        this.second = event;
        this.first = lock;
    }

    public DispatchTask(ResultHandler handler, LoadResult result) {
        this.kind = 12;
        this.first = handler;
        this.second = result;
    }

    /**
     * The start time is read from the runtime clock here, so the elapsed time reported by run()
     * includes any delay before the task was executed.
     */
    public DispatchTask(SignalCollector collector, Signal signal) {
        this.kind = 13;
        this.first = collector;
        this.second = signal;
        this.startTime = AdsRuntime.current.clock.now();
    }

    public DispatchTask(AdSession session, SessionEvent event) {
        this.kind = 14;
        this.first = session;
        this.second = event;
    }

    public DispatchTask(AudioEventDispatcher dispatcher, DecoderStats stats) {
        this.kind = 19;
        this.first = dispatcher;
        this.second = stats;
    }

    public DispatchTask(VideoEventDispatcher dispatcher, DecoderStats stats) {
        this.kind = 20;
        this.first = dispatcher;
        this.second = stats;
    }

    /**
     * Kind 1: run() either schedules the request or executes it, depending on the request tracker.
     */
    public DispatchTask(SignalRequest request, ListeningExecutor executor) {
        this.kind = 1;
        this.first = request;
        this.second = executor;
    }

    /**
     * Kind 22 sets the shared reference to the value host.g.n returns for host.l().i() and
     * FlagKeys.QUERIED_FLAG. It holds the reference's monitor while doing so, as notify()
     * requires. notify() sits in finally so one waiting thread is woken even if the lookup throws;
     * in that case the reference keeps its previous value.
     */
    private final void loadFlagValue() {
        synchronized ((AtomicReference) this.first) {
            try {
                AtomicReference reference = (AtomicReference) this.first;
                MeasurementComponent component = (MeasurementComponent) this.second;
                com.google.android.gms.measurement.internal.e_2 host =
                        (com.google.android.gms.measurement.internal.e_2) component.host;
                reference.set(host.g.n(host.l().i(), FlagKeys.QUERIED_FLAG));
            } finally {
                ((AtomicReference) this.first).notify();
            }
        }
    }

    /**
     * Under the holder's lock r, reads the failure listener s and, if one is set, passes it the
     * pending task's error. With no listener the call does nothing.
     */
    private final void completeTask() {
        synchronized (((com.google.android.gms.tasks.e_2) this.second).r) {
            FailureListener listener = ((com.google.android.gms.tasks.e_2) this.second).s;
            if (listener != null) {
                listener.onFailure(((PendingTask) this.first).getError());
            }
            return;
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Future future = (Future) this.first;
                Runnable onTimeout = (Runnable) this.second;
                // A future that has already finished or been cancelled makes this a no-op, so the
                // warning and callback happen only for work that was still pending. cancel(true)
                // also requests interruption of the running work.
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    BillingLog.warn("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
                return;
            }
            case 1: {
                SignalRequest request = (SignalRequest) this.first;
                ExecutorService executor = (ListeningExecutor) this.second;
                AdsRuntime runtime = AdsRuntime.current;
                // If the tracker is not ready for this context, id and payload, the request is
                // passed to schedule() instead of being run now. Otherwise a SignalTask built with
                // mode 2 runs it on the given executor.
                if (!runtime.requestTracker.isReady(request.context, request.requestId, request.payload)) {
                    runtime.requestTracker.schedule(request.context, request.requestId, request.payload);
                } else {
                    executor.execute(new SignalTask(request, 2));
                }
                return;
            }
            case 2: {
                com.google.android.gms.cloudmessaging.b_2 connection =
                        (com.google.android.gms.cloudmessaging.b_2) this.first;
                IBinder binder = (IBinder) this.second;
                // All updates happen under the connection's monitor. A null binder, or a
                // RemoteException while building the MessengerHandle, is reported through
                // connection.a(0, ...) and returns before field a is set. Field a becomes 2 only
                // once the handle exists, and ConnectionReadyTask is then posted to connection.f.b
                // rather than run inline.
                synchronized (connection) {
                    if (binder == null) {
                        connection.a(0, "Null service connection");
                    } else {
                        try {
                            connection.c = new MessengerHandle(binder);
                        } catch (RemoteException e) {
                            connection.a(0, e.getMessage());
                            return;
                        }
                        connection.a = 2;
                        connection.f.b.execute(new ConnectionReadyTask(connection));
                    }
                }
                return;
            }
            case 3:
                // put() can block until the dispatcher's queue accepts the request. If the thread
                // is interrupted, the request is dropped and the interrupt flag is restored, so
                // the calling thread can still see it.
                try {
                    ((RequestDispatcher) this.second).queue.put((QueuedRequest) this.first);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            case 4:
                // only waits until the lock is free
                synchronized ((SyncLock) this.first) {}
                return;
            case 5: {
                LoadListener listener = ((MediaLoader) this.second).listener;
                IOException error = (IOException) this.first;
                w1_2 player = (w1_2) listener;
                PlayerEventSink sink = player.C;
                if (sink != null) {
                    // Both paths report the same IOException; player.x.k chooses whether it goes
                    // out as an exception or as an error. If the player has no sink, nothing is
                    // reported.
                    if (player.x.k) {
                        sink.reportException("onLoadException", error);
                    } else {
                        sink.reportError("onLoadError", error);
                    }
                }
                return;
            }
            case 6: {
                PlayerHost host = (PlayerHost) ((m2_2) this.second).s;
                VideoFormat format = (VideoFormat) this.first;
                EventReporter reporter = (VideoSurface) ((w1_2) host).B.get();
                Flag metadataFlag = AdsFlags.VIDEO_METADATA;
                // Reporting needs the metadata flag to be on, a reporter currently held in B, and
                // a non-null format. The resolution entry joins width and height; for example,
                // 1920 and 1080 give "1920x1080".
                if ((Boolean) ConfigStore.instance.flags.get(metadataFlag) && reporter != null && format != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("frameRate", String.valueOf(format.frameRate));
                    params.put("bitRate", String.valueOf(format.bitrate));
                    params.put("resolution", format.width + "x" + format.height);
                    params.put("videoMime", format.containerMimeType);
                    params.put("videoSampleMime", format.sampleMimeType);
                    params.put("videoCodec", format.codecs);
                    reporter.report("onMetadataEvent", params);
                }
                return;
            }
            case 7: {
                com.google.android.gms.internal.ads.q_2 fetcher = (com.google.android.gms.internal.ads.q_2) this.second;
                View view = (View) this.first;
                try {
                    // Snapshots the fetcher's current fields into a new content object before the
                    // view is scanned.
                    com.google.android.gms.internal.ads.m_2 content = new com.google.android.gms.internal.ads.m_2(fetcher.v,
                            fetcher.w, fetcher.x, fetcher.y, fetcher.z, fetcher.A, fetcher.B, fetcher.E);
                    Context context = AdsRuntime.current.contextHolder.getContext();
                    // Skips the view when it carries a tag equal to fetcher.C, stored under the id
                    // resource named by the CONTENT_TAG_NAME flag. This check runs only when a
                    // context exists and C is non-empty.
                    if (context != null && !TextUtils.isEmpty(fetcher.C)) {
                        Resources resources = context.getResources();
                        Flag tagFlag = AdsFlags.CONTENT_TAG_NAME;
                        String tag = (String) view.getTag(resources.getIdentifier((String) ConfigStore.instance.flags.get(tagFlag), "id",
                                context.getPackageName()));
                        if (tag != null && tag.equals(fetcher.C)) {
                            return;
                        }
                    }
                    MatchCounts counts = fetcher.a(view, content);
                    content.b();
                    // Nothing is queued when the scan found neither kind of match. With primary
                    // matches only, the content is queued only if content.k is non-zero and an
                    // equal entry is not already in queue.c; that membership test runs under
                    // queue.a. Any secondary match queues the content without that test.
                    if (counts.primaryCount != 0 || counts.secondaryCount != 0) {
                        if (counts.secondaryCount == 0) {
                            if (content.k == 0) {
                                return;
                            }
                            com.google.android.gms.internal.ads.n_2 queue = fetcher.t;
                            boolean alreadyQueued = true;
                            synchronized (queue.a) {
                                if (!queue.c.contains(content)) {
                                    alreadyQueued = false;
                                }
                            }
                            if (alreadyQueued) {
                                return;
                            }
                        }
                        fetcher.t.a(content);
                    }
                } catch (Exception e) {
                    AdsLog.error("Exception in fetchContentOnUIThread", e);
                    n1_2 errors = AdsRuntime.current.errorReporter;
                    c1_2.d(errors.e, errors.f).a(e, "ContentFetchTask.fetchContent");
                }
                return;
            }
            case 8: {
                r0_2 webHolder = (r0_2) this.first;
                String html = (String) this.second;
                // Loads the stored string into the holder's web view as text/html with UTF-8
                // encoding.
                webHolder.q.loadData(html, "text/html", "UTF-8");
                return;
            }
            case 9: {
                OutputStream output = (OutputStream) this.first;
                byte[] data = (byte[]) this.second;
                DataOutputStream stream = null;
                try {
                    // Frames the payload as a 4-byte big-endian length followed by the bytes, so
                    // the reader knows how much to read. For example, a 300-byte array is written
                    // as 00 00 01 2C followed by the 300 bytes.
                    stream = new DataOutputStream(output);
                    stream.writeInt(data.length);
                    stream.write(data);
                } catch (IOException e) {
                    AdsLog.error("Error transporting the ad response", e);
                    n1_2 errors = AdsRuntime.current.errorReporter;
                    c1_2.d(errors.e, errors.f).a(e, "LargeParcelTeleporter.pipeData.1");
                } finally {
                    try {
                        // Closing the DataOutputStream also closes the wrapped output. The output
                        // is closed directly only when the wrapper was never created.
                        if (stream == null) {
                            if (output != null) {
                                output.close();
                            }
                        } else {
                            stream.close();
                        }
                    } catch (IOException ignored) {
                        // failures while closing are ignored
                    }
                }
                return;
            }
            case 10: {
                PlayerAdapter adapter = (PlayerAdapter) this.first;
                String message = (String) this.second;
                t1_2 listener = adapter.listener;
                // The error message is dropped when the adapter has no listener.
                if (listener != null) {
                    ((u1_2) listener).e("ExoPlayerAdapter error", message);
                }
                return;
            }
            case 11: {
                f2_2 owner = (f2_2) this.first;
                Runnable task = (Runnable) this.second;
                ListeningExecutor executor = AdsExecutors.background;
                // The task is wrapped together with its owner and handed to the shared background
                // executor, rather than run on the current thread.
                WrappedTask wrapped = new WrappedTask(owner, task);
                ((ExecutorWrapper) executor).execute(wrapped);
                return;
            }
            case 12:
                ((ResultHandler) this.first).handle((LoadResult) this.second);
                return;
            case 13: {
                SignalCollector collector = (SignalCollector) this.first;
                Signal signal = (Signal) this.second;
                AdsRuntime runtime = AdsRuntime.current;
                // The elapsed time counts from construction. For example, a task built at clock
                // 1000 and run at 1045 gives 45, which the debug line labels as milliseconds.
                long elapsed = runtime.clock.now() - startTime;
                if ((Boolean) DebugSwitches.SIGNAL_TIMING.get()) {
                    DebugLog.verbose("Signal runtime (ms) : " + q5_2.i(signal.getClass().getCanonicalName()) + " = " + elapsed);
                }
                Flag latencyFlag = AdsFlags.SIGNAL_LATENCY;
                // When the latency flag is on, the elapsed value is sent as a lat_ms report in
                // group sig_lat_grp, keyed by the signal's id. The send itself is posted to the
                // report owner's executor.
                if ((Boolean) ConfigStore.instance.flags.get(latencyFlag)) {
                    LatencyReport report = collector.reportFactory.create();
                    report.params.put("action", "lat_ms");
                    report.params.put("lat_grp", "sig_lat_grp");
                    String signalId = String.valueOf(signal.getId());
                    report.params.put("lat_id", signalId);
                    String elapsedText = String.valueOf(elapsed);
                    report.params.put("clat_ms", elapsedText);
                    report.owner.executor.execute(new ReportTask(report));
                }
                return;
            }
            case 14: {
                AdSession session = (AdSession) this.first;
                SessionEvent event = (SessionEvent) this.second;
                session.handler.listener.onEvent(event);
                return;
            }
            case 15:
                ((WebView) this.first).loadUrl((String) this.second);
                return;
            case 16: {
                Context context = (Context) this.first;
                TaskSource source = (TaskSource) this.second;
                // Builds the client for this context and completes the source's task with it. If
                // create() throws, setResult is never reached.
                ContextClient client = ContextClient.create(context, "GLAS", null);
                source.task.setResult(client);
                return;
            }
            case 17: {
                Future future = (Future) this.first;
                // Fast path: a future that can report an internal failure directly is checked
                // first, and getDone is skipped when a failure is present.
                if (future instanceof InternalFailureFuture) {
                    Throwable failure = ((InternalFailureFuture) future).tryInternalFailure();
                    if (failure != null) {
                        ((CompletionCallback) this.second).onFailure(failure);
                        return;
                    }
                }
                Object value;
                try {
                    // Failures from getDone go to onFailure: an ExecutionException is unwrapped to
                    // its cause, while runtime exceptions and errors are passed as they are. Each
                    // path calls exactly one of onFailure and onSuccess.
                    value = FutureResults.getDone((Future) this.first);
                } catch (ExecutionException e) {
                    ((CompletionCallback) this.second).onFailure(e.getCause());
                    return;
                } catch (RuntimeException | Error e) {
                    ((CompletionCallback) this.second).onFailure(e);
                    return;
                }
                ((CompletionCallback) this.second).onSuccess(value);
                return;
            }
            case 18: {
                l9_2 player = (l9_2) this.first;
                PlaybackUpdate update = (PlaybackUpdate) this.second;
                // player.y counts outstanding operations. Each update subtracts its acks, and only
                // the update that brings the count to 0 is published. Reasons are still recorded
                // from every update: with y at 3, an update acking 1 leaves 2 and only stores
                // flags, and a later update acking 2 publishes.
                int pending = player.y -= update.operationAcks;
                if (update.positionDiscontinuity) {
                    player.z = update.discontinuityReason;
                    player.A = true;
                }
                if (update.hasPlayWhenReadyChangeReason) {
                    player.B = update.playWhenReadyChangeReason;
                }
                if (pending == 0) {
                    TimelineData timeline = update.state.timeline;
                    // Going from a non-empty timeline to an empty one resets U to -1 and V to 0.
                    if (!player.T.timeline.isEmpty() && timeline.isEmpty()) {
                        player.U = -1;
                        player.V = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        // Copies the new timeline's children onto the holders in player.n by
                        // index, which relies on there being one child per holder.
                        List list = Arrays.asList(((PlaylistTimeline) timeline).children);
                        k2_2.p(list.size() == player.n.size());
                        for (int i = 0; i < list.size(); i++) {
                            ((MediaSourceHolder) player.n.get(i)).timeline = (TimelineData) list.get(i);
                        }
                    }
                    boolean discontinuity = true;
                    long positionUs;
                    // A recorded discontinuity is dropped when the new period key and position
                    // both match the last state's period key and start position.
                    if (player.A) {
                        if (update.state.periodKey.equals(player.T.periodKey) && update.state.positionUs == player.T.startPositionUs) {
                            discontinuity = false;
                        }
                        if (discontinuity) {
                            // For a real discontinuity on a non-empty timeline outside an ad
                            // period, player.t is called with the new timeline, period and
                            // position.
                            if (!timeline.isEmpty() && !update.state.periodKey.isAd()) {
                                PlayerState state = update.state;
                                PeriodKey periodKey = state.periodKey;
                                positionUs = state.positionUs;
                                player.t(timeline, periodKey, positionUs);
                            } else {
                                positionUs = update.state.positionUs;
                            }
                        } else {
                            // Both paths without a discontinuity pass the same fixed constant in
                            // place of a position.
                            positionUs = -9223372036854775807L;
                        }
                    } else {
                        positionUs = -9223372036854775807L;
                        discontinuity = false;
                    }
                    // A is cleared before E is called, so the next batch starts with no pending
                    // discontinuity; E receives the state together with the collected reasons.
                    player.A = false;
                    player.E(update.state, 1, player.B, false, discontinuity, player.z, positionUs, -1);
                }
                return;
            }
            case 19: {
                AudioEventDispatcher dispatcher = (AudioEventDispatcher) this.first;
                DecoderStats stats = (DecoderStats) this.second;
                // Publishes the decoder stats as listener event 1007, timed by analytics.m(). The
                // time is stored under that id in u, and the event is then queued and flushed at
                // once.
                AudioListener listener = dispatcher.listener;
                int sdkLevel = PlatformInfo.SDK_LEVEL;
                PlayerComponentListener components = (PlayerComponentListener) listener;
                int playerConstant = l9_2.Y;
                m9_2 analytics = (m9_2) components.player.p;
                EventTime eventTime = analytics.m();
                ListenerEvent event = new ListenerEvent(eventTime, stats);
                analytics.u.put(1007, eventTime);
                ListenerSet listeners = analytics.v;
                listeners.queueEvent(1007, event);
                listeners.flushEvents();
                return;
            }
            case 20: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) this.first;
                DecoderStats stats = (DecoderStats) this.second;
                // The empty block waits until no other thread holds the stats object's monitor.
                // The rest mirrors kind 19, but uses id 1020, analytics.l() and a ListenerUpdate.
                synchronized (stats) {}
                VideoListener listener = dispatcher.listener;
                int sdkLevel = PlatformInfo.SDK_LEVEL;
                PlayerComponentListener components = (PlayerComponentListener) listener;
                m9_2 analytics = (m9_2) components.player.p;
                EventTime eventTime = analytics.l();
                ListenerUpdate event = new ListenerUpdate(eventTime, stats);
                analytics.u.put(1020, eventTime);
                ListenerSet listeners = analytics.v;
                listeners.queueEvent(1020, event);
                listeners.flushEvents();
                return;
            }
            case 21: {
                MeasurementComponent component = (MeasurementComponent) this.second;
                Bundle bundle = (Bundle) this.first;
                // Requires the worker thread, an initialized component and a non-null bundle
                // before anything is read. The name is then passed to d_2.e.
                component.checkOnWorkerThread();
                component.checkInitialized();
                Objects.requireNonNull(bundle, "null reference");
                String name = bundle.getString("name");
                com.google.android.gms.common.internal.d_2.e(name);
                // When host.b() is false, only a log line is written and nothing else changes.
                if (!((com.google.android.gms.measurement.internal.e_2) component.host).b()) {
                    ((com.google.android.gms.measurement.internal.e_2) component.host).w().o
                            .a("Conditional property not cleared since app measurement is disabled");
                } else {
                    // The property carries the name with timestamp 0 and no value. The expired
                    // event is built from the bundle's expired_event entries and its creation
                    // timestamp.
                    UserProperty property = new UserProperty(name, 0L, null, "");
                    EventRecord expiredEvent;
                    try {
                        expiredEvent = ((com.google.android.gms.measurement.internal.e_2) component.host).A()
                                .t0(bundle.getString("app_id"), bundle.getString("expired_event_name"),
                                        bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true,
                                        true);
                    } catch (IllegalArgumentException e) {
                        // If building the expired event throws IllegalArgumentException, the whole
                        // operation is abandoned without any log line.
                        return;
                    }
                    // Assembles the conditional property from the bundle's app_id, creation
                    // timestamp, active flag, trigger name and timeout, time_to_live and the
                    // expired event, then hands it to host.v().i().
                    ConditionalProperty conditional = new ConditionalProperty(bundle.getString("app_id"), "", property,
                            bundle.getLong("creation_timestamp"), bundle.getBoolean("active"),
                            bundle.getString("trigger_event_name"), null, bundle.getLong("trigger_timeout"), null,
                            bundle.getLong("time_to_live"), expiredEvent);
                    ((com.google.android.gms.measurement.internal.e_2) component.host).v().i(conditional);
                }
                return;
            }
            case 22:
                loadFlagValue();
                return;
            case 23: {
                ((ServiceQueue) this.first).ensureReady();
                ServiceQueue queue = (ServiceQueue) this.first;
                Runnable task = (Runnable) this.second;
                queue.getScheduler().checkOnThread();
                if (queue.pendingTasks == null) {
                    queue.pendingTasks = new ArrayList<>();
                }
                queue.pendingTasks.add(task);
                ((ServiceQueue) this.first).runPending();
                return;
            }
            case 24:
                // A canceled source task cancels the result task without calling the continuation.
                if (((PendingTask) this.first).isCanceled()) {
                    ((ContinuationTask) this.second).resultTask.setCanceled();
                } else {
                    Object result;
                    try {
                        // The continuation's outcome settles the result task. A
                        // RuntimeExecutionException is unwrapped when its cause is an Exception,
                        // and otherwise stored itself. Any other Exception is stored as is, while
                        // Errors are not caught here.
                        result = ((TaskMapper) ((ContinuationTask) this.second).continuation).apply((PendingTask) this.first);
                    } catch (RuntimeExecutionException e) {
                        if (e.getCause() instanceof Exception) {
                            ((ContinuationTask) this.second).resultTask.setException((Exception) e.getCause());
                            return;
                        }
                        ((ContinuationTask) this.second).resultTask.setException(e);
                        return;
                    } catch (Exception e) {
                        ((ContinuationTask) this.second).resultTask.setException(e);
                        return;
                    }
                    ((ContinuationTask) this.second).resultTask.setResult(result);
                }
                return;
            default:
                // Kind 25 and any kind without its own case end up here.
                completeTask();
                return;
        }
    }

    /**
     * Only kind 17 gets a custom description: the callback is added as a new entry at the
     * builder's tail, after the simple class name. Every other kind uses Object.toString().
     */
    @Override
    public String toString() {
        switch (this.kind) {
            default:
                return super.toString();
            case 17: {
                DescriptionBuilder builder = new DescriptionBuilder(DispatchTask.class.getSimpleName());
                CompletionCallback callback = (CompletionCallback) this.second;
                m5_2 entry = new m5_2();
                ((m5_2) builder.tail).b = entry;
                builder.tail = entry;
                entry.a = callback;
                return builder.toString();
            }
        }
    }
}
