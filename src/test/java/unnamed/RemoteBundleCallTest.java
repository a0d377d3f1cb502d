/*
 * Checks that a RemoteBundleCall sends a buy-intent request through BillingServiceProxy in the
 * exact parcel layout the store side reads, and that it returns the store's Bundle. A Binder
 * subclass stands in for the store: it asserts each field in order, then writes a reply. The
 * client's service field is set directly, so no binding takes place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteBundleCallTest {

    // A store service that checks the buy-intent request and answers with a Bundle.
    static final class FakeStore extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            assertEquals(8, code);
            data.enforceInterface(BillingServiceProxy.DESCRIPTOR);
            assertEquals(17, data.readInt());
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), data.readString());
            assertEquals("donation_3", data.readString());
            assertEquals("inapp", data.readString());
            assertEquals(null, data.readString());
            // Following the AIDL convention, a non-null Parcelable is preceded by the int 1, and
            // the Bundle follows it.
            assertEquals(1, data.readInt());
            Bundle params = Bundle.CREATOR.createFromParcel(data);
            assertEquals("v1", params.getString("playBillingLibraryVersion"));
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 7);
            // The reply uses the same layout: no exception, the 1 marker, then the Bundle. The
            // proxy must read it back in that order to get RESPONSE_CODE 7.
            reply.writeNoException();
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            return true;
        }
    }

    @Test
    public void buyIntentRequestSendsTheParametersAndReturnsTheReply() throws Exception {
        BillingClientImpl client = new BillingClientImpl(RuntimeEnvironment.getApplication(), null);
        client.service = new BillingServiceProxy(new FakeStore());
        Bundle params = new Bundle();
        params.putString("playBillingLibraryVersion", "v1");

        Bundle reply = (Bundle) new RemoteBundleCall(client, 17, "donation_3", "inapp",
                new BillingFlowParams(), params).call();

        assertEquals(7, reply.getInt("RESPONSE_CODE"));
    }
}
