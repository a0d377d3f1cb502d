// Stand-in for a Play Billing internal protobuf message (no fields are used).
package com.google.android.gms.internal.play_billing;

public class d {
}
