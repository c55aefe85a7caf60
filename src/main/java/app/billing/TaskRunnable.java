/*
 * Packs many different deferred actions into one Runnable. Each constructor stores its argument as
 * the target and sets a fixed integer type code; the p2_2 constructor wraps its argument in a
 * WeakReference first. run() switches on that code, casts the target back and performs the
 * matching action. Most branches make a single call, such as reporting an error, failing a future,
 * closing an overlay or clearing a flag. A few carry real logic: draining an IPC request queue,
 * lazily creating a shield client under a lock, resolving a method by reflection, finishing media
 * track preparation and timing a spinner frame grab. Because type and target are final, an
 * instance performs the same action every time it runs.
 */
package app.billing;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.ads.h2_2;
import com.google.android.gms.internal.ads.j0_2;
import com.google.android.gms.internal.ads.p2_2;
import com.google.android.gms.internal.ads.t1_2;
import com.google.android.gms.internal.ads.u1_2;
import com.google.android.gms.internal.ads.zzaoh;
import com.google.android.gms.internal.ads.zzdzk;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import adclient.AdEventListener;
import adclient.AdLoaderStub;
import adclient.InitStatusStub;
import adclient.TimeoutTask;

import adcore.AdLog;
import adcore.ConditionFlag;
import adcore.DelayedAction;
import adcore.DurationInfo;
import adcore.ExtractorPeriod;
import adcore.Flags;
import adcore.FormatGroup;
import adcore.FormatGroupArray;
import adcore.IdleTarget;
import adcore.InitializationCallback;
import adcore.MimeTypeUtil;
import adcore.PendingEvent;
import adcore.ReadinessTracker;
import adcore.ReflectedMethodLoader;
import adcore.ReflectionContext;
import adcore.RefreshState;
import adcore.Refresher;
import adcore.RegisteredListener;
import adcore.ResultFuture;
import adcore.ScheduledAction;
import adcore.ScheduledRunner;
import adcore.ServiceConnector;
import adcore.ShieldClientFactory;
import adcore.ShieldInitializer;
import adcore.StatefulTask;
import adcore.TimelineListener;
import adcore.TrackFormat;
import adcore.TrackQueue;

import adruntime.RuntimeServices;

import adutil.BackgroundTask;
import adutil.DebugLog;

import apiclient.ApiClientTask;
import apiclient.StatusHandlerImpl;

import connection.ConnectionStatus;

import ipc.IpcRequest;
import ipc.MessengerWrapper;

import overlay.OverlayController;

import util.ObjectHolder;

public final class TaskRunnable implements Runnable {
  /**
   * Selects the branch in run(). Codes 0 to 29 are each set by exactly one constructor, and no
   * other value is ever assigned.
   */
  public final int type;
  /**
   * Object the action works on. Its runtime class must match the type code, because run() casts it
   * without checking.
   */
  public final Object target;

  public TaskRunnable(com.google.android.gms.cloudmessaging.b_2 connection) {
    this.type = 6;
    this.target = connection;
  }
  public TaskRunnable(com.google.android.gms.common.api.internal.d_2 apiHandler) {
    this.type = 7;
    this.target = apiHandler;
  }

  public TaskRunnable(t1_2 spinnerView) {
    this.type = 19;
    this.target = spinnerView;
  }

  public TaskRunnable(u1_2 videoView) {
    this.type = 18;
    this.target = videoView;
  }

  public TaskRunnable(com.google.android.gms.internal.ads.c2_2 overlay) {
    this.type = 22;
    this.target = overlay;
  }

  public TaskRunnable(h2_2 component) {
    this.type = 23;
    this.target = component;
  }

  public TaskRunnable(ApiClientTask apiTask) {
    this.type = 8;
    this.target = apiTask;
  }

  public TaskRunnable(String event) {
    this.type = 21;
    this.target = event;
  }

  /**
   * Branch 0 casts this listener further to ResultListenerImpl, so only that implementation can be
   * passed here without a ClassCastException at run time.
   */
  public TaskRunnable(ResultListener listener) {
    this.type = 0;
    this.target = listener;
  }

