/*
 * Main screen activity whose onCreate does the following in order: installs the splash screen and
 * applies edge-to-edge, runs the superclass create and saved-state setup, and sends analytics. It
 * then observes the settings data store through a live data it builds by hand, launches a startup
 * coroutine, enqueues a six-hourly background index update, and sets the screen content last. The
 * injected fields statTracker and indexUpdateWorkManager are read only after the superclass
 * create, and onCreate throws if either is still null at that point. The component holder is
 * created once, under componentLock, and is shared by getGeneratedComponent, onCreateInjected and
 * onDestroy.
 */
package com.calnenia.cryptofear.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.EdgeToEdge;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.calnenia.cryptofear.work_manager.IndexUpdateWork;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.profile.Attribute;
import io.appmetrica.analytics.profile.UserProfileUpdate;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import unnamed.ActivityComponentHolder;
import unnamed.BaseComponentActivity;
import unnamed.BoundObserver;
import unnamed.CoinDynamicsViewModel;
import unnamed.ComposableBody;
import unnamed.ContentSetter;
import unnamed.CoroutineBuilders;
import unnamed.DataStores;
import unnamed.Errors;
import unnamed.FlowBlockRunner;
import unnamed.FlowLiveData;
import unnamed.GaugeDynamicsViewModel;
import unnamed.GeneratedComponentOwner;
import unnamed.IndexUpdateWorkManager;
import unnamed.InjectionListener;
import unnamed.LifecycleTracker;
import unnamed.LiveDataSourceBlock;
import unnamed.MainActivityCallback;
import unnamed.MainContent;
import unnamed.MainStartupBlock;
import unnamed.MainThreadAssert;
import unnamed.MainViewModel;
import unnamed.NetworkRequestHolder;
import unnamed.NotificationManagerWrapper;
import unnamed.ObserverEntry;
import unnamed.ObserverAdapter;
import unnamed.PeriodicWorkBuilder;
import unnamed.RunnerCallback;
import unnamed.SavedStateHolder;
import unnamed.SettingsChangeBlock;
import unnamed.SharedHelpers;
import unnamed.SourceMap;
import unnamed.SplashInstaller;
import unnamed.SplashInstaller31;
import unnamed.StandViewModel;
import unnamed.StatTracker;
import unnamed.StreamOperator;
import unnamed.StreamTransform;
import unnamed.ViewModelProducer;
import unnamed.WorkChain;
import unnamed.WorkConstraints;
import unnamed.WorkRequestBuilder;
import unnamed.WorkSpecData;

public final class MainActivity extends BaseComponentActivity implements GeneratedComponentOwner {

    /**
     * Each ViewModelLazy takes, in order, the view model class, a store producer, a factory
     * producer and an extras producer, and builds nothing until its value is first read.
     */
    public final ViewModelLazy mainViewModel;
    
    public final ViewModelLazy standViewModel;
    
    public final ViewModelLazy gaugeDynamicsViewModel;
    
    public final ViewModelLazy coinDynamicsViewModel;
    
    /**
     * Both injected fields start null, and onCreate throws an uninitialized-property exception if
     * either is still null when it is reached.
     */
    public IndexUpdateWorkManager indexUpdateWorkManager;
    public StatTracker statTracker;
    public final Object componentLock = new Object();
    /**
     * Declared volatile so that the unlocked first read in componentManager() sees a holder that
     * another thread has fully built.
     */
    public volatile ActivityComponentHolder componentManager;
    public boolean injected = false;
    
