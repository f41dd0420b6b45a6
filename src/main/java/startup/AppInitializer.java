/*
 * Lazily builds one shared instance that runs startup components. discoverComponents takes class
 * names from a metadata Bundle whose value equals a string resource, keeps those that implement
 * Initializer, and initializes each one. initializeComponent creates each class reflectively and
 * initializes its dependencies first, depth-first. It caches each result per class and detects
 * cycles using the set of classes currently being built.
 */
package startup;

import util.PermissionChecker;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile AppInitializer INSTANCE = null;
    public static final Object LOCK = new Object();
    public final Context appContext;
    /**
     * Maps each class to the value its create call returned; a cached entry prevents the class
     * from being created again.
     */
    public final HashMap initializedComponents;
    /**
     * Holds every Initializer class found so far and is only ever added to, so a repeated
     * discovery revisits earlier classes, which are then served from the cache.
     */
    public final HashSet discoveredInitializers;

    public AppInitializer(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to a
        // short-lived context such as an activity.
        this.appContext = context.getApplicationContext();
        this.discoveredInitializers = new HashSet();
        this.initializedComponents = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new AppInitializer(context);
                }
            }
        }
        return INSTANCE;
    }

    public final void discoverComponents(Bundle bundle) {
        String string = this.appContext.getString(2131623969);
        if (bundle != null) {
            // One in-progress set is shared by all top-level calls; it is empty again after each
            // component that succeeds.
            HashSet hashSet = new HashSet();
            for (String key : bundle.keySet()) {
                try {
                    // Keys whose value differs from the resource string are skipped without their
                    // class being loaded.
                    if (string.equals(bundle.getString(key, null))) {
                        Class<?> cls = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(cls)) {
                            this.discoveredInitializers.add(cls);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    // A listed class that cannot be loaded aborts the whole discovery with a
                    // StartupException.
                    throw new StartupException(e);
                }
            }
            Iterator it = this.discoveredInitializers.iterator();
            while (it.hasNext()) {
                initializeComponent((Class) it.next(), hashSet);
            }
        }
    }

    public final Object initializeComponent(Class cls, HashSet hashSet) {
        Object result;
        boolean tracing = androidx.tracing.Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(PermissionChecker.traceSectionLabel(cls.getSimpleName()));
            }
            // If the class is already in the in-progress set, a dependency path has led back to
            // it. For example, if A needs B and B needs A, A is added, then B is added, then B
            // asks for A and this line throws.
            if (hashSet.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            HashMap map = this.initializedComponents;
            if (map.containsKey(cls)) {
                result = map.get(cls);
            } else {
                hashSet.add(cls);
                try {
                    // Requires a no-argument constructor that is reachable from here; any failure
                    // in this block is wrapped in a StartupException.
                    Initializer initializer = (Initializer) cls.getDeclaredConstructor(null).newInstance(null);
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class dependency = (Class) it.next();
                            if (!map.containsKey(dependency)) {
                                initializeComponent(dependency, hashSet);
                            }
                        }
                    }
                    // Dependencies are created before this component's create runs, so their
                    // results are already in the map.
                    result = initializer.create(this.appContext);
                    // The cycle check runs before the cache check, so removing the class here lets
                    // later requests for it hit the cache instead of being reported as a cycle.
                    hashSet.remove(cls);
                    map.put(cls, result);
                } catch (Throwable th) {
                    // A cycle error thrown by a nested call is raised inside this try, so it
                    // reaches the caller wrapped in a StartupException.
                    throw new StartupException(th);
                }
            }
        } finally {
            Trace.endSection();
        }
        return result;
    }
}
