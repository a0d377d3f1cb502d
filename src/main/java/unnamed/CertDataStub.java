/*
 * Binder stub that serves a 25-byte certificate blob and compares instances by byte content.
 * Subclasses supply the bytes via getCertBytes. certHash is fixed at construction and backs
 * hashCode, the code-2 reply and a fast check in equals.
 */
package unnamed;

import android.os.Parcel;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public abstract class CertDataStub extends RemoteStub implements CertDataInterface {
    public CertDataStub(byte[] bytes) {
        super("com.google.android.gms.common.internal.ICertData");
        // Any length other than 25, empty included, throws IllegalArgumentException.
        if (bytes.length != 25)
            throw new IllegalArgumentException();
        this.certHash = Arrays.hashCode(bytes);
    }

    public final int certHash;

    public abstract byte[] getCertBytes();

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        // Codes 1 and 2 write the no-exception header before writing the bytes binder or certHash.
        // Any other code returns false.
        switch (code) {
            case 1:
                ByteArrayHolder holder = new ByteArrayHolder(getCertBytes());
                reply.writeNoException();
                int flag = ParcelFlags.flag;
                reply.writeStrongBinder(holder);
                return true;
            case 2:
                reply.writeNoException();
                reply.writeInt(certHash);
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CertDataInterface))
            return false;
        CertDataInterface cdi = (CertDataInterface)obj;
        // Unequal hashes prove the bytes differ. Equal hashes still need the Arrays.equals check.
        if (((CertDataStub) cdi).certHash != certHash)
            return false;
        ByteArrayHolder bah = new ByteArrayHolder(((CertDataStub) cdi).getCertBytes());
        byte[] b2 = (byte[])ByteArrayHolder.unwrap(bah);
        return Arrays.equals(getCertBytes(), b2);
    }

    @Override
    public final int hashCode() {
        return certHash;
    }

    public static byte[] toLatin1Bytes(String str) {
        try {
            // Every Java platform must support ISO-8859-1, so this catch is unreachable.
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