  /**
   * Branch 1 casts the target to Listeners.Adapter, not to ResponseListener, so the argument must
   * be an adapter.
   */
  public TaskRunnable(ResponseListener responseListener) {
    this.type = 1;
    this.target = responseListener;
  }

  public TaskRunnable(AdLoaderStub loader) {
    this.type = 2;
    this.target = loader;
  }

  public TaskRunnable(InitStatusStub initStub) {
    this.type = 3;
    this.target = initStub;
  }

  public TaskRunnable(OverlayController controller) {
    this.type = 4;
    this.target = controller;
  }

  public TaskRunnable(ShieldInitializer initializer) {
    this.type = 9;
    this.target = initializer;
  }

  public TaskRunnable(ReflectionContext reflectionContext) {
    this.type = 10;
    this.target = reflectionContext;
  }

  public TaskRunnable(ReflectedMethodLoader methodLoader) {
    this.type = 11;
    this.target = methodLoader;
  }

  public TaskRunnable(ExtractorPeriod period) {
    this.type = 13;
    this.target = period;
  }

  public TaskRunnable(StatefulTask stateful) {
    this.type = 14;
    this.target = stateful;
  }

  public TaskRunnable(ServiceConnector connector) {
    this.type = 15;
    this.target = connector;
  }

  public TaskRunnable(Refresher refresher) {
    this.type = 16;
    this.target = refresher;
  }

  public TaskRunnable(DelayedAction action) {
    this.type = 17;
    this.target = action;
  }

  public TaskRunnable(RegisteredListener registered) {
    this.type = 20;
    this.target = registered;
  }

  public TaskRunnable(ScheduledRunner runner) {
    this.type = 24;
    this.target = runner;
  }

  public TaskRunnable(RefreshState refreshState) {
    this.type = 26;
    this.target = refreshState;
  }

  public TaskRunnable(ReadinessTracker tracker) {
    this.type = 27;
    this.target = tracker;
  }

  /**
   * Type 12 has an empty branch in run(), so running this instance does nothing with the target.
   */
  public TaskRunnable(IdleTarget idleTarget) {
    this.type = 12;
    this.target = idleTarget;
  }

  /**
   * Type 29 has no case label of its own and is handled by the default branch.
   */
  public TaskRunnable(ScheduledAction scheduledAction) {
    this.type = 29;
    this.target = scheduledAction;
  }

  public TaskRunnable(ResultFuture future) {
    this.type = 25;
    this.target = future;
  }

  public TaskRunnable(BackgroundTask task) {
    this.type = 5;
    this.target = task;
  }

