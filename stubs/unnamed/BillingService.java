// Stand-in for the Play Store billing service interface.
package unnamed;

public interface BillingService {
}
