/*
 * Robolectric tests that pin down the service-client classes. They cover the byte layout
 * AccountRequest and ConnectionResponse write to a Parcel, dialog and click-listener handling, the
 * availability handler's notification rule, the connection manager's timeout messages, the
 * certificate binder, the telemetry client's binder wrapping and the notification helpers. Each
 * test builds objects directly and sets their public fields. It drives handlers through the main
 * looper with ShadowLooper.idleMainLooper, so message handling finishes before the assertions.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LibraryServicesTest {
    /**
     * The Robolectric application, used by the tests that need a Context.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accountRequestWritesTaggedFields() {
        // The parcel is rewound to position 0, so each readInt walks the fields in the order they
        // were written.
        Parcel parcel = Parcel.obtain();
        new AccountRequest(3, null, new ScopeSet("email"), true, false).writeToParcel(parcel, 0);
        int end = parcel.dataPosition();
        parcel.setDataPosition(0);
        // An object header comes first, then the byte count of everything after these two ints,
        // hence end - 8.
        assertEquals(0xFFFF4F45, parcel.readInt());
        assertEquals(end - 8, parcel.readInt());
        // Each field header keeps the field number in its low 16 bits. A high half of 0x0004 means
        // four value bytes follow, while 0xFFFF means the next int gives the value's length.
        assertEquals(0x00040001, parcel.readInt());
        assertEquals(3, parcel.readInt());
        // The null accessor leaves out field 2.
        assertEquals(0xFFFF0003, parcel.readInt());
        // The length covers only the string array, so reading it must end exactly at start +
        // length.
        int length = parcel.readInt();
        int start = parcel.dataPosition();
        assertArrayEquals(new String[] {"email"}, parcel.createStringArray());
        assertEquals(start + length, parcel.dataPosition());
        assertEquals(0x00040004, parcel.readInt());
        // Booleans are written as full ints, 1 for true and 0 for false.
        assertEquals(1, parcel.readInt());
        assertEquals(0x00040005, parcel.readInt());
        assertEquals(0, parcel.readInt());
        // Nothing follows the last field.
        assertEquals(end, parcel.dataPosition());
        parcel.recycle();

        // Equality ignores the first int and both flags but not the scopes.
        assertEquals(new AccountRequest(1, null, new ScopeSet("a"), false, false),
                new AccountRequest(2, null, new ScopeSet("a"), true, true));
        assertNotEquals(new AccountRequest(1, null, new ScopeSet("a"), false, false),
                new AccountRequest(1, null, new ScopeSet("b"), false, false));
    }

    @Test
    public void connectionResponseWritesItsArrayWithElementLengths() {
        ConnectionResponse response = new ConnectionResponse();
        // A null element is included to check how it is written.
        response.items = new Feature[] {new Feature("feature"), null};
        response.resultCode = 7;
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        int end = parcel.dataPosition();
        parcel.setDataPosition(0);
        assertEquals(0xFFFF4F45, parcel.readInt());
        assertEquals(end - 8, parcel.readInt());
        // Null extras leave out field 1.
        assertEquals(0xFFFF0002, parcel.readInt());
        int length = parcel.readInt();
        int start = parcel.dataPosition();
        // The element count comes first, then each element as its own length-prefixed block.
        assertEquals(2, parcel.readInt());
        int elementLength = parcel.readInt();
        int elementStart = parcel.dataPosition();
        assertEquals("feature", parcel.readString());
        assertEquals(elementStart + elementLength, parcel.dataPosition());
        // The null element is written as a single 0 int with no body.
        assertEquals(0, parcel.readInt());
        assertEquals(start + length, parcel.dataPosition());
        assertEquals(0x00040003, parcel.readInt());
        assertEquals(7, parcel.readInt());
        // A null status leaves out field 4.
        assertEquals(end, parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void errorDialogAndItsClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.show(activity.getFragmentManager(), "error");
        activity.getFragmentManager().executePendingTransactions();
        // onCreateDialog builds an AlertDialog once and returns that same instance on later calls.
        Dialog dialog = fragment.onCreateDialog(null);
        assertTrue(dialog instanceof AlertDialog);
        assertSame(dialog, fragment.onCreateDialog(null));
        // After these calls the fragment reports that it does not show a dialog.
        assertFalse(fragment.getShowsDialog());

        ErrorDialogFragment preset = new ErrorDialogFragment();
        // A dialog set beforehand is returned as it is, and no new one is built.
        preset.dialog = new Dialog(activity);
        assertSame(preset.dialog, preset.onCreateDialog(null));
        List<DialogInterface> cancelled = new ArrayList<>();
        preset.cancelListener = cancelled::add;
        // onCancel passes the cancelled dialog on to cancelListener.
        preset.onCancel(preset.dialog);
        assertEquals(Arrays.asList(preset.dialog), cancelled);

        int[] dismissed = {0};
        DialogInterface target = new DialogInterface() {
            @Override
            public void cancel() {
            }

            @Override
            public void dismiss() {
                dismissed[0]++;
            }
        };
        // An ActivityNotFoundException from performAction is swallowed, and the dialog is still
        // dismissed once.
        new SafeDialogClickListener() {
            @Override
            public void performAction() {
                throw new ActivityNotFoundException();
            }
        }.onClick(target, 0);
        assertEquals(1, dismissed[0]);
        SafeDialogClickListener failing = new SafeDialogClickListener() {
            @Override
            public void performAction() {
                throw new IllegalStateException("boom");
            }
        };
        // Any other exception escapes onClick, but dismiss still runs, which brings the count to
        // 2.
        assertThrows(IllegalStateException.class, () -> failing.onClick(target, 0));
        assertEquals(2, dismissed[0]);
    }

    @Test
    public void availabilityErrorsGetANotificationOnlyWhenResolvable() {
        int[] result = {0};
        List<Object[]> shown = new ArrayList<>();
        // A stub that returns a settable result code and records each notification instead of
        // posting it.
        ApiAvailabilityHelper availability = new ApiAvailabilityHelper() {
            @Override
            public int checkAvailability(Context context, int minVersion) {
                return result[0];
            }

            @Override
            public void showErrorNotification(Context context, int errorCode, PendingIntent intent) {
                shown.add(new Object[] {errorCode, intent});
            }
        };
        ErrorResolutionHandler handler = new ErrorResolutionHandler(availability, app);
        // Message 1 makes the handler check availability; idling the looper runs that check before
        // the assertion.
        handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        // A result of 0 posts nothing.
        assertTrue(shown.isEmpty());
        result[0] = 2;
        handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        // A result of 2 posts exactly one notification, carrying that code and a PendingIntent.
        assertEquals(1, shown.size());
        assertEquals(2, shown.get(0)[0]);
        assertNotNull(shown.get(0)[1]);
    }

    @Test
    public void connectionWatchdogUnbindsIdleConnectionsAndReportsTimeouts() {
        // The handler runs on the main looper, so idleMainLooper delivers its messages.
        ConnectionManager manager = new ConnectionManager(app, Looper.getMainLooper());
        ConnectionKey key = new ConnectionKey("com.example.service");
        ServiceConnectionState idle = new ServiceConnectionState(manager, key);
        idle.bound = true;
        idle.status = 1;
        manager.connections.put(key, idle);
        // For message 0, a bound connection under the key is unbound, its status moves from 1 to
        // 2, and it is removed from the map.
        manager.handler.sendMessage(manager.handler.obtainMessage(0, key));
        ShadowLooper.idleMainLooper();
        assertFalse(idle.bound);
        assertEquals(2, idle.status);
        assertFalse(manager.connections.containsKey(key));
        // The shadow application records the unbind made through the context.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(idle));

        ServiceConnectionState binding = new ServiceConnectionState(manager, new ConnectionKey("com.example.service"));
        binding.status = 3;
        List<ComponentName> lost = new ArrayList<>();
        binding.clients.add(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                lost.add(name);
            }
        });
        manager.connections.put(key, binding);
        // Message 1 is sent with a new but equal key, so the lookup goes by equals. Each client
        // then gets onServiceDisconnected with the key's package and the class name "unknown".
        manager.handler.sendMessage(manager.handler.obtainMessage(1, new ConnectionKey("com.example.service")));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(new ComponentName("com.example.service", "unknown")), lost);
        // Message codes the callback does not know are reported as unhandled.
        assertFalse(new ConnectionMessageCallback(manager).handleMessage(Message.obtain(null, 5)));
    }

    @Test
    public void certDataBinderAnswersItsHash() throws Exception {
        // CertDataStub needs exactly 25 bytes; 24 bytes throw, as checked below.
        byte[] bytes = new byte[25];
        bytes[0] = 7;
        CertDataStub stub = certData(bytes);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.common.internal.ICertData");
        // Transaction 2 replies with a no-exception header followed by the hash of the certificate
        // bytes.
        assertTrue(stub.transact(2, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(Arrays.hashCode(bytes), reply.readInt());
        data.recycle();
        reply.recycle();

        // Equality compares byte content, so a cloned array matches and an all-zero one does not.
        assertEquals(stub, certData(bytes.clone()));
        assertNotEquals(stub, certData(new byte[25]));
        assertThrows(IllegalArgumentException.class, () -> certData(new byte[24]));
        // Each char becomes one byte, so U+00FF becomes 0xFF.
        assertArrayEquals(new byte[] {(byte) 0xFF}, CertDataStub.toLatin1Bytes("\u00ff"));
    }

    /**
     * Builds a stub whose getCertBytes returns the given array itself; the hash and equality
     * checks read it from there.
     */
    static CertDataStub certData(byte[] bytes) {
        return new CertDataStub(bytes) {
            @Override
            public byte[] getCertBytes() {
                return bytes;
            }
        };
    }

    @Test
    public void telemetryClientWrapsTheServiceBinder() {
        TelemetryServiceClient client = new TelemetryServiceClient(app, Looper.getMainLooper(), new ClientSetup(),
                new TelemetryConfig(), null, null);
        // A null binder yields no interface.
        assertNull(client.createServiceInterface(null));
        Binder binder = new Binder();
        IInterface service = client.createServiceInterface(binder);
        // A non-null binder is wrapped in a ServiceProxy whose asBinder returns it unchanged.
        assertTrue(service instanceof ServiceProxy);
        assertSame(binder, service.asBinder());
        assertTrue(client.getGetServiceRequestExtraArgs().isEmpty());
        // The minimum APK version the client reports is a fixed value.
        assertEquals(203400000, client.getMinApkVersion());
    }

    @Test
    public void notificationHelpers() {
        Notification.Builder builder = new Notification.Builder(app, "channel");
        // Turning the flag off must carry through to the built Notification.
        NotificationBuilderHelper.setAllowGeneratedContextualActions(builder, false);
        assertFalse(builder.build().getAllowSystemGeneratedContextualActions());
        assertNull(NotificationData.limitText(null));
        // limitText cuts long text to 5120 characters, passes null through and leaves short text
        // unchanged.
        assertEquals(5120, NotificationData.limitText("x".repeat(6000)).length());
        assertEquals("short", NotificationData.limitText("short"));

        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent().setComponent(new ComponentName(app, "works.neko.Service"));
        // Runnable::run makes the executor run callbacks on the calling thread. The call returns
        // true, and the shadow records the bound connection.
        assertTrue(NotificationBuilderHelper.bindServiceWithFlags(app, intent, Runnable::run, connection));
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(connection));
    }
}
