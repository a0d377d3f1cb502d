/*
 * Robolectric tests for the value and utility classes. They cover SimpleMap acting as a
 * java.util.Map through its views, read-only string iteration, the AppUtils string, search and
 * index checks, and the order of lifecycle dispatch. They also cover recreator registration,
 * content-based equality and hashing of telemetry values, single-value encoding, the encoder
 * registry contents and the dependency factories. Each test builds its objects directly and sets
 * public fields. The map test keeps a HashMap in step as the reference for every change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.MobileSubtype;
import com.google.android.datatransport.cct.internal.NetworkConnectionInfo.NetworkType;
import com.google.android.gms.internal.play_billing.zzbq;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryValuesTest {

    @Test
    public void arrayMapActsAsAMapThroughItsViews() {
        SimpleMap map = new SimpleMap();
        HashMap<Object, Object> expected = new HashMap<>();
        // Every change to map is repeated on expected, so a single equals check verifies the whole
        // contents.
        for (int i = 0; i < 20; i++) {
            map.put("k" + i, i);
            expected.put("k" + i, i);
        }
        // "Aa" and "BB" share a hash code.
        for (Object key : new Object[] {null, "Aa", "BB"}) {
            map.put(key, "v" + key);
            expected.put(key, "v" + key);
        }
        // Equality is checked in both directions and the hash must match HashMap's, so SimpleMap
        // has to follow the Map contract.
        assertEquals(expected, map);
        assertEquals(map, expected);
        assertEquals(expected.hashCode(), map.hashCode());
        // The two colliding keys stay separate entries.
        assertEquals("vBB", map.get("BB"));

        // Removes the even Integer values through the entry-set iterator; the reference does the
        // same through its values view.
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Object value = ((Map.Entry) it.next()).getValue();
            if (value instanceof Integer && (Integer) value % 2 == 0) {
                it.remove();
            }
        }
        expected.values().removeIf(v -> v instanceof Integer && (Integer) v % 2 == 0);
        for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
            if ("Aa".equals(it.next())) {
                it.remove();
            }
        }
        expected.remove("Aa");
        // setValue on an entry from the view writes through to the map.
        for (Object entry : map.entrySet()) {
            if ("k3".equals(((Map.Entry) entry).getKey())) {
                ((Map.Entry) entry).setValue("three");
            }
        }
        expected.put("k3", "three");
        assertEquals(expected, map);
        assertTrue(map.values().contains("three"));
        // The null key survives the removals.
        assertTrue(map.containsKey(null));

        Iterator values = map.values().iterator();
        values.next();
        // remove takes out the entry last returned by next. A second remove without a new next
        // throws IllegalStateException, which leaves the size one below the reference.
        values.remove();
        assertThrows(IllegalStateException.class, values::remove);
        assertEquals(expected.size() - 1, map.size());

        SimpleMap more = new SimpleMap();
        more.put("k3", 3);
        more.put("x", 9);
        // putAll overwrites the existing k3 and adds x.
        map.putAll(more);
        assertEquals(3, map.get("k3"));
        assertEquals(9, map.get("x"));
    }

    @Test
    public void stringIteratorIsReadOnly() {
        StringIterator it = new StringIterator(new StringList(Arrays.asList("a", "b")));
        // Elements come back in list order.
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        assertFalse(it.hasNext());
        assertThrows(UnsupportedOperationException.class, it::remove);
    }

    @Test
    public void appUtilsStringAndIndexHelpers() {
        // Characters alternate, starting with the first string, so "ace" and "bd" give a, b, c, d,
        // e. A second string longer than the first throws.
        assertEquals("abcde", AppUtils.interleave("ace", "bd"));
        assertThrows(IllegalArgumentException.class, () -> AppUtils.interleave("a", "bc"));
        int[] sorted = {2, 5, 9};
        // Here the first argument equals the array length. A value that is found gives its index.
        // A missing value gives the bitwise complement of its insertion point: 6 gives ~2, before
        // 9, and 10 gives ~3, past the end.
        assertEquals(1, AppUtils.binarySearch(3, 5, sorted));
        assertEquals(~2, AppUtils.binarySearch(3, 6, sorted));
        assertEquals(~3, AppUtils.binarySearch(3, 10, sorted));
        // Quotes, apostrophes, backslashes and newlines get a backslash escape, and the bytes 0xFF
        // and 1 become the octal escapes \377 and \001.
        assertEquals("a\\\"\\'\\\\\\n\\377\\001",
                AppUtils.escapeBytes(new zzbq(new byte[] {'a', '"', '\'', '\\', '\n', (byte) 0xFF, 1})));

        // An element index must be below size, so index 3 with size 3 fails. A negative size is
        // rejected with its own message.
        assertEquals("index (3) must be less than size (3)",
                assertThrows(IndexOutOfBoundsException.class, () -> AppUtils.checkElementIndex(3, 3)).getMessage());
        assertEquals("negative size: -1",
                assertThrows(IllegalArgumentException.class, () -> AppUtils.checkElementIndex(0, -1)).getMessage());
        // checkIndex lets the index equal size, so index 3 with size 3 passes; negative indexes
        // fail.
        AppUtils.checkIndex(3, 3);
        assertEquals("index (-1) must not be negative",
                assertThrows(IndexOutOfBoundsException.class, () -> AppUtils.checkIndex(-1, 3)).getMessage());
        // A range may end exactly at size; it fails when end is before start or beyond size.
        AppUtils.checkRangeBounds(1, 5, 5);
        assertEquals("end index (1) must not be less than start index (2)",
                assertThrows(IndexOutOfBoundsException.class, () -> AppUtils.checkRangeBounds(2, 1, 5)).getMessage());
        assertEquals("end index (6) must not be greater than size (5)",
                assertThrows(IndexOutOfBoundsException.class, () -> AppUtils.checkRangeBounds(0, 6, 5)).getMessage());
    }

    @Test
    public void lifecycleDispatchHoldsTheLowerStateDuringTheCallback() {
        LifecycleDispatcher dispatcher = new LifecycleDispatcher();
        List<Lifecycle.State> seen = new ArrayList<>();
        // The observer records the current state as it stands during the callback.
        dispatcher.mLifecycleObserver = (owner, event) -> seen.add(dispatcher.mCurrentState);
        dispatcher.mCurrentState = Lifecycle.State.RESUMED;
        // Going down from RESUMED with ON_PAUSE, the callback already sees STARTED.
        dispatcher.dispatchEvent(null, Lifecycle.Event.ON_PAUSE);
        dispatcher.mCurrentState = Lifecycle.State.CREATED;
        // Going up from CREATED with ON_START, the callback still sees CREATED, and STARTED is set
        // afterwards. Either way, the lower state is held during the callback.
        dispatcher.dispatchEvent(null, Lifecycle.Event.ON_START);
        assertEquals(Arrays.asList(Lifecycle.State.STARTED, Lifecycle.State.CREATED), seen);
        assertEquals(Lifecycle.State.STARTED, dispatcher.mCurrentState);
    }

    @Test
    public void recreatorRegistersOnlyWhileSavingIsAllowed() {
        SavedStateRegistryHelper helper = new SavedStateRegistryHelper();
        // Registration throws while stateSaved is false.
        assertThrows(IllegalStateException.class, helper::registerRecreator);
        helper.stateSaved = true;
        helper.registerRecreator();
        SavedStateProvider provider = helper.provider;
        // A second registration keeps the same provider and records the class name only once.
        helper.registerRecreator();
        assertSame(provider, helper.provider);
        assertEquals(Arrays.asList("androidx.lifecycle.SavedStateHandleController$OnRecreation"), new ArrayList<>(provider.classNames));
    }

    @Test
    public void telemetryValuesCompareByContent() {
        NetworkConnectionInfoValue wifi = new NetworkConnectionInfoValue(NetworkType.WIFI, null);
        assertEquals(wifi, new NetworkConnectionInfoValue(NetworkType.WIFI, null));
        assertEquals(wifi.hashCode(), new NetworkConnectionInfoValue(NetworkType.WIFI, null).hashCode());
        assertNotEquals(wifi, new NetworkConnectionInfoValue(NetworkType.WIFI, MobileSubtype.LTE));

        // A time above 32 bits makes Long.hashCode fold both halves together: 5 ^ 1 gives 4.
        long time = (1L << 32) + 5;
        LogEvent event = new LogEvent(time, 7, 99, new byte[] {1, 2}, "{}", -3600, wifi);
        // Separate but equal field values, including a new byte array and a new network value,
        // still compare equal, so arrays are compared by content.
        LogEvent same = new LogEvent(time, 7, 99, new byte[] {1, 2}, "{}", -3600,
                new NetworkConnectionInfoValue(NetworkType.WIFI, null));
        assertEquals(event, same);
        assertNotEquals(event, new LogEvent(time, 7, 99, new byte[] {1, 3}, "{}", -3600, wifi));
        // The expected hash starts at 1; for each field it multiplies by 1000003 and then XORs in
        // the field's hash. 7 is hashed as an int, while time, 99 and -3600 are hashed as longs.
        int[] parts = {Long.hashCode(time), Integer.hashCode(7), Long.hashCode(99), Arrays.hashCode(new byte[] {1, 2}),
                "{}".hashCode(), Long.hashCode(-3600), wifi.hashCode()};
        int hash = 1;
        for (int part : parts) {
            hash = (hash * 1000003) ^ part;
        }
        assertEquals(hash, event.hashCode());
        assertEquals(hash, same.hashCode());

        // Twelve fields; changing only the last one breaks equality.
        AndroidClientInfo info = new AndroidClientInfo(35, "m", null, "d", null, null, null, null, "en", null, null, "1");
        AndroidClientInfo copy = new AndroidClientInfo(35, "m", null, "d", null, null, null, null, "en", null, null, "1");
        assertEquals(info, copy);
        assertEquals(info.hashCode(), copy.hashCode());
        assertNotEquals(info, new AndroidClientInfo(35, "m", null, "d", null, null, null, null, "en", null, null, "2"));
    }

    @Test
    public void valueEncoderContextTakesOneValue() throws Exception {
        List<Object> written = new ArrayList<>();
        ObjectEncoder recorder = new ObjectEncoder() {
            @Override
            public void add(FieldDescriptor field, Object value, boolean nested) {
                written.add(value);
            }

            @Override
            public void add(FieldDescriptor field, int value, boolean nested) {
                written.add(value);
            }
        };
        ValueEncoderContext context = new ValueEncoderContext(recorder);
        // A context accepts one value, and a second add throws EncodingException.
        context.add(true);
        assertThrows(EncodingException.class, () -> context.add("second"));
        // Writing another value needs a fresh context.
        new ValueEncoderContext(recorder).add("text");
        // true reaches the encoder as the int 1.
        assertEquals(Arrays.asList(1, "text"), written);
    }

    @Test
    public void encoderRegistryHoldsSevenObjectEncoders() {
        TypeConverterMap registry = TypeConverters.registry;
        // Seven object encoders, one of which maps StringConverter to the shared
        // ListTypeConverter. There are no value encoders, and the fallback is the shared
        // Graphics.converterOptions.
        assertEquals(7, registry.objectEncoders.size());
        assertSame(ListTypeConverter.INSTANCE, registry.objectEncoders.get(StringConverter.class));
        assertTrue(registry.valueEncoders.isEmpty());
        assertSame(Graphics.converterOptions, registry.fallback);
    }

    @Test
    public void componentBuilderAndFactoriesBuildTheirObjects() {
        // Building without a context fails with this message.
        assertEquals("android.content.Context must be set",
                assertThrows(IllegalStateException.class, () -> new AppComponentBuilder().buildComponent()).getMessage());
        Context app = RuntimeEnvironment.getApplication();
        AppComponentBuilder builder = new AppComponentBuilder();
        builder.context = app;
        AppComponent component = builder.buildComponent();
        assertSame(app, component.contextHolder.get());
        // mainProvider returns the same object on every get.
        assertSame(component.mainProvider.get(), component.mainProvider.get());

        EventStore eventStore = new EventStore() {};
        SchedulerConfig config = new SchedulerConfig() {};
        SynchronizationGuard guard = new SynchronizationGuard() {};
        Executor executor = Runnable::run;
        ProviderFactory schedulers = new ProviderFactory(new ContextHolder(app), () -> eventStore, (Factory) () -> config);
        // The three-provider factory yields a JobInfoScheduler that holds the context and the
        // config supplied by the Factory.
        JobInfoScheduler scheduler = (JobInfoScheduler) schedulers.get();
        assertSame(app, scheduler.context);
        assertSame(config, scheduler.config);
        // The four-provider factory yields a WorkInitializer; its scheduler, built through
        // schedulers, holds the same event store.
        WorkInitializer initializer = (WorkInitializer) new ProviderFactory(() -> executor, () -> eventStore, schedulers, () -> guard).get();
        assertSame(executor, initializer.executor);
        assertSame(guard, initializer.guard);
        assertSame(eventStore, initializer.scheduler.eventStore);

        BackendRegistry backendRegistry = new BackendRegistry() {};
        ClientHealthMetricsStore clientHealthMetricsStore = new ClientHealthMetricsStore() {};
        // The uploader gets a JobInfoScheduler from schedulers, and both of its clocks are set
        // even though none are passed in.
        Uploader uploader = (Uploader) new Uploader_Factory(new ContextHolder(app), () -> backendRegistry,
                () -> eventStore, schedulers, () -> executor, () -> guard, () -> clientHealthMetricsStore).get();
        assertSame(backendRegistry, uploader.backendRegistry);
        assertTrue(uploader.scheduler instanceof JobInfoScheduler);
        assertSame(clientHealthMetricsStore, uploader.clientHealthMetricsStore);
        assertNotNull(uploader.eventClock);
        assertNotNull(uploader.uptimeClock);
    }
}