  /**
   * The only constructor that holds its target weakly, so a queued task does not keep the object
   * reachable. run() skips the action once the object has been collected.
   */
  public TaskRunnable(p2_2 adView) {
    this.type = 28;
    this.target = new WeakReference(adView);
  }
  @Override
  public final void run() {
    switch (this.type) {
      case 0:
        ResultListener resultListener = (ResultListener) this.target;
        ((ResultListenerImpl) resultListener).callback.onResult(Results.ERROR);
        return;
      case 1:
        ((Listeners.Adapter) this.target).deliver(Results.ERROR, null);
        return;
      case 2:
        AdEventListener adListener = ((AdLoaderStub) this.target).listener;
        // A missing listener is skipped. A RemoteException from the call is logged and not
        // rethrown, so run() always returns normally here.
        if (adListener != null) {
          try {
            adListener.onAdFailedToLoad(1);
            return;
          } catch (RemoteException e2) {
            AdLog.error("Could not notify onAdFailedToLoad event.", e2);
              return;
          }
        } else {
          return;
        }
      case 3:
        InitializationCallback initCallback = ((InitStatusStub) this.target).callback;
        if (initCallback != null) {
          try {
            // Completion is reported with an empty list. As above, a RemoteException is only
            // logged.
            initCallback.onComplete(Collections.emptyList());
            return;
          } catch (RemoteException e3) {
            AdLog.error("Could not notify onComplete event.", e3);
              return;
          }
        } else {
          return;
        }
      case 4:
        ((OverlayController) this.target).close();
        return;
      case 5:
        BackgroundTask task = (BackgroundTask) this.target;
        Thread.currentThread();
        // Fails with NullPointerException before runTask if the target is null; the task then runs
        // on the calling thread.
        Objects.requireNonNull(task);
        ((BackgroundTask) this.target).runTask();
        return;
      case 6:
        com.google.android.gms.cloudmessaging.b_2 client = (com.google.android.gms.cloudmessaging.b_2) this.target;
        // Sends queued requests one by one while connected; each gets a 30 s timeout
        while (true) {
          IpcRequest request;
          // Under the client's monitor: the loop ends if a is not 2, calls c() and ends when d is
          // empty, and otherwise takes the next request and records it in e by its id. The send
          // itself happens outside the lock.
          synchronized (client) {
            if (client.a != 2) {
              return;
            }
            if (client.d.isEmpty()) {
              client.c();
              return;
            }
            request = client.d.poll();
            client.e.put(request.requestId, request);
            // The timeout is scheduled before the message is sent, so it is armed even if sending
            // later fails.
            client.f.b.schedule(new TimeoutTask(client, request), 30L, TimeUnit.SECONDS);
          }
          // Level 3 is Log.DEBUG, so this runs only when debug logging is enabled for the tag. The
          // builder capacity is the request text length plus 8, the length of "Sending ".
          if (Log.isLoggable("MessengerIpcClient", 3)) {
            String valueOf = String.valueOf(request);
            StringBuilder sb = new StringBuilder(valueOf.length() + 8);
            sb.append("Sending ");
            sb.append(valueOf);
            Log.d("MessengerIpcClient", sb.toString());
          }
          Context context = client.f.a;
          Messenger messenger = client.b;
          // The message carries the request's what and id, and replyTo is set to the client's own
          // messenger so replies are addressed to it. The bundle adds the one-way flag, this app's
          // package name and the request data.
          Message obtain = Message.obtain();
          obtain.what = request.what;
          obtain.arg1 = request.requestId;
          obtain.replyTo = messenger;
          Bundle bundle = new Bundle();
          bundle.putBoolean("oneWay", request.isOneWay());
          bundle.putString("pkg", context.getPackageName());
          bundle.putBundle("data", request.data);
          obtain.setData(bundle);
          try {
            ObjectHolder messengers = client.c;
            // Prefers the Messenger in second and falls back to the wrapper in third. The
            // IllegalStateException for both being null is not caught here and propagates out of
            // run().
            Messenger messenger2 = (Messenger) messengers.second;
            if (messenger2 != null) {
              messenger2.send(obtain);
              } else {
              MessengerWrapper wrapper = (MessengerWrapper) messengers.third;
              if (wrapper == null) {
                throw new IllegalStateException("Both messengers are null");
              }
              Messenger messenger3 = wrapper.messenger;
              Objects.requireNonNull(messenger3);
              messenger3.send(obtain);
            }
          } catch (RemoteException e4) {
              // A failed send calls a(2, message) with the exception text. The loop then
              // continues, and its next check of a decides whether sending goes on.
              client.a(2, e4.getMessage());
          }
        }
      case 7:
        ((com.google.android.gms.common.api.internal.d_2) this.target).f();
        return;
      case 8:
        ((StatusHandlerImpl) ((ApiClientTask) this.target).statusHandler).handleStatus(new ConnectionStatus(4));
        return;
      case 9:
        // Double-checked initialization. The outer check skips the lock once enabled is set, and
        // the inner one keeps two concurrent runs from both creating the client.
        if (((ShieldInitializer) this.target).enabled == null) {
          synchronized (ShieldInitializer.lock) {
            if (((ShieldInitializer) this.target).enabled == null) {
              boolean booleanValue = false;
              try {
                // If reading the flag throws IllegalStateException, the feature is treated as off.
                booleanValue = ((Boolean) Flags.SHIELD_ENABLED.get()).booleanValue();
              } catch (IllegalStateException ignored) {
              }
              if (booleanValue) {
                try {
                  // Any Throwable from creating the client turns the feature off instead of
                  // escaping run().
                  ShieldInitializer.client = ShieldClientFactory.create(((ShieldInitializer) this.target).reflectionContext.context, "ADSHIELD", null);
                } catch (Throwable ignored2) {
                    booleanValue = false;
                }
              }
              ((ShieldInitializer) this.target).enabled = booleanValue;
              // Opened only after enabled is stored, including when it ends up false.
              ShieldInitializer.lock.open();
            }
          }
          return;
        }
        return;
      case 10:
        Flags.initialize(((ReflectionContext) this.target).context);
        return;
      case 11:
        ReflectedMethodLoader loader = (ReflectedMethodLoader) this.target;
        // Waiters on the latch are released whether or not the method was found
        try {
          ReflectionContext reflectionContext = loader.reflectionContext;
          // Both the class name and the method name are decrypted with the context's key before
          // loading. getMethod then looks among public methods, inherited ones included, using the
          // stored parameter types.
          loader.method = reflectionContext.classLoader.loadClass(loader.decrypt(reflectionContext.key, loader.encryptedClassName)).getMethod(loader.decrypt(loader.reflectionContext.key, loader.encryptedMethodName), loader.parameterTypes);
          if (loader.method != null) {
            return;
          }
        } catch (zzaoh | UnsupportedEncodingException | ClassNotFoundException | NoSuchMethodException ignored3) {
            return;
        } catch (NullPointerException ignored4) {
          return;
        } finally {
            loader.latch.countDown();
        }
        return;
      case 12:
        // Leaves the switch and reaches the end of run() without touching the target.
        break;
      case 13:
        ExtractorPeriod period = (ExtractorPeriod) this.target;
        // Prepares only once: the period must not be released, and it needs a seek map and built
        // tracks. If any track queue still lacks a format, it returns without preparing.
        if (!period.released && !period.prepared && period.seekMap != null && period.tracksBuilt) {
          int size = period.queues.size();
          for (int i = 0; i < size; i++) {
            if (((TrackQueue) period.queues.valueAt(i)).getFormat() == null) {
              return;
            }
          }
          ConditionFlag condition = period.loadCondition;
          // Clears isOpen under the condition's own monitor before the track arrays are rebuilt.
          synchronized (condition) {
            condition.isOpen = false;
          }
          FormatGroup[] groups = new FormatGroup[size];
          period.trackIsAudioVideo = new boolean[size];
          period.trackEnabledStates = new boolean[size];
          period.durationUs = period.seekMap.getDurationUs();
          // Builds one FormatGroup per queue in index order and flags tracks whose MIME type is
          // audio or video. haveAudioVideoTracks is ORed in, so it stays true once any track
          // qualifies. Example: audio, text, video gives flags true, false, true and
          // haveAudioVideoTracks true.
          for (int i2 = 0; i2 < size; i2++) {
            TrackFormat f = ((TrackQueue) period.queues.valueAt(i2)).getFormat();
            groups[i2] = new FormatGroup(f);
            String str = f.mimeType;
            boolean z = MimeTypeUtil.isAudio(str) || MimeTypeUtil.isVideo(str);
            period.trackIsAudioVideo[i2] = z;
            period.haveAudioVideoTracks = z | period.haveAudioVideoTracks;
          }
          period.tracks = new FormatGroupArray(groups);
          // prepared is set before the listener and callback run, so a re-entrant run of this task
          // fails the check above and does nothing.
          period.prepared = true;
          TimelineListener timelineListener = period.listener;
          long durationUs = period.durationUs;
          period.seekMap.isSeekable();
          timelineListener.onTimelineChanged(new DurationInfo(durationUs), null);
          period.callback.onPrepared(period);
          return;
        }
        return;
      case 14:
        ((StatefulTask) this.target).setState(3);
        return;
      case 15:
        ServiceConnector connector = (ServiceConnector) this.target;
        // Releases the service only if one is held. It then flushes Binder commands pending on the
        // current thread to the kernel.
        if (connector.service != null) {
          connector.service.release();
          Binder.flushPendingCommands();
          return;
        }
        return;
      case 16:
        ((Refresher) this.target).refresh();
        return;
      case 17:
        ((DelayedAction) this.target).fire();
        return;
      case 18:
        ((u1_2) this.target).c("surfaceCreated", new String[0]);
        return;
      case 19:
        t1_2 spinnerView = (t1_2) this.target;
        boolean shouldRemove = spinnerView.x;
        // G is removed from r only when x is set and G still has a parent.
        if (shouldRemove && spinnerView.G.getParent() != null) {
          spinnerView.r.removeView(spinnerView.G);
        }
        if (spinnerView.w != null && spinnerView.F != null) {
          RuntimeServices services = RuntimeServices.instance;
          // The grab from w into F is timed with the shared runtime clock, and a non-null bitmap
          // sets H.
          long start = services.clock.now();
          if (spinnerView.w.getBitmap(spinnerView.F) != null) {
            spinnerView.H = true;
          }
          long elapsed = services.clock.now() - start;
          if (DebugLog.isEnabled()) {
            StringBuilder sb2 = new StringBuilder(52);
            sb2.append("Spinner frame grab took ");
            sb2.append(elapsed);
            sb2.append("ms");
            DebugLog.log(sb2.toString());
          }
          // The test is strictly greater. With v = 16, elapsed = 25 suspends the spinner and
          // elapsed = 16 does not. Suspending clears A and nulls F, so the check above skips later
          // grabs; the elapsed time is passed to t when t exists.
          if (elapsed > spinnerView.v) {
            AdLog.warn("Spinner frame grab crossed jank threshold! Suspending spinner.");
            spinnerView.A = false;
            spinnerView.F = null;
            j0_2 jankTracker = spinnerView.t;
            if (jankTracker != null) {
              jankTracker.b("spinner_jank", Long.toString(elapsed));
              return;
            }
            return;
          }
          return;
        }
        return;
      case 20:
        // Removes the target from the shared listener registry.
        RuntimeServices.instance.listenerRegistry.listeners.remove((RegisteredListener) this.target);
        return;
      case 21:
        String event = (String) this.target;
        com.google.android.gms.internal.ads.g0_2 reporter = RuntimeServices.instance.reporterHolder.getReporter();
        // Only events absent from g are sent. LinkedHashMap keeps insertion order, so sdkVersion
        // precedes ue in the map passed to a() with b.
        if (!reporter.g.contains(event)) {
          LinkedHashMap map = new LinkedHashMap<>();
          map.put("sdkVersion", reporter.f);
          map.put("ue", event);
          reporter.b(reporter.a(reporter.b, map), null);
        }
        return;
      case 22:
        com.google.android.gms.internal.ads.c2_2.e0((com.google.android.gms.internal.ads.c2_2) this.target);
        return;
      case 23:
        ((h2_2) this.target).a();
        return;
      case 24:
        ((ScheduledRunner) this.target).owner.pending.flush();
        return;
      case 25:
        ((ResultFuture) this.target).fail(new zzdzk(3));
        return;
      case 26:
        ((RefreshState) this.target).refreshPending = false;
        return;
      case 27:
        ReadinessTracker tracker = (ReadinessTracker) this.target;
        synchronized (tracker) {
          // Checking isDone under the tracker's lock means an already completed future is left
          // unchanged, so repeated runs set TRUE at most once.
          if (!tracker.readyFuture.isDone()) {
            tracker.readyFuture.set(Boolean.TRUE);
          }
        }
        return;
      case 28:
        final p2_2 adView = (p2_2) ((WeakReference) this.target).get();
        // The callback passed to Y casts its argument to PendingEvent and dispatches it.
        if (adView != null) {
          adView.Y(pending -> ((PendingEvent) pending).dispatch());
          return;
        }
        return;
      default:
        ((ScheduledAction) this.target).execute();
        return;
    }

  }
}