    public MainActivity() {
        // The injection listener is registered in the constructor, before onCreate can run.
        addOnContextAvailable(new InjectionListener(this, 1));
        ViewModelProducer mainFactory = new ViewModelProducer(this, 3);
        // The factory producer is created first but passed third, after the store producer.
        mainViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(MainViewModel.class), new ViewModelProducer(this, 4), mainFactory, new ViewModelProducer(this, 5));
        ViewModelProducer standFactory = new ViewModelProducer(this, 6);
        standViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(StandViewModel.class), new ViewModelProducer(this, 7), standFactory, new ViewModelProducer(this, 8));
        ViewModelProducer gaugeFactory = new ViewModelProducer(this, 9);
        gaugeDynamicsViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(GaugeDynamicsViewModel.class), new ViewModelProducer(this, 10), gaugeFactory, new ViewModelProducer(this, 11));
        ViewModelProducer coinFactory = new ViewModelProducer(this, 0);
        coinDynamicsViewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(CoinDynamicsViewModel.class), new ViewModelProducer(this, 1), coinFactory, new ViewModelProducer(this, 2));
    }

    @Override
    public final Object getGeneratedComponent() {
        // Delegates to the component holder, creating the holder first if it does not exist yet.
        return componentManager().getGeneratedComponent();
    }
    
    /**
     * The splash installer is chosen by API level: SplashInstaller31 on API 31 (Android 12) and
     * later, SplashInstaller otherwise. It and edge-to-edge are applied before onCreateInjected
     * calls the superclass onCreate, and the injected fields are read only after that call.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new SplashInstaller31(this) : new SplashInstaller(2, this)).install();
        EdgeToEdge.enable(this);
        onCreateInjected(bundle);
        Intent intent = getIntent();
        // The notification_open event is sent only when the launching intent carries from_alert
        // set to true; a null intent or a missing extra counts as false.
        if (intent != null && intent.getBooleanExtra("from_alert", false)) {
            if (statTracker == null) {
                Intrinsics.throwUninitializedPropertyAccessException("stat");
                throw null;
            }
            Map eventAttributes = Collections.singletonMap("source", "alert");
            if (eventAttributes.isEmpty()) {
                AppMetrica.reportEvent("notification_open");
            } else {
                AppMetrica.reportEvent("notification_open", eventAttributes);
            }
        }
        if (statTracker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stat");
            throw null;
        }
        UserProfileUpdate[] updates = new UserProfileUpdate[1];
        // Reads the current system notification setting, so the notifications_enabled profile
        // attribute is refreshed every time the activity is created.
        boolean areNotificationsEnabled = new NotificationManagerWrapper(this).manager.areNotificationsEnabled();
        updates[0] = Attribute.customBoolean("notifications_enabled").withValue(areNotificationsEnabled);
        StatTracker.updateUserProfile(updates);

        // Settings data store exposed as live data and observed by this activity
        Context applicationContext = getApplicationContext();
        Flow settingsData = DataStores.get(applicationContext).dataStore.getData();
        SettingsChangeBlock changeBlock = new SettingsChangeBlock(this, null);
        // The settings flow passes through SettingsChangeBlock and then StreamOperator, and the
        // result becomes the source of the live data.
        StreamTransform transformed = new StreamTransform(settingsData, changeBlock, 1);
        StreamOperator source = new StreamOperator(3, transformed);
        CoroutineContext context = EmptyCoroutineContext.INSTANCE;
        LiveDataSourceBlock block = new LiveDataSourceBlock(source, null, 26);
        FlowLiveData liveData = new FlowLiveData();
        liveData.sources = new SourceMap();
        // EmptyCoroutineContext holds no Job, so parentJob is null and the SupervisorJob is a root
        // job; being a supervisor, a failing child does not cancel the rest of the scope.
        Job parentJob = context.get(Job.Key);
        CompletableJob supervisor = SupervisorKt.SupervisorJob(parentJob);
        // Main.immediate runs work at once when already on the main thread, instead of posting it
        // for later.
        MainCoroutineDispatcher immediate = Dispatchers.getMain().getImmediate();
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(immediate.plus(context).plus(supervisor));
        RunnerCallback onDone = new RunnerCallback(10, liveData);
        liveData.blockRunner = new FlowBlockRunner(liveData, block, scope, onDone);
        // The live data is seeded with the current value only when the source is a StateFlow. It
        // uses setValue on the main thread and postValue from any other thread, because LiveData
        // allows setValue only on the main thread.
        if ((Object) source instanceof StateFlow) {
            if (ArchTaskExecutor.getInstance().isMainThread()) {
                liveData.setValue(((StateFlow) (Object) source).getValue());
            } else {
                liveData.postValue(((StateFlow) (Object) source).getValue());
            }
        }
        MainActivityCallback callback = new MainActivityCallback(19, this);
        ObserverAdapter observer = new ObserverAdapter(callback);
        // This registration follows LiveData.observe: it must run on the main thread, it is
        // skipped once the activity is DESTROYED, and it rejects the same observer bound to a
        // different owner.
        MainThreadAssert.check("observe");
        LifecycleTracker lifecycle = this.lifecycleRegistry;
        if (lifecycle.state != Lifecycle.State.DESTROYED) {
            BoundObserver boundObserver = new BoundObserver(liveData, this, observer);
            // putIfAbsent keeps the first binding. Adding the same observer again for this same
            // activity is accepted, and the observer is not added to the lifecycle a second time.
            ObserverEntry existing = liveData.observers.putIfAbsent(observer, boundObserver);
            if (existing != null && !existing.isAttachedTo(this)) {
                Errors.illegalArgument("Cannot add the same observer with different lifecycles");
                return;
            }
            if (existing == null) {
                lifecycle.addObserver(boundObserver);
            }
        }
        // Launched in lifecycleScope, so the startup block is cancelled when the activity is
        // destroyed.
        CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null, new MainStartupBlock(this, null, 11), 3);

        // Periodic index update every 6 hours, only while connected
        IndexUpdateWorkManager workManager = indexUpdateWorkManager;
        if (workManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("indexUpdateWorkManager");
            throw null;
        }
        // There are no content-URI triggers: the empty set becomes an empty trigger set on the
        // constraints, alongside the CONNECTED network requirement.
        LinkedHashSet contentTriggers = new LinkedHashSet<>();
        NetworkRequestHolder networkRequest = new NetworkRequestHolder(null);
        Set triggers = CollectionsKt.toSet(contentTriggers);
        NetworkType networkKind = NetworkType.CONNECTED;
        WorkConstraints constraints = new WorkConstraints(networkRequest, networkKind, false, false, false, false, -1L, -1L, triggers);
        WorkRequestBuilder builder = new PeriodicWorkBuilder(IndexUpdateWork.class);
        WorkSpecData workSpec = builder.workSpec;
        // 21600000 ms = 6 × 60 × 60 × 1000, which is six hours.
        workSpec.intervalDuration = 21600000L;
        // coerceIn(21600000, MIN_PERIODIC_FLEX_MILLIS, 21600000) returns 21600000, because the
        // value already equals the upper bound. The flex window therefore spans the whole
        // interval, so a run may happen at any point in each six-hour period.
        workSpec.flexDuration = RangesKt.coerceIn(21600000L, PeriodicWorkRequest.MIN_PERIODIC_FLEX_MILLIS, 21600000L);
        builder.workSpec.constraints = constraints;
        // This tag is attached to the request in addition to the unique work name used below.
        builder.tags.add("WORK_HEARTBEAT");
        PeriodicWorkRequest request = (PeriodicWorkRequest) builder.build();
        WorkManagerImpl workManagerImpl = WorkManagerImpl.getInstance(workManager.context);
        List requests = Collections.singletonList(request);
        ExistingWorkPolicy policy = ExistingWorkPolicy.KEEP;
        // The work is enqueued under the unique name index_update_heartbeat with
        // ExistingWorkPolicy.KEEP, which keeps unfinished work of that name instead of replacing
        // it. As a result, repeated creation of this activity does not restart the six-hour
        // schedule.
        new WorkChain(workManagerImpl, "index_update_heartbeat", policy, requests, 0).enqueue();
        Log.d("MYLOG", "Heartbeat scheduled (every 6 h)");
        MainContent content = new MainContent(12, this);
        // The content is set last, after the observer, the startup coroutine and the work request
        // are in place.
        ContentSetter.setContent(this, new ComposableBody(-1828555736, content, true));
    }
    
    @Override
    public final void onDestroy() {
        // super.onDestroy runs first. componentManager() then returns the existing holder, or
        // builds one if none was created, and its saved-state extras are cleared when it has a
        // saved-state holder.
        super.onDestroy();
        SavedStateHolder savedState = componentManager().savedStateHolder;
        if (savedState != null) {
            savedState.extras = null;
        }
    }

    public final ActivityComponentHolder componentManager() {
        // Double-checked locking: the unlocked check avoids taking the lock on every call, and the
        // second check inside the lock stops two threads that both saw null from each creating a
        // holder.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentHolder(this);
                }
            }
        }
        return componentManager;
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        // Wraps the activity's default factory through SharedHelpers, reading
        // defaultViewModelFactory again on each call.
        return SharedHelpers.wrapViewModelFactory(this, defaultViewModelFactory.getValue());
    }

    public final void onCreateInjected(Bundle bundle) {
        // initSavedState runs right after the superclass onCreate, and onCreate reaches the
        // superclass only through this method.
        super.onCreate(bundle);
        componentManager().initSavedState();
    }
}
