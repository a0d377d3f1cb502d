// Stand-in for Play Billing's subscription-update parameters.
package unnamed;

public final class w1 {
    public int a;
    public String b;
    public String c;
}
